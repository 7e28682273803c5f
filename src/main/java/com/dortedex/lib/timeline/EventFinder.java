/*
 * Looks up events for one device serial number and video source on AsyncTask background threads,
 * and hands each result to an EventFinderListener from onPostExecute. The next-event search first
 * checks a narrow window around the target time. If that finds nothing, it jumps to the first
 * event starting before the playout limit and checks a window around that event's start. Playlist
 * and scrub lookups drop event types listed in the filter set, and export lookups merge rows
 * sharing an id into one event covering them all. The comparator given at construction is passed
 * to each TimelineUtil lookup that ranks or orders events.
 */
package com.dortedex.lib.timeline;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.dortedex.lib.log.AxisLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class EventFinder {

    /**
     * Called from onPostExecute, so it runs on the main thread; onEventToPlayFound and
     * onScrubEventFound can receive null.
     */
    interface EventFinderListener {

        void onEventToPlayFound(EventDb event);

        void onScrubEventFound(EventDb event);

        void onPlaylistFound(List<EventDb> events);

        void onEventsToExportFound(List<EventDb> events);
    }

    /**
     * An empty exclusion set; passing it skips filtering.
     */
    static final Set<UiEventType> NO_FILTER = new HashSet<>();

    private String serialNumber;
    private int videoSourceId;
    private Comparator<EventDb> comparator;

    EventFinder(String serialNumber, int videoSourceId, Comparator<EventDb> comparator) {
        this.serialNumber = serialNumber;
        this.videoSourceId = videoSourceId;
        this.comparator = comparator;
    }

    /**
     * onlyPositiveMargin becomes forwardSeek in findNextEventToPlay, which selects a window after
     * the target only instead of one on both sides.
     */
    void findNextEventToPlayAsync(final long startTimeMillis,
                                  final long endTimeMillis,
                                  final long marginInMillis,
                                  final boolean onlyPositiveMargin,
                                  final EventFinderListener listener) {
        new AsyncTask<Void, Void, EventDb>() {

            @Override
            protected EventDb doInBackground(Void... voids) {
                return findNextEventToPlay(startTimeMillis, endTimeMillis, marginInMillis, onlyPositiveMargin);
            }

            @Override
            protected void onPostExecute(EventDb nextEvent) {
                listener.onEventToPlayFound(nextEvent);
            }
        }.execute();
    }

    void findScrubEventFilteredAsync(final long startTimeMillis,
                                     final Set<UiEventType> filter,
                                     final EventFinderListener listener) {
        new AsyncTask<Void, Void, EventDb>() {

            @Override
            protected EventDb doInBackground(Void... voids) {
                // Events covering startTimeMillis; the first element is reported, or null when no
                // current events exist.
                List<EventDb> currentEvents = TimelineUtil.getCurrentEvents(startTimeMillis, serialNumber,
                        videoSourceId, comparator);
                if (!filter.isEmpty()) {
                    currentEvents = filterEvents(currentEvents, filter);
                }
                return currentEvents.isEmpty() ? null : filterEvents(currentEvents, filter).get(0);
            }

            @Override
            protected void onPostExecute(EventDb scrubEvent) {
                listener.onScrubEventFound(scrubEvent);
            }
        }.execute();
    }

    void findPlaylistFilteredAsync(final long startTimeMillis,
                                   final long endTimeMillis,
                                   final boolean hardStartLimit,
                                   final Set<UiEventType> filter,
                                   final EventFinderListener listener) {
        new AsyncTask<Void, Void, List<EventDb>>() {

            @Override
            protected List<EventDb> doInBackground(Void... voids) {
                List<EventDb> nextEventsInSpan = TimelineUtil.getNextEventsInSpan(startTimeMillis,
                        endTimeMillis, hardStartLimit, serialNumber, videoSourceId, comparator);
                return !filter.isEmpty() ? filterEvents(nextEventsInSpan, filter) : nextEventsInSpan;
            }

            @Override
            protected void onPostExecute(List<EventDb> playlistEvents) {
                listener.onPlaylistFound(playlistEvents);
            }
        }.execute();
    }

    void findExportEventsAsync(final long startTimeMillis,
                               final long endTimeMillis,
                               final EventFinderListener listener) {
        new AsyncTask<Void, Void, List<EventDb>>() {

            @Override
            protected List<EventDb> doInBackground(Void... voids) {
                return findExportEvents(startTimeMillis, endTimeMillis);
            }

            @Override
            protected void onPostExecute(List<EventDb> playlistEvents) {
                listener.onEventsToExportFound(playlistEvents);
            }
        }.execute();
    }

    private EventDb findNextEventToPlay(long targetTimeMillis, long playoutRightLimitMillis, long seekMarginMillis,
                                        boolean forwardSeek) {
        AxisLog.v("Find next event to play.");
        long seekSpanLimitStart, seekSpanLimitStop;
        // With target 10000 and margin 2000, a forward seek checks 10001-12001 and any other seek
        // checks 8000-12000.
        if (forwardSeek) {
            seekSpanLimitStart = targetTimeMillis + 1;
            seekSpanLimitStop = seekSpanLimitStart + seekMarginMillis;
        } else {
            seekSpanLimitStart = targetTimeMillis - seekMarginMillis;
            seekSpanLimitStop = targetTimeMillis + seekMarginMillis;
        }
        EventDb event = selectEventInNarrowSpan(seekSpanLimitStart, seekSpanLimitStop);
        // Falls back to the wider search only when the narrow window yields no match.
        return event == null
                ? findNextEventInSpan(targetTimeMillis, playoutRightLimitMillis, seekMarginMillis, forwardSeek)
                : event;
    }

    private List<EventDb> findExportEvents(long startTimeMillis, long stopTimeMillis) {
        return mergeDuplicates(EventDb.getAllEventsBetween(startTimeMillis, stopTimeMillis, serialNumber, videoSourceId));
    }

    /**
     * Finds the first event starting between the target and the right playout limit, then
     * re-selects the best match in a window around that event's start. The returned event can
     * therefore differ from the one first found, and it may be null.
     */
    private EventDb findNextEventInSpan(long targetTimeMillis, long playoutLimitRight, long seekMarginMillis,
                                        boolean forwardSeek) {
        AxisLog.v("Searching for next event.");
        EventDb event = TimelineUtil.findFirstEventWithStartTimeInSpan(targetTimeMillis, playoutLimitRight,
                serialNumber, videoSourceId);
        if (event != null) {
            long seekSpanLimitStart, seekSpanLimitStop;
            if (forwardSeek) {
                seekSpanLimitStart = event.getStartTimeMillis() + 1;
                seekSpanLimitStop = seekSpanLimitStart + seekMarginMillis;
            } else {
                seekSpanLimitStart = event.getStartTimeMillis() - seekMarginMillis;
                seekSpanLimitStop = event.getStartTimeMillis() + seekMarginMillis;
            }
            event = selectEventInNarrowSpan(seekSpanLimitStart, seekSpanLimitStop);
        }

        return event;
    }

    private EventDb selectEventInNarrowSpan(long seekSpanStart, long seekSpanStop) {
        return TimelineUtil.getBestEventMatchInSpan(seekSpanStart, seekSpanStop, serialNumber, videoSourceId, comparator);
    }

    /**
     * The set lists types to exclude: events whose type is in it are dropped and all others are
     * kept in their original order.
     */
    private List<EventDb> filterEvents(List<EventDb> events, Set<UiEventType> filterSet) {
        List<EventDb> filteredList = new ArrayList<>();

        for (EventDb event : events) {
            if (!filterSet.contains(event.getUiEventType())) {
                filteredList.add(event);
            }
        }

        return filteredList;
    }

    /**
     * Keeps one event per id and merges repeats into a single event that covers them; the result
     * order follows the HashMap, not time.
     */
    @NonNull
    private List<EventDb> mergeDuplicates(@NonNull List<EventDb> events) {
        Map<String, EventDb> eventMap = new HashMap<>();
        for (EventDb event : events) {
            if (eventMap.containsKey(event.getId())) {
                EventDb mapped = eventMap.get(event.getId());
                eventMap.put(event.getId(), mergeEvents(event, mapped));
            } else {
                eventMap.put(event.getId(), event);
            }
        }
        return new ArrayList<>(eventMap.values());
    }

    /**
     * Takes the widest span of both the original and the current times, so rows 100-500 and
     * 400-900 give 100-900. All other fields come from a, which in mergeDuplicates is the event
     * met later.
     */
    @NonNull
    private EventDb mergeEvents(@NonNull EventDb a, @NonNull EventDb b) {
        return new EventDb(a.getId(),
                Math.min(a.getOriginalStartTimeMillis(), b.getOriginalStartTimeMillis()),
                Math.max(a.getOriginalEndTimeMillis(), b.getOriginalEndTimeMillis()),
                Math.min(a.getStartTimeMillis(), b.getStartTimeMillis()),
                Math.max(a.getEndTimeMillis(), b.getEndTimeMillis()),
                a.getUiEventType(),
                a.getTimeboxDb(),
                a.getMetadata(),
                a.getWidth(),
                a.getHeight(),
                a.getFrameRate());
    }
}
