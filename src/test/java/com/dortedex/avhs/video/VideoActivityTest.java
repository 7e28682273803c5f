/*
 * Robolectric tests that open VideoActivity the way a tap in the camera overview does, against a
 * portal from PortalStandIn, and check what reaches an H.264 decoder registered with
 * ShadowMediaCodec. setUp runs in a fixed order: reset the app, start the portal, log in, then
 * register a decoder that records each configured width and height and counts the frames fed to
 * it. Tests call openVideo, hand the video view a surface, and then poll with waitUntil on the
 * decoder's records and on view visibility. tearDown takes the activity down first, then removes
 * the decoders and stops the portal. TestMediaStore collects what the snapshot path writes.
 */
package com.dortedex.avhs.video;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.dortedex.avhs.R;
import com.dortedex.avhs.cameraoverview.CameraOverviewActivity;
import com.dortedex.avhs.cameraoverview.SiteProvider;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.data.StreamProfile;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.lib.streaming.player.VideoPlayer;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Live video: VideoActivity opened for a camera of the portal stand-in plays the stream
 * that the portal hands out through the app's player and decoder path.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Site ids looked up with SiteRepository.findSite; the tests expect the camera "Entrance" of
     * HEAD_OFFICE to stream and the camera "Garden" of SUMMER_HOUSE to report that it is
     * disconnected.
     */
    private static final int HEAD_OFFICE = 101;
    private static final int SUMMER_HOUSE = 102;

    /**
     * Started for each test; aStreamThatBreaksOffShowsTheErrorWithRetry stops it midway, and
     * tearDown calls stop on it again.
     */
    private PortalStandIn portal;
    /**
     * Set only by openVideo; it stays null when a test opens no video, and tearDown then skips the
     * lifecycle calls.
     */
    private ActivityController<VideoActivity> controller;
    /** What the decoder was given: configured sizes and the number of frames fed. */
    private final List<int[]> configuredSizes = new ArrayList<>();
    /**
     * Incremented in the codec callback and read inside waitUntil conditions, so it is atomic,
     * just as configuredSizes is read under a lock.
     */
    private final AtomicInteger decodedFrames = new AtomicInteger();

    @Before
    public void setUp() {
        // Runs before the portal starts and before login, so that app state from an earlier test
        // cannot leak into this one.
        PortalTestSupport.resetApp();
        portal = PortalStandIn.start(0);
        logIn(portal, "alice", "alice-pass-1");
        // The device's H.264 decoder: it counts the frames fed to it and keeps the configured size.
        PortalTestSupport.addAvcDecoder(new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                // Each call is one input buffer, so the count grows by one per frame fed; one byte
                // is written so each input yields some output.
                decodedFrames.incrementAndGet();
                out.put((byte) 0);
            }

            @Override
            public void onConfigured(MediaFormat format, android.view.Surface surface,
                                     android.media.MediaCrypto crypto, int flags) {
                // Locked because sizes() reads the list under the same monitor.
                synchronized (configuredSizes) {
                    configuredSizes.add(new int[]{format.getInteger(MediaFormat.KEY_WIDTH),
                            format.getInteger(MediaFormat.KEY_HEIGHT)});
                }
            }
        });
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PortalTestSupport.removeDecoders();
        portal.stop();
    }

    @Test
    public void liveVideoPlaysTheStreamOfTheDefaultProfile() {
        VideoActivity activity = openVideo(HEAD_OFFICE, "Entrance");
        // The player needs this surface before frames are decoded;
        // aDisconnectedCameraShowsThatItIsDisconnected delivers none and expects no frames.
        PortalTestSupport.deliverSurface(activity.findViewById(R.id.video_view));

        // The smallest profile, "Low" 640x360, is played; its frames reach the decoder.
        waitUntil(() -> sizes().contains("640x360") && decodedFrames.get() > 5);
        // The cover view going to GONE shows that video is now being displayed.
        waitUntil(() -> activity.findViewById(R.id.video_cover_video_view).getVisibility() == View.GONE);
        // A timestamp that advances by more than 500 ms proves playback goes on, and not just that
        // a first frame was shown.
        long firstTime = playerTime(activity);
        waitUntil(() -> playerTime(activity) > firstTime + 500);
        assertEquals(View.GONE, activity.findViewById(R.id.inline_information_view).getVisibility());
    }

    @Test
    public void choosingAnotherStreamProfileRestartsTheStreamWithIt() {
        VideoActivity activity = openVideo(HEAD_OFFICE, "Entrance");
        PortalTestSupport.deliverSurface(activity.findViewById(R.id.video_view));
        // Waiting for the first stream before switching keeps its 640x360 configuration apart from
        // the later 1280x720 check.
        waitUntil(() -> sizes().contains("640x360") && decodedFrames.get() > 0);

        clickBottomMenuItem(activity, R.id.video_high_resolution_action_button);
        chooseHighProfile(activity);

        // The decoder is set up again for the "High" profile, 1280x720.
        int framesBefore = decodedFrames.get();
        waitUntil(() -> sizes().contains("1280x720") && decodedFrames.get() > framesBefore + 5);
    }

    @Test
    public void aStreamProfileChosenAfterTheScreenTurnedRestartsTheTurnedScreensStream() {
        VideoActivity activity = openVideo(HEAD_OFFICE, "Entrance");
        PortalTestSupport.deliverSurface(activity.findViewById(R.id.video_view));
        waitUntil(() -> sizes().contains("640x360") && decodedFrames.get() > 0);
        clickBottomMenuItem(activity, R.id.video_high_resolution_action_button);

        // The picker of the turned screen's predecessor closes; the one opened again works.
        VideoActivity turned = controller.recreate().get();
        PortalTestSupport.deliverSurface(turned.findViewById(R.id.video_view));
        // Idling the main looper runs the pending fragment transactions before the fragments are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(turned.getSupportFragmentManager().getFragments().isEmpty());
        clickBottomMenuItem(turned, R.id.video_high_resolution_action_button);
        chooseHighProfile(turned);

        int framesBefore = decodedFrames.get();
        waitUntil(() -> sizes().contains("1280x720") && decodedFrames.get() > framesBefore + 5);
    }

    /** Picks the "High" profile in the open stream profile picker. */
    private static void chooseHighProfile(VideoActivity activity) {
        // Takes the first fragment, so the picker must be the only fragment shown.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView profiles = picker.getDialog().findViewById(R.id.stream_profile_list);
        // Finds the position of the profile with id 11; if there are duplicates the last one wins,
        // and if there is none it stays -1.
        int high = -1;
        for (int i = 0; i < profiles.getAdapter().getCount(); i++) {
            if (((StreamProfile) profiles.getAdapter().getItem(i)).getId() == 11) {
                high = i;
            }
        }
        // Clicks with the adapter's own view for that row, passing the position as the item id
        // too, as a tap on the list does.
        profiles.performItemClick(profiles.getAdapter().getView(high, null, profiles), high, high);
    }

    @Test
    public void theSnapshotButtonSavesAPng() throws IOException {
        // Routes the app's media store inserts, updates and queries to TestMediaStore; the storage
        // permission is granted so the snapshot path can write.
        TestMediaStore mediaStore = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoActivity activity = openVideo(HEAD_OFFICE, "Entrance");
        PortalTestSupport.deliverSurface(activity.findViewById(R.id.video_view));
        // Waits until video is shown, so that a frame exists to be saved.
        waitUntil(() -> activity.findViewById(R.id.video_cover_video_view).getVisibility() == View.GONE);

        clickBottomMenuItem(activity, R.id.video_snapshot_action_button);

        // No pending rows and exactly one file means one insert was made and then published by an
        // update.
        waitUntil(() -> mediaStore.pending == 0 && mediaStore.files.size() == 1);
        // The name itself is the failure message, so a mismatch shows what was saved.
        assertTrue(mediaStore.names.get(0), mediaStore.names.get(0).startsWith("Entrance PTZ")
                && mediaStore.names.get(0).endsWith(".png"));
        // Reads the first four bytes of the saved file; 0x89 followed by "PNG" is the start of the
        // PNG signature.
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(mediaStore.files.get(0))) {
            assertEquals(4, in.read(header));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, header);
    }

    @Test
    public void aDisconnectedCameraShowsThatItIsDisconnected() {
        // No surface is delivered; the error must appear without any video.
        VideoActivity activity = openVideo(SUMMER_HOUSE, "Garden");

        waitUntil(() -> activity.findViewById(R.id.inline_information_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_camera_disconnected),
                ((TextView) activity.findViewById(R.id.information_text_view)).getText().toString());
        // The progress indicator is hidden and the decoder never got a frame.
        assertEquals(View.GONE, activity.findViewById(R.id.video_progress).getVisibility());
        assertEquals(0, decodedFrames.get());
    }

    @Test
    public void aStreamThatBreaksOffShowsTheErrorWithRetry() {
        VideoActivity activity = openVideo(HEAD_OFFICE, "Entrance");
        PortalTestSupport.deliverSurface(activity.findViewById(R.id.video_view));
        waitUntil(() -> activity.findViewById(R.id.video_cover_video_view).getVisibility() == View.GONE);

        // Stopping the portal while video plays breaks the stream off.
        portal.stop();

        waitUntil(() -> activity.findViewById(R.id.inline_information_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.video_error_playback),
                ((TextView) activity.findViewById(R.id.information_text_view)).getText().toString());
        // The retry button is shown next to the playback error.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.information_image_button).getVisibility());
    }

    /**
     * Opens the camera overview of the site, then the video of the camera as a tap on it does.
     */
    private VideoActivity openVideo(int siteId, String cameraName) {
        // Refreshes the site and waits until it is completely populated, then picks the camera by
        // name; the last match wins, and a name that is not found leaves null in the intent.
        Site site = SiteRepository.findSite(siteId);
        new SiteProvider().refreshSiteAsync(site);
        waitUntil(site::isCompletelyPopulated);
        VideoSource videoSource = null;
        for (VideoSource source : site.getVideoSources()) {
            if (source.getName().equals(cameraName)) {
                videoSource = source;
            }
        }
        // The site is selected before the overview is set up, so the overview opens on this site
        // before the video is started by intent.
        SessionPrefsHelper.getInstance().setSelectedSiteId(siteId);
        Robolectric.buildActivity(CameraOverviewActivity.class).setup();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        intent.putExtra(VideoSource.KEY, videoSource);
        // Kept for tearDown and for recreate in the turned-screen test.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        return controller.get();
    }

    private static void clickBottomMenuItem(VideoActivity activity, int itemId) {
        Toolbar bottomToolbar = activity.findViewById(R.id.bottom_toolbar);
        // True means the menu item was handled; idling then runs the posted work, such as showing
        // the picker.
        assertTrue(bottomToolbar.getMenu().performIdentifierAction(itemId, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The time of the frame shown, as the snapshot names it. */
    private static long playerTime(VideoActivity activity) {
        // Reads the private field videoPlayer by reflection, so renaming that field breaks this
        // helper.
        VideoPlayer player = ReflectionHelpers.getField(activity, "videoPlayer");
        return player.getCurrentTimestampMillis();
    }

    /**
     * Copies the pairs as "WIDTHxHEIGHT" strings under the lock, so waitUntil conditions work on a
     * snapshot.
     */
    private List<String> sizes() {
        List<String> sizes = new ArrayList<>();
        synchronized (configuredSizes) {
            for (int[] size : configuredSizes) {
                sizes.add(size[0] + "x" + size[1]);
            }
        }
        return sizes;
    }

    /**
     * The part of the media store that MediaHelper uses: a pending row per insert, its file, and
     * the update that publishes it.
     */
    public static class TestMediaStore extends ContentProvider {
        /**
         * files and names are filled together, so the same index refers to one insert; that index
         * is also the last path segment of the returned row.
         */
        final List<File> files = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        /**
         * Goes up in insert and down in update; a value of zero with a file present means every
         * row was published.
         */
        volatile int pending;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            names.add(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // Each row gets its own file in the cache directory, named after its index.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + files.size());
            files.add(file);
            pending++;
            Uri row = Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
            // The row's file is written through the resolver, as the media store's own provider does.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            return row;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Any update counts as a publish, whatever values it carries.
            pending--;
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            // Takes the first selection argument as a display name and returns its index as _ID; a
            // name that is not found gives an empty cursor.
            int index = names.indexOf(selectionArgs[0]);
            if (index >= 0) {
                cursor.addRow(new Object[]{index});
            }
            return cursor;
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
