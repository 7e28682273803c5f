package com.dortedex.lib.vapix3.audio;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;
import com.dortedex.lib.vapix3.param.ParamClient;

import java.io.InputStream;
import java.util.Collections;

public class AudioClient {

    public static final String CONTENT_TYPE_AUDIO_BASIC = "audio/basic";
    public static final String CONTENT_TYPE_AUDIO_AXIS_MULAW_128 = "audio/axis-mulaw-128";

    private static final String AUDIO_SOURCE_A0_AUDIO_SUPPORT = "AudioSource.A0.AudioSupport";
    private static final String TRANSMIT_CGI_PATH = "axis-cgi/audio/transmit.cgi";

    private final CgiClient cgiClient;
    private final ParamClient paramClient;

    public AudioClient() {
        this(new CgiClient(), new ParamClient());
    }

    public AudioClient(CgiClient cgiClient, ParamClient paramClient) {
        this.cgiClient = cgiClient;
        this.paramClient = paramClient;
    }

    /**
     * Transmits audio data to the given Device.
     *
     * @param audioStream  InputStream of the data to transmit. Cannot be null.
     * @param contentSize  The size of the audioStream to transmit.
     * @param contentType  The mimetype of the input stream data. Cannot be null.
     * @param device       The Device to send audio data to.
     * @param ct           the cancellation token
     */
    public Task<Void> transmitAudioDataAsync(final InputStream audioStream,
                                         final int contentSize,
                                         final String contentType,
                                         final VapixDevice device,
                                         final CancellationToken ct) {
        // The pre-authentication request must succeed first; onSuccessTask skips the POST and
        // passes on the failure or cancellation of that request.
        return executePreAuthenticationRequestAsync(device, ct)
                .onSuccessTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) {
                        // The stream is not read until the pre-authentication request has
                        // completed, so the caller must keep it open until the returned task
                        // finishes.
                        return cgiClient
                                .postAudioStreamAsync(
                                        device,
                                        TRANSMIT_CGI_PATH,
                                        // Audio has no additional parameters.
                                        Collections.<String, String>emptyMap(),
                                        audioStream,
                                        contentSize,
                                        contentType,
                                        ct
                                ).makeVoid();
                    }
                });
    }

    /**
     * Transmits audio data to the given Device.
     *
     * @param audioData    the audio data to be transmitted.
     * @param contentType  MIME-type for the audio data.
     * @param device       a {@link com.dortedex.lib.vapix3.VapixDevice} object.
     * @param ct           the cancellation token
     */
    public Task<Void> transmitAudioDataAsync(final byte[] audioData,
                                         final String contentType,
                                         final VapixDevice device,
                                         final CancellationToken ct) {
        // Same ordering as the stream overload: the audio is posted only after the
        // pre-authentication request succeeds.
        return executePreAuthenticationRequestAsync(device, ct)
                .onSuccessTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) {
                        return cgiClient
                                .postAsync(
                                        device,
                                        TRANSMIT_CGI_PATH,
                                        // Audio has no additional parameters.
                                        Collections.<String, String>emptyMap(),
                                        audioData,
                                        contentType,
                                        ct
                                ).makeVoid();
                    }
                });
    }

    /**
     * Executes a request to the device needed for the digest pre authentication.
     *
     * The request will not execute for proxy url devices.
     *
     * @param device Device to execute the pre auth request to
     * @return Task
     */
    private Task<Void> executePreAuthenticationRequestAsync(VapixDevice device, CancellationToken token) {
        // A cheap parameter read gets the digest challenge answered before the audio body is sent,
        // so the upload is not the request that is rejected and repeated. Proxy url devices skip
        // this step.
        if (!device.usesProxyUrl()) {
            // Only the outcome matters; the parameter value is dropped by makeVoid, and a failure
            // here fails the whole transmit.
            return paramClient.getParametersAsync(device, token,
                    Collections.singletonList(AUDIO_SOURCE_A0_AUDIO_SUPPORT)).makeVoid();
        } else {
            // For proxy devices no pre-authentication request is made, so return a completed task.
            return Task.forResult(null);
        }
    }
}
