/*
 * Keeps a TimelineView's current play event, scrub event, forward and backward jump playlists and
 * export events up to date by running asynchronous EventFinder queries and publishing each result
 * to registered EventProviderListeners. The constructor registers three timeline listeners and
 * starts the first play and playlist searches, and cleanup unregisters those listeners. Timebox
 * completion, the timeline stopping, user interaction and time ticks all trigger new queries.
 * Results come back through eventFinderListener or the two JumpPlaylistFinder instances, which
 * replace the shared state and fire the matching notify method. A found play or scrub event is
 * kept only while the timeline's current timebox status is DONE.
 */
package com.dortedex.lib.timeline;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.timeline.content.UiTimebox;
import com.dortedex.lib.timeline.listeners.TimeChangedListener;
import com.dortedex.lib.timeline.listeners.TimeboxStatusChangedListener;
import com.dortedex.lib.timeline.listeners.TimelineUserInteractionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class executes event queries chosen by the user of this class. Listeners
 * listen for callbacks when such a query yields a new result.<br><br>
 * <p/>
 * There exist two types of queries, timeline related queries and one-time-only queries for playing
 * and for export.<br><br>
 * <p/>
 * * The timeline related queries are:<br>
 * - Event that should currently be played in timeline.<br>
 * - Event that is in direct scrub with the cursor.<br>
 * - Playlist in forward direction for jumping.<br>
 * - Playlist in backward direction for jumping.<br><br>
 * <p/>
 * * The one-time-only (until the user of this class initializes a call to some of the public
 * methods of this class) queries are:<br>
 * - Events from a time interval (punch) that can later be used for export purpose.<br>
 * <p/>
 * The second series of queries are initiated if the user of this class decides to do that.
 * The timeline related queries are also triggered when a timebox of the timeline is done
 * processing, that is TimeboxStatus is DONE, as well as on timeline interaction and time changes
 * that are monitored in this class.
 */
public class EventProvider {

    /**
     * Index 0 is the next forward jump target. The whole list is replaced by
     * forwardJumpPlaylistFinder, and jumpToNextEvent consumes it from the front.
     */
    private final List<EventDb> forwardJumpPlaylist = Collections.synchronizedList(new ArrayList<EventDb>());
    /**
     * The last element is the previous jump target, because jumpToPreviousEvent removes from the
     * end.
     */
    private final List<EventDb> backwardJumpPlaylist = Collections.synchronizedList(new ArrayList<EventDb>());
    /**
     * getExportEvents hands out this same list object, and results are copied into it in place, so
     * callers holding it see later results.
     */
    private final List<EventDb> exportEvents = Collections.synchronizedList(new ArrayList<EventDb>());
    /**
     * A copy-on-write list lets the notify loops iterate while a listener adds or removes itself
     * during a callback.
     */
    private final List<EventProviderListener> eventProviderListeners = new CopyOnWriteArrayList<>();
    private final TimelineView timeline;
    /**
     * Used for both the play-event search and the export search; the other two finders each serve
     * one query type.
     */
    private final EventFinder eventFinder;
    private final EventFinder scrubEventFinder;
    private final EventFinder jumpPlaylistFinder;
    private final Set<UiEventType> scrubEventFilter;
    private final Set<UiEventType> jumpPlaylistFilter;
    /**
     * Written only by invalidateEvents, cleanup and eventFinderListener.onEventToPlayFound; null
     * means no event is playable.
     */
    private EventDb currentEvent;
    private EventDb currentScrubEvent;

    /**
     * Instance field initializers, including the listener fields declared further down, run before
     * this body, so the listeners registered here are already non-null.
     */
    @VisibleForTesting
    EventProvider(TimelineView timeline,
                  @Nullable Set<UiEventType> scrubEventFilter,
                  @Nullable Set<UiEventType> jumpPlaylistFilter,
                  EventFinder eventFinder,
                  EventFinder scrubEventFinder,
                  EventFinder jumpPlaylistFinder) {
        this.timeline = timeline;
        this.timeline.addTimeboxStatusChangedListener(timeboxStatusChangedListener);
        this.timeline.addTimelineUserInteractionListener(timelineUserInteractionListener);
        this.timeline.addTimeChangedListener(timeChangedListener);

        this.eventFinder = eventFinder;
        this.scrubEventFinder = scrubEventFinder;
        this.jumpPlaylistFinder = jumpPlaylistFinder;

        // A null filter is replaced by EventFinder.NO_FILTER, so the finder calls never receive
        // null.
        this.scrubEventFilter = scrubEventFilter == null ? EventFinder.NO_FILTER : scrubEventFilter;
        this.jumpPlaylistFilter = jumpPlaylistFilter == null ? EventFinder.NO_FILTER : jumpPlaylistFilter;

        // Both initial searches are based on the timeline's center time at construction.
        findNextEventAsync();
        updateJumpPlaylistsAsync();
    }

    /**
     * Null comparators fall back to the priority order for the play and scrub finders, and to
     * ascending start time for the jump playlist finder.
     */
    public EventProvider(String serialNumber,
                         int videoSource,
                         TimelineView timeline,
                         @Nullable Comparator<EventDb> defaultEventComparator,
                         @Nullable Comparator<EventDb> scrubEventComparator,
                         @Nullable Comparator<EventDb> jumpPlayListComparator,
                         @Nullable Set<UiEventType> scrubEventFilter,
                         @Nullable Set<UiEventType> jumpPlaylistFilter) {

        this(timeline,
                scrubEventFilter,
                jumpPlaylistFilter,
                new EventFinder(serialNumber,
                        videoSource,
                        defaultEventComparator == null
                                ? DEFAULT_EVENT_PRIORITY_COMPARATOR
                                : defaultEventComparator),
                new EventFinder(serialNumber,
                        videoSource,
                        scrubEventComparator == null
                                ? DEFAULT_EVENT_PRIORITY_COMPARATOR
                                : scrubEventComparator),
                new EventFinder(serialNumber,
                        videoSource,
                        jumpPlayListComparator == null
                                ? DEFAULT_START_TIME_COMPARATOR
                                : jumpPlayListComparator)
        );


    }

    @Nullable
    public EventDb getCurrentEvent() {
        return currentEvent;
    }

    @Nullable
    public EventDb getCurrentScrubEvent() {
        return currentScrubEvent;
    }

    public boolean forwardJumpEventExists() {
        return !forwardJumpPlaylist.isEmpty();
    }

    public boolean backwardJumpEventExists() {
        return !backwardJumpPlaylist.isEmpty();
    }

    /**
     * Clears every cached result and then fires all four notifications, so listeners receive null
     * for the current and scrub events.
     */
    public void invalidateEvents() {
        currentEvent = null;
        currentScrubEvent = null;
        forwardJumpPlaylist.clear();
        backwardJumpPlaylist.clear();
        exportEvents.clear();
        notifyCurrentEventChanged();
        notifyScrubEventChanged();
        notifyJumpPlaylistUpdated();
        notifyEventsToExportUpdated();
    }

    public List<EventDb> getExportEvents() {
        return exportEvents;
    }

    /**
     * Find current event asynchronously then pass the found event (
     * {@link #eventFinderListener#onEventToPlayFound(EventDb)}) to {@link #currentEvent}
     * and notify listeners of this event here.
     */
    public void findNextEventAsync() {
        // Near the end of the playing event, the search starts at that event's end instead of the
        // center. E.g. center 58500 and event end 60000 differ by 1500 < 2000, so the start is
        // 60000; at center 55000 the difference is 5000 and the start stays 55000.
        long startTimeMillis = isCloseToEndOfEvent()
                ? currentEvent.getEndTimeMillis()
                : timeline.getCenterTime();
        // The end of the search window is clamped to the earlier of the timeline end and the
        // visible end. Millis per pixel is cast to long, which drops any fraction.
        eventFinder.findNextEventToPlayAsync(startTimeMillis,
                getBoundedEndTime(),
                (long) timeline.getMillisPerPixel(),
                true,
                eventFinderListener);
    }

    /**
     * Find current scrub event asynchronously then pass the found event (
     * {@link #eventFinderListener#onScrubEventFound(EventDb)} to {@link #currentScrubEvent}
     * and notify listeners of this event here.
     */
    public void findCurrentScrubEventAsync() {
        // Controlled by a static flag on TimelineView, so it affects every provider at once.
        if (!TimelineView.scrubbingEnabled) {
            return;
        }

        scrubEventFinder.findScrubEventFilteredAsync(timeline.getCenterTime(),
                scrubEventFilter,
                eventFinderListener);
    }

    public void findEventsToExportAsync() {
        // The window is the timeline's punch-in to punch-out interval.
        eventFinder.findExportEventsAsync(timeline.getPunchInTimeInMillis(),
                timeline.getPunchOutTimeInMillis(),
                eventFinderListener);
    }

    public void jumpToNextEvent() {
        if (forwardJumpEventExists()) {
            // Goes through the same path as a searched event, so the DONE check in
            // onEventToPlayFound still applies to the jump target.
            eventFinderListener.onEventToPlayFound(forwardJumpPlaylist.remove(0));
            notifyJumpPlaylistUpdated();
        }
    }

    public void jumpToPreviousEvent() {
        if (backwardJumpEventExists()) {
            // Takes the tail, which is the latest-starting earlier event when the default
            // ascending start order is used.
            eventFinderListener.onEventToPlayFound(
                    backwardJumpPlaylist.remove(backwardJumpPlaylist.size() - 1));
            notifyJumpPlaylistUpdated();
        }
    }

    /**
     * Peeks at the forward head without consuming it; returns null when the playlist is empty.
     */
    public EventDb nextEvent() {
        return forwardJumpEventExists() ? forwardJumpPlaylist.get(0) : null;
    }

    public boolean isCloseToEndOfEvent() {
        // Copied to a local so the null check and the later read use the same event.
        EventDb event = currentEvent;
        if (event == null) {
            return false;
        }

        // The test is symmetric and strict: the center may be up to 1999 ms before or after the
        // event end.
        return Math.abs(event.getEndTimeMillis() - timeline.getCenterTime())
                < EVENT_END_TIME_MARGIN_MILLIS;
    }

    public void addEventProviderListener(EventProviderListener eventProviderListener) {
        eventProviderListeners.add(eventProviderListener);
    }

    public void removeEventProviderListener(EventProviderListener eventProviderListener) {
        eventProviderListeners.remove(eventProviderListener);
    }

    /**
     * Only the timeline listeners and the current event are dropped. The playlists, export list
     * and provider listeners stay in place, and no notification fires.
     */
    public void cleanup() {
        timeline.removeTimeboxStatusChangedListener(timeboxStatusChangedListener);
        timeline.removeTimelineUserInteractionListener(timelineUserInteractionListener);
        timeline.removeTimeChangedListener(timeChangedListener);
        currentEvent = null;
    }

    public void removeNextEventInForwardJumpPlaylist() {
        if (forwardJumpEventExists()) {
            // Consumes the head without notifying listeners, unlike jumpToNextEvent.
            forwardJumpPlaylist.remove(0);
        }
    }

    public void updateJumpPlaylistsAsync() {
        // The forward window runs from the center to the bounded end. E.g. with center 100000, the
        // backward window below ends at 98000.
        jumpPlaylistFinder.findPlaylistFilteredAsync(timeline.getCenterTime(),
                getBoundedEndTime(), true, jumpPlaylistFilter, forwardJumpPlaylistFinder);

        // The backward playlist ends a margin before the center time.
        jumpPlaylistFinder.findPlaylistFilteredAsync(getBoundedStartTime(),
                timeline.getCenterTime() - EVENT_START_TIME_MARGIN_MILLIS, false,
                jumpPlaylistFilter, backwardJumpPlaylistFinder);
    }

    private long getBoundedStartTime() {
        // Latest of the timeline start time and the visible start time.
        return Math.max(timeline.getStartTime(), timeline.getVisibleStartTime());
    }

    private long getBoundedEndTime() {
        // Earliest of the timeline end time and the visible end time.
        return Math.min(timeline.getEndTime(), timeline.getVisibleEndTime());
    }

    /**
     * Makes the single-result callbacks no-ops, so each subclass only has to supply
     * onPlaylistFound.
     */
    private abstract class JumpPlaylistFinder implements EventFinder.EventFinderListener {
        @Override
        public void onEventToPlayFound(EventDb event) {

        }

        @Override
        public void onScrubEventFound(EventDb event) {

        }

        @Override
        public void onEventsToExportFound(List<EventDb> events) {

        }
    }

    private final EventFinder.EventFinderListener eventFinderListener = new EventFinder.EventFinderListener() {
        @Override
        public void onEventToPlayFound(EventDb event) {
            // When the current timebox is not DONE, the found event is discarded and currentEvent
            // becomes null. Listeners are notified either way, even if the value did not change.
            currentEvent =
                    timeline.getCurrentTimeboxStatus() != TimeboxStatus.DONE ? null : event;
            AxisLog.d(String.format("New current event %s.",
                    currentEvent != null ? "with id: " + currentEvent.getId() : "is null"));
            notifyCurrentEventChanged();
        }

        @Override
        public void onScrubEventFound(EventDb event) {
            // While the timebox is not DONE, any scrub event is cleared, and listeners are
            // notified only if one was set.
            if (timeline.getCurrentTimeboxStatus() != TimeboxStatus.DONE) {
                if (currentScrubEvent != null) {
                    currentScrubEvent = null;
                    notifyScrubEventChanged();
                }
            } else if (currentScrubEvent == null ^ event == null || event != null && !event.getId()
                    .equals(currentScrubEvent.getId())) {
                // Reached when exactly one of the old and new events is null (the XOR), or when
                // both are set and their ids differ. E.g. old id 5 and new id 5 skip this; old
                // null and new id 5 enter it; both null skip it.
                currentScrubEvent = event;
                notifyScrubEventChanged();
            }
        }

        @Override
        public void onEventsToExportFound(List<EventDb> events) {
            // The contents are replaced rather than the list being reassigned, which keeps the
            // reference returned by getExportEvents valid.
            exportEvents.clear();
            exportEvents.addAll(events);
            notifyEventsToExportUpdated();
        }

        // Playlist results for this listener are ignored; jump playlists arrive through the
        // JumpPlaylistFinder instances instead.
        @Override
        public void onPlaylistFound(List<EventDb> events) {
        }
    };

    private final JumpPlaylistFinder forwardJumpPlaylistFinder = new JumpPlaylistFinder() {
        @Override
        public void onPlaylistFound(List<EventDb> events) {
            // The event currently being played is dropped before storing, so a forward jump moves
            // past it.
            filterEventsOnCurrentEvent(events);
            forwardJumpPlaylist.clear();
            forwardJumpPlaylist.addAll(events);
            notifyJumpPlaylistUpdated();
        }
    };

    private final JumpPlaylistFinder backwardJumpPlaylistFinder = new JumpPlaylistFinder() {
        @Override
        public void onPlaylistFound(List<EventDb> events) {
            // The backward list is stored as found, with no current-event filtering.
            backwardJumpPlaylist.clear();
            backwardJumpPlaylist.addAll(events);
            notifyJumpPlaylistUpdated();
        }
    };

    /**
     * Removes, in place, entries whose id and start time both match the current event. It does
     * nothing when there is no current event, or when the center is still before the current
     * event's original start.
     */
    private void filterEventsOnCurrentEvent(List<EventDb> events) {
        EventDb current = currentEvent;
        if (current == null || timeline.getCenterTime() < current.getOriginalStartTimeMillis()) {
            return;
        }

        Iterator<EventDb> iterator = events.iterator();
        while (iterator.hasNext()) {
            EventDb event = iterator.next();
            if (current.getId().equals(event.getId()) && current.getStartTimeMillis() == event.getStartTimeMillis()) {
                iterator.remove();
            }
        }
    }

    private final TimeboxStatusChangedListener timeboxStatusChangedListener =
            new TimeboxStatusChangedListener() {
                @Override
                public void onTimeboxStatusChanged(UiTimebox uiTimebox) {
                    // Only the DONE status acts. A play event is searched only if none is set,
                    // while playlists, export events and the scrub event are always refreshed,
                    // which retries results that were discarded while the timebox was loading.
                    if (TimeboxStatus.DONE == uiTimebox.getStatus()) {
                        if (currentEvent == null) {
                            findNextEventAsync();
                        }
                        updateJumpPlaylistsAsync();
                        findEventsToExportAsync();
                        findCurrentScrubEventAsync();
                    }
                }
            };

    private final TimelineUserInteractionListener timelineUserInteractionListener =
            new TimelineUserInteractionListener() {
                @Override
                public void onUserInteractionStarted() {
                    findCurrentScrubEventAsync();
                }

                @Override
                public void onTimelineStopped() {
                    // When scrolling stops, the play event and both playlists are searched again
                    // from the new center.
                    findNextEventAsync();
                    updateJumpPlaylistsAsync();
                }

                @Override
                public void onTimelineScrolled(int dx) {
                }

                @Override
                public void onTimelineZoomed() {
                }

                @Override
                public void onTimelineClick(long centerTimeMillis, long tapToleranceMillis) {
                }


            };

    private final TimeChangedListener timeChangedListener = new TimeChangedListener() {
        private static final long MIN_TIMESTAMP_DIFF_MILLIS = 1000;
        private long lastTimeStamp;

        @Override
        public void onTimeChanged(long timeStampMillis) {

            // During interaction, every tick refreshes the scrub event and moves lastTimeStamp.
            // Otherwise playlists refresh only after a change of at least 1000 ms in either
            // direction, e.g. last 10000: ticks at 10400 and 10900 are skipped and 11000 triggers.
            if (timeline.isUserInteractionOngoing()) { // Scrolling
                lastTimeStamp = timeStampMillis;
                findCurrentScrubEventAsync();
            } else if (Math.abs(timeStampMillis - lastTimeStamp) >= MIN_TIMESTAMP_DIFF_MILLIS) {
                lastTimeStamp = timeStampMillis;
                updateJumpPlaylistsAsync();
            }
        }

        @Override
        public void onEndTimeReached() {

        }
    };

    /**
     * Each notifier passes the field's value at call time, so listeners may receive null.
     */
    private void notifyCurrentEventChanged() {
        for (EventProviderListener listener : eventProviderListeners) {
            listener.onCurrentEventChanged(currentEvent);
        }
    }

    private void notifyScrubEventChanged() {
        for (EventProviderListener listener : eventProviderListeners) {
            listener.onScrubEventChanged(currentScrubEvent);
        }
    }

    private void notifyJumpPlaylistUpdated() {
        for (EventProviderListener listener : eventProviderListeners) {
            listener.onJumpPlaylistUpdated();
        }
    }

    private void notifyEventsToExportUpdated() {
        for (EventProviderListener listener : eventProviderListeners) {
            listener.onEventsToExportUpdated();
        }
    }

    public interface EventProviderListener {
        void onCurrentEventChanged(EventDb event);

        void onScrubEventChanged(EventDb event);

        void onJumpPlaylistUpdated();

        void onEventsToExportUpdated();
    }

    /**
     * The start margin shortens the backward playlist window; the end margin sets how near the end
     * isCloseToEndOfEvent reacts.
     */
    private static final int EVENT_START_TIME_MARGIN_MILLIS = 2000;
    private static final int EVENT_END_TIME_MARGIN_MILLIS = 2000;

    // Ascending start time order
    private static final Comparator<EventDb> DEFAULT_START_TIME_COMPARATOR =
            new Comparator<EventDb>() {
                @Override
                public int compare(EventDb lhs, EventDb rhs) {
                    return Long.compare(lhs.getStartTimeMillis(), rhs.getStartTimeMillis());
                }
            };

    /**
     * Ordered by UiEventType's own compareTo; used for the play and scrub finders when no
     * comparator is given.
     */
    private static final Comparator<EventDb> DEFAULT_EVENT_PRIORITY_COMPARATOR

            = new Comparator<EventDb>() {
        @Override
        public int compare(EventDb lhs, EventDb rhs) {
            // lower value == higher prio and should appear before in a sorted list
            return lhs.getUiEventType().compareTo(rhs.getUiEventType());
        }
    };
}
