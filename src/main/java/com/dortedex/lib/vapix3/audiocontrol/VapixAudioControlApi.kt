/*
 * Holds the endpoint path, the content type and the JSON key names shared by RequestBuilder,
 * ResponseParser and AudioControlClient, so requests and parsed responses use the same strings.
 */
package com.dortedex.lib.vapix3.audiocontrol

object VapixAudioControlApi {

    // CGI uri
    const val AUDIOCONTROL_PATH = "/vapix/audiocontrol"

    // JSON fields
    const val GET_VOLUME = "axac:GetVolume"
    /**
     * Each request body is an object whose single key is one of these prefixed command names.
     */
    const val SET_VOLUME = "axac:SetVolume"
    const val GET_CONTROL_CAPABILITIES = "axac:GetControlCapabilities"

    /**
     * Used as the inner object key both when building set requests and when parsing get responses.
     */
    const val VOLUME = "Volume"
    const val FOREGROUND_VOLUME = "ForegroundVolume"
    const val FOREGROUND_VOLUME_UNIT = "ForegroundVolumeUnit"
    const val FOREGROUND_VOLUME_MUTE = "ForegroundVolumeMute"

    const val BACKGROUND_VOLUME = "BackgroundVolume"
    const val BACKGROUND_VOLUME_UNIT = "BackgroundVolumeUnit"
    const val BACKGROUND_VOLUME_MUTE = "BackgroundVolumeMute"

    const val CAPABILITIES = "Capabilities"
    const val VOLUME_RANGES = "VolumeRanges"
    /**
     * Key inside each VolumeRanges entry, separate from the foreground and background unit keys.
     */
    const val VOLUME_RANGE_UNIT = "Unit"
    const val MAX_VALUE = "MaxValue"
    const val MIN_VALUE = "MinValue"

    // Http content type
    const val JSON_CONTENT_TYPE = "application/json"
}
