/*
 * Kinds of incoming notification. Each reports to analytics as its lowercase constant name, e.g.
 * DOOR_STATION gives "door_station".
 */
package com.dortedex.avhs.notifications

import com.dortedex.avhs.analytics.AnalyticsIdentifier
import java.util.Locale

enum class NotificationType : AnalyticsIdentifier {
    DOOR_STATION,
    UNKNOWN;

    override fun analyticsIdentifier(): String {
        return name.lowercase(Locale.US)
    }
}
