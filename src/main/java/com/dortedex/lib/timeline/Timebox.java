package com.dortedex.lib.timeline;

import com.dortedex.lib.timeline.content.UiTimebox;

import java.util.ArrayList;
import java.util.List;

/**
 * A UI timebox that also carries the database events loaded for its time range and a partial flag.
 */
public class Timebox extends UiTimebox {
    private List<EventDb> events = new ArrayList<EventDb>();
    private boolean partial;
    private float millisPerPixel;

    public Timebox(long start, long end, boolean partial, float millisPerPixel) {
        super(start, end);
        this.partial = partial;

        this.millisPerPixel = millisPerPixel;
    }

    /**
     * @return true if the timebox is partial
     */
    public boolean isPartial() {
        return partial;
    }

    /**
     * @param partial, is partial or not
     */
    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    /**
     * @return database events inside this timebox
     */
    public List<EventDb> getEvents() {
        return events;
    }

    /**
     * Set database events for this timebox.
     */
    public void setEvents(List<EventDb> events) {
        // Stores the given list itself, so later changes by the caller show up here.
        this.events = events;
    }

    /**
     * Create UI events from database events.
     */
    public void createUiEvents() {
        // Appends a UI event for each database event; calling it twice adds them twice.
        for (EventDb event : events) {
            addUiEvent(event.toUiEvent());
        }
    }

    @Override
    public String toString() {
        return "Timebox [partial=" + partial + ", eventsSize=" + events.size() + ", millisPerPixel="
                + millisPerPixel + ", start=" + start + ", end=" + end + ", uiEventsSize="
                + uiEvents.size() + ", status=" + status + ", cancel=" + cancel + "]";
    }

}
