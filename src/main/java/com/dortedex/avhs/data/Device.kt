/*
 * Holds one device's fixed identity and network fields, plus state that is filled in later:
 * capabilities, associated speaker IDs and video sources keyed by ID. The derived checks (type,
 * door unlock, two-way audio, PTZ) read that later state and fall back to CAMERA, -1 or false
 * while capabilities is still null. The update methods replace the whole speaker list or source
 * map. Preset updates only reach sources that are already stored, so updateVideoSources must run
 * first.
 */
package com.dortedex.avhs.data

import com.dortedex.lib.ptz.communication.PtzPreset
import java.io.Serializable

data class Device(
    val id: String,
    val name: String,
    val version: String,
    val model: String,
    val wanIp: String?,
    val lanIp: String?,
    val isConnected: Boolean,
    val isEnabled: Boolean,
    val alarmZoneId: String?,
    val siteId: Int?,
    private val digitalPtzEnabled: Boolean
): Serializable {

    var capabilities: Capabilities? = null

    private val speakerIds = mutableListOf<String>()

    val associatedSpeakerIds: List<String>
        get() {
            // Returns the backing list itself, so later updateAssociatedSpeakers calls are visible
            // through a reference obtained earlier.
            return speakerIds
        }

    var tryDirectConnection = true

    private val sourcesById: MutableMap<Int, VideoSource> = mutableMapOf()

    fun getType(): Capabilities.DeviceType {
        return capabilities?.type ?: Capabilities.DeviceType.CAMERA
    }

    fun getUnlockDoorOutput(): Int {
        // Yields -1 when capabilities, outputs or the "Door" key is missing, and canUnlockDoor
        // tests for that -1.
        return capabilities?.outputs?.get(UNLOCK_DOOR_KEY) ?: -1
    }

    fun supportsTwoWayAudio(): Boolean {
        // A device has two-way audio support if either of the following are true:
        // 1. It's a Door Station device
        // 2. It has an output speaker device, and it doesn't have native speaker
        // capabilities
        return getType() === Capabilities.DeviceType.DOORSTATION ||
                hasAssociatedSpeakers() && !hasNativeSpeakerSupport()
    }

    fun supportsPtz(videoSourceId: Int): Boolean {
        val capabilities = capabilities ?: return false
        // Since && binds tighter than ||, digitalPtzEnabled only gates digital PTZ, and mechanical
        // support alone is enough.
        return (capabilities.supportsMechanicalPtz(videoSourceId) ||
                capabilities.supportsDigitalPtz(videoSourceId)
                        && digitalPtzEnabled)
    }

    fun hasAssociatedSpeakers(): Boolean {
        return speakerIds.isNotEmpty()
    }

    fun hasNativeSpeakerSupport(): Boolean {
        // Native support depends on list order: the first associated speaker ID must equal this
        // device's own id.
        return hasAssociatedSpeakers() && speakerIds[0] == id
    }

    fun canUnlockDoor(): Boolean {
        return getUnlockDoorOutput() != -1
    }

    fun getVideoSources(): List<VideoSource> {
        return sourcesById.values.toList()
    }

    fun getVideoSource(id: Int): VideoSource? {
        return sourcesById[id]
    }

    fun updateVideoSources(newVideoSources: List<VideoSource>) {
        // Clearing first drops sources absent from the new list; for duplicate IDs the later entry
        // wins.
        sourcesById.clear()
        for (videoSource in newVideoSources) {
            sourcesById[videoSource.id] = videoSource
        }
    }

    fun updateAssociatedSpeakers(associatedSpeakers: List<String>) {
        speakerIds.clear()
        speakerIds.addAll(associatedSpeakers)
    }

    fun updatePtzPresets(presetsMap: Map<Int, List<PtzPreset>>) {
        for ((key, value) in presetsMap) {
            // Presets for source IDs not currently stored are silently ignored.
            sourcesById[key]?.updatePtzPresets(value)
        }
    }

    fun clearStreamProfiles() {
        for (videoSource in sourcesById.values) {
            videoSource.clearStreamProfiles()
        }
    }

    companion object {
        private const val UNLOCK_DOOR_KEY = "Door"
    }
}
