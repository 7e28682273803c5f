package com.dortedex.lib.vapix3.audiocontrol

/**
 * The digital volume range capabilities supported by the device.
 * @property unit the supported unit of the range of values.
 * @property minValue the minimum value of the supported range.
 * @property maxValue the maximum value of the supported range.
 */
data class VolumeRangeData(val unit: String, val minValue: Int, val maxValue: Int)
