package com.dortedex.lib.doorstation.analytics

/**
 * String constants for warnings attached to analytics events; the values are reported as they
 * stand.
 */
internal class AnalyticsWarnings {
    companion object {
        /**
         * The user has denied the permission to use the microphone.
         */
        const val NO_MIC_PERMISSION = "no_mic_permission"

        /**
         * The user has denied the permission to be able to transmit in the call.
         */
        const val NO_AUDIO_TRANSMIT_PERMISSION = "no_audio_transmit_permission"

        /**
         * Transmitting audio was attempted and failed, as distinct from the permission being
         * denied.
         */
        const val AUDIO_TRANSMIT_FAILURE = "audio_transmit_failure"
    }
}
