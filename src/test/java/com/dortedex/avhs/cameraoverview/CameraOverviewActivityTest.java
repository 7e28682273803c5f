/*
 * Drives CameraOverviewActivity under Robolectric against a new PortalStandIn for each test, after
 * resetApp has cleared what earlier tests left in the process. Each test opens the screen through
 * openCameraOverview, which stores the selected site id before the activity is built so that the
 * activity loads that site. The tests then read zones and cameras through small lookups by row and
 * grid position. Effects on the portal are read from PortalStandIn getters, and effects on screen
 * from header tints and drawables. Both are polled with waitUntil, because loads and arm changes
 * finish in background tasks.
 */
package com.dortedex.avhs.cameraoverview;

import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bolts.Task;

import com.dortedex.avhs.R;
import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.data.AlarmZone;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.avhs.video.VideoActivity;
import com.dortedex.lib.multiview.stream.StreamView;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/**
 * The camera overview of a logged-in user against the portal stand-in: zones with their cameras,
 * arm settings, pull to refresh and a camera tap.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraOverviewActivityTest {

    /**
     * The site id that openCameraOverview stores as selected; the zone titles and camera counts
     * asserted below belong to this site on the PortalStandIn.
     */
    private static final int HEAD_OFFICE = 101;

    private PortalStandIn portal;
    private CameraOverviewActivity activity;

    @Before
    public void startPortal() {
        PortalTestSupport.resetApp();
        // A new PortalStandIn per test keeps arm settings and removed sites from carrying over;
        // stopPortal stops it after each test.
        portal = PortalStandIn.start(0);
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    @Test
    public void listsTheZonesOfTheSelectedSiteWithTheirCamerasAndSnapshots() {
        openCameraOverview("alice", "alice-pass-1", HEAD_OFFICE);

        assertEquals("Lobby", title(0));
        assertEquals("Warehouse", title(1));
        // Grid children are the camera cells, so these counts say the first zone holds one camera
        // and the second holds two.
        assertEquals(1, grid(0).getChildCount());
        assertEquals(2, grid(1).getChildCount());
        assertEquals("Entrance PTZ", cameraName(0, 0));
        // Snapshots arrive after the grid is filled, so the second cell of the second zone is
        // polled until its snapshot ImageView has a drawable.
        waitUntil(() -> ((ImageView) grid(1).getChildAt(1).findViewById(com.dortedex.lib.multiview.R.id.snapshot)).getDrawable() != null);
    }

    @Test
    public void armDisarmAndAutoChangeTheZoneOnThePortalAndOnScreen() {
        openCameraOverview("alice", "alice-pass-1", HEAD_OFFICE);

        // The header click comes first so the zone's arm buttons can be reached; the third test
        // shows they stay hidden when the header cannot be clicked.
        row(0).findViewById(R.id.camera_overview_list_view_header_container).performClick();
        row(0).findViewById(R.id.camera_overview_zone_arm_button).performClick();
        // The portal's record for az-1011 and the row's left-bar tint are polled together, so the
        // test passes only once the request has reached the portal and the screen shows the
        // result.
        waitUntil(() -> "armed".equals(portal.getArmSetting("az-1011")) && statusColor(0) == color(R.color.arm_disarm_icon_armed));

        row(1).findViewById(R.id.camera_overview_list_view_header_container).performClick();
        row(1).findViewById(R.id.camera_overview_zone_disarm_button).performClick();
        waitUntil(() -> "disarmed".equals(portal.getArmSetting("az-1012")) && statusColor(1) == color(R.color.arm_disarm_icon_disarmed));

        // Row 1 is still expanded from the disarm step, so no second header click is needed; auto
        // shows up on the portal as "schedule" and on screen as the ic_schedule header icon.
        row(1).findViewById(R.id.camera_overview_zone_auto_button).performClick();
        waitUntil(() -> "schedule".equals(portal.getArmSetting("az-1012"))
                && shadowOf(((ImageView) row(1).findViewById(R.id.camera_overview_list_item_header_icon)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_schedule);
    }

    @Test
    public void withoutUpdateRightsTheZoneCannotBeExpandedToArm() {
        // Site 201 is the second test user's site, and with that account the zone row offers no
        // arm controls.
        openCameraOverview("bob", "bob-pass-2", 201);

        assertEquals("Shop", title(0));
        // All three checks together mean no arm button can be reached: the expand icon is gone,
        // the header takes no clicks and the arm container stays hidden.
        assertEquals(View.GONE, row(0).findViewById(R.id.camera_overview_list_item_header_expand_icon).getVisibility());
        assertFalse(row(0).findViewById(R.id.camera_overview_list_view_header_container).isClickable());
        assertEquals(View.GONE, row(0).findViewById(R.id.arm_disarm_zone_container).getVisibility());
    }

    @Test
    public void pullToRefreshReadsTheSiteAgain() throws Exception {
        openCameraOverview("alice", "alice-pass-1", HEAD_OFFICE);
        // Row 1 starts armed, so a disarmed tint later can only come from reading the site again.
        assertEquals(color(R.color.arm_disarm_icon_armed), statusColor(1));

        // Another client disarms the zone.
        Task.callInBackground(() -> {
            // The disarm goes through the shared ApiClient on a background thread, not through the
            // screen, so the screen can learn of it only by reloading; waitForCompletion blocks
            // until the call has returned.
            ApiClient.shared.updateArmSetting("az-1012", AlarmZone.ArmSetting.DISARMED, null);
            return null;
        }).waitForCompletion();
        pullToRefresh();

        waitUntil(() -> statusColor(1) == color(R.color.arm_disarm_icon_disarmed));
    }

    @Test
    public void aSiteRemovedOnThePortalShowsThatItWasRemoved() {
        openCameraOverview("alice", "alice-pass-1", HEAD_OFFICE);

        // The site disappears on the portal after the screen has loaded it, so only the refresh
        // can discover the removal.
        portal.removeSite(HEAD_OFFICE);
        pullToRefresh();

        TextView info = activity.findViewById(R.id.information_text_view);
        // The removed-site text must be in the inline information view and that view must be
        // visible; the swipe layout holding the list is then expected to be gone.
        waitUntil(() -> activity.getString(R.string.camera_overview_site_removed).equals(info.getText().toString())
                && activity.findViewById(R.id.inline_information_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    @Test
    public void aCameraTapOpensItsLiveVideo() {
        openCameraOverview("alice", "alice-pass-1", HEAD_OFFICE);

        // The tap goes to the overlay of the second camera in the second zone; idle then runs the
        // main looper so the resulting start of the activity is recorded.
        grid(1).getChildAt(1).findViewById(com.dortedex.lib.multiview.R.id.stream_view_overlay).performClick();
        idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The VideoSource travels as a serializable extra, and its display name matching the
        // tapped cell's name ties the intent to that camera.
        VideoSource videoSource = (VideoSource) intent.getSerializableExtra(VideoSource.KEY);
        assertEquals("Dock South", cameraName(1, 1));
        assertEquals("Dock South", videoSource.getDisplayName());
    }

    /**
     * Logs in through the app's login helper, selects the site and opens its camera overview,
     * waiting until the zones are shown.
     */
    private void openCameraOverview(String username, String password, int siteId) {
        PortalTestSupport.logIn(portal, username, password);
        SessionPrefsHelper.getInstance().setSelectedSiteId(siteId);

        // setup runs the activity through create, start and resume; the wait needs a zone row and
        // a camera cell in it, because both fill only after the site has loaded.
        activity = Robolectric.buildActivity(CameraOverviewActivity.class).setup().get();
        waitUntil(() -> list().getChildCount() > 0 && grid(0).getChildCount() > 0);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.camera_overview_list_view);
    }

    private View row(int position) {
        // getChildAt counts laid-out child views, so a row number matches the adapter position
        // only while the list is not scrolled.
        return list().getChildAt(position);
    }

    private String title(int row) {
        return ((TextView) row(row).findViewById(R.id.alarm_zone_title)).getText().toString();
    }

    private NonScrollableRecyclerView grid(int row) {
        return row(row).findViewById(R.id.alarm_zone_camera_grid_view);
    }

    private String cameraName(int row, int camera) {
        StreamView cell = (StreamView) grid(row).getChildAt(camera);
        return ((TextView) cell.findViewById(com.dortedex.lib.multiview.R.id.name)).getText().toString();
    }

    private int statusColor(int row) {
        ImageView leftBar = row(row).findViewById(R.id.camera_overview_list_item_header_left_bar);
        // The arm state shows as the tint of the header's left bar; getDefaultColor gives the
        // tint's base colour, which is compared with colour resources resolved by color.
        return leftBar.getImageTintList().getDefaultColor();
    }

    private int color(int resource) {
        return activity.getColor(resource);
    }

    private void pullToRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.swipe_refresh_layout);
        // The listener the layout calls when it is pulled down.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipeRefreshLayout, "mListener");
        listener.onRefresh();
    }

    private static void idle() {
        // Runs only what is already posted to the main looper; it does not wait for background
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
