/*
 * Static helpers that the portal tests share. resetApp comes first in each setUp, and logIn then
 * goes through the app's own LoginHelper. waitUntil is the polling loop that every other wait here
 * builds on: it drains the main looper and sleeps in turn, so that both main-thread posts and
 * background tasks can move on. addAvcDecoder and deliverSurface give Robolectric the decoder and
 * surface that video playback needs.
 */
package com.dortedex.avhs.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import bolts.Task;

import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.helpers.SettingsPrefsHelper;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.storage.AccountsPrefsHelper;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.stubs.portal.PortalStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests that run the app against the portal stand-in.
 */
public final class PortalTestSupport {

    private PortalTestSupport() {
    }

    /**
     * Forgets what an earlier test left in the app's process-wide state: saved accounts, the
     * session, the settings, the shared client and the sites.
     */
    public static void resetApp() {
        AccountsPrefsHelper.getInstance().clearAsync();
        SessionPrefsHelper.getInstance().clearAsync();
        SettingsPrefsHelper.Companion.getInstance().clearAsync();
        // ApiClient.shared is set to null so that nothing held by an earlier test's client carries
        // over.
        ApiClient.shared = null;
        // An empty list replaces the sites that an earlier test loaded.
        SiteRepository.updateSites(Collections.emptyList());
    }

    /** Logs in through the app's LoginHelper, as the login screen does, and waits for the end. */
    public static void logIn(PortalStandIn portal, String username, String password) {
        // The task is polled rather than waited on, so the main looper keeps running whatever the
        // login posts to it.
        Task<Void> login = new LoginHelper().performLoginProcedureAsync(portal.getProviderAddress(), username, password);
        waitUntil(login::isCompleted);
        // The error goes into the assertion message, so a failed login shows why.
        assertFalse("login failed: " + login.getError(), login.isFaulted());
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition has failed, so a condition that
            // already holds returns at once.
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            // idle runs the main-thread work that is already posted, and the 20 ms sleep gives
            // background threads time before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    public static Intent waitForStartedActivity() {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // started activity, not the same one again.
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /**
     * Lists the device's H.264 decoder as the system does (the app asks for its info) and has the
     * codec decode the frames fed to it.
     */
    public static void addAvcDecoder(ShadowMediaCodec.CodecConfig.Codec codec) {
        // Adds an entry named avc.decoder to the codec list, with a 1920x1080 AVC format and the
        // surface colour format, so the app finds a decoder when it asks for one.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build()).build());
        // AVC decoding is tied to the given codec callback, which is called for each frame fed in.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(256 * 1024, 1024, codec));
    }

    public static void removeDecoders() {
        // Clears both registries that addAvcDecoder fills.
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
    }

    /**
     * Robolectric draws no TextureView, so the surface texture that the system would create is
     * handed to the texture view below the view, once the stream view has added one.
     */
    public static void deliverSurface(View view) {
        final TextureView[] textureView = new TextureView[1];
        // Polled because the stream view adds its TextureView only after the view exists.
        waitUntil(() -> (textureView[0] = findTextureView(view)) != null);
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        textureView[0].setSurfaceTexture(surfaceTexture);
        // The texture is set first and then announced to the view's listener at 640x360, as the
        // system would do; the stream view must already have set that listener.
        textureView[0].getSurfaceTextureListener().onSurfaceTextureAvailable(surfaceTexture, 640, 360);
    }

    private static TextureView findTextureView(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        // Searches depth-first and returns the first TextureView found; the loop runs only for a
        // ViewGroup, so a leaf that is not a TextureView gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextureView found = findTextureView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
