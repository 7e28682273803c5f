/*
 * Sends audio from an input stream to a device as an asynchronous transmit task that can be
 * cancelled. startAsync creates a cancellation source and starts the transmission. When the task
 * ends in any way, its continuation closes the stream, and on a fault it also logs the error and
 * tells the listener. stop cancels the source once and otherwise only logs why it did nothing. The
 * sink expects 16 kHz mu-law input.
 */
package com.dortedex.avhs.audio;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.analytics.DataAnalyticsManager;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.micaudio.sink.AudioSink;
import com.dortedex.lib.micaudio.transcoder.AudioEncoding;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.audio.AudioClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class VapixAudioTransmitClient implements AudioSink {

    /**
     * Content size handed to the transmit call for an open-ended stream; the largest int value is
     * used.
     */
    private static final int AUDIO_STREAMING_CONTENT_SIZE = Integer.MAX_VALUE;

    private final VapixDevice device;
    private final AudioClient audioClient = new AudioClient();
    private CancellationTokenSource cts;

    public VapixAudioTransmitClient(VapixDevice device) {
        this.device = device;
    }

    @Override
    public void startAsync(final InputStream audioDataInputStream,
                           final ErrorListener listener, Executor executor) {
        AxisLog.d("Start transmitting audio to device: " + device);
        cts = new CancellationTokenSource();
        audioClient.transmitAudioDataAsync(audioDataInputStream, AUDIO_STREAMING_CONTENT_SIZE,
                "audio/axis-mulaw-128",
                device, cts.getToken()).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // The stream is closed first and on every outcome (success, fault or
                // cancellation), so it is released even when stop cancelled the task.
                closeStream(audioDataInputStream);
                if (task.isFaulted() && listener != null) {
                    DataAnalyticsManager.getInstance().logNonFatalError(task.getError());
                    listener.onAudioSinkError("Failed to transmit audio:"
                            + task.getError().getMessage());
                }
                return null;
            }
        });
    }

    @Override
    public void stop() {
        if (cts == null) {
            AxisLog.d("Stop called but audio transmission is not started.");
            return;
        }

        // The source is kept after cancel, so a repeated stop finds cancellation already requested
        // and only logs.
        if (!cts.isCancellationRequested()) {
            AxisLog.d("Stop audio transmission to the VAPIX device by cancelling the task.");
            cts.cancel();
        } else {
            AxisLog.d("Tried to stop but the audio transmission task is already cancelled.");
        }
    }

    @Override
    public AudioEncoding getExpectedEncoding() {
        return AudioEncoding.MU_LAW;
    }

    private void closeStream(InputStream inputStream) {
        try {
            // A null stream is skipped, and a failure to close is logged without being passed to
            // the listener.
            if (inputStream != null) {
                AxisLog.d("Close audio data input stream");
                inputStream.close();
            }
        } catch (IOException e) {
            AxisLog.e("Failed to close input stream: " + e);
        }
    }

    @Override
    public int getExpectedSampleRate() {
        return 16000;
    }
}
