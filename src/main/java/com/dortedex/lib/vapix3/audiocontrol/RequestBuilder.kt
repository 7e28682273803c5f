package com.dortedex.lib.vapix3.audiocontrol

import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.BACKGROUND_VOLUME
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.BACKGROUND_VOLUME_MUTE
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.BACKGROUND_VOLUME_UNIT
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.FOREGROUND_VOLUME
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.FOREGROUND_VOLUME_MUTE
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.FOREGROUND_VOLUME_UNIT
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.GET_CONTROL_CAPABILITIES
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.GET_VOLUME
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.SET_VOLUME
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.VOLUME

import org.json.JSONObject

/**
 * Builds the JSON bodies for the audio control commands; each body has exactly one command key at
 * the top level.
 */
object RequestBuilder {

    /**
     * Builds the request body for fetching the volume parameters. The volume is the current volume
     * set on the ACAP.

     * @return JSON object containing the request body for get_volume request.
     */
    fun makeGetVolumeRequestBody(): JSONObject {
        // Produces {"axac:GetVolume":{}}.
        return JSONObject().apply {
            put(GET_VOLUME, JSONObject())
        }
    }

    /**
     * Builds the request body for setting the parameters and values for set_volume.

     * @param foregroundMuteValue    True if muted, false otherwise.
     * @param foregroundVolumeUnit   The unit to be set, eg. %.
     * @param foregroundVolumeValue  The value to be set.
     * @param backgroundMuteValue    True if muted, false otherwise.
     * @param backgroundVolumeUnit   The unit to be set, eg. %.
     * @param backgroundVolumeValue  The value to be set.
     * @return JSON object containing the set volume request body
     */
    fun makeSetVolumeRequestBody(foregroundMuteValue: Boolean?,
                                 foregroundVolumeUnit: String?,
                                 foregroundVolumeValue: Int?,
                                 backgroundMuteValue: Boolean?,
                                 backgroundVolumeUnit: String?,
                                 backgroundVolumeValue: Int?): JSONObject {
        // Nests settings as SetVolume > Volume > fields, e.g. only foreground mute true gives
        // {"axac:SetVolume":{"Volume":{"ForegroundVolumeMute":true}}}.
        return JSONObject()
                .apply {
                    put(SET_VOLUME, JSONObject()
                            .apply {
                                put(VOLUME, JSONObject()
                                        .apply {
                                            // Each field is added only when its argument is
                                            // non-null, so a call with all nulls sends an empty
                                            // Volume object.
                                            foregroundMuteValue?.let {
                                                put(FOREGROUND_VOLUME_MUTE, it)
                                            }
                                            // A value and its unit are added independently, so
                                            // either may be sent without the other.
                                            foregroundVolumeValue?.let {
                                                put(FOREGROUND_VOLUME, it)
                                            }
                                            foregroundVolumeUnit?.let {
                                                put(FOREGROUND_VOLUME_UNIT, it)
                                            }
                                            backgroundMuteValue?.let {
                                                put(BACKGROUND_VOLUME_MUTE, it)
                                            }
                                            backgroundVolumeValue?.let {
                                                put(BACKGROUND_VOLUME, it)
                                            }
                                            backgroundVolumeUnit?.let {
                                                put(BACKGROUND_VOLUME_UNIT, it)
                                            }
                                        })
                            })
                }
    }

    /**
     * Builds the request for reading the possible “Min” and “Max” values, and format of the value.

     * @return JSON object containing the get control capabilities request body
     */
    fun makeGetControlCapabilitiesRequestBody(): JSONObject {
        // Produces {"axac:GetControlCapabilities":{}}.
        return JSONObject().apply {
            put(GET_CONTROL_CAPABILITIES, JSONObject())
        }
    }
}
