package com.dortedex.lib.doorstation.analytics

/**
 * String constants for the reason field of analytics events; the values are what gets reported, so
 * changing one splits the data already collected under the old value.
 */
internal class AnalyticsReason {
    companion object {
        /**
         * Used when there is no valid need for a reason.
         */
        const val DEFAULT = "none"

        /**
         * Fallback when a reason is expected but none of the specific values applies, unlike
         * DEFAULT, which means no reason is needed at all.
         */
        const val UNKNOWN = "unknown"

        /**
         * The call timer reached its timeout.
         */
        const val CALL_TIMEOUT = "user_missed_call_timeout_reached"

        /**
         * The receiver of the call missed it.
         */
        const val USER_MISSED_CALL = "user_missed_call"

        /**
         * A call was ended by the same end
         */
        const val USER_ENDED_CALL = "user_ended_call"

        /**
         * The user picked up the call on a different device while it was ringing on this device.
         */
        const val ANSWERED_BY_OTHER_DEVICE = "answered_by_other_device"

        /**
         * When the user declines the call.
         */
        const val USER_REJECTED_CALL = "user_rejected_call"

        /**
         * Used when the audio focus request failed.
         */
        const val AUDIO_FOCUS_REQUEST_FAIL = "audio_focus_request_fail"

        /**
         * Used when a user abandoned a call.
         */
        const val USER_ABANDONED_CALL = "user_abandoned_call"

        /**
         * when the user is on a phone call
         */
        const val PHONE_CALL_ONGOING = "phone_call_ongoing"

        /**
         * The app lacked the permission to run in the background.
         */
        const val NO_BACKGROUND_PERMISSION = "no_background_permission"
    }
}
