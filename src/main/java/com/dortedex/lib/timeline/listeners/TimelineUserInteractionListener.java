/*
 * Callbacks for timeline gestures: start, a scroll with an int dx, stop, zoom, and a click with
 * time and tolerance.
 */
package com.dortedex.lib.timeline.listeners;

public interface TimelineUserInteractionListener {

    void onUserInteractionStarted();

    void onTimelineScrolled(int dx);

    void onTimelineStopped();

    void onTimelineZoomed();

    void onTimelineClick(long newTime, long tapToleranceMillis);

}
