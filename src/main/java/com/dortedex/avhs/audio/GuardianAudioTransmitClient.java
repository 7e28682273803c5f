/*
 * Streams audio from an input stream to a fixed URL through an asynchronous audio client, acting
 * as a sink the microphone pipeline writes into. startAsync creates a cancellation source and
 * starts the upload. A continuation reports a faulted upload to the listener, and stop cancels the
 * source. The sink asks for 16 kHz mu-law input.
 */
package com.dortedex.avhs.audio;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.communication.clients.async.AudioAsyncClient;
import com.dortedex.lib.analytics.DataAnalyticsManager;
import com.dortedex.lib.micaudio.sink.AudioSink;
import com.dortedex.lib.micaudio.transcoder.AudioEncoding;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

public class GuardianAudioTransmitClient implements AudioSink {

    private static final int SAMPLE_RATE = 16000;
    private static final AudioEncoding AUDIO_ENCODING = AudioEncoding.MU_LAW;

    private final AudioAsyncClient client = new AudioAsyncClient();
    private final URL url;
    /**
     * Created anew by each startAsync; stop cancels and clears it, so a stop before any start, or
     * a second stop, does nothing.
     */
    private CancellationTokenSource cts;

    public GuardianAudioTransmitClient(URL url) {
        this.url = url;
    }

    @Override
    public void startAsync(final InputStream audioDataInputStream,
                           final ErrorListener listener, Executor executor) {
        cts = new CancellationTokenSource();
        client.sendAudioStreamAsync(url, audioDataInputStream, cts.getToken(), executor)
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        // Cancellation is not reported, and a fault is logged to analytics only
                        // when a listener is present.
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
        if (cts != null) {
            cts.cancel();
            cts = null;
        }
    }

    @Override
    public AudioEncoding getExpectedEncoding() {
        return AUDIO_ENCODING;
    }

    @Override
    public int getExpectedSampleRate() {
        return SAMPLE_RATE;
    }

}
