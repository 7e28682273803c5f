/*
 * Runs AudioClient.sendAudioStream off the calling thread as a Bolts Task. The blocking upload
 * becomes a Task<Void> that completes, faults with the ApiErrorException, or is cancelled.
 */
package com.dortedex.avhs.communication.clients.async;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.communication.clients.AudioClient;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class AudioAsyncClient {
    /**
     * AudioClient keeps no per-call state, so this one instance serves every upload.
     */
    private final AudioClient client;

    public AudioAsyncClient() {
        this.client = new AudioClient();
    }

    public Task<Void> sendAudioStreamAsync(final URL url, final InputStream inputStream,
                                         final CancellationToken token,
                                         Executor executor) {
        return Task.call(
                new Callable<Void>() {
                    @Override
                    public Void call() throws ApiErrorException {
                        client.sendAudioStream(url, inputStream);
                        return null;
                    }
                },
                executor == null ? Task.BACKGROUND_EXECUTOR : executor,
                token);
    }
}
