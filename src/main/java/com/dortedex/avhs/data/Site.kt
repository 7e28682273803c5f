package com.dortedex.avhs.data

import com.dortedex.lib.ptz.communication.PtzPreset

/**
 * Encapsulates data needed to represent a Site.
 *
 * Sites contain a list of devices, together with their video sources and alarm zones.
 */
class Site(
    val siteId: Int,
    val name: String,
    val deviceIds: MutableSet<String>,
    /** Contains a mapping from device id to number of video sources. */
    private val videoSourcesMap: Map<String, Int>,
) : Comparable<Site> {

    val devices = mutableMapOf<String, Device>()
    val alarmZones = mutableListOf<AlarmZone>()
    val numberOfVideoSources: Int
        get() = if (videoSources.isEmpty()) devices.keys.sumOf { videoSourcesMap.get(it) ?: 0 } else videoSources.size

    /**
     * Returns the number of disconnected video sources in this site.
     */
    fun getNumberOfDisconnectedVideoSources(): Int {
        // Same fallback as numberOfVideoSources: a device that is not connected counts all its
        // mapped sources as disconnected.
        return if (videoSources.isEmpty())
            devices.filter { !it.value.isConnected }.keys.sumOf { videoSourcesMap.get(it) ?: 0 }
        else
            videoSources.filter { !it.isConnected() }.size
    }

    var isCompletelyPopulated = false

    /**
     * Recomputed on every read by flattening all devices, so callers looping over it repeat the
     * work.
     */
    val videoSources: List<VideoSource>
        get() = devices.values.flatMap { it.getVideoSources() }

    /**
     * Returns a list of connected device ids for this site filtered on the criteria that the device
     * must contain support for Pan Tilt Zoom.
     */
    val ptzSupportFilteredDeviceIds: List<String>
        get() = devices.values
            .filter { it.isConnected }
            .filter { it.getVideoSources().any { v -> v.supportsPtz() } }
            .map { it.id }

    fun getDevice(deviceId: String): Device? = devices[deviceId]

    fun updateCapabilitiesForDevices(capabilitiesList: List<Capabilities>) {
        capabilitiesList.forEach { deviceCapabilities ->
            getDevice(deviceCapabilities.deviceId)?.let {
                it.capabilities = deviceCapabilities
            }
        }
    }

    /**
     * Devices absent from the map keep their current video sources; each new source gets its
     * parentDevice pointed back at its owner.
     */
    fun updateVideoSourcesForDevices(videoSourcesMap: Map<String, List<VideoSource>>) {
        devices.values.forEach { device ->
            videoSourcesMap[device.id]?.let {
                device.updateVideoSources(it)
                it.forEach { videoSource -> videoSource.parentDevice = device }
            }
        }
    }

    fun updateStreamProfilesForDevices(streamProfiles: List<StreamProfile>) {
        // Every device's profiles are cleared first, so a device or source missing from the list
        // ends with no profiles at all.
        devices.values.forEach {
            it.clearStreamProfiles()
        }
        // Profiles for unknown devices or video source ids are dropped silently.
        streamProfiles.forEach { streamProfile ->
            devices[streamProfile.deviceId]?.getVideoSource(streamProfile.videoSourceId)
                ?.addStreamProfile(streamProfile)
        }
    }

    fun updateAlarmZones(newAlarmZones: Collection<AlarmZone>) {
        alarmZones.clear()
        alarmZones.addAll(newAlarmZones)
    }

    /**
     * Replaces the alarm zone if it exists, otherwise add it.
     */
    fun updateAlarmZone(alarmZone: AlarmZone) {
        // Relies on AlarmZone equality: an equal zone is removed before the new one is appended,
        // so the replacement moves to the end.
        alarmZones.remove(alarmZone)
        alarmZones.add(alarmZone)
    }

    /**
     * Collect video sources for a specific alarm zone by aggregating all [VideoSource]s of all
     * [Device]s. If [AlarmZone] is null, return [VideoSource]s that are not associated with an
     * [AlarmZone] or return all [VideoSource]s if no [AlarmZone]s available.
     */
    fun getVideoSourcesForAlarmZone(alarmZone: AlarmZone?): List<VideoSource> {
        // A zone matches devices by id; with no zone, devices with a null or empty alarmZoneId are
        // used unless the site has no zones at all.
        return alarmZone?.let { zone ->
            devices.values.filter { it.id in zone.deviceIds }.flatMap { it.getVideoSources() }
        } ?: run {
            if (alarmZones.isEmpty()) {
                videoSources
            } else {
                devices.values.filter { it.alarmZoneId.isNullOrEmpty() }.flatMap { it.getVideoSources() }
            }
        }
    }

    fun hasVideoSourcesWithoutAlarmZones(): Boolean {
        return getVideoSourcesForAlarmZone(null).isNotEmpty()
    }

    fun getAlarmZone(id: String?) = alarmZones.firstOrNull { it.alarmZoneId == id }

    fun hasVideoSources(): Boolean {
        return videoSources.isNotEmpty()
    }

    /**
     * Disabled devices are dropped, and deviceIds is rebuilt to hold exactly the keys of devices.
     */
    fun updateDevices(deviceList: List<Device>) {
        deviceList.filter { it.isEnabled }.let { enabledDevices ->
            deviceIds.clear()
            devices.clear()
            devices.putAll(enabledDevices.associateBy { it.id })
            deviceIds.addAll(enabledDevices.map { it.id })
        }
    }

    fun updateAssociatedSpeakers(associatedSpeakerIds: Map<String, List<String>>) {
        devices.values.forEach { device ->
            associatedSpeakerIds[device.id]?.let {
                // Speaker ids are kept only if the speaker is itself an enabled device of this
                // site.
                device.updateAssociatedSpeakers(it.filter { speakerId ->
                    devices.containsKey(
                        speakerId
                    )
                })
            }
        }
    }

    fun updatePtzPresets(presetsMap: Map<String, Map<Int, List<PtzPreset>>>) {
        presetsMap.forEach { (deviceId, presets) ->
            devices[deviceId]?.updatePtzPresets(presets)
        }
    }

    /**
     * Ordering ignores case while equals compares names exactly, so two sites can compare as 0
     * without being equal.
     */
    override fun compareTo(other: Site) = name.compareTo(other.name, ignoreCase = true)

    /**
     * Identity is siteId plus name only; devices and zones are ignored, so sites stay equal as
     * they are populated.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Site

        if (siteId != other.siteId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = siteId
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "Site(siteId=$siteId, name='$name', deviceIds=$deviceIds, alarmZones=$alarmZones, isCompletelyPopulated=$isCompletelyPopulated)"
    }

    companion object {
        const val NO_SITE_ID = -1
    }
}
