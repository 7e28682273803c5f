/*
 * Exposes app settings as properties, each backed by its own key in the named store that
 * PrefsHelper opens. Every getter supplies a default when its key is absent: null for the IP and
 * the token, false for the PTZ and network flags, and true for the report-a-problem dialog.
 * Storing a client IP also resets the network-changed flag.
 */
package com.dortedex.avhs.helpers

import com.dortedex.avhs.GuardianApplication
import com.dortedex.lib.security.PrefsHelper

/**
 * Singleton used to store different settings like open dialog-settings in a persistent manner.
 */
class SettingsPrefsHelper private constructor() : PrefsHelper(GuardianApplication.getContext(), SETTINGS_PREFS_NAME) {
    var clientIpAddress: String?
        get()  = prefs.getString(SESSION_SETTING_CLIENT_IP, null)
        set(clientIp) {
            // Both values go into one edit, so saving a new IP also marks the network as unchanged
            // since that renewal.
            prefs.edit().putString(SESSION_SETTING_CLIENT_IP, clientIp).putBoolean(NETWORK_CHANGED_SINCE_IP_RENEWAL, false).apply()
        }
    var neverShowPtzDialogAgain: Boolean
        get() = prefs.getBoolean(NEVER_SHOW_PTZ_DIALOG_AGAIN, false)
        set(neverShowPtzDialogAgain) {
            prefs.edit().putBoolean(NEVER_SHOW_PTZ_DIALOG_AGAIN, neverShowPtzDialogAgain).apply()
        }
    var fcmToken: String?
        get() = prefs.getString(FCM_TOKEN, null)
        set(token) {
            prefs.edit().putString(FCM_TOKEN, token).apply()
        }
    var networkChanged: Boolean
        get() = prefs.getBoolean(NETWORK_CHANGED_SINCE_IP_RENEWAL, false)
        set(changed) {
            prefs.edit().putBoolean(NETWORK_CHANGED_SINCE_IP_RENEWAL, changed).apply()
        }
    var shouldShowReportProblemDialog: Boolean
        get() = prefs.getBoolean(SHOW_REPORT_A_PROBLEM_DIALOG, true)
        set(show) {
            prefs.edit().putBoolean(SHOW_REPORT_A_PROBLEM_DIALOG, show).apply()
        }

    companion object {
        private const val SETTINGS_PREFS_NAME = "settings_prefs"
        private const val SESSION_SETTING_CLIENT_IP = "session_setting_client_ip"
        private const val NEVER_SHOW_PTZ_DIALOG_AGAIN = "never_show_ptz_dialog_again"

        private const val FCM_TOKEN = "fcm_token"
        private const val NETWORK_CHANGED_SINCE_IP_RENEWAL = "network_changed_since_ip_renewal"
        private const val SHOW_REPORT_A_PROBLEM_DIALOG = "show_report_a_problem_dialog"

        /**
         * This is built when the companion is first used. The constructor calls
         * GuardianApplication.getContext(), so that context must be available before the first
         * access.
         */
        val instance = SettingsPrefsHelper()
    }
}
