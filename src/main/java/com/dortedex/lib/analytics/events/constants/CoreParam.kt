/*
 * Holds the keys for parameters attached to an analytics event. Unlike category and event values,
 * multi-word keys here keep underscores, and durationFor builds a key at run time.
 */
package com.dortedex.lib.analytics.events.constants

/**
 * Parameter keys that can be attached to an analytics event.
 */
object CoreParam {
    const val MODEL = "model"
    const val STARTUP_TIME = "startup_time"
    const val ACTIVE_TIME = "active_time"
    const val PLAY_TIME = "play_time"
    const val NBR_CLIPS = "nbr_clips"
    const val STATUS = "status"
    const val LENGTH = "length"
    const val NBR_DAYS = "nbr_days"
    const val GESTURE = "gesture"
    const val TIME = "time"
    const val REASON = "reason"
    const val ORIENTATION = "orientation"
    const val TYPE = "type"
    const val UNLOCKED_DOOR = "unlock_door"
    const val RETRY_COUNT = "retry_count"
    const val CALL_DURATION = "call_duration"
    const val RINGING_DURATION = "ringing_duration"
    const val CONNECTION_TYPE = "connection_type"

    /**
     * Prefixes the given action, so durationFor("stream") returns "duration_stream"; the action is
     * used as passed, with no check or case change.
     */
    fun durationFor(action: String) = "duration_$action"
}
