package com.dortedex.lib.vapix3.lensparams

/**
 * Information about a requested radial distortion coefficient value.
 * Holds the following data:
 * @property name the name of the requested coefficient.
 * @property value the value of the requested coefficient.
 */
data class CoefficientData(val name: String?, val value: Double?)
