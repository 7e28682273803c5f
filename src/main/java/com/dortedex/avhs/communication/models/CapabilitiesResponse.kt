/*
 * Converts a parsed capabilities payload into one Capabilities per entry in the devices map,
 * discarding the map keys. The nested classes mirror the payload's shape, and toModel flattens
 * each device's outputs and video sources into lookup maps.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.Capabilities
import com.dortedex.avhs.data.Capabilities.DeviceType
import com.dortedex.lib.log.AxisLog
import java.util.Locale

data class CapabilitiesResponse(
        val devices: Map<String, DeviceResponse>
): ApiModellable<List<Capabilities>> {

    override fun toModel(): List<Capabilities> = devices.values.map {
        Capabilities(it.id,
                parseDeviceType(it.type),
                it.output.values.map { it.name to it.id }.toMap(),
                it.video.videosources.values.map{ it.videosource to it.ptz.mechanical}.toMap(),
                it.video.videosources.values.map{ it.videosource to it.ptz.digital}.toMap()
                )
    }

    // Unknown device types fall back to CAMERA
    private fun parseDeviceType(type: String): DeviceType = try {
        // Locale.US keeps upper-casing independent of the device locale; under Turkish, for
        // instance, 'i' would not become 'I'.
        DeviceType.valueOf(type.toUpperCase(Locale.US))
    } catch (e: IllegalArgumentException) {
        AxisLog.e("Can't parse DeviceType from: $type")
        DeviceType.CAMERA
    }

    data class DeviceResponse (
            val id: String,
            val type: String,
            val output: Map<Int,OutputResponse>,
            val video: VideoResponse
    )

    data class OutputResponse (
            val id: Int,
            val name: String
    )

    data class VideoResponse (
            val videosources: Map<Int,VideoSourceResponse>
    )

    data class VideoSourceResponse (
            val videosource: Int,
            val ptz: PtzResponse
    )

    data class PtzResponse (
            val mechanical: Boolean,
            val digital: Boolean
    )


}
