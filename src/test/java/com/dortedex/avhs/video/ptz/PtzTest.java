package com.dortedex.avhs.video.ptz;

import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.avhs.R;
import com.dortedex.avhs.StartActivity;
import com.dortedex.avhs.cameraoverview.CameraOverviewActivity;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.avhs.video.DynamicToolbar;
import com.dortedex.avhs.video.VideoActivity;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.ptz.PtzView;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * PTZ from the video screen against the portal stand-in: the presets panel, a tap, a pinch, and
 * what shows for a camera without PTZ or presets and for a failed preset call.
 */
@RunWith(RobolectricTestRunner.class)
public class PtzTest {

    private static final String ENTRANCE_PTZ = "02DD00100001";

    private PortalStandIn portal;
    private ActivityController<VideoActivity> video;
    private VideoActivity activity;

    @Before
    public void startPortal() {
        portal = PortalStandIn.start(0);
    }

    @After
    public void stopPortal() {
        closeVideo(video);
        portal.stop();
    }

    @Test
    public void aPresetATapAndAPinchMoveTheCamera() {
        video = openVideo(portal, "alice", "alice-pass-1", 101, 0, 0);
        activity = video.get();
        // The PTZ button becomes enabled only after the camera's PTZ support has loaded, so the
        // test waits for it before pressing.
        waitUntil(() -> menuItem(activity, R.id.video_ptz_action_button).isEnabled());
        assertTrue(menuItem(activity, R.id.video_ptz_action_button).isVisible());

        pressMenuItem(activity, R.id.video_ptz_action_button);
        ListView presets = activity.findViewById(android.R.id.list);
        waitUntil(() -> presets.getVisibility() == View.VISIBLE && presets.getCount() == 3);
        // The panel lists three presets, with "Parking" in row 1.
        assertEquals("Parking", presets.getItemAtPosition(1));
        presets.performItemClick(presets.getChildAt(1), 1, 1);
        waitUntil(() -> portal.getPresetsCalled(ENTRANCE_PTZ).equals(List.of(2)));
        assertArrayEquals(new double[] {120, -20, 3000}, portal.getPtzPosition(ENTRANCE_PTZ, 1), 0);

        // PTZ mode on, then the panel is closed by a tap beside it.
        activity.findViewById(com.dortedex.lib.ptz.R.id.ptz_mode_switch).performClick();
        ((View) presets.getParent().getParent()).performClick();
        // Runs the posted work from the mode switch and the closing tap before the PTZ view is
        // checked.
        idle();
        PtzView ptzView = activity.findViewById(R.id.ptz_view);
        View controls = ptzView.getChildAt(0);
        assertEquals(View.VISIBLE, ptzView.getVisibility());
        assertEquals(View.VISIBLE, controls.getVisibility());

        // A tap right of and above the middle turns the camera right and up.
        double[] before = portal.getPtzPosition(ENTRANCE_PTZ, 1);
        // Three quarters across and a quarter down lies right of and above the centre; with 400 by
        // 400 controls that is (300, 100).
        float x = controls.getWidth() * 0.75f;
        float y = controls.getHeight() * 0.25f;
        long down = SystemClock.uptimeMillis();
        touch(ptzView, controls, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50 ms press at the same point is a tap, not a drag.
        touch(ptzView, controls, MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets delayed tap handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 0 grows when the camera turns right, and index 1 grows when it turns up.
        waitUntil(() -> portal.getPtzPosition(ENTRANCE_PTZ, 1)[0] > before[0]);
        double[] centred = portal.getPtzPosition(ENTRANCE_PTZ, 1);
        assertTrue(centred[1] > before[1]);
        // A tap must leave the zoom at index 2 unchanged.
        assertEquals(before[2], centred[2], 0);

        // Two fingers spread around the middle zoom in there.
        pinch(ptzView, controls, controls.getWidth() / 2f, controls.getHeight() / 2f);
        waitUntil(() -> portal.getPtzPosition(ENTRANCE_PTZ, 1)[2] > centred[2]);
        // Zooming at the centre may move index 0, the pan, by at most half a unit.
        assertEquals(centred[0], portal.getPtzPosition(ENTRANCE_PTZ, 1)[0], 0.5);
    }

    @Test
    public void aCameraWithoutPtzHasNoPtzButton() {
        video = openVideo(portal, "bob", "bob-pass-2", 201, 0, 0);
        activity = video.get();
        // There is nothing to wait for, so one idle lets the screen settle before its PTZ controls
        // are checked.
        idle();

        // Site 201's first camera has no PTZ, so the button stays hidden and the PTZ view gone.
        assertFalse(menuItem(activity, R.id.video_ptz_action_button).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.ptz_view).getVisibility());
    }

    @Test
    public void aCameraWithoutPresetsShowsThatThereAreNone() {
        // Zone 1's first camera has PTZ but no presets.
        video = openVideo(portal, "alice", "alice-pass-1", 101, 1, 0);
        activity = video.get();
        waitUntil(() -> menuItem(activity, R.id.video_ptz_action_button).isEnabled());

        pressMenuItem(activity, R.id.video_ptz_action_button);

        TextView error = activity.findViewById(com.dortedex.lib.ptz.R.id.preset_error_text);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // The panel shows the presets error text instead of a list.
        assertEquals(activity.getString(R.string.ptz_presets_error), error.getText().toString());
    }

    @Test
    public void aPresetCallThatFailsIsLoggedAsAFailedPtzPreset() {
        // Enables the app's logging so that the event reaches the log that ShadowLog captures.
        AxisLog.enable();
        video = openVideo(portal, "alice", "alice-pass-1", 101, 0, 0);
        activity = video.get();
        waitUntil(() -> menuItem(activity, R.id.video_ptz_action_button).isEnabled());
        pressMenuItem(activity, R.id.video_ptz_action_button);
        ListView presets = activity.findViewById(android.R.id.list);
        waitUntil(() -> presets.getCount() == 3);

        portal.stop();
        presets.performItemClick(presets.getChildAt(0), 0, 0);

        // The failure has to show up as the preset event logged with an error status.
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Logging event ax_ptz_preset") && log.msg.contains("status=error")));
    }

    /**
     * Logs in and starts the app, which opens the camera overview of the site, taps the camera
     * and opens the video screen that the tap starts, with a decoder and a surface to play on.
     */
    public static ActivityController<VideoActivity> openVideo(PortalStandIn portal, String username, String password, int siteId,
                                          int zone, int camera) {
        // Resets the app first, so each test starts without earlier logins or selections.
        PortalTestSupport.resetApp();
        PortalTestSupport.addAvcDecoder((in, out) -> out.put((byte) 0));
        PortalTestSupport.logIn(portal, username, password);
        SessionPrefsHelper.getInstance().setSelectedSiteId(siteId);
        // The start screen routes to the camera overview, which is then built from the intent it
        // started.
        Robolectric.buildActivity(StartActivity.class).setup();
        CameraOverviewActivity overview = Robolectric.buildActivity(CameraOverviewActivity.class,
                PortalTestSupport.waitForStartedActivity()).setup().get();
        RecyclerView zones = overview.findViewById(R.id.camera_overview_list_view);
        // Waits until the zone row and the camera's cell both exist. For example, zone 1 and
        // camera 0 need at least two zone rows and one cell in the second grid.
        waitUntil(() -> zones.getChildCount() > zone && grid(zones, zone).getChildCount() > camera);
        // The tap goes to the camera's overlay view, as a user's tap would.
        grid(zones, zone).getChildAt(camera).findViewById(com.dortedex.lib.multiview.R.id.stream_view_overlay).performClick();
        idle();
        Intent intent = shadowOf(overview).getNextStartedActivity();
        // A null intent means the tap did not open the video screen.
        assertNotNull(intent);
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // The video screen cannot play until it gets the surface.
        PortalTestSupport.deliverSurface(video.get().findViewById(R.id.video_view));
        return video;
    }

    /** Closes the video screen, which ends its stream, before the decoder goes. */
    public static void closeVideo(ActivityController<VideoActivity> video) {
        // Null-tolerant, so @After works when a test failed before opening the screen.
        if (video != null) {
            video.pause().stop().destroy();
        }
        // Decoders are removed in every case, including when no screen was opened.
        PortalTestSupport.removeDecoders();
    }

    public static MenuItem menuItem(VideoActivity activity, int id) {
        DynamicToolbar toolbar = activity.findViewById(R.id.bottom_toolbar);
        // Returns null when the bottom toolbar has no item with that id.
        return toolbar.getMenu().findItem(id);
    }

    /** Presses the toolbar button as a tap does; a disabled button does nothing. */
    public static void pressMenuItem(VideoActivity activity, int id) {
        DynamicToolbar toolbar = activity.findViewById(R.id.bottom_toolbar);
        // The result is ignored, so pressing a disabled button does nothing and raises no failure.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static RecyclerView grid(RecyclerView zones, int zone) {
        // Each zone row holds its own grid of cameras.
        return zones.getChildAt(zone).findViewById(R.id.alarm_zone_camera_grid_view);
    }

    private static void idle() {
        // Runs every task on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dispatches the event, given in the controls' coordinates, to the PTZ view. */
    private static void touch(PtzView ptzView, View controls, MotionEvent event) {
        // Shifts the point from the controls' coordinates to the PTZ view's by the controls' left
        // and top offset.
        event.offsetLocation(controls.getLeft(), controls.getTop());
        ptzView.dispatchTouchEvent(event);
        // The event is recycled after dispatch, so callers must not reuse it.
        event.recycle();
    }

    /** Two fingers on a diagonal through the point that move apart. */
    private static void pinch(PtzView ptzView, View controls, float x, float y) {
        long down = SystemClock.uptimeMillis();
        ViewConfiguration configuration = ViewConfiguration.get(controls.getContext());
        // Scale detection ignores spans below the minimum scaling span, so the start span is that
        // minimum plus two touch slops.
        float span = configuration.getScaledMinimumScalingSpan() + 2 * configuration.getScaledTouchSlop();
        touch(ptzView, controls, twoFingers(down, down, MotionEvent.ACTION_DOWN, 1, x, y, span));
        // The action carries pointer index 1, the second finger.
        touch(ptzView, controls, twoFingers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, span));
        for (int step = 1; step <= 6; step++) {
            // Each move widens the span by 15 percent, every 20 ms. With a span of 100, six moves
            // give 115, 130 and so on up to 190.
            touch(ptzView, controls, twoFingers(down, down + 10 + step * 20, MotionEvent.ACTION_MOVE, 2, x, y, span * (1 + step * 0.15f)));
        }
        // The second finger lifts at the last span, 1.9 times the start, so the lift adds no extra
        // scaling.
        touch(ptzView, controls, twoFingers(down, down + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, span * 1.9f));
        // The first finger lifts 10 ms later, which ends the gesture.
        touch(ptzView, controls, twoFingers(down, down + 210, MotionEvent.ACTION_UP, 1, x, y, span * 1.9f));
        idle();
    }

    private static MotionEvent twoFingers(long down, long time, int action, int count, float x, float y, float span) {
        // Builds one pointer per finger with ids 0 to count-1; with count 1 only the first finger
        // is present.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The first finger is shifted by minus and the second by plus span/2.83 on both axes,
            // so they sit on a diagonal through the point. With x 200 and span 100, x is about
            // 164.7 and 235.3.
            coords[i].x = x + (i == 0 ? -span : span) / 2.83f;
            coords[i].y = y + (i == 0 ? -span : span) / 2.83f;
            // Pressure and size are set to 1 for each finger.
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta state, buttons, device, edge flags, source and flags are all 0, with a precision of
        // 1 on both axes.
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
