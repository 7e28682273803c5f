/*
 * Divides time into 4-hour UTC slots and uses them to look up stored timeboxes and their events.
 * Each span query first lists the slot starts it touches with findTimeboxStartTimes. It then
 * fetches the stored TimeboxDb for each slot, serial number and video source, skips slots with
 * none, and gathers or filters the EventDb rows from each. It also parses UTC timestamp strings
 * with or without fractional seconds.
 */
package com.dortedex.lib.timeline;

import com.dortedex.lib.log.AxisLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;

public class TimelineUtil {

    private static final String FORMAT_3339 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String FORMAT_3339_WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * 14,400,000 ms; must stay in step with TIMEBOX_WIDTH_HOURS, which findTimeboxStart uses to
     * align slots.
     */
    public static final int TIMEBOX_WIDTH_MILLIS = 4 * 60 * 60 * 1000;

    private static final int TIMEBOX_WIDTH_HOURS = 4;

    public static Date parse3339Date(String date3339) {
        Date date;
        try {
            // A new SimpleDateFormat is made per call, since that class is not thread-safe and
            // this method is static.
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_3339, Locale.US);
            sdf.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
            date = sdf.parse(date3339);
        } catch (ParseException e) {
            // If the second parse also fails, the error is logged and this current time is
            // returned instead of the input's time.
            date = new Date();
            // Did not succeed to parse without millis.
            // Replace the last 4 chars with Z and try again with millis.
            String fix3339 = date3339.substring(0, date3339.length() - 4) + "Z";
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_3339_WITH_MILLIS, Locale.US);
            sdf.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
            try {
                date = sdf.parse(fix3339);
            } catch (ParseException exc) {
                AxisLog.e("Unable to parse date: " + fix3339);
            }
        }
        return date;
    }

    /**
     * Finds the first event whose start time lies within the given span.
     */
    public static EventDb findFirstEventWithStartTimeInSpan(long startTimeMillis, long endTimeMillis,
                                                            String serialNumber, int videoSource) {
        // Slots are walked in ascending order, so the earliest slot yielding a qualifying event
        // wins; slots with no stored timebox are skipped.
        for (Long timeBoxStartTime : findTimeboxStartTimes(startTimeMillis, endTimeMillis)) {
            TimeboxDb timebox = TimeboxDb.get(timeBoxStartTime, serialNumber, videoSource);
            if (timebox == null) {
                continue;
            }
            EventDb event = EventDb.getFirst(timebox, startTimeMillis);
            // The event must also start no later than endTimeMillis; otherwise the next slot is
            // tried.
            if (event != null && event.getStartTimeMillis() <= endTimeMillis) {
                return event;
            }
        }
        return null;
    }


    public static Set<Long> findTimeboxStartTimeKeys(long startTime, long endTime, long boundaryEndTime) {
        // TreeSet sorts the starts ascending and removes duplicates, giving TimeboxManager its map
        // keys.
        return new TreeSet<>(findTimeboxStartTimes(startTime, endTime, boundaryEndTime));
    }

    public static EventDb getBestEventMatchInSpan(long spanStart, long spanEnd,
                                                  String serialNumber, int videoSource,
                                                  Comparator<EventDb> comparator) {
        List<Long> timeboxStartTimeList = findTimeboxStartTimes(spanStart, spanEnd);
        List<EventDb> fullEventList = new ArrayList<>();

        for (Long timeboxStartTime : timeboxStartTimeList) {
            TimeboxDb timeboxDb = TimeboxDb.get(timeboxStartTime, serialNumber, videoSource);
            List<EventDb> events = null;
            if (timeboxDb != null) {
                events = EventDb.getAllInInterval(spanStart, spanEnd, timeboxDb);
            }
            if (events != null) {
                fullEventList.addAll(events);
            }
        }

        if (fullEventList.isEmpty()) {
            return null;
        }

        // After sorting with the caller's comparator, the first element is the best match; no
        // events at all gives null.
        Collections.sort(fullEventList, comparator);
        return fullEventList.get(0);
    }

    public static List<EventDb> getNextEventsInSpan(long spanStart, long spanEnd,
                                                    boolean excludeEventOverlappingSpanStart,
                                                    String serialNumber, int videoSource,
                                                    Comparator<EventDb> comparator) {
        List<Long> timeboxStartTimeList = findTimeboxStartTimes(spanStart, spanEnd);
        List<EventDb> fullEventList = new ArrayList<>();

        for (Long timeboxStartTime : timeboxStartTimeList) {
            TimeboxDb timeboxDb = TimeboxDb.get(timeboxStartTime, serialNumber, videoSource);
            List<EventDb> events = null;
            if (timeboxDb != null) {
                events = EventDb.getAllInInterval(spanStart, spanEnd, timeboxDb);
            }
            if (events != null) {
                for (EventDb eventDb : events) {
                    // With the flag set, events starting at or before spanStart are dropped,
                    // keeping only those that start inside the span.
                    if (excludeEventOverlappingSpanStart && spanStart >= eventDb.getStartTimeMillis()) {
                        continue;
                    }
                    fullEventList.add(eventDb);
                }
            }
        }

        if (fullEventList.isEmpty()) {
            // An empty mutable list, never null, is returned when nothing qualifies.
            return fullEventList;
        }

        Collections.sort(fullEventList, comparator);

        return fullEventList;
    }

    public static List<EventDb> getCurrentEvents(long time, String serialNumber, int videoSource,
                                                 Comparator<EventDb> comparator) {

        // A zero-width span yields the containing slot, or no slot if time falls exactly on a
        // 4-hour boundary, since the loop needs start < endTime.
        List<Long> timeboxStartTimeList = findTimeboxStartTimes(time, time);
        List<EventDb> fullEventList = new ArrayList<>();

        for (Long timeboxStartTime : timeboxStartTimeList) {
            TimeboxDb timeboxDb = TimeboxDb.get(timeboxStartTime, serialNumber, videoSource);
            List<EventDb> events = null;
            if (timeboxDb != null) {
                events = EventDb.getAllInInterval(time, time, timeboxDb);
            }
            if (events != null) {
                for (EventDb eventDb : events) {
                    // Strict bounds: an event that starts or ends exactly at time is not included.
                    if (time > eventDb.getStartTimeMillis() && time < eventDb.getEndTimeMillis()) {
                        fullEventList.add(eventDb);
                    }
                }
            }
        }

        if (fullEventList.isEmpty()) {
            return fullEventList;
        }

        Collections.sort(fullEventList, comparator);

        return fullEventList;
    }

    private static List<Long> findTimeboxStartTimes(long startTime, long endTime) {
        return findTimeboxStartTimes(startTime, endTime, endTime);
    }

    private static List<Long> findTimeboxStartTimes(long startTime, long endTime, long boundaryEndTime) {
        List<Long> timeboxStartTimes = new ArrayList<Long>();
        long timebox = findTimeboxStart(startTime);
        // Example: start 13:27, end 21:00 and boundary 18:00 give 12:00 and 16:00; slots starting
        // at or after either limit are left out.
        while (timebox < endTime && timebox < boundaryEndTime) {
            timeboxStartTimes.add(timebox);
            timebox += TIMEBOX_WIDTH_MILLIS;
        }
        return timeboxStartTimes;
    }

    /**
     * Find timebox start for given time
     *
     * @param time time value to find a timebox for
     * @return timebox start
     */
    private static long findTimeboxStart(long time) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);
        // Integer division floors the hour to a multiple of four: 13:27:45 UTC becomes
        // 12:00:00.000 UTC.
        cal.set(Calendar.HOUR_OF_DAY, (cal.get(Calendar.HOUR_OF_DAY) / TIMEBOX_WIDTH_HOURS) * TIMEBOX_WIDTH_HOURS);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
