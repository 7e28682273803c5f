/*
 * Holds one parsed get-volume reading; ResponseParser requires every field to be present.
 */
package com.dortedex.lib.vapix3.audiocontrol

data class VolumeData(
        val foregroundVolume: Int,
        val foregroundVolumeUnit: String,
        val isForegroundVolumeMute: Boolean,
        val backgroundVolume: Int,
        val backgroundVolumeUnit: String,
        val isBackgroundVolumeMute: Boolean)
