/*
 * Models one video channel of a device, together with its stream profiles and PTZ presets.
 * Connection state, PTZ support, firmware version and display name are all read through the
 * mutable parentDevice link, which is set after construction. Without a parent, connection and PTZ
 * support are false, a null version string is passed on, and the display name is the plain name.
 * addStreamProfile puts incoming profiles either in the single JPEG snapshot slot or in the live
 * list. Ordering is by display name, and equality covers profiles, presets and the current
 * connection state.
 */
package com.dortedex.avhs.data

import com.dortedex.lib.data.Version
import com.dortedex.lib.ptz.communication.PtzPreset
import java.io.Serializable

data class VideoSource(val id: Int,
                            val name: String,
                            private val rotation: Int,
                            val deviceId: String) : Serializable, Comparable<VideoSource> {
    var parentDevice: Device? = null

    /**
     * Holds only the latest JPEG profile given to addStreamProfile, because each new one replaces
     * it.
     */
    var snapshotStreamProfile: StreamProfile? = null
        private set

    val liveStreamProfiles: MutableList<StreamProfile> = mutableListOf()
    val ptzPresets: MutableList<PtzPreset> = mutableListOf()

    // Rotations of 0 and 180 degrees keep the landscape orientation
    fun isLandscape(): Boolean = Math.abs(rotation) / 90 % 2 == 0

    fun isConnected(): Boolean = parentDevice?.isConnected ?: false

    fun getDefaultLiveStreamProfile(): StreamProfile? {
        // The profile with the smallest pixel count wins, e.g. 640x480 (307200) beats 1280x720
        // (921600). sortedBy is stable, so ties keep insertion order, and an empty list gives
        // null.
        return liveStreamProfiles.toMutableList().sortedBy { it.resolutionWidth * it.resolutionHeight }.firstOrNull()
    }

    fun getDeviceFirmwareVersion(): Version {
        // Passes null on when no parent device is set.
        return Version.fromStringAllowUnknownVersion(parentDevice?.version)
    }

    fun supportsPtz(): Boolean {
        return parentDevice?.supportsPtz(id) ?: false
    }

    fun getStreamProfile(id: Int): StreamProfile? {
        return liveStreamProfiles.find { it.id == id }
    }

    fun addStreamProfile(newStreamProfile: StreamProfile) {
        // Non-JPEG profiles are appended without any duplicate check.
        if (newStreamProfile.codec == StreamProfile.Codec.JPEG) {
            snapshotStreamProfile = newStreamProfile
        } else {
            liveStreamProfiles.add(newStreamProfile)
        }
    }

    fun clearStreamProfiles() {
        liveStreamProfiles.clear()
        snapshotStreamProfile = null
    }

    val displayName: String
        get() {
            val parentDevice = parentDevice
            if (parentDevice != null) {
                val deviceName = parentDevice.name
                val videoSourceName = name
                // For example, device "Cam" with two sources, an empty source name and id 2 shows
                // "Cam:2". With only one source, the device name wins over any source name.
                return when {
                    parentDevice.getVideoSources().size == 1 -> deviceName
                    videoSourceName.isNotEmpty() -> videoSourceName
                    else -> "$deviceName:$id"
                }
            }
            // Without a parent, the raw name is returned even if it is empty.
            return name
        }

    /**
     * Combines device id and source id, e.g. "abc:3", so sources with the same id on different
     * devices stay distinct.
     */
    val uniqueId: String
        get() = "$deviceId:$id"

    fun updatePtzPresets(ptzPresets: List<PtzPreset>) {
        // Replaces the contents in place, so holders of this list see the new presets.
        this.ptzPresets.clear()
        this.ptzPresets.addAll(ptzPresets)
    }

    override fun compareTo(other: VideoSource): Int {
        // The order can change once parentDevice is set, since displayName depends on it.
        return displayName.compareTo(other.displayName)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoSource

        if (id != other.id) return false
        if (name != other.name) return false
        if (rotation != other.rotation) return false
        if (deviceId != other.deviceId) return false
        // Compares connection state rather than the parent device itself.
        if (isConnected() != other.isConnected()) return false
        if (liveStreamProfiles != other.liveStreamProfiles) return false
        if (snapshotStreamProfile != other.snapshotStreamProfile) return false
        if (ptzPresets != other.ptzPresets) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + rotation
        result = 31 * result + deviceId.hashCode()
        // Uses the same fields as equals, so equal instances hash alike.
        result = 31 * result + isConnected().hashCode()
        result = 31 * result + liveStreamProfiles.hashCode()
        result = 31 * result + (snapshotStreamProfile?.hashCode() ?: 0)
        result = 31 * result + ptzPresets.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoSource(id=$id, name='$name', rotation=$rotation, deviceId=$deviceId, " +
                "isConnected=${isConnected()}, liveStreamProfiles=$liveStreamProfiles, " +
                "snapshotStreamProfile=$snapshotStreamProfile, ptzPresets=$ptzPresets)"
    }

    companion object {
        /**
         * A fixed id means Java serialization does not derive one from the class shape.
         */
        private const val serialVersionUID = 1706648070145107684L
        const val KEY = "video_source"
    }
}
