/*
 * Turns a parsed device-to-video-sources response into a map from device key to VideoSource lists,
 * stamping each source with its device key.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.VideoSource
import com.google.gson.Gson
import com.google.gson.JsonDeserializer

data class VideoSourcesResponse(
    val devices: Map<String, DeviceResponse>
) : ApiModellable<Map<String, List<VideoSource>>> {

    /**
     * Source ids come from each entry's videosource field; the Int keys of videosources are
     * dropped.
     */
    override fun toModel(): Map<String, List<VideoSource>> = devices.map { entry ->
        entry.key to entry.value.videosources.values.map { response ->
            VideoSource(response.videosource, response.name, response.rotation, entry.key)
        }
    }.toMap()

    data class DeviceResponse(val videosources: Map<Int, VideoSourceResponse>)

    data class VideoSourceResponse(
        val videosource: Int,
        val name: String,
        val rotation: Int,
    )

    companion object {
        // Plain Gson with no custom deserializer, so decoding a device object does not recurse
        // into this one.
        val gson: Gson by lazy { Gson() }

        // A JSON array instead of an object is read as a device without video sources
        fun deviceResponseDeserializer() = JsonDeserializer<DeviceResponse> { jsonElement, _, _ ->
            if (jsonElement?.isJsonArray == true) DeviceResponse(emptyMap())
            else gson.fromJson(jsonElement?.asJsonObject, DeviceResponse::class.java)
        }
    }
}
