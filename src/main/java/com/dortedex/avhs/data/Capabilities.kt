/*
 * Describes what one device supports, including the PTZ support of each video source, kept in
 * private maps that are read through the two lookup methods.
 */
package com.dortedex.avhs.data

import java.io.Serializable

data class Capabilities(
        val deviceId: String,
        val type: DeviceType,
        val outputs: Map<String, Int>,
        private val mechanicalPtzSupportForVideoSources: Map<Int, Boolean>,
        private val digitalPtzSupportForVideoSources: Map<Int, Boolean>
) : Serializable {
    /**
     * A source id that is missing from the map reads as false. With {1: true}, id 2 gives false.
     */
    fun supportsMechanicalPtz(videoSourceId: Int) =
            (mechanicalPtzSupportForVideoSources[videoSourceId]) ?: false

    fun supportsDigitalPtz(videoSourceId: Int) =
            (digitalPtzSupportForVideoSources[videoSourceId]) ?: false

    enum class DeviceType {CAMERA, PACS, SPEAKER, NVR, IOMODULE, DOORSTATION}
}
