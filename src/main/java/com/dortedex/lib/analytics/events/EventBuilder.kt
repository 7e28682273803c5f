package com.dortedex.lib.analytics.events

import kotlin.jvm.JvmStatic

object EventBuilder {

    private const val AXIS_PREFIX = "ax"

    /**
     * @param category The category of the event, see [com.dortedex.lib.analytics.events.constants.Category]
     * @param event The specific event, see [com.dortedex.lib.analytics.events.constants.CoreEvent],
     * e.g. category: timeline and event: scroll will result in the analytics event name `ax_timeline_scroll`
     */
    @JvmStatic
    fun getEvent(category: String, event: String): String {
        // No separator is escaped, so a category or event containing "_" makes the name ambiguous;
        // "timeline" and "scroll" give "ax_timeline_scroll".
        return "${AXIS_PREFIX}_${category}_$event"
    }
}
