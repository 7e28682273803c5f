package com.dortedex.lib.vapix3.timebox;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;
import com.dortedex.lib.vapix3.timebox.xml.recording.list1.Recording;

import java.util.List;
import java.util.Map;

/**
 * Handles searching for recordings via the timebox API.
 */
public class TimeboxClient {
    /**
     * Both queries use the same endpoint; only the query parameters differ.
     */
    @VisibleForTesting
    final static String TIMEBOX_CGI_PATH = "axis-cgi/record/list.cgi";

    private final CgiClient cgiClient;

    /**
     * Uses a default CgiClient; the package-private constructor lets a different one be supplied.
     */
    public TimeboxClient() {
        this(new CgiClient());
    }

    TimeboxClient(@NonNull CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Queries server for recording list in the specified timespan and parses the results.
     *
     * @param startTime the start time.
     * @param endTime the end time.
     * @param vapixDevice device to fetch data from.
     * @param sourceIx the source to get events for.
     * @param totalSources the total numbers of sources.
     * @param cancellationToken cancellation token to terminate the request.
     * @return a Task that gives the result of the request. The task will be cancelled if the
     * supplied CancellationToken is cancelled.
     */
    @NonNull
    public Task<List<Recording>> fetchEventsInTimespanAsync(long startTime,
                                                long endTime,
                                                @NonNull VapixDevice vapixDevice,
                                                int sourceIx,
                                                int totalSources,
                                                final @NonNull CancellationToken cancellationToken) {
        // startTime and endTime are epoch milliseconds, sent as UTC; sourceIx is zero-based and
        // only sent when totalSources is above 1.
        Map<String, String> getParams = RequestBuilder.makeFetchEventsInTimespanRequest(startTime,
                endTime, sourceIx, totalSources);
        return cgiClient.getDataAsync(vapixDevice, TIMEBOX_CGI_PATH, getParams, cancellationToken)
                .onSuccess(new Continuation<byte[], List<Recording>>() {
                    @Override
                    public List<Recording> then(Task<byte[]> task) throws InvalidServerResponseVapixException {
                        // A parse failure thrown here makes the returned task faulted with
                        // InvalidServerResponseVapixException.
                        return ResponseParser.parseEventListXml(task.getResult());
                    }
                }, cancellationToken);
    }

    /**
     * Queries server for recording list by recording ID and parses the results.
     *
     * @param recordingId recording ID to search for
     * @param vapixDevice device to fetch data from.
     * @param cancellationToken cancellation token to terminate the request.
     * @return a Task that gives the result of the request. The task will be cancelled if the
     * supplied CancellationToken is cancelled.
     */
    @NonNull
    public Task<List<Recording>> fetchEventByIdAsync(@NonNull String recordingId,
                                                     @NonNull VapixDevice vapixDevice,
                                                     final @NonNull CancellationToken cancellationToken) {
        // The ID is sent unchanged as the recordingid parameter.
        Map<String, String> getParams = RequestBuilder.makeFetchEventByIdRequest(recordingId);

        return cgiClient.getDataAsync(vapixDevice, TIMEBOX_CGI_PATH, getParams, cancellationToken)
                .onSuccess(new Continuation<byte[], List<Recording>>() {
                    @Override
                    public List<Recording> then(Task<byte[]> task) throws InvalidServerResponseVapixException {
                        // The result is a list even though one ID is requested; it may be empty.
                        return ResponseParser.parseEventListXml(task.getResult());
                    }
                }, cancellationToken);
    }
}
