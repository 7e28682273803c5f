package com.dortedex.lib.analytics.events.constants

/**
 * The values a [CoreParam] should be limited to are defined below.
 */
object CoreParamValue {
    /**
     * Plain strings with no checking; nothing here stops other values being passed as a parameter
     * value.
     */
    const val SUCCESS = "success"
    const val LANDSCAPE = "landscape"
    const val PORTRAIT = "portrait"
    const val ENABLE = "enable"
    const val ERROR = "error"
    const val DISABLE = "disable"
}
