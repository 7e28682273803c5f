/*
 * Holds a start and stop time window, video sources, and a result limit that defaults to 1000.
 */
package com.dortedex.avhs.communication.models

data class EventsBody(
    val starttime: Long,
    val stoptime: Long,
    val device_videosource: Array<String>,
    val limit: Int = 1000
)
