package com.dortedex.lib.timeline;

import java.util.concurrent.TimeUnit;

/**
 *  This class holds anything with time tied to it. The actual time boundary of available recording,
 *  the visible time interval and the center time of the visible interval. Time is always in UNIX
 *  time milliseconds.
 */
public class TimeDefinition
{
    /**
     * 86400000 ms is 24 hours and 3600000 ms is one hour; zoom never widens the visible interval
     * past the first, and the short constructor starts with the second.
     */
    private static final int MAX_TIME_INTERVAL_MILLIS = 86400000;
    private static final int INITIAL_TIME_INTERVAL_MILLIS = 3600000;

    private long punchInTimeMillis;
    private long punchOutTimeMillis;
    private long visibleEndTimeMillis;
    private long visibleStartTimeMillis;
    private int visibleTimeIntervalMillis;
    private long centerTimeMillis;
    private long endTimeBoundaryMillis;
    private long startTimeBoundaryMillis;

    /**
     *
     * @param endTimeBoundaryMillis End time bound where currently
     * no new recordings are available.
     * @param defaultExportClipDurationMillis Clip duration for default export interval.
     * @param maxExportClipDurationMillis Allowed maximum clip duration for export.
     * @param minVisibleIntervalMillis Allowed minimum visible time interval.
     * @param durationDays Maximum allowed duration to access previous recordings.
     */
    public TimeDefinition(long endTimeBoundaryMillis, int defaultExportClipDurationMillis,
                          int maxExportClipDurationMillis, int minVisibleIntervalMillis,
                          int durationDays) {
        // Centers the initial hour so the visible window ends at the end boundary, e.g. end 10:00
        // gives a window of 09:00 to 10:00 centered on 09:30.
        this(endTimeBoundaryMillis, endTimeBoundaryMillis - (INITIAL_TIME_INTERVAL_MILLIS/2),
                INITIAL_TIME_INTERVAL_MILLIS, defaultExportClipDurationMillis,
                maxExportClipDurationMillis, minVisibleIntervalMillis, durationDays);
    }

    public TimeDefinition(long endTimeBoundaryMillis, long centerTimeMillis,
                          long visibleTimeIntervalMillis, int defaultExportClipDurationMillis,
                          int maxExportClipDurationMillis, int minVisibleIntervalMillis,
                          int durationDays) {
        // Integer halving drops one millisecond from odd intervals, so the stored interval is
        // recomputed from the rounded edges rather than copied from the argument.
        long halfInterval = visibleTimeIntervalMillis / 2;
        this.visibleEndTimeMillis = centerTimeMillis + halfInterval;
        this.visibleStartTimeMillis = centerTimeMillis - halfInterval;
        this.visibleTimeIntervalMillis =
                (int) (visibleEndTimeMillis - visibleStartTimeMillis);
        // Center is derived from the edges so that it always lies exactly midway between them.
        this.centerTimeMillis = (visibleStartTimeMillis + visibleEndTimeMillis) / 2;
        this.endTimeBoundaryMillis = endTimeBoundaryMillis;
        // The start boundary is fixed here from the days allowed back; updateEndTimeBoundary later
        // moves only the end, so the accessible span can grow past durationDays.
        long startTimePadding = TimeUnit.MILLISECONDS.convert(durationDays, TimeUnit.DAYS);
        this.startTimeBoundaryMillis = this.endTimeBoundaryMillis - startTimePadding;
        this.defaultClipDuration = defaultExportClipDurationMillis;
        this.maxClipDuration = maxExportClipDurationMillis;
        this.minVisibleIntervalMillis = minVisibleIntervalMillis;
        this.currentClipDuration = defaultExportClipDurationMillis;
    }

    /**
     * Only the end boundary moves; the visible window and center are not re-clamped until the next
     * pan.
     */
    public void updateEndTimeBoundary(long endTimeBoundaryMillis) {
        this.endTimeBoundaryMillis = endTimeBoundaryMillis;
    }

    /**
     * This updates the graph position in time with a time delta in milliseconds.
     */
    public void updateVisibleTimeInterval(long timeOffset) {
        // Pan: the center is clamped to the boundaries, but the window may still reach half an
        // interval beyond either boundary.
        centerTimeMillis = centerTimeMillis + timeOffset;
        long halfInterval = visibleTimeIntervalMillis / 2;
        if (centerTimeMillis < startTimeBoundaryMillis) {
            centerTimeMillis = startTimeBoundaryMillis;
            visibleStartTimeMillis = startTimeBoundaryMillis - halfInterval;
            visibleEndTimeMillis = startTimeBoundaryMillis + halfInterval;
        } else if (centerTimeMillis > endTimeBoundaryMillis) {
            centerTimeMillis = endTimeBoundaryMillis;
            visibleStartTimeMillis = endTimeBoundaryMillis - halfInterval;
            visibleEndTimeMillis = endTimeBoundaryMillis + halfInterval;
        } else {
            // Inside the bounds both edges shift by the same offset, keeping the interval width
            // unchanged.
            visibleStartTimeMillis = visibleStartTimeMillis + timeOffset;
            visibleEndTimeMillis = visibleEndTimeMillis + timeOffset;
        }
    }

    /**
     * This updates the graph zoom level by dividing the visible interval with a factor
     *
     * @param factor Factor used to calculate the new time interval
     */
    public void updateVisibleTimeInterval(float factor) {
        // A factor above 1 zooms in and below 1 zooms out; e.g. 3600000 / 2 gives 1800000. The
        // result is held between minVisibleIntervalMillis and 24 hours.
        int divide = Math.round((float) visibleTimeIntervalMillis / factor);
        int newTimeInterval = Math.max(minVisibleIntervalMillis, Math.min(divide, MAX_TIME_INTERVAL_MILLIS));

        // Half of the width change is applied to each edge, so the window grows or shrinks around
        // its current center.
        int halfNewInterval = (newTimeInterval - visibleTimeIntervalMillis) / 2;

        visibleStartTimeMillis = visibleStartTimeMillis - halfNewInterval;
        visibleEndTimeMillis = visibleEndTimeMillis + halfNewInterval;

        // The center is not clamped to the boundaries here, unlike when panning.
        centerTimeMillis =  (visibleStartTimeMillis + visibleEndTimeMillis) / 2;

        this.visibleTimeIntervalMillis = (int) (visibleEndTimeMillis - visibleStartTimeMillis);
    }

    /**
     * @return true if any part of the given interval is within this visible interval.
     */
    public boolean isVisible(long start, long end) {
        // Three cases: the interval starts inside, ends inside, or fully spans the window. Start
        // is inclusive and end exclusive, so touching intervals do not count.
        return (this.visibleStartTimeMillis <= start && start < this.visibleEndTimeMillis)
                || (this.visibleStartTimeMillis < end && end <= this.visibleEndTimeMillis)
                || (start < this.visibleStartTimeMillis && this.visibleEndTimeMillis < end);
    }

    /**
     * @param time to check if it's in the visible range
     * @return true if the given time is within the set visible range.
     */
    public boolean isVisible(long time) {
        // Both edges are inclusive here, unlike the interval check above.
        return time >= visibleStartTimeMillis && time <= visibleEndTimeMillis;
    }

    /**
     * @param offset current pan position
     * @return true if the center time has reached the bounds of the available time and the offset
     * would move it further out of bounds.
     */
    public boolean isCenterTimeOutOfBounds(float offset) {
        // Offset sign is opposite to time direction: a positive offset is rejected only at the
        // start boundary, a negative one only at the end.
        return (centerTimeMillis <= startTimeBoundaryMillis && offset > 0)
                || (centerTimeMillis >= endTimeBoundaryMillis && offset < 0);
    }

    /**
     * @param time to be tested
     * @return true if the given time is out of bounds
     */
    public boolean isOutOfBounds(long time) {
        return time < startTimeBoundaryMillis || time > endTimeBoundaryMillis;
    }

    /**
     * @return true if the time interval defined by start and end time is out of bounds
     */
    public boolean isOutOfBounds(long startTime, long endTime) {
        // True only when the interval lies wholly outside the boundaries; partial overlap counts
        // as in bounds.
        return endTime < startTimeBoundaryMillis || startTime > endTimeBoundaryMillis;
    }

    /**
     * @return visible start time bounded to the available time
     */
    public long getVisibleBoundStartMillis() {
        return Math.max(visibleStartTimeMillis, startTimeBoundaryMillis);
    }

    /**
     * @return visible start time bounded to the available time and to a given start time.
     */
    public long getVisibleBoundedStart(long startTime) {
        return Math.max(Math.max(visibleStartTimeMillis, startTime), startTimeBoundaryMillis);
    }

    /**
     * @return visible end time bounded to the available time
     */
    public long getVisibleBoundEndMillis() {
        return Math.min(visibleEndTimeMillis, endTimeBoundaryMillis);
    }

    /**
     * @return visible end time bounded to the available time and to a given end time.
     */
    public long getVisibleBoundedEnd(long endTime) {
        return Math.min(Math.min(visibleEndTimeMillis, endTime), endTimeBoundaryMillis);
    }

    public long getEndTimeBoundaryMillis() {
        return endTimeBoundaryMillis;
    }

    public long getStartTimeBoundaryMillis() {
        return startTimeBoundaryMillis;
    }

    public long getVisibleStartTimeMillis() {
        return visibleStartTimeMillis;
    }

    public long getVisibleEndTimeMillis() {
        return visibleEndTimeMillis;
    }

    public long getCenterTimeMillis() {
        return centerTimeMillis;
    }

    public int getVisibleTimeIntervalMillis() {
        return visibleTimeIntervalMillis;
    }

    public long getPunchInTimeMillis() {
        return punchInTimeMillis;
    }

    /**
     * Set the punch in time to the center time, keeping the punch out time after it, within
     * the end boundary and within the maximum clip duration. At the end boundary the clip
     * gets the default clip duration.
     */
    public void setPunchInTimeMillis() {
        // At or past the end boundary the clip is placed to end at the boundary with the default
        // length, ignoring the current center.
        if (centerTimeMillis >= endTimeBoundaryMillis) {
            this.punchInTimeMillis = endTimeBoundaryMillis - defaultClipDuration;
            this.punchOutTimeMillis = endTimeBoundaryMillis;
            this.currentClipDuration = defaultClipDuration;
            return;
        }

        this.punchInTimeMillis = centerTimeMillis;
        // An existing punch out after the new punch in is kept; otherwise the previous clip length
        // is reused, cut at the end boundary.
        if (punchInTimeMillis >= punchOutTimeMillis) {
            this.punchOutTimeMillis = punchInTimeMillis + (long) currentClipDuration;
            if (punchOutTimeMillis > endTimeBoundaryMillis) {
                this.punchOutTimeMillis = endTimeBoundaryMillis;
            }
        }
        // The cast to int assumes the clip length fits in an int; anything over maxClipDuration is
        // shortened by pulling punch out back.
        this.currentClipDuration = (int) (punchOutTimeMillis - punchInTimeMillis);
        if (currentClipDuration > maxClipDuration) {
            this.punchOutTimeMillis = punchInTimeMillis + maxClipDuration;
            this.currentClipDuration = maxClipDuration;
        }
    }

    public void setPunchInTimeMillis(long punchInTimeMillis) {
        this.punchInTimeMillis = punchInTimeMillis;
    }

    public void setPunchOutTimeMillis(long punchOutTimeMillis) {
        this.punchOutTimeMillis = punchOutTimeMillis;
    }

    public long getPunchOutTimeMillis() {
        return punchOutTimeMillis;
    }

    /**
     * Set the punch out time to the center time, keeping the punch in time before it, within
     * the start boundary and within the maximum clip duration. At the start boundary the clip
     * gets the default clip duration.
     */
    public void setPunchOutTimeMillis() {
        // Mirror of setPunchInTimeMillis: at or before the start boundary the clip begins at the
        // boundary with the default length.
        if (centerTimeMillis <= startTimeBoundaryMillis) {
            this.punchOutTimeMillis = startTimeBoundaryMillis + (long) defaultClipDuration;
            this.punchInTimeMillis = startTimeBoundaryMillis;
            this.currentClipDuration = defaultClipDuration;
            return;
        }

        this.punchOutTimeMillis = centerTimeMillis;
        // An existing punch in before the new punch out is kept; otherwise the previous clip
        // length is reused, cut at the start boundary.
        if (punchOutTimeMillis <= punchInTimeMillis) {
            this.punchInTimeMillis = punchOutTimeMillis - (long) currentClipDuration;
            if (punchInTimeMillis < startTimeBoundaryMillis) {
                this.punchInTimeMillis = startTimeBoundaryMillis;
            }
        }
        this.currentClipDuration = (int) (punchOutTimeMillis - punchInTimeMillis);
        if (currentClipDuration > maxClipDuration) {
            this.punchInTimeMillis = punchOutTimeMillis - maxClipDuration;
            this.currentClipDuration = maxClipDuration;
        }
    }

    /**
     * Place the clip markers, where the distance between them is equal to the default
     * clip duration, so that they end at the center time.
     */
    public void setDefaultExportInterval() {
        this.punchInTimeMillis = centerTimeMillis - defaultClipDuration;
        this.punchOutTimeMillis = centerTimeMillis;
        this.currentClipDuration = defaultClipDuration;
    }

    /**
     * Place the clip markers with the same distance between them as the default clip duration
     * around the center time.
     */
    public void setExportIntervalMarkerCentered() {
        // With an odd default duration the markers end up one millisecond closer together than
        // currentClipDuration states.
        int midInterval = defaultClipDuration/2;
        this.punchInTimeMillis = centerTimeMillis - midInterval;
        this.punchOutTimeMillis = centerTimeMillis + midInterval;
        this.currentClipDuration = defaultClipDuration;
    }

    /**
     * Resizes around the current center without clamping to minVisibleIntervalMillis or the 24 hour limit.
     */
    void setVisibleTimeIntervalMillis(long visibleTimeIntervalMillis) {
        long halfInterval = visibleTimeIntervalMillis / 2;
        this.visibleStartTimeMillis = centerTimeMillis - halfInterval;
        this.visibleEndTimeMillis = centerTimeMillis + halfInterval;
        this.visibleTimeIntervalMillis =
                (int) (visibleEndTimeMillis - visibleStartTimeMillis);
    }

    private int defaultClipDuration;
    private int maxClipDuration;
    private int minVisibleIntervalMillis;
    private int currentClipDuration;
}
