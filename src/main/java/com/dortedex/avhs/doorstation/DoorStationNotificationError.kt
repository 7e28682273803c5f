/*
 * Lists the reasons a door station message is dropped; analytics receives each as its lowercased
 * name, e.g. FETCH_FAILED as "fetch_failed".
 */
package com.dortedex.avhs.doorstation

import com.dortedex.avhs.analytics.AnalyticsIdentifier

import java.util.Locale

enum class DoorStationNotificationError : AnalyticsIdentifier {
    MISSING_DATA, FETCH_FAILED, NOT_ACTIVE_ACCOUNT;

    override fun analyticsIdentifier() = name.toLowerCase(Locale.US)
}
