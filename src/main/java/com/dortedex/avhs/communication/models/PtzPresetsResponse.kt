/*
 * Turns a nested devices, video sources and presets reply into PTZ preset lists keyed by video
 * source id.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException
import com.dortedex.lib.ptz.communication.PtzPreset

data class PtzPresetsResponse(val devices: Map<String, DevicesResponse>) : ApiModellable<Map<Int, List<PtzPreset>>> {
    data class DevicesResponse(val videosources: Map<Int, VideoSourcesResponse>)
    data class VideoSourcesResponse(val presets: Map<Int, PtzPresetResponse>?)
    data class PtzPresetResponse(val id: Int, val name: String)

    /**
     * Keeps each video source id and maps its preset entries to PtzPreset; a null presets map
     * becomes an empty list, so {1: null} gives {1: []}.
     */
    @Throws(ModelConversionException::class)
    override fun toModel(): Map<Int, List<PtzPreset>> = devices.unwrap("devices", javaClass).videosources.map { (id, value) ->
        id to (value.presets?.values?.map { PtzPreset(it.id, it.name) } ?: emptyList())
    }.toMap()
}
