/*
 * Checks how TimelineView turns touch drags into time changes and how it places punch in and out
 * marks, running under Robolectric. setUp measures and lays out the view at a fixed size so that
 * pixels map to time. It then registers two listeners that append labels to calls in the order
 * they arrive. Each test sets a center time, clears calls, plays a synthetic drag through drag,
 * and asserts on the resulting center time, the punch marks and the recorded labels.
 */
package com.dortedex.lib.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.lib.timeline.listeners.TimeChangedListener;
import com.dortedex.lib.timeline.listeners.TimelineUserInteractionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AndroidJUnit4.class)
public class TimelineViewTest {
    /**
     * Used for both measure and layout, so getMillisPerPixel is derived against this exact width.
     */
    private static final int WIDTH = 1000;
    private static final long MINUTE = 60 * 1000L;

    private TimelineView timeline;
    /**
     * Shared by both listeners as one ordered log, which lets tests assert that "started" comes
     * first and "stopped" comes last.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        timeline = new TimelineView(RuntimeEnvironment.getApplication(), null);
        timeline.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, WIDTH, 200);
        timeline.addTimelineUserInteractionListener(new TimelineUserInteractionListener() {
            @Override
            public void onUserInteractionStarted() {
                calls.add("started");
            }

            @Override
            public void onTimelineScrolled(int dx) {
                calls.add("scrolled");
            }

            @Override
            public void onTimelineStopped() {
                calls.add("stopped");
            }

            @Override
            public void onTimelineZoomed() {
            }

            @Override
            public void onTimelineClick(long newTime, long timeboxSize) {
            }
        });
        timeline.addTimeChangedListener(new TimeChangedListener() {
            @Override
            public void onTimeChanged(long time) {
                // The label is chosen when the callback runs: "scrub " marks a change made while a
                // touch is in progress, and "time " marks any other change.
                calls.add((timeline.isUserInteractionOngoing() ? "scrub " : "time ") + time);
            }

            @Override
            public void onEndTimeReached() {
                calls.add("end");
            }
        });
    }

    @Test
    public void draggingRightScrubsBackInTimeAndTellsListeners() {
        // Starts two hours before the end, so a backward drag stays inside the timeline.
        timeline.setCenterTime(timeline.getEndTime() - 120 * MINUTE);
        long start = timeline.getCenterTime();
        // Truncated to whole milliseconds; the same value also serves as the assertion tolerance,
        // which absorbs the truncation.
        long pixelMillis = (long) timeline.getMillisPerPixel();
        // Cleared after setCenterTime so that the notifications from that call are not counted.
        calls.clear();

        drag(400, 600);

        long center = timeline.getCenterTime();
        // Dragging right from 400 to 600 moves the finger 200 pixels and moves the view back in
        // time. At 1000 ms per pixel, for example, the expected center is start minus 200000 ms,
        // within one pixel's worth of time.
        assertEquals(start - 200 * pixelMillis, center, pixelMillis);
        assertEquals("started", calls.get(0));
        assertTrue(calls.contains("scrolled"));
        // Some scrub notification must carry exactly the final center, so the view reports the
        // last position while the touch is still counted as ongoing.
        assertTrue(calls.contains("scrub " + center));
        assertEquals("stopped", calls.get(calls.size() - 1));
        // After ACTION_UP the interaction flag must be cleared again.
        assertFalse(timeline.isUserInteractionOngoing());
    }

    @Test
    public void scrubbingStopsAtTheEndTime() {
        long end = timeline.getEndTime();
        timeline.setCenterTime(end - 10 * MINUTE);
        calls.clear();

        // Far more than ten minutes forward.
        drag(900, 100);

        // Moving from 900 to 100 is 800 pixels forward, which is more than the ten minutes that
        // are left, so the center must clamp to exactly the end time and fire "end".
        assertEquals(end, timeline.getCenterTime());
        assertTrue(calls.contains("end"));
    }

    @Test
    public void punchInAndOutFollowTheCenterAndKeepTheClipLength() {
        long c = timeline.getEndTime() - 120 * MINUTE;
        timeline.setCenterTime(c);
        // Enabling the mode puts punch out at the current center and punch in one minute before
        // it.
        timeline.enablePunchInOutMode();
        assertEquals(c - MINUTE, timeline.getPunchInTimeInMillis());
        assertEquals(c, timeline.getPunchOutTimeInMillis());

        // Punch in before punch out keeps punch out.
        timeline.setCenterTime(c - 10 * MINUTE);
        timeline.setPunchInTime();
        assertEquals(c - 10 * MINUTE, timeline.getPunchInTimeInMillis());
        assertEquals(c, timeline.getPunchOutTimeInMillis());

        // Punch out before punch in moves punch in back by the ten minute clip.
        timeline.setCenterTime(c - 20 * MINUTE);
        timeline.setPunchOutTime();
        assertEquals(c - 20 * MINUTE, timeline.getPunchOutTimeInMillis());
        // The clip was c-10 to c, which is ten minutes long. The new punch out at c-20 is earlier
        // than punch in at c-10, so punch in moves to c-20 minus 10, giving c-30.
        assertEquals(c - 30 * MINUTE, timeline.getPunchInTimeInMillis());
    }

    /**
     * Sends a down at fromX, ten evenly spaced moves 10 ms apart, and an up at toX 200 ms after
     * the down. The y coordinate stays at 100, half of the laid-out height.
     */
    private void drag(int fromX, int toX) {
        long downTime = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Float division gives even steps. For 400 to 600 the moves land on 420, 440 and so on
            // up to 600, so the up event adds no further distance.
            float x = fromX + (toX - fromX) * i / (float) steps;
            timeline.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 200, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
