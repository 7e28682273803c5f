/*
 * Converts a map of stream-profile records into a list of StreamProfile models, one per map value,
 * and maps each codec string onto the StreamProfile.Codec enum.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.StreamProfile
import com.dortedex.lib.log.AxisLog
import java.util.Locale

data class StreamProfilesResponse(
    val stream_profiles: Map<Int, StreamProfileResponse>
) : ApiModellable<List<StreamProfile>> {

    data class StreamProfileResponse(
            val id: Int,
            val name: String,
            val deviceid: String,
            val videosource: Int,
            val resolution: String,
            val framerate: Int,
            val videocodec: String,
            val audio: Boolean
    )

    /**
     * The map keys are ignored and the list follows the map's value order, so an empty map gives
     * an empty list.
     */
    override fun toModel() = stream_profiles.values.map { response ->
        StreamProfile(response.id, response.name, response.deviceid, response.videosource, response.resolution, response.framerate, parseCodec(response.videocodec), response.audio)
    }

    private fun parseCodec(name: String) = try {
        // Upper-casing with Locale.US lets a lowercase codec name match its constant whatever the
        // device locale; an unmatched name is logged and becomes UNKNOWN rather than failing the
        // conversion.
        StreamProfile.Codec.valueOf(name.toUpperCase(Locale.US))
    } catch (exception: IllegalArgumentException) {
        AxisLog.e("Can't parse StreamProfileCodec from: $name")
        StreamProfile.Codec.UNKNOWN
    }
}
