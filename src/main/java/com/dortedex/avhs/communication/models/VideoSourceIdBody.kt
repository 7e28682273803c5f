/*
 * Request body that pairs a device id with a video source number.
 */
package com.dortedex.avhs.communication.models

data class VideoSourceIdBody(
        val deviceid: String,
        val videosource: Int
)
