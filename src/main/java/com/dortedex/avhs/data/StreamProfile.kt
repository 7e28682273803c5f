/*
 * Holds one device video source's stream settings, parsing resolutionString once at construction
 * into width and height that the other members build Resolution values from.
 */
package com.dortedex.avhs.data

import com.dortedex.lib.media.data.Resolution
import com.dortedex.lib.media.data.ResolutionUtils
import java.io.Serializable

/**
 * Encapsulates a stream profile for an Axis device.
 */
data class StreamProfile(
    val id: Int,
    val name: String,
    val deviceId: String,
    val videoSourceId: Int,
    val resolutionString: String,
    val framerate: Int,
    val codec: Codec,
    val hasAudio: Boolean,
) : Serializable {

    /**
     * Parsed from [resolutionString].
     */
    val resolutionWidth: Int
    val resolutionHeight: Int

    val resolution: Resolution
        get() = Resolution(resolutionWidth, resolutionHeight)

    /**
     * Both dimensions are vals with no initializer, so this block must assign them before
     * construction finishes.
     */
    init {
        with(ResolutionUtils.parseResolution(resolutionString)) {
            resolutionWidth = width
            resolutionHeight = height
        }
    }

    /**
     * Portrait swaps the stored dimensions: width 1920 and height 1080 give 1920x1080 when
     * landscape, 1080x1920 otherwise.
     */
    fun getAdaptedResolution(landscape: Boolean): Resolution {
        return if (landscape) {
            Resolution(resolutionWidth, resolutionHeight)
        } else {
            Resolution(resolutionHeight, resolutionWidth)
        }
    }

    enum class Codec {
        JPEG,
        H264,
        UNKNOWN
    }
}
