package com.dortedex.avhs.video.export;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortedex.avhs.R;
import com.dortedex.avhs.cameraoverview.CameraOverviewActivity;
import com.dortedex.avhs.cameraoverview.SiteProvider;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.avhs.video.VideoActivity;
import com.dortedex.lib.timeline.TimelineProvider;
import com.dortedex.lib.timeline.TimelineView;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A clip of the stand-in's "Entrance" camera, whose recordings start 60 (10 minutes
 * long) and 20 (2 minutes) minutes before the stand-in starts, exported from the video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportClipTest {

    /**
     * The Entrance camera's device, which also prefixes the saved file names.
     */
    private static final String DEVICE = "02DD00100001";
    private static final long MINUTE = 60_000L;

    private PortalStandIn portal;
    /**
     * The camera's first video source, taken once the site is populated and handed to both the
     * video and the export screens.
     */
    private VideoSource entrance;
    private ActivityController<VideoActivity> video;

    @Before
    public void setUp() {
        PortalTestSupport.resetApp();
        portal = PortalStandIn.start(0);
        logIn(portal, "alice", "alice-pass-1");
        Site site = SiteRepository.findSite(101);
        // The refresh runs asynchronously, so the next line waits until the site reports itself
        // completely populated before its devices are read.
        new SiteProvider().refreshSiteAsync(site);
        waitUntil(site::isCompletelyPopulated);
        entrance = site.getDevice(DEVICE).getVideoSource(1);
        // Site 101 becomes the selected site, the same one the overview and video screen use.
        SessionPrefsHelper.getInstance().setSelectedSiteId(101);
    }

    @After
    public void tearDown() {
        if (video != null) {
            // Torn down in lifecycle order so the video stream ends before the decoders are
            // removed.
            video.pause().stop().destroy();
        }
        PortalTestSupport.removeDecoders();
        portal.stop();
    }

    @Test
    public void aRangeOverTwoRecordingsSavesTheirClips() {
        // Registered under the real MediaStore authority, so the app's saves go to this provider.
        TestMediaStore mediaStore = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        // The system creates the manifest's providers at start, Robolectric only when asked.
        Robolectric.setupContentProvider(TimelineProvider.class, "com.dortedex.avhs.timeline");
        VideoActivity activity = openVideo();
        // The export button is pressed after the mode toggle, in the same order as on the screen.
        click(activity, R.id.top_toolbar, R.id.video_toggle_mode_action_button);
        click(activity, R.id.bottom_toolbar, R.id.video_export_clip_action_button);

        // Punch in 65 and out 15 minutes ago, around the recordings of 60 and 20 minutes ago.
        TimelineView timeline = activity.findViewById(R.id.video_timeline);
        // Setting the timeline centre is what moves the punch point; the start button then takes
        // the centre as the clip's start.
        timeline.setCenterTime(System.currentTimeMillis() - 65 * MINUTE);
        click(activity, R.id.bottom_toolbar, R.id.export_clip_start_time_image_button);
        timeline.setCenterTime(System.currentTimeMillis() - 15 * MINUTE);
        click(activity, R.id.bottom_toolbar, R.id.export_clip_end_time_image_button);
        // Download is pressed only once the range has been accepted, because a disabled item makes
        // click fail.
        waitUntil(() -> bottomMenu(activity).findItem(R.id.export_clip_download_image_button).isEnabled());
        click(activity, R.id.bottom_toolbar, R.id.export_clip_download_image_button);

        // The download starts the export screen, which is built here from the started intent.
        ExportClipsActivity export = startExport(waitForStartedActivity());
        waitUntil(() -> export.findViewById(R.id.export_success_view).getVisibility() == View.VISIBLE);
        // Two files, one for each recording that the range overlaps.
        assertEquals(2, mediaStore.contents.size());
        // Zero pending means every inserted row was also published by an update.
        assertEquals(0, mediaStore.pending);
        long start = portal.getStartMillis();
        assertClip(mediaStore, 0, 3, start - 60 * MINUTE, start - 50 * MINUTE);
        assertClip(mediaStore, 1, 4, start - 20 * MINUTE, start - 18 * MINUTE);
    }

    @Test
    public void aRangeWithoutRecordingsShowsTheFailure() {
        long now = System.currentTimeMillis();
        Activity videoScreen = Robolectric.buildActivity(Activity.class).setup().get();

        // Between the recordings of 60 and 20 minutes ago, in microseconds as the video screen
        // sends them.
        ExportClipsActivity.startNoTransition(videoScreen, (now - 45 * MINUTE) * 1000L, (now - 25 * MINUTE) * 1000L, entrance);
        // The plain activity stands in for the video screen, so its shadow hands over the intent
        // that startNoTransition started.
        ExportClipsActivity export = startExport(shadowOf(videoScreen).getNextStartedActivity());

        // The range from 45 to 25 minutes ago lies between the first recording's end at 50 and the
        // second's start at 20, so no clip exists and the failure view shows.
        waitUntil(() -> export.findViewById(R.id.export_fail_view).getVisibility() == View.VISIBLE);
        // The success view must stay hidden when export fails.
        assertEquals(View.GONE, export.findViewById(R.id.export_success_view).getVisibility());
        assertEquals(export.getString(R.string.export_fail_message),
                ((TextView) export.findViewById(R.id.export_fail_message)).getText().toString());
    }

    /** The n-th saved file is the stand-in's MP4 of the whole event with the number. */
    private static void assertClip(TestMediaStore mediaStore, int n, int event, long from, long to) {
        // The file is named after the device, video source 1 and the clip's start in milliseconds,
        // for example DEVICE_1_<start-60 min>.mp4.
        assertEquals(DEVICE + "_1_" + from + ".mp4", mediaStore.names.get(n));
        byte[] sent = ReflectionHelpers.callStaticMethod(PortalStandIn.class.getClassLoader(), "com.dortedex.stubs.portal.Media", "mp4",
                ReflectionHelpers.ClassParameter.from(String.class, "ev-" + DEVICE + "-1-" + event),
                ReflectionHelpers.ClassParameter.from(long.class, from),
                ReflectionHelpers.ClassParameter.from(long.class, to));
        // The saved bytes must match the whole event, byte for byte.
        assertArrayEquals(sent, mediaStore.contents.get(n).toByteArray());
    }

    /**
     * Opens the camera overview, then the video of the camera as a tap on it does, on a device
     * with an H.264 decoder; the surface that the system would create is handed to the video.
     */
    private VideoActivity openVideo() {
        // The decoder writes one zero byte for each input, so playback can run without real video
        // decoding.
        PortalTestSupport.addAvcDecoder((in, out) -> out.put((byte) 0));
        Robolectric.buildActivity(CameraOverviewActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra(VideoSource.KEY, entrance);
        // The controller goes into the field so tearDown can close the screen.
        video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // The video screen cannot play until it gets the surface.
        PortalTestSupport.deliverSurface(video.get().findViewById(R.id.video_view));
        return video.get();
    }

    private static ExportClipsActivity startExport(Intent intent) {
        // Checks the target first, so a wrong screen fails here with a clear message.
        assertEquals(ExportClipsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExportClipsActivity.class, intent).setup().get();
    }

    private static android.view.Menu bottomMenu(VideoActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.bottom_toolbar)).getMenu();
    }

    /**
     * Clicks a toolbar item and runs the main looper until idle, so work it posts is finished
     * before the test goes on. The assertion fails when the item is missing, disabled or not
     * handled.
     */
    private static void click(VideoActivity activity, int toolbarId, int itemId) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The part of the media store that MediaHelper saves videos through: a pending row per file,
     * its content, and the update that publishes it.
     */
    public static class TestMediaStore extends ContentProvider {
        /**
         * Entry n of names and contents belongs to the file at index n of the inserted URIs.
         */
        final List<String> names = new ArrayList<>();
        final List<ByteArrayOutputStream> contents = new ArrayList<>();
        /**
         * Raised by each insert and lowered by each update. It is volatile so the test thread
         * reads the latest count.
         */
        volatile int pending;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            names.add(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            contents.add(new ByteArrayOutputStream());
            pending++;
            // The new row's URI ends in its index, for example .../0 for the first file.
            Uri file = Uri.withAppendedPath(uri, String.valueOf(contents.size() - 1));
            // Registering the stream makes output opened on that URI through the resolver go into
            // this buffer.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(file, contents.get(contents.size() - 1));
            return file;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Any update counts as publishing one pending file, whatever values it carries.
            pending--;
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Querying, typing and deleting are not supported; these return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
