/*
 * Holds the event id, timeout, direct flag, offset and accepted protocol names for a playback
 * request.
 */
package com.dortedex.avhs.communication.models

data class PlaybackBody(val eventid: String,
                        val timeout: Int,
                        val direct: Boolean,
                        val offset: Long,
                        val protocol: Array<String>)
