/*
 * Opens VideoActivity for the "Entrance" camera of site 101 after login, switches it from live to
 * playback through the top toolbar, and checks the timeline and player against the recordings in
 * EVENTS. setUp registers the timeline provider and clears the timeline's saved interval before
 * anything opens, then installs an AVC decoder so that the player can run. Private state is read
 * through ReflectionHelpers: the player, the video client whose latest stream URL carries the
 * start time, and the timeline's timebox manager. Fetching and playback run asynchronously, so the
 * tests wait with waitUntil and drive input through touch events, toolbar actions and the date and
 * time dialogs.
 */
package com.dortedex.avhs.video;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.dortedex.avhs.R;
import com.dortedex.avhs.cameraoverview.CameraOverviewActivity;
import com.dortedex.avhs.cameraoverview.SiteProvider;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.data.StreamingInfo;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.avhs.video.clients.VideoClient;
import com.dortedex.lib.streaming.player.VideoPlayer;
import com.dortedex.lib.streaming.player.VideoPlayerState;
import com.dortedex.lib.timeline.EventDb;
import com.dortedex.lib.timeline.Timebox;
import com.dortedex.lib.timeline.TimeboxManager;
import com.dortedex.lib.timeline.TimelineProvider;
import com.dortedex.lib.timeline.TimelineView;
import com.dortedex.lib.timeline.content.UiTimebox;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Playback on the video screen of the stand-in's "Entrance" camera, whose recordings start
 * 240, 130, 60, 20 and 3 (ongoing) minutes before the stand-in starts and last 5, 3, 10 and 2
 * minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Milliseconds per minute; the long literal keeps products such as -240 * MINUTE in long
     * arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    /**
     * One row per recording, in order, as {start offset in minutes from portal.getStartMillis(),
     * length in minutes}; -1 marks the ongoing recording, which expectedVisibleEvents treats as
     * running to the timeline's end. For example, row 4 {-20, 2} runs from 20 to 18 minutes before
     * the portal's start.
     */
    private static final int[][] EVENTS = {{-240, 5}, {-130, 3}, {-60, 10}, {-20, 2}, {-3, -1}};

    private PortalStandIn portal;
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;
    private TimelineView timeline;
    private String device;
    /**
     * Counted by the observer added in openVideoInPlayback; it is atomic because the video client
     * may notify from another thread.
     */
    private final AtomicInteger streamFetches = new AtomicInteger();

    @Before
    public void setUp() {
        // The system creates the manifest's providers at start, Robolectric only when asked.
        Robolectric.setupContentProvider(TimelineProvider.class, "com.dortedex.avhs.timeline");
        PortalTestSupport.resetApp();
        // A timeline starts where the last one was left; a new process starts at the last hour.
        ReflectionHelpers.setStaticField(TimelineView.class, "savedVisibleTimeIntervalMillis", 0L);
        // The portal's start time anchors every offset in EVENTS through start(), and the login
        // below needs the portal running.
        portal = PortalStandIn.start(0);
        logIn(portal, "alice", "alice-pass-1");
        // The decoder ignores its input and writes one byte per buffer, so decoding always
        // produces output whatever the stream holds.
        PortalTestSupport.addAvcDecoder((in, out) -> out.put((byte) 0));
        // Done in setUp, so both tests begin with the timeline shown in playback mode.
        openVideoInPlayback();
    }

    @After
    public void tearDown() {
        // The activity is wound down first, while the decoder and portal it uses still exist.
        controller.pause().stop().destroy();
        PortalTestSupport.removeDecoders();
        portal.stop();
    }

    @Test
    public void playbackListsScrubsJumpsAndPicksATime() {
        // Around the last hour, where playback starts with the recording of 20 minutes ago.
        waitUntil(this::timeboxesDone);
        // The switch plays that recording, whose stream is fetched once however often the
        // timeboxes find it.
        waitUntil(() -> player().getState() == VideoPlayerState.PLAYING);
        // The count would be 2 or more if the same recording's stream were fetched again.
        assertEquals(1, streamFetches.get());
        // visibleEvents returns a sorted TreeSet, so comparing with the expected set ignores
        // order.
        Set<String> listed = visibleEvents();
        // Event 4, 20 minutes back, must be inside the initial last-hour view.
        assertTrue(listed.contains(event(4)));
        // Compares what the timeboxes loaded in range with what EVENTS predicts for the same
        // range; for a range starting 60 minutes before the portal's start, events 3, 4 and 5
        // overlap it, while 1 and 2, ending at -235 and -127 minutes, do not.
        assertEquals(expectedVisibleEvents(), listed);
        // Draws the timeline once into an offscreen bitmap of its own size, so the drawing code
        // runs with loaded timeboxes; an exception there fails the test.
        timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)));

        // Playback plays from the switch on. A minute into the recording of 20 minutes ago.
        long target = start(4) + MINUTE;
        // The target is 19 minutes before the portal's start, inside recording 4, which runs from
        // -20 to -18 minutes.
        scrubTo(target);
        // The tolerance is one pixel's worth of time, allowing for the float rounding of the drag
        // distance in scrubTo.
        assertEquals(target, timeline.getCenterTime(), timeline.getMillisPerPixel());
        // The stream's start comes from its URL and must land within 5 seconds of the target.
        waitUntil(() -> Math.abs(streamStart() - target) < 5000);
        // Playback resumes from the new position.
        waitUntil(() -> player().getState() == VideoPlayerState.PLAYING);

        // After recording 4, the next recording is 5, the ongoing one.
        activity.findViewById(R.id.video_controller_jump_to_next_button).performClick();
        waitUntil(() -> Math.abs(streamStart() - start(5)) < 5000);
        // Going back from recording 5 lands on the start of recording 4, not on the earlier scrub
        // point inside it.
        activity.findViewById(R.id.video_controller_jump_to_previous_button).performClick();
        waitUntil(() -> Math.abs(streamStart() - start(4)) < 5000);

        // 6 minutes into recording 3, which lasts 10 minutes, that is 54 minutes before the
        // portal's start.
        long picked = pickDateAndTime(start(3) + 6 * MINUTE);
        // The dialogs set only the day, hour and minute, so the center can differ from the picked
        // time by the dropped seconds, which is less than a minute.
        assertTrue(Math.abs(timeline.getCenterTime() - picked) < MINUTE);
        // The stream's start follows the timeline center rather than the exact picked time.
        waitUntil(() -> Math.abs(streamStart() - timeline.getCenterTime()) < 5000);
    }

    @Test
    public void aTimeWithoutRecordingsPlaysNothing() {
        // Two days back, well before the earliest recording at 240 minutes back.
        long picked = pickDateAndTime(System.currentTimeMillis() - 2 * 24 * 60 * MINUTE);

        // The timeboxes for the new range must finish loading before an empty result means
        // anything.
        waitUntil(this::timeboxesDone);
        assertTrue(Math.abs(timeline.getCenterTime() - picked) < MINUTE);
        assertEquals(Set.of(), visibleEvents());
        // No stream was fetched for the range.
        long streamStart = streamStart();
        // streamStart may still hold an earlier stream's start, or -1 if none was fetched; either
        // value lies outside this range two days back.
        assertFalse(timeline.getVisibleStartTime() <= streamStart && streamStart <= timeline.getVisibleEndTime());
        assertNotEquals(VideoPlayerState.PLAYING, player().getState());
        // The cover stays over the video and no progress indicator shows, since nothing is
        // loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_cover_video_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_progress).getVisibility());
    }

    /**
     * Opens the camera overview, then the video of the camera as a tap on it does, and switches
     * it to playback.
     */
    private void openVideoInPlayback() {
        Site site = SiteRepository.findSite(101);
        // refreshSiteAsync fills in the site's details in the background; waitUntil blocks until
        // the site reports itself complete.
        new SiteProvider().refreshSiteAsync(site);
        waitUntil(site::isCompletelyPopulated);
        VideoSource entrance = null;
        // The last match wins; if no source is named "Entrance", entrance stays null and
        // getDeviceId throws NullPointerException.
        for (VideoSource source : site.getVideoSources()) {
            if (source.getName().equals("Entrance")) {
                entrance = source;
            }
        }
        // Kept for building event ids in event().
        device = entrance.getDeviceId();
        // The selected site is stored before the overview is built, matching the state that a tap
        // in the sites list leaves.
        SessionPrefsHelper.getInstance().setSelectedSiteId(101);
        Robolectric.buildActivity(CameraOverviewActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra(VideoSource.KEY, entrance);
        // The video source goes in as an extra under VideoSource.KEY, the way the overview passes
        // it on a tap.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        PortalTestSupport.deliverSurface(activity.findViewById(R.id.video_view));

        // The observer is added before the switch to playback, so the fetch that the switch starts
        // is counted.
        videoClient().addObserver((observable, event) -> {
            if (event == VideoClient.VideoClientEvent.STREAMING_INFO_FETCH_STARTED) {
                streamFetches.incrementAndGet();
            }
        });
        Toolbar topToolbar = activity.findViewById(R.id.top_toolbar);
        // performIdentifierAction returns false when no menu item with that id exists.
        assertTrue(topToolbar.getMenu().performIdentifierAction(R.id.video_toggle_mode_action_button, 0));
        // Runs the tasks posted by the mode switch, so the timeline is shown before its visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        timeline = activity.findViewById(R.id.video_timeline);
        assertEquals(View.VISIBLE, timeline.getVisibility());
    }

    /**
     * Drags the timeline with a finger until the center is at the time, by way of a swing to the
     * right so that even a short way passes the touch slop.
     */
    private void scrubTo(long time) {
        // Pixels the finger must move: positive when the target is earlier than the center. For
        // example, a center at T, a target of T - 60000 and 100 ms per pixel give dx = 600, a drag
        // to the right.
        float dx = (timeline.getCenterTime() - time) / timeline.getMillisPerPixel();
        // The touch starts at the horizontal middle, 20 px down inside the view.
        float x = timeline.getWidth() / 2f;
        // All events share one downTime and step by 10 ms: moves run to 300 ms and the release
        // comes at 400 ms.
        long downTime = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 30; i++) {
            // The first 10 moves each go 10 px right, reaching x+100 and passing the touch slop
            // whatever dx is; the next 20 go linearly from x+100 to x+dx. With dx = -50, the
            // finger goes out to x+100 and comes back to x-50 at i = 30.
            float to = i <= 10 ? x + 10 * i : x + 100 + (dx - 100) * (i - 10) / 20;
            timeline.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, to, 20, 0));
        }
        // The release is at x+dx, so the total displacement is dx and the center ends at the time.
        timeline.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 400, MotionEvent.ACTION_UP, x + dx, 20, 0));
    }

    /** Picks the day and the minute of the time in the calendar's two dialogs. */
    private long pickDateAndTime(long time) {
        // The calendar uses the default time zone, so the day, hour and minute are local values,
        // as the pickers show them.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Toolbar bottomToolbar = activity.findViewById(R.id.bottom_toolbar);
        assertTrue(bottomToolbar.getMenu().performIdentifierAction(R.id.video_calendar_button, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The tag must match the one the app shows the date dialog under; a missing fragment makes
        // dialog() throw NullPointerException.
        DatePickerDialog dateDialog = (DatePickerDialog) dialog("DatePickerDialogFragment");
        // Calendar months are zero-based, which is what updateDate expects.
        dateDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Confirming the date brings up the time dialog, which is read after the looper runs.
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog timeDialog = (AlertDialog) dialog("TimePickerDialogFragment");
        // The time dialog is an AlertDialog with a TimePicker somewhere in its view tree, so the
        // tree is searched.
        TimePicker timePicker = findTimePicker((ViewGroup) timeDialog.getWindow().getDecorView());
        // HOUR_OF_DAY is 0 to 23, the range setHour takes whether or not the picker shows 12-hour
        // time.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the requested time, seconds included; callers compare it with a minute's
        // tolerance because only the minute is picked.
        return time;
    }

    private android.app.Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // getDialog stays null until the fragment has created its dialog, which is why callers run
        // the looper first.
        return fragment.getDialog();
    }

    private static TimePicker findTimePicker(ViewGroup group) {
        // Depth-first search in child order; returns the first TimePicker found, or null.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TimePicker) {
                return (TimePicker) child;
            }
            if (child instanceof ViewGroup) {
                TimePicker found = findTimePicker((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private VideoPlayer player() {
        // Reads the private field videoPlayer by reflection, so the test depends on that field
        // name.
        return ReflectionHelpers.getField(activity, "videoPlayer");
    }

    /** Where the stream that the app last fetched starts, as the portal's stream URL tells. */
    private long streamStart() {
        StreamingInfo info = videoClient().getLatestStreamingInfo();
        // No info yet, or a URL without a start parameter, both give -1, far from any time
        // compared here.
        String start = info == null ? null : Uri.parse(info.getUrl()).getQueryParameter("start");
        return start == null ? -1 : Long.parseLong(start);
    }

    private VideoClient videoClient() {
        // Two reflective hops: the activity's videoController, then its videoClient.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "videoController"), "videoClient");
    }

    private long start(int event) {
        // n is 1-based; start(4) is the portal's start minus 20 * 60000 ms.
        return portal.getStartMillis() + EVENTS[event - 1][0] * MINUTE;
    }

    private Iterable<UiTimebox> timeboxes() {
        // Reads the timeline's private timeboxManager; its timeboxes change as loading goes on, so
        // each call sees the current set.
        TimeboxManager manager = ReflectionHelpers.getField(timeline, "timeboxManager");
        return manager.getTimeboxes();
    }

    private boolean timeboxesDone() {
        boolean any = false;
        for (UiTimebox timebox : timeboxes()) {
            if (!timebox.isDone()) {
                return false;
            }
            // any stays false with no timeboxes at all, so an empty manager does not count as
            // done.
            any = true;
        }
        return any;
    }

    /** Ids of the events that the timeline holds in its visible range. */
    private Set<String> visibleEvents() {
        Set<String> ids = new TreeSet<>();
        for (UiTimebox timebox : timeboxes()) {
            for (EventDb event : ((Timebox) timebox).getEvents()) {
                // Strict overlap: an event that ends exactly at the visible start, or starts
                // exactly at the visible end, is left out.
                if (event.getEndTimeMillis() > timeline.getVisibleStartTime()
                        && event.getStartTimeMillis() < timeline.getVisibleEndTime()) {
                    ids.add(event.getId());
                }
            }
        }
        return ids;
    }

    /** Ids of the stand-in's recordings that overlap the visible range up to the end time. */
    private Set<String> expectedVisibleEvents() {
        Set<String> ids = new TreeSet<>();
        // Capped at the timeline's end time, so the ongoing recording and the range past the end
        // are measured only up to it.
        long end = Math.min(timeline.getVisibleEndTime(), timeline.getEndTime());
        for (int n = 1; n <= EVENTS.length; n++) {
            // The ongoing row (-1) ends at end; the others end at start plus length, for example
            // event 2 at -130 + 3 = -127 minutes.
            long eventEnd = EVENTS[n - 1][1] < 0 ? end : start(n) + EVENTS[n - 1][1] * MINUTE;
            // The same strict overlap test as visibleEvents, so both sets agree when the timeboxes
            // hold exactly the portal's recordings.
            if (eventEnd > timeline.getVisibleStartTime() && start(n) < end) {
                ids.add(event(n));
            }
        }
        return ids;
    }

    /** The stand-in's id of the camera's n-th recording. */
    private String event(int n) {
        // For example, event(4) is "ev-" + device + "-1-4".
        return "ev-" + device + "-1-" + n;
    }
}
