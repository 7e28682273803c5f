/*
 * Holds the event segment that EventBuilder.getEvent appends after the category; for example,
 * Category.TIMELINE with SCROLL gives ax_timeline_scroll.
 */
package com.dortedex.lib.analytics.events.constants

object CoreEvent {
    const val APP_START = "appstart"
    const val OPEN_APPLICATION = "openapp"
    const val OPT_OUT = "optout"
    const val OPT_IN = "optin"
    const val PRIVACY_POLICY = "privacypolicy"
    const val SIGN_OUT = "signout"
    const val REPORT_PROBLEM = "reportproblem"
    const val SIGN_IN = "signin"
    const val JUMP_TO_NEXT = "jumptonext"
    const val JUMP_TO_PREVIOUS = "jumptoprevious"
    const val REFRESH = "refresh"
    const val CALENDAR = "calendar"
    const val PRESET = "preset"
    const val ZOOM = "zoom"
    const val CENTER = "center"
    /**
     * Like every value here it is lowercase with no separator, so it adds no extra underscore to
     * the built name.
     */
    const val ORIENTATION_CHANGE = "orientationchange"
    const val STREAM = "stream"
    const val SNAPSHOT = "snapshot"
    const val SAVE_CLIPS = "saveclips"
    const val SCROLL = "scroll"
    const val QUALITY = "quality"
    /**
     * With Category.DOOR_STATION this yields ax_doorstation_call.
     */
    const val CALL = "call"
}
