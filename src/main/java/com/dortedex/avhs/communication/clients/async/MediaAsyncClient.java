/*
 * Wraps ApiClient.shared's media calls in Bolts background Tasks: streaming details for live or
 * recorded video, and a media container built in steps. createMediaContainerAsync yields a String,
 * and the other two container methods take a String containerId. All three are separate Tasks, so
 * the caller must order them, for example by chaining with continueWithTask. Every method passes
 * its token to both Task and ApiClient.
 */
package com.dortedex.avhs.communication.clients.async;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.data.StreamingInfo;
import com.dortedex.avhs.data.VideoSource;

import java.io.InputStream;
import java.util.concurrent.Callable;

import kotlin.Pair;

public class MediaAsyncClient {
    /**
     * Live streaming is addressed by stream profile id. timeout and directConnection are forwarded
     * without any check here.
     */
    public Task<StreamingInfo> retrieveLiveStreamingInfoAsync(final int streamProfileId,
                                                              final int timeout,
                                                              final boolean directConnection,
                                                              final CancellationToken ct) {
        return Task.callInBackground(new Callable<StreamingInfo>() { public StreamingInfo call() throws ApiErrorException {
            return ApiClient.shared.retrieveLiveStreamingInfo(streamProfileId, timeout, directConnection, ct);
            } }, ct);
    }

    /**
     * Playback is addressed by event id rather than stream profile. offset and protocol are
     * forwarded unchanged alongside the same timeout and connection flag.
     */
    public Task<StreamingInfo> retrievePlaybackStreamingInfoAsync(final String eventId,
                                                                  final int timeout,
                                                                  final boolean directConnection,
                                                                  final long offset,
                                                                  final String protocol,
                                                                  final CancellationToken ct) {
        return Task.callInBackground(new Callable<StreamingInfo>() { public StreamingInfo call() throws ApiErrorException {
            return ApiClient.shared.retrievePlaybackStreamingInfo(eventId, timeout, directConnection, offset, protocol, ct);
        } }, ct);
    }

    /**
     * Returns the String ApiClient gives back, unchanged.
     */
    public Task<String> createMediaContainerAsync(final CancellationToken token) {
        return Task.callInBackground(new Callable<String>() {
            public String call() throws ApiErrorException {
                return ApiClient.shared.createMediaContainer(token);
            }
        }, token);
    }

    /**
     * Each call passes one video source and one time range. Success is shown only by the Task
     * completing without error.
     */
    public Task<Void> addMediaToContainerAsync(final String containerId,
                                               final VideoSource videoSource,
                                               final long startTime,
                                               final long stopTime,
                                               final CancellationToken token) {
        return Task.callInBackground(new Callable<Void>() {
            public Void call() throws ApiErrorException {
                ApiClient.shared.addMediaToContainer(containerId, videoSource, startTime, stopTime, token);
                return null;
            }
        }, token);
    }

    public Task<Pair<InputStream,Long>> finalizeMediaContainer(final String containerId,
                                                               final CancellationToken token) {
        return Task.callInBackground(new Callable<Pair<InputStream,Long>>() {
            @Override
            public Pair<InputStream, Long> call() throws Exception {
                return ApiClient.shared.finalizeMediaContainer(containerId, token);
            }
        }, token);
    }
}
