package com.dortedex.avhs.video.clients;

import androidx.annotation.VisibleForTesting;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.analytics.AnalyticsIdentifier;
import com.dortedex.avhs.audio.GuardianAudioTransmitClient;
import com.dortedex.avhs.audio.VapixAudioTransmitClient;
import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.communication.clients.async.DeviceAsyncClient;
import com.dortedex.avhs.data.Device;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.micaudio.AudioPipeClient;
import com.dortedex.lib.micaudio.exception.AudioException;
import com.dortedex.lib.micaudio.source.CaptureMicAudioClient;
import com.dortedex.lib.vapix3.VapixDevice;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;

/**
 * This class manages the audio-pipeline to an Axis speaker for use in the live view. It uses the
 * Axis audio pipe library and is responsible for connecting it to either the Guardian proxy or
 * directly to a VAPIX 3 device.
 */
public class LiveViewAudioTransmitter extends Observable {

    private final DeviceAsyncClient deviceAsyncClient;
    private final AudioPipeClient audioPipeClient;

    /**
     * Volatile because the state is read from task continuations and audio callbacks that may run
     * on other threads.
     */
    private volatile LiveViewAudioTransmitterState state = LiveViewAudioTransmitterState.IDLE;

    private ErrorListener listener;

    private CancellationTokenSource cts;

    /**
     * Records whether the current session goes through the proxy, so analytics report the right
     * kind of session.
     */
    private volatile boolean remoteSession;

    public LiveViewAudioTransmitter() {
        this(new DeviceAsyncClient(), new AudioPipeClient());
    }

    @VisibleForTesting
    LiveViewAudioTransmitter(DeviceAsyncClient deviceAsyncClient, AudioPipeClient audioPipeClient) {
        this.deviceAsyncClient = deviceAsyncClient;
        this.audioPipeClient = audioPipeClient;
    }

    /**
     * Returns the current state of the transmission.
     */
    public LiveViewAudioTransmitterState getState() {
        return state;
    }

    /**
     * Starts audio transmission directly via VAPIX.
     * @param vapixDevice the VapixDevice to transmit audio to.
     * @param errorListener A {@link ErrorListener} to get informed if stuff goes wrong.
     * @throws IllegalStateException if the transmission is already started.
     */
    public void startDirectAsync(final VapixDevice vapixDevice, ErrorListener errorListener) {
        // Start may only be called from IDLE. Any other state throws, so stop() must be called
        // before starting again.
        if (state != LiveViewAudioTransmitterState.IDLE) {
            throw new IllegalStateException("Audio transmission already started. " +
                    "Only call start from idle state.");
        }

        AxisLog.d("Starting audio transmission directly via VAPIX");
        listener = errorListener;
        remoteSession = false;

        AnalyticsAPI.INSTANCE.startMeasuring("call_out_session");

        updateStateAndNotifyObservers(LiveViewAudioTransmitterState.STARTING);

        audioPipeClient.setUp(new CaptureMicAudioClient(), new VapixAudioTransmitClient(vapixDevice));
        audioPipeClient.startAsync(audioPipeListener);
    }

    /**
     * Starts audio transmission via the Guardian proxy.
     * @param deviceId the device to transmit audio to via the Guardian proxy.
     * @param listener A {@link ErrorListener} to get informed if stuff goes wrong.
     * @throws IllegalStateException if the transmission is already started.
     */
    public void startRemoteAsync(final String deviceId, ErrorListener listener) {
        if (state != LiveViewAudioTransmitterState.IDLE) {
            throw new IllegalStateException("Audio transmission already started. " +
                    "Only call start from idle state.");
        }

        AxisLog.d("Starting audio transmission remotely via Guardian proxy URL");
        this.listener = listener;
        remoteSession = true;

        AnalyticsAPI.INSTANCE.startMeasuring("call_out_session");

        updateStateAndNotifyObservers(LiveViewAudioTransmitterState.STARTING);

        // Shared by every step of the remote start, so stop() can cancel the whole chain through
        // cts.
        final CancellationToken token = getCancellationToken();
        getConnectedTask(deviceId, token).onSuccessTask(new Continuation<Void, Task<URL>>() {
            @Override
            public Task<URL> then(Task<Void> task) {
                return deviceAsyncClient.retrieveAudioTransmitUrl(deviceId, token);
            }
        }).continueWith(new Continuation<URL, URL>() {
            @Override
            public URL then(Task<URL> task) throws Exception {
                // Cancellation is checked before faults, since a cancelled request may fail. Both
                // cases throw, so the onSuccess setup step below is skipped.
                if (token.isCancellationRequested()) {
                    // stop() has already moved the state to IDLE, and a new session may now own it.
                    AxisLog.d("Remote audio transmission start cancelled.");
                    throw new ApiErrorException(ApiError.CANCELLED);
                } else if (task.isFaulted()) {
                    ApiError.logAndGetSuitableApiError(task.getError());
                    notifyErrorAndStop(ErrorListener.Reason.PIPE_ERROR);
                    throw task.getError();
                }

                return task.getResult();
            }
        }).onSuccess(new Continuation<URL, Void>() {
            @Override
            public Void then(Task<URL> task) {
                // stop() or an error may have moved the state out of STARTING while the URL was
                // being fetched, so the pipe is not set up then.
                if (state != LiveViewAudioTransmitterState.STARTING) {
                    AxisLog.w("Unexpected state: " + state);
                    return null;
                }

                audioPipeClient.setUp(new CaptureMicAudioClient(), new GuardianAudioTransmitClient(task.getResult()));
                audioPipeClient.startAsync(audioPipeListener);

                return null;
            }
        }); // No need to notify about errors, getConnected already does that.
    }

    /**
     * Fails the task, after notifying the listener and stopping, when the lookup fails or the
     * device is offline or disabled.
     */
    private Task<Void> getConnectedTask(
            final String deviceId,
            final CancellationToken cancellationToken) {
        List<String> deviceIds = Collections.singletonList(deviceId);
        return deviceAsyncClient.retrieveDevices(deviceIds, cancellationToken).continueWith(
                new Continuation<List<Device>, Void>() {
                    @Override
                    public Void then(Task<List<Device>> task) throws ApiErrorException {
                        // After stop() the chain ends as cancelled, even when the cancelled
                        // lookup failed, without reaching a new session's listener or state.
                        if (cancellationToken.isCancellationRequested()) {
                            throw new CancellationException();
                        }
                        if (task.isFaulted()) {
                            ApiError suitableApiError =
                                    ApiError.logAndGetSuitableApiError(task.getError());
                            notifyErrorAndStop(ErrorListener.Reason.PIPE_ERROR);
                            throw new ApiErrorException(suitableApiError);
                        } else {
                            // Assumes the lookup returns at least one device for the single
                            // requested id.
                            Device device = task.getResult().get(0);

                            if (!device.isConnected() || !device.isEnabled()) {
                                AxisLog.d("Device not connected.");
                                notifyErrorAndStop(ErrorListener.Reason.NOT_CONNECTED);
                                throw new ApiErrorException(ApiError.GENERIC,
                                        "Device not connected");
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Stops the transmission. Does nothing if the transmission is idle.
     */
    public synchronized void stop() {
        // Makes repeated calls harmless. Error paths call stop() and may then reach it again.
        if (state == LiveViewAudioTransmitterState.IDLE) {
            return;
        }

        // Log analytics
        AnalyticsAPI.INSTANCE.logCallOutSuccess(remoteSession);

        audioPipeClient.stop();

        // The listener is cleared before the state goes back to IDLE, so no error is reported
        // after a stop.
        listener = null;

        // Cancel all tasks
        if (cts != null) {
            AxisLog.d("Cancelling all tasks");
            cts.cancel();
            cts = null;
        }

        updateStateAndNotifyObservers(LiveViewAudioTransmitterState.IDLE);
    }

    private void notifyErrorAndStop(ErrorListener.Reason reason) {
        // Copied to a local because stop() can set the field to null from another thread.
        ErrorListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onLiveViewAudioTransmissionError(reason);
            // Failure analytics are logged only when a listener was still attached.
            AnalyticsAPI.INSTANCE.logCallOutFailed(remoteSession, reason);
        }

        // This also logs call-out success analytics from stop(), since stop() logs them whenever
        // the state is not IDLE.
        stop();
    }

    /**
     * Synchronized together with stop() so that a token source is not created and cleared at the
     * same time.
     */
    private synchronized CancellationToken getCancellationToken() {
        if (cts == null) {
            cts = new CancellationTokenSource();
        }

        return cts.getToken();
    }

    private void updateStateAndNotifyObservers(LiveViewAudioTransmitterState newState) {
        state = newState;
        setChanged();
        notifyObservers();
    }

    private final AudioPipeClient.AudioPipeListener audioPipeListener = new AudioPipeClient.AudioPipeListener() {
        @Override
        public void onAudioSetupSuccess() {
            // A stop() during setup must not be overwritten by ACTIVE.
            if (state == LiveViewAudioTransmitterState.IDLE) {
                //Stopped before transmitAudioAsync was finished.
                AxisLog.d("Stopped while transmitAudioAsync was executing. Don't update state.");
            } else {
                updateStateAndNotifyObservers(LiveViewAudioTransmitterState.ACTIVE);
            }
        }

        @Override
        public void onAudioError(AudioException e) {
            AxisLog.e("Audio pipe failed with error: ", e);
            notifyErrorAndStop(ErrorListener.Reason.PIPE_ERROR);
        }
    };

    /**
     * This interface must be implemented by a class to be informed on errors during transmissions.
     */
    public interface ErrorListener {

        /**
         * Is called if there is an error during transmission.
         */
        void onLiveViewAudioTransmissionError(Reason reason);

        enum Reason implements AnalyticsIdentifier {
            NOT_AUTHENTICATED,
            NOT_CONNECTED,
            PIPE_ERROR;

            @NotNull
            @Override
            public String analyticsIdentifier() {
                // Locale.US keeps the lowercase identifier stable whatever the device locale, e.g.
                // "not_connected".
                return this.name().toLowerCase(Locale.US);
            }
        }
    }

    public enum LiveViewAudioTransmitterState {
        IDLE, STARTING, ACTIVE
    }
}
