package com.dortedex.avhs;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.cameraoverview.CameraOverviewActivity;
import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.login.LoginActivity;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.video.VideoActivity;
import com.dortedex.avhs.video.VideoViewModel;
import com.dortedex.lib.timeline.TimelineView;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * A hostedvideo:// link, opened as the system opens it, for alice's saved account; the
 * app was restarted, so it has only what it stored.
 */
@RunWith(AndroidJUnit4.class)
public class DeepLinkTest {

    /**
     * The device and video source that every camera link points at; the live test checks that the
     * opened source has exactly this device id and source id 1.
     */
    private static final String ENTRANCE = "deviceid=02DD00100001&videosourceid=1";

    private final Application app = RuntimeEnvironment.getApplication();
    private PortalStandIn portal;
    private ActivityController<VideoActivity> video;

    @Before
    public void setUp() {
        PortalTestSupport.resetApp();
        portal = PortalStandIn.start(0);
        logIn(portal, "alice", "alice-pass-1");
        ApiClient.shared = null;
        SiteRepository.updateSites(Collections.emptyList());
    }

    @After
    public void tearDown() {
        // Only the video tests build a VideoActivity; the others leave video null.
        if (video != null) {
            video.pause().stop().destroy();
        }
        // Ends any link session a test left behind, so the next test, and the null check in the
        // scheme test, start without one.
        LinkSessionHandler.destroy(false);
        portal.stop();
    }

    @Test
    public void liveLink_opensTheLiveVideoOfItsCamera() {
        VideoActivity activity = openVideoOfLink("u=alice&siteid=101&" + ENTRANCE);

        VideoSource source = (VideoSource) activity.getIntent().getSerializableExtra(VideoSource.KEY);
        assertEquals("02DD00100001", source.getParentDevice().getId());
        assertEquals(1, source.getId());
        assertTrue(viewModel(activity).isLive());
    }

    @Test
    public void playbackLink_opensPlaybackAtItsTime() {
        // 55 minutes before the portal's start, that is 55 * 60,000 = 3,300,000 ms earlier; the
        // timeline must be centred on exactly this millisecond value.
        long time = portal.getStartMillis() - 55 * 60_000L;

        VideoActivity activity = openVideoOfLink("u=alice&siteid=101&" + ENTRANCE + "&timestamp=" + time);

        assertFalse(viewModel(activity).isLive());
        assertEquals(time, ((TimelineView) activity.findViewById(R.id.video_timeline)).getCenterTime());
    }

    @Test
    public void credentialsLink_opensAddAccountFilledIn() {
        // The link carries u and p but no siteid, for bob, who has no saved account, so the login
        // screen must open with the link's portal, user and password already entered.
        startFromLink("u=bob&p=bob-pass-2");

        Intent login = waitForStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Lets the login screen's posted work run before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(portal.getProviderAddress(), text(activity, R.id.loginAddressEditText));
        assertEquals("bob", text(activity, R.id.loginUserNameEditText));
        assertEquals("bob-pass-2", text(activity, R.id.loginPasswordEditText));
    }

    @Test
    public void linkToAnUnknownSite_saysTheSiteWasNotFound() {
        startFromLink("u=alice&siteid=999&" + ENTRANCE);

        assertEquals(app.getString(R.string.deep_link_site_not_found), waitForDialogMessage());
    }

    @Test
    public void linkForAUserWithoutSavedAccount_saysTheCredentialsAreWrong() {
        // mallory has no saved account and the link carries no password, so it must end in the
        // wrong-credentials dialog.
        startFromLink("u=mallory&siteid=101&" + ENTRANCE);

        assertEquals(app.getString(R.string.deep_link_wrong_credentials), waitForDialogMessage());
    }

    @Test
    public void linkOfAnotherScheme_justRestartsTheApp() {
        // The intent is sent to StartFromUriActivity directly instead of being resolved, so the
        // activity itself has to turn the https link away: StartActivity opens and no link session
        // exists.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + portal.getProviderAddress() + "?u=alice"));
        view.setClass(app, StartFromUriActivity.class);

        Robolectric.buildActivity(StartFromUriActivity.class, view).setup();

        assertEquals(StartActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertNull(LinkSessionHandler.currentInstance());
    }

    /** Opens the link and follows the screens that it opens, up to the video. */
    private VideoActivity openVideoOfLink(String query) {
        startFromLink(query);
        // Each wait takes the next intent the app asked to start; the test builds that activity
        // itself after checking that it is the expected screen.
        Intent overview = waitForStartedActivity();
        assertEquals(CameraOverviewActivity.class.getName(), overview.getComponent().getClassName());
        Robolectric.buildActivity(CameraOverviewActivity.class, overview).setup();
        Intent videoIntent = waitForStartedActivity();
        assertEquals(VideoActivity.class.getName(), videoIntent.getComponent().getClassName());
        // Kept in the field so tearDown can pause, stop and destroy it.
        video = Robolectric.buildActivity(VideoActivity.class, videoIntent).setup();
        return video.get();
    }

    /** Opens the link in the activity that the manifest resolves it to, then the app's start. */
    private void startFromLink(String query) {
        // BROWSABLE is added as a browser would add it, so the resolve below checks the manifest's
        // filter for the hostedvideo scheme.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hostedvideo://" + portal.getProviderAddress() + "?" + query))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo resolved = app.getPackageManager().resolveActivity(view, 0);
        // Fails if the manifest sends the link anywhere but StartFromUriActivity; the resolved
        // name then becomes the intent's target.
        assertEquals(StartFromUriActivity.class.getName(), resolved.activityInfo.name);
        view.setClassName(app, resolved.activityInfo.name);
        Robolectric.buildActivity(StartFromUriActivity.class, view).setup();

        // StartFromUriActivity must hand over to StartActivity, which is built here so that the
        // link's login and navigation run.
        Intent start = waitForStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity.class, start).setup();
    }

    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static VideoViewModel viewModel(VideoActivity activity) {
        // Reads the private field videoViewModel by reflection, so renaming that field breaks
        // these tests.
        return ReflectionHelpers.getField(activity, "videoViewModel");
    }

    private static String waitForDialogMessage() {
        // The dialog appears after asynchronous work, so this polls until one exists and then
        // reads the message of the most recent one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
