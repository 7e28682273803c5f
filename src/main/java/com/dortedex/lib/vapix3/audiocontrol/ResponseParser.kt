/*
 * Turns JSON response strings from the audio control endpoint into VolumeData and
 * CapabilitiesData. Each parser reads fixed keys from VapixAudioControlApi with org.json getters.
 * Malformed JSON, a missing key or a value that cannot be converted raises JSONException. That
 * exception is rewrapped as InvalidServerResponseVapixException, so callers such as
 * AudioControlClient see one failure type.
 */
package com.dortedex.lib.vapix3.audiocontrol

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.BACKGROUND_VOLUME
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.BACKGROUND_VOLUME_MUTE
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.BACKGROUND_VOLUME_UNIT
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.CAPABILITIES
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.FOREGROUND_VOLUME
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.FOREGROUND_VOLUME_MUTE
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.FOREGROUND_VOLUME_UNIT
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.MAX_VALUE
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.MIN_VALUE
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.VOLUME
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.VOLUME_RANGES
import com.dortedex.lib.vapix3.audiocontrol.VapixAudioControlApi.VOLUME_RANGE_UNIT

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ResponseParser {

    /**
     * Parses the retrieved JSON string response for a volume controller and provides a
     * Volume object holding the values for the specified controller.

     * @param response to be parsed.
     */
    @Throws(InvalidServerResponseVapixException::class)
    fun parseGetVolume(response: String): VolumeData {
        try {
            // Expects a top-level Volume object holding all six fields, e.g.
            // {"Volume":{"ForegroundVolume":50,...}}; unlike the set request, where null values
            // are left out, none is optional here.
            return JSONObject(response).getJSONObject(VOLUME).let {
                VolumeData(it.getInt(FOREGROUND_VOLUME),
                        it.getString(FOREGROUND_VOLUME_UNIT),
                        it.getBoolean(FOREGROUND_VOLUME_MUTE),
                        it.getInt(BACKGROUND_VOLUME),
                        it.getString(BACKGROUND_VOLUME_UNIT),
                        it.getBoolean(BACKGROUND_VOLUME_MUTE))
            }
        } catch (e: JSONException) {
            // The original JSONException is kept as the cause.
            throw InvalidServerResponseVapixException(e)
        }
    }

    /**
     * Parses the retrieved JSON string response for a context, and provides
     * a list of VolumeRangeData with values for the volume controller.

     * @param response to be parsed.
     */
    @Throws(InvalidServerResponseVapixException::class)
    fun parseGetControlCapabilities(response: String): CapabilitiesData {
        try {
            // The ranges sit under Capabilities then VolumeRanges; an empty array yields
            // CapabilitiesData with an empty list, not an error.
            val volumes: JSONArray = JSONObject(response).getJSONObject(CAPABILITIES)
                    .getJSONArray(VOLUME_RANGES)
            val volumeRangeData = mutableListOf<VolumeRangeData>()
            with(volumes) {
                // Index order is kept, so the list mirrors the order of the array in the response.
                for (i in 0 until volumes.length()) {
                    with(volumes.getJSONObject(i)) {
                        // Every entry needs Unit, MaxValue and MinValue; one bad entry fails the
                        // whole parse and drops the entries already read.
                        val unit = getString(VOLUME_RANGE_UNIT)
                        val maxValue = getInt(MAX_VALUE)
                        val minValue = getInt(MIN_VALUE)
                        // Arguments go in positionally as unit, min, max, though they are read max
                        // first; e.g. MaxValue 100 and MinValue 0 give VolumeRangeData(unit, 0,
                        // 100).
                        volumeRangeData.add(VolumeRangeData(unit, minValue, maxValue))
                    }
                }
            }
            return CapabilitiesData(volumeRangeData)
        } catch (e: JSONException) {
            throw InvalidServerResponseVapixException(e)
        }
    }
}
