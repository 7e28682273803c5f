/*
 * Fetches the events of one timebox for one video source from the server, turns them into database
 * records, stores them and passes the timebox on. execute links the timebox's cancellation to a
 * Bolts token and converts the bounds to microseconds. It then requests the events asynchronously
 * and transforms them on success. A final continuation either logs the cancellation, marks the
 * timebox as errored, or saves the results and runs a FetchTimeboxTask with this fetcher.
 */
package com.dortedex.avhs.timeline;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.clients.async.EventAsyncClient;
import com.dortedex.avhs.data.Event;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.timeline.EventDb;
import com.dortedex.lib.timeline.FetchTimeboxFromServer;
import com.dortedex.lib.timeline.FetchTimeboxTask;
import com.dortedex.lib.timeline.Timebox;
import com.dortedex.lib.timeline.TimeboxDb;
import com.dortedex.lib.timeline.listeners.TimeboxCancelListener;

import java.util.List;

public class FetchTimeboxGuardian implements FetchTimeboxFromServer {

    private final EventAsyncClient client;
    private final VideoSource videoSource;

    public FetchTimeboxGuardian(VideoSource videoSource) {
        client = new EventAsyncClient();
        this.videoSource = videoSource;
    }

    @Override
    public void execute(final Timebox timebox) {
        // Setup cancellation
        final CancellationTokenSource cts = new CancellationTokenSource();
        // Cancelling the timebox cancels the token given to the client, so an outdated request can
        // stop early.
        timebox.addTimeboxCancelListener(new TimeboxCancelListener() {
            @Override
            public void onTimeboxCancel() {
                cts.cancel();
            }
        });

        long startMillis = timebox.start;
        long endMillis = timebox.end;

        // Timebox bounds are in milliseconds, but the client expects microseconds, e.g. 1500 ms
        // becomes 1500000 microseconds.
        long startMicros = startMillis * 1000;
        long endMicros = endMillis * 1000;

        // The record is built before the request so the transform can attach each event to it, but
        // it is saved only on success.
        final TimeboxDb timeboxDb = new TimeboxDb(timebox, getSerialNumber(), getVideoSource());

        client.retrieveEventsAsync(videoSource, startMicros, endMicros, cts.getToken())
                .onSuccess(new Continuation<List<Event>, List<EventDb>>() {
                    @Override
                    public List<EventDb> then(Task<List<Event>> task) {
                        // The transform is given the millisecond bounds, not the microsecond
                        // values sent to the server.
                        return EventDbTransformer.INSTANCE.transformEvents(task.getResult(), timebox.start, timebox.end, timeboxDb);
                    }
                }).continueWith(new Continuation<List<EventDb>, Void>() {
            @Override
            public Void then(Task<List<EventDb>> task) {
                // The listener is removed in every outcome, so a later cancel no longer reaches
                // this finished token.
                timebox.removeTimeboxCancelListeners();

                // Cancellation is checked before the fault, so a request that failed only because
                // it was cancelled is not reported as a timebox error.
                if (cts.isCancellationRequested()) {
                    AxisLog.d("Event request cancelled");
                } else if (task.isFaulted()) {
                    ApiError.logAndGetSuitableApiError(task.getError());
                    timebox.error();
                } else {
                    List<EventDb> events = task.getResult();
                    timebox.setEvents(events);

                    AxisLog.d("Store timebox in database: " + timeboxDb);
                    timeboxDb.save();

                    // With no events, the timebox record is still saved and only the bulk event
                    // save is skipped.
                    if (!events.isEmpty()) {
                        AxisLog.d("Store " + events.size() + " events in database.");
                        EventDb.save(events);
                    }

                    new FetchTimeboxTask(FetchTimeboxGuardian.this, timebox, true).execute();
                }

                return null;
            }
        });
    }

    @Override
    public String getSerialNumber() {
        // The serial number is the id of the device that owns the video source.
        return videoSource.getParentDevice().getId();
    }

    @Override
    public int getVideoSource() {
        return videoSource.getId();
    }
}
