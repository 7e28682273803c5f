/*
 * Holds the category segment of analytics event names, which EventBuilder.getEvent places between
 * the ax prefix and the event, as in ax_liveview_zoom.
 */
package com.dortedex.lib.analytics.events.constants

object Category {
    const val AUTH = "auth"
    const val GENERAL = "general"
    const val LIVE_VIEW = "liveview"
    const val TIMELINE = "timeline"
    const val DOOR_STATION = "doorstation"
    const val CONFIG = "config"
    const val MULTI_VIEW = "multiview"
    const val PRIVACY = "privacy"
    const val PLAYBACK = "playback"
    const val EXPORT = "export"
    const val PTZ = "ptz"
    const val SITE = "site"
    const val AUDIO = "audio"
    /**
     * Multi-word names are run together, so underscores in a built name fall only between prefix,
     * category and event.
     */
    const val REMOTE_ACCESS = "remoteaccess"
    const val APPLINK = "applink"
    const val NOTIFICATION = "notification"
    const val DISCOVERY = "discovery"
    const val OFFLINE_MODE = "offlinemode"
    const val TV = "tv"
}
