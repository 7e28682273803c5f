package com.dortedex.lib.analytics.events.constants

/**
 * Identifies the general type of the event.
 */
enum class EventType(val eventType: String) {
    /**
     * The string is carried in eventType; the enum name itself is not that value.
     */
    FEATURE("feature"),
    INFO("info");

}
