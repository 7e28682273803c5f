/*
 * Request payload naming a container, device and video source over a start-to-stop range.
 */
package com.dortedex.avhs.communication.models

data class MediaContainerBody(val containerid: String, val deviceid: String, val videosource: Int,
                              val starttime: Long, val stoptime: Long)
