/*
 * Immutable record of one event: its time span, ongoing flag and stream format.
 */
package com.dortedex.avhs.data

data class Event(
    val id: String,
    val startTime: Long,
    val endTime: Long,
    val ongoing: Boolean,
    val type: String,
    val resolution: String,
    val codec: String,
    val frameRate: Int
)
