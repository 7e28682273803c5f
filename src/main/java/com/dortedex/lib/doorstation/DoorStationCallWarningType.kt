/*
 * Kinds of door station call warning; DoorStationCallWarning maps each one to its analytics
 * string.
 */
package com.dortedex.lib.doorstation

enum class DoorStationCallWarningType {
    NO_AUDIO_TRANSMIT_PERMISSION,
    NO_MIC_PERMISSION,
    AUDIO_TRANSMIT_FAILURE,
}
