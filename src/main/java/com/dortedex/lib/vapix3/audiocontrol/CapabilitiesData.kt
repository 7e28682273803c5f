/*
 * Wraps the volume ranges parsed from a get-control-capabilities response.
 */
package com.dortedex.lib.vapix3.audiocontrol

data class CapabilitiesData(val volumeRanges: List<VolumeRangeData>)
