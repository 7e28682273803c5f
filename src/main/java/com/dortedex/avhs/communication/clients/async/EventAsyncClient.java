/*
 * Exposes event lookup for one video source over a start and stop time as a Bolts Task, delegating
 * the blocking request to ApiClient.shared.
 */
package com.dortedex.avhs.communication.clients.async;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.data.Event;
import com.dortedex.avhs.data.VideoSource;

import java.util.List;
import java.util.concurrent.Callable;

public class EventAsyncClient {
    /**
     * Task.callInBackground runs on Task's background pool. The request therefore does not
     * block the calling thread, like the other async clients.
     */
    public Task<List<Event>> retrieveEventsAsync(final VideoSource videoSource,
                                                 final long startTime,
                                                 final long stopTime,
                                                 final CancellationToken token) {
        return Task.callInBackground(new Callable<List<Event>>() {
            @Override
            public List<Event> call() throws ApiErrorException {
                // The token goes both to Task, which checks it before this runs, and to ApiClient.
                // The times are forwarded exactly as given, and an ApiErrorException faults the
                // task.
                return ApiClient.shared.retrieveEvents(videoSource, startTime, stopTime, token);
            }
        }, token);
    }
}
