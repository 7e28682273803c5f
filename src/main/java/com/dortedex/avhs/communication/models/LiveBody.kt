/*
 * Request payload of stream profile, timeout and direct flag; protocol defaults to rtsp only.
 */
package com.dortedex.avhs.communication.models

data class LiveBody(val streamprofileid: Int, val timeout: Int, val direct: Boolean,
                    val protocol: Array<String> = arrayOf("rtsp"))
