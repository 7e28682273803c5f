/*
 * Adds to the threaded client base a stream request and a decoding watchdog: a TimeoutTask whose
 * runnable reports READING_STREAM to the controller and logs. Subclasses start, reset and stop
 * that watchdog through synchronized methods, so these calls and the replacement of the task field
 * are serialized on the client instance.
 */
package com.dortedex.lib.streaming.internal;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.util.TimeoutTask;

public abstract class AbstractStreamClient extends AbstractClient {
    private static final String TAG = AbstractStreamClient.class.getSimpleName();
    /**
     * 50000 microseconds, that is 50 ms per input dequeue attempt.
     */
    protected static final int TIMEOUT_DEQUEUE_INPUT_MICROS = 50000;
    /**
     * 15000 ms, that is 15 seconds, passed to each decoding watchdog as its timeout.
     */
    private static final int STREAMING_TIMEOUT_MILLIS = 15000;
    protected final StreamRequest request;
    protected static final int NO_BUFFER_CURRENTLY_AVAILABLE = -1;
    protected static final int NO_MORE_SAMPLES = -1;
    /**
     * Field initializers run after the superclass constructor has set threadClient, so the task
     * name already includes it; the task is built here but not started.
     */
    protected TimeoutTask decodingTimeoutTask = createDecodingTimeoutTask();

    public AbstractStreamClient(VideoController controller, StreamRequest request,
            VideoController.ThreadClient threadClient) {
        super(controller, threadClient);
        this.request = request;
    }

    /**
     * Stops whatever task is current and starts a newly built one, so each start runs on a fresh
     * TimeoutTask instance.
     */
    protected synchronized void startDecodingTimeoutTask() {
        stopDecodingTimeoutTask();
        decodingTimeoutTask = createDecodingTimeoutTask();
        decodingTimeoutTask.start();
    }

    /**
     * The null checks guard reset and stop; the field itself is assigned only by the initializer
     * and by startDecodingTimeoutTask.
     */
    protected synchronized void resetDecodingTimeoutTask() {
        if (decodingTimeoutTask != null) {
            decodingTimeoutTask.reset();
        }
    }

    protected synchronized void stopDecodingTimeoutTask() {
        if (decodingTimeoutTask != null) {
            decodingTimeoutTask.stop();
        }
    }

    private synchronized TimeoutTask createDecodingTimeoutTask() {
        return new TimeoutTask("DecodingTimeoutTask - " + threadClient,
                new Runnable() {
            @Override
            public void run() {
                videoController.error(VideoController.Error.READING_STREAM);
                AxisLog.e(TAG, "Decoding timer timed out.");
            }
        }, STREAMING_TIMEOUT_MILLIS);
    }
}
