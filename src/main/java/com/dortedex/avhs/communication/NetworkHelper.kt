/*
 * Holds only the NetworkType enum and has no state or behaviour of its own.
 */
package com.dortedex.avhs.communication

/**
 * Network facts reported with stream analytics.
 */
object NetworkHelper {

    /**
     * The kind of network a stream was loaded over.
     */
    enum class NetworkType {
        WIFI,
        MOBILE,
        UNKNOWN
    }
}
