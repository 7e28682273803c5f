package com.dortedex.lib.streaming.internal;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.data.FrameStepInfo;
import com.dortedex.lib.util.TimeoutTask;

/**
 * Abstract class for clients that operate in their own threads.
 */
public abstract class AbstractClient extends Thread {
    private static final String TAG = AbstractClient.class.getSimpleName();
    private static final int OPEN_STREAM_TIMEOUT_MILLIS = 30000;
    protected final VideoController videoController;
    protected final Object synchronizeFrameLock = new Object();
    protected VideoController.ThreadClient threadClient;
    private boolean isRunning = true;
    protected boolean isStreamPaused = false;
    private TimeoutTask setupTimeoutTask = new TimeoutTask("SetupTimeoutTask",
            new Runnable() {
        @Override
        public void run() {
            videoController.error(VideoController.Error.OPENING_STREAM_TIMEOUT);
            AxisLog.e(TAG, "Setup timer timed out.");
        }
    }, OPEN_STREAM_TIMEOUT_MILLIS);

    public AbstractClient(VideoController videoController, VideoController.ThreadClient threadClient) {
        this.videoController = videoController;
        this.threadClient = threadClient;
        // Registering here, before the thread starts, lets the controller count this client when
        // it waits for acknowledgements of a new state.
        videoController.register(threadClient);
    }

    @Override
    public void run() {
        AxisLog.d(TAG, threadClient + " started.");
        setName(threadClient.toString());

        try {
            setupTimeoutTask.setName("SetupTimeoutTask - " + threadClient);
            // The timer covers only clientSetup(); if setup throws, it is not stopped here and can
            // still report a timeout after the READING_STREAM error.
            setupTimeoutTask.start();
            clientSetup();

            setupTimeoutTask.stop();

            // Busy loop: states other than STARTING and STOPPING are polled without sleeping until
            // the state changes.
            while (isRunning) {
                switch (videoController.getState()) {
                    case STARTING:
                        AxisLog.d(TAG, "PLAYING in " + threadClient.toString());
                        // Acknowledge before playing, because clientPlay() blocks for the whole
                        // playback.
                        videoController.acknowledgeNewState(threadClient);
                        clientPlay();
                        AxisLog.d(TAG, "Playing Completed for " + threadClient.toString());
                        // Keeps this thread parked until the controller is stopping, so the loop
                        // does not run STARTING again.
                        clientDone();
                        break;
                    case STOPPING:
                        AxisLog.d(TAG, "STOPPING in " + threadClient.toString());
                        // Cleared before clientStop() so the loop exits after this pass even if
                        // clientStop() returns early.
                        isRunning = false;
                        clientStop();
                        videoController.acknowledgeNewState(threadClient);
                        AxisLog.d(TAG, "STOPPED in " + threadClient.toString());
                        break;
                    default:
                        break;
                }
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            AxisLog.e("Unable to run thread for " + threadClient.toString(), e);
            videoController.error(VideoController.Error.READING_STREAM);
        }
        AxisLog.v(TAG, "Thread finished.");
    }

    protected abstract void clientSetup();
    protected abstract void clientPlay();
    protected abstract void clientStop();

    /**
    * Pauses the render, frame by frame, waiting for the user to continue.
     */
    public abstract void frameStepWithInfo(FrameStepInfo info);

    /**
     * Freezes the render, waiting for the user to continue.
     */
    public abstract void pauseStream();

    /**
     * Resume from the freeze during pause.
     */
    public abstract void resumeStream();

    /**
     * Indicates whether this client is still running.
     * @return true until the client has handled the stopping state
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Resets this client. Clients that support resetting must override this method;
     * the default implementation throws.
     */
    public void clientReset() {
        throw new UnsupportedOperationException("This method is not overridden.");
    }

    protected void clientDone() {
        AxisLog.d(TAG, "clientDone() for " + threadClient.toString());
        // Polls every 20 ms; an interrupt is logged and polling goes on, so only the stopping
        // state ends the wait.
        while (!videoController.isStopping()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                AxisLog.exception(e);
            }
        }
    }

    /**
     * Checks if the stream is paused and makes the thread wait if it is.
     */
    protected boolean sleepIfPaused() {
        // Checked before the frame lock is taken: the controller calls continueExecution under
        // its own lock, so asking it while holding the frame lock could deadlock.
        if (videoController.isStopping() || videoController.isStopped()) {
            return false;
        }
        synchronized (synchronizeFrameLock) {
            if (isStreamPaused) {
                try {
                    // A single wait, not a loop: any notify, spurious wakeup or interrupt returns,
                    // and the caller sees the paused flag.
                    synchronizeFrameLock.wait();
                } catch (InterruptedException e) {
                    // Nothing to do here, let it finish the execution.
                }
                return !isStreamPaused;
            }
            return true;
        }
    }

    /**
     * Continues the decoding and the rendering of the video stream.
     */
    protected void continueExecution(boolean synchronizeAudio) {
        synchronized (synchronizeFrameLock) {
            isStreamPaused = !synchronizeAudio;
            // notify, not notifyAll: only one thread waiting on synchronizeFrameLock is woken.
            synchronizeFrameLock.notify();
        }
    }

}
