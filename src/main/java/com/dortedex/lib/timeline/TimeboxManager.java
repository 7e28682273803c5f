/*
 * Keeps the timeboxes for the visible part of a timeline in a map keyed by each box's start
 * millis. updateUiTimeboxes works out the 4-hour box starts that cover the visible span, cancels
 * and drops boxes outside it, and creates the missing boxes, each loaded by a FetchTimeboxTask on
 * the AsyncTask thread pool. setFetchTimeboxFromServer must be called first; until then updates do
 * nothing. Every box created here reports its status to the listener given at construction.
 */
package com.dortedex.lib.timeline;

import android.os.AsyncTask;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.timeline.content.UiTimebox;
import com.dortedex.lib.timeline.listeners.TimeboxStatusChangedListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TimeboxManager {

    private static final String TAG = "TimeboxManager";

    private TimeboxStatusChangedListener onTimeboxStatusChangedListener;

    /**
     * Keys are box start times from TimelineUtil, so each 4-hour slot holds at most one box.
     */
    private Map<Long, UiTimebox> uiTimeboxMap = new HashMap<>();
    private FetchTimeboxFromServer fetchTimeboxFromServer;

    public TimeboxManager(TimeboxStatusChangedListener onTimeboxStatusChangedListener) {
        this.onTimeboxStatusChangedListener = onTimeboxStatusChangedListener;
    }

    public void setFetchTimeboxFromServer(FetchTimeboxFromServer fetchTimeboxFromServer) {
        this.fetchTimeboxFromServer = fetchTimeboxFromServer;
    }

    public void updateUiTimeboxes(TimeDefinition timeDefinition, float ratio, boolean useCache,
                                  boolean updateAlreadyVisible) {
        if (fetchTimeboxFromServer == null) {
            return;
        }
        // Keys stop before the end boundary, so no box starting at or after it is kept.
        Set<Long> timeBoxStartKeys = TimelineUtil.findTimeboxStartTimeKeys(
                timeDefinition.getVisibleBoundStartMillis(),
                timeDefinition.getVisibleBoundEndMillis(),
                timeDefinition.getEndTimeBoundaryMillis());
        removeTimeboxesOutOfBound(timeBoxStartKeys);
        addMissingTimeboxes(timeBoxStartKeys, ratio, timeDefinition.getEndTimeBoundaryMillis(),
                useCache, updateAlreadyVisible);
        AxisLog.v(TAG, "Number of timeboxes held by timeline: " + uiTimeboxMap.size());
    }

    /**
     * Returns the map's live values view, so later updates and clearTimeboxes change what a caller
     * holds.
     */
    public Collection<UiTimebox> getTimeboxes() {
        return uiTimeboxMap.values();
    }

    public UiTimebox getTimebox(long time) {
        // Overlap is inclusive at both ends and a box's end equals the next box's start, so for
        // that instant the HashMap's iteration order decides which box is returned.
        for (UiTimebox uiTimebox : uiTimeboxMap.values()) {
            if (isTimeboxOverlapping(uiTimebox, time)) {
                return uiTimebox;
            }
        }
        return null;
    }

    public void clearTimeboxes() {
        AxisLog.i(TAG, "Cancelling all timeboxes.");
        for (Map.Entry<Long, UiTimebox> entry : uiTimeboxMap.entrySet()) {
            long key = entry.getKey();
            uiTimeboxMap.get(key).cancel();
            uiTimeboxMap.get(key).setTimeboxStatusChangedListener(null);
        }
        // Cleared after the loop, since removing entries inside a for-each over entrySet would
        // throw ConcurrentModificationException.
        uiTimeboxMap.clear();
    }

    public boolean isTimeboxOverlapping(UiTimebox timebox, long time) {
        return time >= timebox.start && time <= timebox.end;
    }

    private void addMissingTimeboxes(Set<Long> timeboxStartTimes, float ratio,
                                     long endBoundaryMillis, boolean useCache,
                                     boolean updateAlreadyVisible) {
        for (long startTime : timeboxStartTimes) {
            long endTime = startTime + TimelineUtil.TIMEBOX_WIDTH_MILLIS;
            // Example: boundary 14:30 and a box from 12:00 to 16:00 give isPartial true.
            boolean isPartial = endBoundaryMillis < endTime; // The right edge of the timebox is after the boundary
            // A box already held is rebuilt only if it is partial and updateAlreadyVisible is set;
            // the new box replaces the old one under the same key, and its fetch skips the cache.
            if (!uiTimeboxMap.containsKey(startTime) || (updateAlreadyVisible && isPartial)) {
                Timebox uiTimebox = new Timebox(startTime, endTime, isPartial, ratio);
                uiTimebox.setTimeboxStatusChangedListener(onTimeboxStatusChangedListener);
                uiTimeboxMap.put(startTime, uiTimebox);
                boolean useCacheForTask = useCache && !updateAlreadyVisible;
                // THREAD_POOL_EXECUTOR lets boxes load in parallel rather than on AsyncTask's
                // serial default executor.
                new FetchTimeboxTask(fetchTimeboxFromServer, uiTimebox, useCacheForTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Removes Timeboxes from the map if they are not visible.
     */
    private void removeTimeboxesOutOfBound(Set<Long> timeboxStartTimes) {
        // Removal goes through the iterator so the map can shrink while it is walked.
        Iterator<Map.Entry<Long, UiTimebox>> iter = uiTimeboxMap.entrySet().iterator();
        while (iter.hasNext()) {
            long key = iter.next().getKey();
            if (!timeboxStartTimes.contains(key)) {
                uiTimeboxMap.get(key).cancel();
                uiTimeboxMap.get(key).setTimeboxStatusChangedListener(null);
                iter.remove();
            }
        }
    }
}
