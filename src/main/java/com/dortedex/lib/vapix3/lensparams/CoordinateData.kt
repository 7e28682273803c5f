package com.dortedex.lib.vapix3.lensparams

/**
 * Information about a requested coordinate value.
 * Holds the following data:
 * @property x the x coordinate of the requested value.
 * @property y the y coordinate of the requested value.

*/data class CoordinateData(val x: Double?, val y: Double?)
