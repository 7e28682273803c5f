/*
 * Sends each login mode to analytics as its constant name in lowercase, so ACCOUNT_LIST becomes
 * account_list.
 */
package com.dortedex.avhs.analytics

/**
 * How a login was started: typed on the login screen, picked from the saved accounts, or done by
 * the app in the background at start.
 */
enum class LoginMode : AnalyticsIdentifier {
    MANUAL,
    ACCOUNT_LIST,
    BACKGROUND;

    override fun analyticsIdentifier(): String = name.lowercase()
}
