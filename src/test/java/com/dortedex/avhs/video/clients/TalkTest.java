package com.dortedex.avhs.video.clients;

import static android.Manifest.permission.RECORD_AUDIO;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.dortedex.avhs.R;
import com.dortedex.avhs.StartActivity;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.video.VideoActivity;
import com.dortedex.avhs.video.ptz.PtzTest;
import com.dortedex.lib.vapix3.ProxyUrlVapixDevice;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Talking through a camera's speaker from the video screen, against the portal stand-in, with the
 * microphone played by Robolectric's audio record.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    /**
     * The device whose received audio bytes every test checks.
     */
    private static final String LOBBY_SPEAKER = "02DD00100003";
    /** One second of microphone audio at the 16 kHz that the speaker takes. */
    private static final int SAMPLES = 16000;

    private PortalStandIn portal;
    private ActivityController<VideoActivity> video;
    /** Samples the microphone has handed out, and how often it was read. */
    private final AtomicInteger samplesRead = new AtomicInteger();
    /**
     * Both counters are atomic so the test thread's polling sees updates made by whichever thread
     * reads the microphone.
     */
    private final AtomicInteger reads = new AtomicInteger();

    @Before
    public void startPortalAndMicrophone() {
        portal = PortalStandIn.start(0);
        // A 1 kHz tone of SAMPLES samples, then silence that keeps the reader waiting.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                reads.incrementAndGet();
                // Hands out at most what is left of the second. For example, after 15360 samples a
                // request for 1024 gets 640, and every later request gets 0.
                int count = Math.min(size, SAMPLES - samplesRead.get());
                if (count <= 0) {
                    // Once the second is used up, the pause stops the reader from spinning on
                    // empty reads while it waits for more audio.
                    sleep();
                    return 0;
                }
                for (int i = 0; i < count; i++) {
                    // Sixteen samples a period at 16 kHz makes the 1 kHz tone, and amplitude 8000
                    // stays within a short. The running sample count keeps the phase continuous
                    // across reads.
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * (samplesRead.get() + i) / 16));
                }
                samplesRead.addAndGet(count);
                return count;
            }
        });
    }

    @After
    public void stopPortal() {
        PtzTest.closeVideo(video);
        ShadowAudioRecord.clearSource();
        portal.stop();
    }

    @Test
    public void theMicButtonStreamsTheMicrophoneAsMuLawToTheSpeakerUntilPressedAgain() {
        // Granted before the screen opens, so pressing the mic starts talking without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        video = PtzTest.openVideo(portal, "alice", "alice-pass-1", 101, 0, 0);
        VideoActivity activity = video.get();
        // The mic button is only pressed once it is enabled, because pressing a disabled item does
        // nothing.
        waitUntil(() -> PtzTest.menuItem(activity, R.id.video_mic_button).isEnabled());

        PtzTest.pressMenuItem(activity, R.id.video_mic_button);

        // Mu-law takes one byte a sample.
        waitUntil(() -> portal.getTransmittedAudioBytes(LOBBY_SPEAKER) == SAMPLES);
        // A checked mic button is how the screen shows that talking is on.
        assertTrue(PtzTest.menuItem(activity, R.id.video_mic_button).isChecked());

        PtzTest.pressMenuItem(activity, R.id.video_mic_button);
        waitUntil(() -> !PtzTest.menuItem(activity, R.id.video_mic_button).isChecked());
        // Reads are counted from the moment the button shows unchecked.
        int readsWhenStopped = reads.get();
        sleep();
        sleep();
        // One read may already be under way when the stop arrives, so one extra read is allowed;
        // any more would mean the microphone is still being polled.
        assertTrue(reads.get() <= readsWhenStopped + 1);
        // The speaker got exactly the one second of audio and nothing after the stop.
        assertEquals(SAMPLES, portal.getTransmittedAudioBytes(LOBBY_SPEAKER));
    }

    @Test
    public void aRefusedMicrophoneShowsWhereToAllowIt() {
        // No permission is granted here, so the first press has to ask for it.
        video = PtzTest.openVideo(portal, "alice", "alice-pass-1", 101, 0, 0);
        VideoActivity activity = video.get();
        waitUntil(() -> PtzTest.menuItem(activity, R.id.video_mic_button).isEnabled());

        PtzTest.pressMenuItem(activity, R.id.video_mic_button);
        assertEquals(RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is fed back as the system would deliver it, using the request code of the
        // request just made.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        // A second press after the denial should show the dialog that says where to allow the
        // microphone, rather than asking again.
        PtzTest.pressMenuItem(activity, R.id.video_mic_button);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(activity.getString(R.string.live_view_request_for_mic_permission_title), shadowOf(dialog).getTitle().toString());
        assertFalse(PtzTest.menuItem(activity, R.id.video_mic_button).isChecked());
        // No read at all shows that the microphone was never opened.
        assertEquals(0, reads.get());
    }

    @Test
    public void aDirectTalkSendsTheMicrophoneToTheDevicesTransmitCgiOverVapix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        // The app's start gives the VAPIX library the trust manager that reaches the device.
        PortalTestSupport.resetApp();
        Robolectric.buildActivity(StartActivity.class).setup();
        // The transmitter is used without any screen, so its own state is what the test checks.
        LiveViewAudioTransmitter transmitter = new LiveViewAudioTransmitter();
        // The stand-in serves the device's CGIs over HTTPS only, at the device's portal address.
        String address = "localhost:" + portal.getPort() + "/camera/" + LOBBY_SPEAKER + "/axis-cgi/audio/transmit.cgi";

        transmitter.startDirectAsync(new ProxyUrlVapixDevice("https", address, LOBBY_SPEAKER), reason -> {
            // Any reported error fails the test with its reason.
            throw new AssertionError(reason);
        });

        waitUntil(() -> portal.getTransmittedAudioBytes(LOBBY_SPEAKER) == SAMPLES);
        assertEquals(LiveViewAudioTransmitter.LiveViewAudioTransmitterState.ACTIVE, transmitter.getState());
        transmitter.stop();
    }

    @Test
    public void aTalkStoppedWhileStartingAndStartedAgainBecomesActive() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        PortalTestSupport.resetApp();
        // Logging in gives the remote start the session it needs to look the device up through the
        // portal.
        PortalTestSupport.logIn(portal, "alice", "alice-pass-1");
        LiveViewAudioTransmitter transmitter = new LiveViewAudioTransmitter();
        // A CopyOnWriteArrayList, so the listener can add from any thread and the final comparison
        // needs no lock.
        List<LiveViewAudioTransmitter.ErrorListener.Reason> errors = new CopyOnWriteArrayList<>();

        // The first start's lookups are still running when the second start begins.
        transmitter.startRemoteAsync(LOBBY_SPEAKER, errors::add);
        // The stop lands while the first start is still under way; the second start must still
        // reach ACTIVE, with no error reported from the abandoned first one.
        transmitter.stop();
        transmitter.startRemoteAsync(LOBBY_SPEAKER, errors::add);

        waitUntil(() -> portal.getTransmittedAudioBytes(LOBBY_SPEAKER) == SAMPLES);
        assertEquals(LiveViewAudioTransmitter.LiveViewAudioTransmitterState.ACTIVE, transmitter.getState());
        // An empty list means neither start reported a failure.
        assertEquals(List.of(), errors);
        transmitter.stop();
    }

    /**
     * Pauses for 20 ms. Interruption is turned into an unchecked exception so the callers need no
     * throws clause.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
