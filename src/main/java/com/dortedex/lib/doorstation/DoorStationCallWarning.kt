package com.dortedex.lib.doorstation

/**
 * Warnings regarding a call to a door station.
 *
 * @property [warningType] the warning type
 * @property [displayTitle] warning title to display to the user
 * @property [displayText] longer text to display to the user to explain the
 * warning
 */
data class DoorStationCallWarning(
    val warningType: DoorStationCallWarningType,
    val displayTitle: String,
    val displayText: String,
) {
    /**
     * Warning in string format for analytics reporting.
     */
    val analyticsString: String =
        when (warningType) {
            // This when covers every enum value, so a new DoorStationCallWarningType will not
            // compile until it gets a string here. The value is computed once, at construction.
            DoorStationCallWarningType.NO_AUDIO_TRANSMIT_PERMISSION ->
                "no_audio_transmit_permission"

            DoorStationCallWarningType.NO_MIC_PERMISSION ->
                "no_mic_permission"

            DoorStationCallWarningType.AUDIO_TRANSMIT_FAILURE ->
                "audio_transmit_failure"
        }
}
