/*
 * Manages up to three StreamStarters held in fields: a foreground stream that plays, a background
 * stream prepared for a seamless switch, and an enqueued preview that is only accepted on demand.
 * Each role has its own setup listener: the foreground listener accepts or denies as soon as the
 * stream opens, the background one silently tears the foreground down and promotes itself once it
 * has stopped, and the enqueued one waits until startStreamAsync receives a request with the same
 * id. Playback speed and the audio preference are kept here and applied to every new starter;
 * audio is enabled only at a speed close to base speed. Public mutators synchronize on the
 * manager, and teardown callbacks re-acquire that lock before swapping fields.
 */
package com.dortedex.lib.streaming.internal;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.StreamingHelper;
import com.dortedex.lib.streaming.audio.AudioSyncHelper;
import com.dortedex.lib.streaming.data.FrameStepInfo;
import com.dortedex.lib.streaming.internal.ffmpeg.FFmpegClient;
import com.dortedex.lib.streaming.ui.SurfaceProvider;

/**
 * Responsible for the management of multiple streams.
 * <p>
 * It can have 1 enqueued, 1 foreground and 1 background stream. The streams can be used as follows:
 * <ul>
 * <li><b>Enqueued</b>: preview of video 2, streaming but not playing</li>
 * <li><b>Foreground</b>: playing video 1</li>
 * <li><b>Background</b>: currently transitioning to video 3</li>
 * </ul>
 * </p>
 *
 * <p>
 * The streams have hierarchy going from high to low:
 *
 * Foreground -> Background -> Enqueued.
 *
 * The streams can be killed depending on their hierarchy.
 * When the foreground stream fails to open, it tears down the stream.
 *
 * @see StreamingManagerListener
 * </p>
 */
public class StreamingManager {

    /**
     * Replaced in launchForegroundStreamAsync, forwardStreamToSurface and the background
     * promotion; cleared by teardownStreams.
     */
    private StreamStarter foregroundStream;
    private StreamStarter backgroundStream;
    private StreamStarter enqueuedStream;
    /**
     * Stored as exactly 1.0 whenever the requested speed counts as close to base speed, see
     * setPlaybackSpeed.
     */
    private float playbackSpeed = 1.0f;
    /**
     * The user's audio preference; the audio actually set on a starter also requires a speed close
     * to base speed.
     */
    private boolean isAudioOn = true;

    private final SurfaceProvider surfaceProvider;

    /**
     * Enqueued stream listener. It never accepts the stream by itself.
     */
    private final StreamStarter.StreamSetupListener enqueuedStreamListener =
            new StreamStarter.StreamSetupListener() {
        @Override
        public SurfaceProvider requestingSurfaceProvider() {
            return surfaceProvider;
        }

        @Override
        public void streamOpened(boolean isOpened, FFmpegClient client, VideoController controller, StreamRequest streamRequest,
                StreamStarter.StreamSetupAck streamReceiver) {
            // Never forward an enqueued stream automatically
        }

        @Override
        public void done(StreamRequest request, VideoController.Error error) {
            AxisLog.d("Forwarded stream done " +
                    StreamingHelper.hideCredentials(request.getRequestId()) + error);
            // A timed-out preview is restarted only if it is still the enqueued one by request id,
            // so a preview that has already been replaced is not revived.
            if (error == VideoController.Error.OPENING_STREAM_TIMEOUT && enqueuedStream != null
                    && enqueuedStream.getStreamRequest().getRequestId().equals(request.getRequestId())) {
                AxisLog.d("Enqueued stream has timed-out, reset.");
                // Builds a new enqueued starter; the timed-out one is torn down silently inside
                // startEnqueueStreamAsync.
                startEnqueueStreamAsync(request);
            }
            // A forwarded stream that could not be accepted is started fresh in the foreground with
            // audio allowed; a preview that closes while still enqueued, or after it was dropped,
            // leaves the foreground as it is.
            if (error == VideoController.Error.STREAM_CLOSED && foregroundStream != null
                    && foregroundStream.getStreamRequest() == request) {
                AxisLog.d("Enqueued stream is closed, launch stream in foreground");
                launchForegroundStreamAsync(request, false);
            }
        }
    };

    /**
     * Background preparer. Will prepare the stream and call the streamReceived continuation
     * to either play or teardown
     */
    private final StreamStarter.StreamSetupListener backgroundStreamListener =
        new StreamStarter.StreamSetupListener() {

            @Override
            public SurfaceProvider requestingSurfaceProvider() {
                return surfaceProvider;
            }

            @Override
            public synchronized void streamOpened(boolean accept, FFmpegClient client, VideoController controller,
                    StreamRequest streamRequest, final StreamStarter.StreamSetupAck streamSetupAck) {

                // With no foreground to hand over from, or when the open failed, the background
                // starter is denied, which tears it down, and the field is cleared.
                if (foregroundStream == null || !accept) {
                    AxisLog.e("Illegal state or seamless stream failed to open.");
                    streamSetupAck.denyStream();
                    backgroundStream = null;
                    return;
                }

                // make the background stream the previous stream
                foregroundStream.teardownSilently(new Runnable() {
                    @Override
                    public void run() {
                        // Re-acquires the manager lock because this runs outside the synchronized
                        // streamOpened call that registered it.
                        synchronized (StreamingManager.this) {
                            AxisLog.v("Foreground stream was killed." +
                                    " Forwarding the background stream.");
                            // Audio frame info is reset before the swap so the promoted stream
                            // does not inherit the old stream's timing; acceptStream then binds
                            // the shared surface to it.
                            AudioSyncHelper.resetFrameInfo();
                            foregroundStream = backgroundStream;
                            backgroundStream = null;
                            streamSetupAck.acceptStream();
                        }
                    }
                });
            }
            @Override
            public void done(StreamRequest request, VideoController.Error error) {
                // Called for success and error alike; the request carries the controller its
                // StreamStarter created.
                streamingManagerListener.videoControllerUpdated(request.getVideoController());
                streamingManagerListener.transitionEnd(request, error);
            }
        };

    private final StreamingManagerListener streamingManagerListener;

    /**
     * Receives stream transition and video controller updates.
     */
    public interface StreamingManagerListener {
        void videoControllerUpdated(VideoController controller);
        void transitionStart(StreamRequest streamRequest);
        void transitionEnd(StreamRequest request, VideoController.Error error);
    }

    public StreamingManager(SurfaceProvider surfaceProvider, StreamingManagerListener listener) {
        this.surfaceProvider = surfaceProvider;
        this.streamingManagerListener = listener;
    }

    /**
     * Only foreground and background are torn down here; an enqueued preview keeps running.
     */
    public synchronized void teardownStreams() {
        if (foregroundStream != null) {
            foregroundStream.teardown(null);
            foregroundStream = null;
        }

        if (backgroundStream != null) {
            backgroundStream.teardown(null);
            backgroundStream = null;
        }
        AudioSyncHelper.resetFrameInfo();
    }

    public synchronized void resetBuffers() {
        if (foregroundStream != null) {
            foregroundStream.reset();
        }

        if (backgroundStream != null) {
            backgroundStream.reset();
        }

        AudioSyncHelper.resetFrameInfo();
    }

    /**
     * Four cases, checked in order. A request whose id matches the enqueued preview is forwarded,
     * after a silent foreground teardown if one exists. Otherwise any background stream is
     * dropped; a playing foreground with seamless set gets a background stream, no foreground
     * means a direct launch, and any other foreground is torn down first and the launch runs once
     * it has stopped.
     */
    public synchronized void startStreamAsync(final StreamRequest streamRequest,
            final boolean seamless, final boolean initialAudioOff) {
        // A null request id never matches, so such a request always starts a new stream.
        if (enqueuedStream!= null
                && streamRequest.getRequestId() != null
                && streamRequest.getRequestId().equals(enqueuedStream.getStreamRequest().getRequestId())) {
            if (foregroundStream == null) {
                AxisLog.d("Preloaded clip found, forward stream");
                forwardStreamToSurface(initialAudioOff);
            } else {
                foregroundStream.teardownSilently(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (StreamingManager.this) {
                            AxisLog.v("Foreground stream was killed." +
                                    " Forwarding the background stream.");
                            forwardStreamToSurface(initialAudioOff);
                        }
                    }
                });
            }
            return;
        }

        if (backgroundStream != null) {
            AxisLog.v("Background stream was not null, tearing it down.");
            backgroundStream.teardownSilently(null);
            backgroundStream = null;
        }

        if (foregroundStream != null && foregroundStream.isPlaying() && seamless) {
            AxisLog.v("Starting a seamless background stream.");
            streamingManagerListener.transitionStart(streamRequest);
            launchBackgroundStreamAsync(streamRequest);
        } else if (foregroundStream == null) {
            launchForegroundStreamAsync(streamRequest, initialAudioOff);
        } else {
            // The runnable relies on launchForegroundStreamAsync taking the manager lock itself.
            foregroundStream.teardown(new Runnable() {
                @Override
                public void run() {
                    launchForegroundStreamAsync(streamRequest, initialAudioOff);
                }
            });
        }
    }

    public synchronized void setAudioOn(boolean on) {
        isAudioOn = on;
        if (foregroundStream != null) {
            foregroundStream.setAudioOn(on);
        }
    }

    /**
     * Reports the foreground starter's actual audio state when one exists, else the stored
     * preference.
     */
    public synchronized boolean isAudioOn() {
        return foregroundStream == null ? isAudioOn : foregroundStream.isAudioOn();
    }

    public synchronized void setPlaybackSpeed(float playbackSpeed) {
        // Example: a speed of 2.0 that is not close to base is stored as 2.0 and audio is switched
        // off; a speed close to base is stored as exactly 1.0 and audio follows isAudioOn. The
        // background stream is not updated here.
        boolean closeToBaseSpeed = FFmpegClient.isCloseToBaseSpeed(playbackSpeed);
        this.playbackSpeed = closeToBaseSpeed ? 1.0f : playbackSpeed;
        if (foregroundStream != null) {
            foregroundStream.setPlaybackSpeed(this.playbackSpeed);
            foregroundStream.setAudioOn(closeToBaseSpeed && isAudioOn);
        }
        if (enqueuedStream!= null) {
            enqueuedStream.setPlaybackSpeed(this.playbackSpeed);
            enqueuedStream.setAudioOn(closeToBaseSpeed && isAudioOn);
        }
    }

    public synchronized void pauseStream() {
        if (foregroundStream != null) {
            foregroundStream.pauseStream();
        }
    }

    public synchronized void resumeStream() {
        if (foregroundStream != null) {
            // Audio is recomputed from the preference and the speed before resuming, so a speed
            // change made while paused is respected.
            foregroundStream.setAudioOn(isAudioOn && FFmpegClient.isCloseToBaseSpeed(this.playbackSpeed));
            foregroundStream.resumeStream();
        }
    }

    public synchronized void frameStepWithInfo(FrameStepInfo frameStepInfo) {
        if (foregroundStream != null) {
            foregroundStream.frameStepWithInfo(frameStepInfo);
        }
    }

    public long getCreationTime() {
        // Returns -1 when there is no foreground stream.
        return foregroundStream == null ? -1 : foregroundStream.getCreationTime();
    }

    public boolean hasEnqueuedStream() {
        return enqueuedStream != null;
    }

    /**
     * Drops the reference only; the preview starter is not torn down here.
     */
    public void clearQueue() {
        enqueuedStream = null;
    }

    /**
     * Synchronized. The enqueued starter is created without audio and is never accepted by its
     * own listener.
     */
    public synchronized void startEnqueueStreamAsync(final StreamRequest request) {
        // The old preview is torn down silently, so its done callback cannot trigger the timeout
        // restart above.
        if (enqueuedStream != null) {
            enqueuedStream.teardownSilently(null);
        }
        // Created without audio and with enqueuedStreamListener, which never acknowledges the open
        // itself.
        enqueuedStream = new StreamStarter(request, enqueuedStreamListener, false);
        enqueuedStream.setAudioOn(isAudioOn && FFmpegClient.isCloseToBaseSpeed(this.playbackSpeed));
        enqueuedStream.setPlaybackSpeed(playbackSpeed);
        enqueuedStream.start();
    }

    private synchronized void launchForegroundStreamAsync(final StreamRequest request,
                                                          final boolean initialAudioOff) {
        // Resets the current foreground and background buffers and the audio frame info before the
        // new starter replaces the field.
        resetBuffers();
        foregroundStream = new StreamStarter(request, foregroundStreamListener, true);
        foregroundStream.setAudioOn(isAudioOn &&
                FFmpegClient.isCloseToBaseSpeed(this.playbackSpeed) && !initialAudioOff);
        foregroundStream.setPlaybackSpeed(playbackSpeed);
        // The controller is reported before start(), so the listener has it before any state
        // change of the new stream.
        streamingManagerListener.videoControllerUpdated(foregroundStream.getVideoController());
        foregroundStream.start();
    }

    private synchronized void launchBackgroundStreamAsync(final StreamRequest request) {
        backgroundStream = new StreamStarter(request, backgroundStreamListener, true);
        backgroundStream.setAudioOn(isAudioOn && FFmpegClient.isCloseToBaseSpeed(this.playbackSpeed));
        backgroundStream.setPlaybackSpeed(playbackSpeed);
        backgroundStream.start();
    }

    /**
     * Called only with the manager lock held and with enqueuedStream non-null as checked in
     * startStreamAsync. Audio additionally requires the preview to be playing. If the preview is
     * no longer open, acceptStream reports STREAM_CLOSED, and because the foreground now holds the
     * same request object, the enqueued listener relaunches it as a fresh foreground stream.
     */
    private void forwardStreamToSurface(boolean initialAudioOff) {
        foregroundStream = enqueuedStream;
        foregroundStream.setAudioOn(isAudioOn && FFmpegClient.isCloseToBaseSpeed(this.playbackSpeed)
                && foregroundStream.isPlaying() && !initialAudioOff);
        foregroundStream.acceptStream();

        streamingManagerListener.videoControllerUpdated(foregroundStream.getVideoController());
        AudioSyncHelper.resetFrameInfo();

        // Any seamless transition in progress is abandoned, and both secondary slots end up empty.
        if (backgroundStream != null) {
            backgroundStream.teardownSilently(null);
        }
        backgroundStream = null;
        enqueuedStream = null;
    }

    /**
     * Listener for foreground stream.
     * Accepts the stream when it opened successfully, otherwise denies it.
     */
    private final StreamStarter.StreamSetupListener foregroundStreamListener =
            new StreamStarter.StreamSetupListener() {

                @Override
            public SurfaceProvider requestingSurfaceProvider() {
                return surfaceProvider;
            }

                @Override
                public void streamOpened(boolean accept, FFmpegClient client, VideoController controller,
                        StreamRequest streamRequest, StreamStarter.StreamSetupAck streamSetupAck) {
                    // Accepts as soon as the open succeeds; denying tears the starter down.
                    if (accept) {
                        streamSetupAck.acceptStream();
                    } else {
                        streamSetupAck.denyStream();
                    }
                }

                // Foreground setup outcomes are not forwarded to StreamingManagerListener.
                @Override
                public void done(StreamRequest request, VideoController.Error error) {

                }
            };

}
