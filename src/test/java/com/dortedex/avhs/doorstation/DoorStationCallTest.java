/*
 * Plays a whole door station call in one process. A payload built by message goes to FcmService;
 * ring then starts the DoorStationNotificationService that the app asked for and opens the call
 * screen from that service's full-screen notification. The microphone source counts samplesRead
 * and the decoder counts decodedFrames. The tests poll these fields along with the PortalStandIn's
 * record of audio bytes and output pulses. endCallAndStopPortal hangs up through
 * DoorStationCallManager, so that no call outlives its test.
 */
package com.dortedex.avhs.doorstation;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortedex.avhs.R;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.notifications.GuardianNotificationChannel;
import com.dortedex.avhs.notifications.remote.FcmService;
import com.dortedex.lib.doorstation.DoorStationCallActivity;
import com.dortedex.lib.doorstation.DoorStationCallEvent;
import com.dortedex.lib.doorstation.DoorStationCallManager;
import com.dortedex.lib.doorstation.DoorStationNotificationService;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.ContextProvider;
import com.dortedex.stubs.portal.PortalStandIn;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A door station call from a push message, against the portal stand-in: alice is logged in and
 * her Front Door station calls. FCM's part is the RemoteMessage handed to the app's FcmService,
 * the system's part is starting the ringing service and its full-screen call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorStationCallTest {

    /**
     * Device id that every payload carries; the PortalStandIn is queried with it for this
     * station's audio bytes and output pulses.
     */
    private static final String FRONT_DOOR = "02DD00100005";
    /** One second of microphone audio at the 16 kHz that the door station takes. */
    private static final int SAMPLES = 16000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Samples handed out so far by the microphone source; once it reaches SAMPLES, the source only
     * returns silence.
     */
    private final AtomicInteger samplesRead = new AtomicInteger();
    /**
     * Frames fed to the decoder; the answer test waits until more than 5 have been decoded.
     */
    private final AtomicInteger decodedFrames = new AtomicInteger();
    private PortalStandIn portal;
    private FcmService fcmService;
    /**
     * Kept so that a test can recreate the same call screen after ring.
     */
    private ActivityController<DoorStationCallActivity> callScreen;

    @BeforeClass
    public static void logToConsole() {
        // The analytics events are read from the app's console log.
        AxisLog.enable();
    }

    @Before
    public void startPortalAndLogIn() {
        portal = PortalStandIn.start(0);
        // The system creates the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ContextProvider.class, "com.dortedex.avhs.contextprovider");
        PortalTestSupport.resetApp();
        // The token reaches FcmService before the login below, so the login can register it as one
        // of the user's communication channels.
        fcmService = Robolectric.buildService(FcmService.class).create().get();
        fcmService.onNewToken("push-token-1");
        PortalTestSupport.logIn(portal, "alice", "alice-pass-1");
        // RECORD_AUDIO is granted up front so the call can open the microphone without a
        // permission prompt.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // The microphone gives a tone of SAMPLES samples, then silence that keeps its reader waiting.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                // count is what remains of the tone, capped by the buffer size: with size 1024
                // after 15872 samples it is min(1024, 128) = 128.
                int count = Math.min(size, SAMPLES - samplesRead.get());
                // Once the tone is used up, the reader gets 0 after a 20 ms pause, so its loop
                // does not spin and no further audio reaches the portal.
                if (count <= 0) {
                    sleep();
                    return 0;
                }
                for (int i = 0; i < count; i++) {
                    // A sine wave with a period of 16 samples and amplitude 8000, well inside the
                    // short range.
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * i / 16));
                }
                samplesRead.addAndGet(count);
                return count;
            }
        });
        // The device's H.264 decoder, which counts the frames fed to it.
        PortalTestSupport.addAvcDecoder((in, out) -> {
            decodedFrames.incrementAndGet();
            // Every frame fed in yields one output byte, so each one counts as decoded.
            out.put((byte) 0);
        });
    }

    @After
    public void endCallAndStopPortal() {
        // A new DummyDoorStationResource with the same device id is passed in, so whatever call
        // the test left is ended, and this also runs when nothing rang.
        DoorStationCallManager.getInstance().changeCallState(app, new DummyDoorStationResource(FRONT_DOOR, 1),
                DoorStationCallEvent.HANG_UP_BY_USER);
        // Removes this test's microphone source so that a later test does not read it.
        ShadowAudioRecord.clearSource();
        portal.stop();
    }

    @Test
    public void aCallRingsIsAnsweredWithVideoAndTalkAndUnlocksTheDoor() {
        // The token stored by FcmService became one of alice's communication channels at login.
        PortalTestSupport.waitUntil(() -> portal.getCommunicationChannels("alice").contains("push-token-1"));

        DoorStationCallActivity activity = ring();
        assertEquals("Front Door", text(activity, R.id.door_station_calling_name));
        assertEquals(activity.getString(R.string.door_station_call_status_incoming), text(activity, R.id.door_station_call_status));

        activity.findViewById(R.id.btn_door_station_accept_call).performClick();
        // Video can be decoded only once the texture view has a surface, so the call is accepted
        // first and the surface is delivered afterwards.
        PortalTestSupport.deliverSurface(activity.findViewById(R.id.door_station_texture_view));
        // The door station's video plays, and the microphone goes to it as mu-law, a byte a sample.
        PortalTestSupport.waitUntil(() -> decodedFrames.get() > 5 && isPlaying(activity)
                && portal.getTransmittedAudioBytes(FRONT_DOOR) == SAMPLES);
        // The ongoing status is a format string, and formatting it with "" leaves its fixed
        // prefix, so whatever is filled in after that prefix is not checked.
        assertTrue(text(activity, R.id.door_station_call_status).startsWith(
                activity.getString(R.string.door_station_call_status_ongoing, "")));

        View unlock = activity.findViewById(R.id.btn_door_station_unlock_door);
        // The unlock button becomes usable only after the call is set up, so it is polled for both
        // visibility and clickability.
        PortalTestSupport.waitUntil(() -> unlock.getVisibility() == View.VISIBLE && unlock.isClickable());
        unlock.performClick();

        // The portal must have recorded exactly one output pulse for this station, in the form
        // shown.
        PortalTestSupport.waitUntil(() -> portal.getOutputPulses(FRONT_DOOR).equals(List.of("1:/5000\\")));
    }

    @Test
    public void onALockedPhoneTheDoorUnlocksOnlyAfterTheBiometricPromptPasses() {
        DoorStationCallActivity activity = ring();
        activity.findViewById(R.id.btn_door_station_accept_call).performClick();
        View unlock = activity.findViewById(R.id.btn_door_station_unlock_door);
        PortalTestSupport.waitUntil(() -> unlock.getVisibility() == View.VISIBLE && unlock.isClickable());
        // A locked keyguard, the manufacturer set here and a biometric manager that can
        // authenticate lead the unlock click to a biometric prompt instead of straight to the
        // door.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ShadowBuild.setManufacturer("Google");
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);

        unlock.performClick();
        PortalTestSupport.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // The prompt fails here, and idleFor moves the main looper clock on by one second so that
        // any delayed send would have run before the check for no pulses.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, "cancelled");
        idleFor(Duration.ofSeconds(1));
        assertTrue(portal.getOutputPulses(FRONT_DOOR).isEmpty());

        // A second click opens a new prompt, and only its success lets the pulse through.
        unlock.performClick();
        PortalTestSupport.waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        PortalTestSupport.waitUntil(() -> portal.getOutputPulses(FRONT_DOOR).equals(List.of("1:/5000\\")));
    }

    @Test
    public void aCallScreenRecreatedDuringTheCallStillUnlocksTheDoor() {
        ring().findViewById(R.id.btn_door_station_accept_call).performClick();

        // With the window behind a dialog the call goes on while a new call screen is made, and
        // that screen keeps the call's fragment.
        DoorStationCallActivity activity = callScreen.windowFocusChanged(false).recreate().get();
        activity.onUnlockDoorClicked(activity.findViewById(R.id.btn_door_station_unlock_door));

        PortalTestSupport.waitUntil(() -> portal.getOutputPulses(FRONT_DOOR).equals(List.of("1:/5000\\")));
    }

    @Test
    public void noAnswerEndsTheRingingCallAndPostsTheMissedCallNotification() {
        ring();

        // call_no_answer for the same user and device ends the call that is still ringing.
        fcmService.onMessageReceived(message("call_no_answer", "alice"));

        PortalTestSupport.waitUntil(() -> !DoorStationCallManager.getInstance().hasCall());
        // The first notification on the door station channel is taken as the missed-call one; its
        // title is the string formatted with the station name.
        Notification missed = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()
                .stream().filter(n -> GuardianNotificationChannel.DOOR_STATION.getId().equals(n.getChannelId()))
                .findFirst().orElse(null);
        assertNotNull(missed);
        assertEquals(app.getString(R.string.app_notification_door_station_missed_call_title, "Front Door"),
                missed.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aCallForAnotherAccountIsDroppedAsNotForTheActiveAccount() {
        // The payload names the second test user rather than the one who is logged in.
        fcmService.onMessageReceived(message("call_initiated", "bob"));

        // The drop is visible only in the analytics log, which logToConsole sends to the console
        // that ShadowLog captures.
        assertTrue(analyticsLogged("type=door_station", "reason=not_active_account"));
        assertFalse(DoorStationCallManager.getInstance().hasCall());
        // null means no ringing service was requested.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void aPayloadThatDoesNotParseIsDroppedAsAParsingFailure() {
        // Unlike the payloads from message, this one lacks provider, user, deviceId and name, and
        // gives videoSourceId as a string.
        fcmService.onMessageReceived(new RemoteMessage.Builder("door@fcm.googleapis.com")
                .addData("payload", "{\"type\": \"call_initiated\", \"videoSourceId\": \"front\"}").build());

        assertTrue(analyticsLogged("type=unknown", "reason=parsing_failed"));
        assertFalse(DoorStationCallManager.getInstance().hasCall());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /**
     * Hands a call_initiated message to FcmService, starts the ringing service that the app asks
     * for and opens the call screen from its full-screen intent, as the system does.
     */
    private DoorStationCallActivity ring() {
        fcmService.onMessageReceived(message("call_initiated", "alice"));

        // A one-slot array lets the polling lambda hand out the intent it took.
        Intent[] serviceIntent = new Intent[1];
        PortalTestSupport.waitUntil(() -> (serviceIntent[0] = shadowOf(app).getNextStartedService()) != null);
        // create followed by startCommand runs the service as the system would, and after that it
        // must have posted its ringing notification in the foreground.
        DoorStationNotificationService service = Robolectric.buildService(DoorStationNotificationService.class,
                serviceIntent[0]).create().startCommand(0, 1).get();
        Notification ringing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Front Door", ringing.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent behind the full-screen PendingIntent is the one the system would fire
        // to show the call screen.
        Intent callIntent = shadowOf(ringing.fullScreenIntent).getSavedIntent();
        callScreen = Robolectric.buildActivity(DoorStationCallActivity.class, callIntent).setup();
        return callScreen.get();
    }

    private RemoteMessage message(String type, String user) {
        // The JSON is built by concatenation; provider is this PortalStandIn's address, so the app
        // contacts this portal for the call.
        String payload = "{\"type\": \"" + type + "\", \"provider\": \"" + portal.getProviderAddress()
                + "\", \"user\": \"" + user + "\", \"deviceId\": \"" + FRONT_DOOR
                + "\", \"videoSourceId\": 1, \"name\": \"Front Door\"}";
        return new RemoteMessage.Builder("door@fcm.googleapis.com").addData("payload", payload).build();
    }

    private static String text(DoorStationCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the door station's stream view plays its video. */
    private static boolean isPlaying(DoorStationCallActivity activity) {
        View streamView = ((ViewGroup) activity.findViewById(R.id.door_station_texture_view)).getChildAt(0);
        // The stream view keeps its state in a private field read by reflection; the cast makes
        // the generic result go to String.valueOf(Object), whose text is compared with "PLAYING".
        return String.valueOf((Object) ReflectionHelpers.getField(streamView, "state")).equals("PLAYING");
    }

    private static boolean analyticsLogged(String... parameters) {
        // A log line counts only if it is the ax_notification_received event and contains every
        // given parameter.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Logging event ax_notification_received")
                && List.of(parameters).stream().allMatch(log.msg::contains));
    }

    private static void sleep() {
        try {
            // Paces the microphone reads once the tone is used up.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idleFor(Duration duration) {
        // Moves the main looper clock forward by duration and runs the tasks that fall due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
