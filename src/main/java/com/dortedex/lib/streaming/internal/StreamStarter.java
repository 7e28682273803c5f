/*
 * Prepares one stream for playback, from opening it through to the first rendered frame, and
 * reports the outcome exactly through its StreamSetupListener. The constructor builds a private
 * VideoController, a VideoDecoder and an FFmpegClient that calls back into this starter; start()
 * launches that client. When the client reports the open attempt, the listener receives a
 * StreamSetupAck and decides: accepting binds the surface provider to the controller and decoder,
 * denying tears this starter down. A state listener on the controller ends setup with done() when
 * rendering starts, or with an error when the controller reaches STOPPING. The active flag,
 * cleared by teardown, makes late open and accept callbacks do nothing.
 */
package com.dortedex.lib.streaming.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.data.FrameStepInfo;
import com.dortedex.lib.streaming.internal.ffmpeg.FFmpegClient;
import com.dortedex.lib.streaming.internal.video.VideoDecoder;
import com.dortedex.lib.streaming.ui.SurfaceProvider;

/**
 * Responsible for preparing the stream for playback.
 * Preparing involves :
 * <ul>
 * <li>open the stream in native code.</li>
 * <li>get the stream parameters</li>
 * <li>create the decoder with the parameters</li>
 * <li>provide the surface to the decoder from the {@link SurfaceProvider}</li>
 * </ul>
 *
 * <b>Note:</b> Can be stopped safely and cannot be reused.
 */
public class StreamStarter implements FFmpegClient.FFmpegClientListener {

    /**
     * This interface is responsible for providing the surface object from the view.
     */
    interface StreamSetupListener {

        /**
         * Called in the constructor and again on acceptance; every listener in StreamingManager
         * returns the same shared provider.
         */
        SurfaceProvider requestingSurfaceProvider();

        /**
         * When the stream has been opened and is ready to get accepted through streamReceiver;
         */
        void streamOpened(boolean isOpened, FFmpegClient client, VideoController controller,
                          StreamRequest streamRequest,
                          StreamSetupAck streamReceiver);

        /**
         * When the stream is fully set up and ready to play.
         * Note: there's no guarantee that the stream is playing yet. This only means that it's
         * ready to play.
         */
        void done(StreamRequest request, @Nullable VideoController.Error error);
    }

    /**
     * Continuation handed to the listener from streamOpened: acceptStream binds the surface,
     * denyStream tears this starter down with no afterStop callback.
     */
    interface StreamSetupAck {
        void acceptStream();
        void denyStream();
    }

    private final VideoController videoController;
    private final VideoDecoder videoDecoder;
    private final StreamRequest streamRequest;

    private final FFmpegClient ffmpegClient;

    private StreamSetupListener listener;
    /**
     * Set by the client's streamOpened callback and cleared when the controller reaches STOPPING;
     * the public acceptStream refuses to proceed while it is false.
     */
    private boolean streamOpened = false;
    private boolean active = true; // True until teardown is called.

    public StreamStarter(@NonNull StreamRequest request,
            @NonNull StreamSetupListener setupListener, boolean withAudio) {
        streamRequest = request;
        listener = setupListener;

        // Each starter owns a new controller; it is stored on the request so callers holding only
        // the request can reach it, as StreamingManager's background listener does.
        videoController = new VideoController();
        streamRequest.setVideoController(videoController);
        videoDecoder = new VideoDecoder(streamRequest.getResolution());

        // The withAudio flag is passed straight to the FFmpegClient; StreamingManager passes false
        // only for enqueued previews.
        if (withAudio) {
            ffmpegClient = new FFmpegClient(videoController, videoDecoder, streamRequest, this, true);
        } else {
            ffmpegClient = new FFmpegClient(videoController, videoDecoder, streamRequest, this, false);
        }

        // Registered in the constructor, before start() launches the client, so a STOPPING state
        // during setup still reaches this listener.
        videoController.addOnStateChangedListener(setupStateListener);

        // The provider is asked for early and its texture exchanged; the return value is ignored
        // here, and binding to the decoder happens only after acceptance.
        SurfaceProvider surfaceProvider =
                listener.requestingSurfaceProvider();
        surfaceProvider.exchangeTexture(streamRequest.getDewarpInfo());
    }

    /**
     * Used for a preloaded starter whose own listener never acknowledges the open. If the stream
     * opened, the ack binds the surface and frame reading starts; otherwise setup ends with
     * STREAM_CLOSED, which StreamingManager's enqueued listener turns into a fresh foreground
     * launch.
     */
    public void acceptStream() {
        AxisLog.d("Accepting enqueued stream");
        if (streamOpened) {
            streamSetupAck.acceptStream();
            ffmpegClient.startReadingFrames();
        } else {
            doneWithError(VideoController.Error.STREAM_CLOSED);
            AxisLog.d("Stream is not open, unable to accept.");
        }
    }

    /**
     * Setup outcome tracker: STOPPING reports the controller's error, or OPENING_STREAM when the
     * controller has none, and the first rendered frame reports success.
     */
    private final OnStateChangedListener setupStateListener = new OnStateChangedListener() {
        @Override
        public void onStateChanged(VideoState activeState) {
            if (activeState == VideoState.STOPPING) {
                VideoController.Error error = videoController.getError();
                if (error == null) {
                    error = VideoController.Error.OPENING_STREAM;
                }
                // Cleared so a later public acceptStream on this starter ends with STREAM_CLOSED
                // instead of binding a stopped stream.
                streamOpened = false;
                doneWithError(error);
            }
        }
        @Override
        public void onRenderingStarted() {
            done();
        }
    };

    /**
     * Synchronized on this anonymous ack object, not on the starter, so it does not wait for the
     * starter's lock.
     */
    private final StreamSetupAck streamSetupAck = new StreamSetupAck() {
        @Override
        public synchronized void acceptStream() {
            // After teardown, acceptance does nothing, so a stopped starter never binds the shared
            // surface provider.
            if (!active) return;

            AxisLog.d("StreamStarter's stream got accepted. Requesting the surface provider.");

            final SurfaceProvider surfaceProvider =
                    listener.requestingSurfaceProvider();
            // A true result means the provider is still releasing its previous surface; binding is
            // deferred to the provider's surface-available runnable, otherwise it happens at once
            // on this thread.
            boolean isReleasing = surfaceProvider.exchangeTexture(streamRequest.getDewarpInfo());
            if (isReleasing) {
                surfaceProvider.setSurfaceAvailableRunnable(new Runnable() {
                    @Override
                    public void run() {
                        bindSurfaceProvider(surfaceProvider);
                    }
                });
            } else {
                bindSurfaceProvider(surfaceProvider);
            }
        }

        @Override
        public void denyStream() {
            AxisLog.v("StreamStarter got denied. Tearing it down.");
            teardown(null);
        }
    };

    /**
     * A starter cannot be restarted: once teardown has cleared active, this throws
     * IllegalStateException.
     */
    public synchronized void start() {
        if (!active) {
            throw new IllegalStateException("You cannot start after having teared down.");
        }
        ffmpegClient.start();
    }

    /**
     * Clearing active first makes any later streamOpened or ack call a no-op. afterStop runs at
     * once when the controller is already STOPPED, otherwise from a listener when the STOPPED
     * state arrives; the client is stopped and its buffers reset before videoController.stop().
     */
    public synchronized void teardown(@Nullable final Runnable afterStop) {
        active = false;

        if (afterStop != null) {
            if (videoController.isStopped()) {
                afterStop.run();
            } else {
                videoController.addOnStateChangedListener(new OnStateChangedListener() {
                    @Override
                    public void onStateChanged(VideoState activeState) {
                        if (activeState == VideoState.STOPPED) {
                            afterStop.run();
                        }
                    }
                });
            }
        }

        ffmpegClient.stopStream();
        ffmpegClient.resetBuffers();

        videoController.stop();
    }

    public StreamRequest getStreamRequest() {
        return streamRequest;
    }

    /**
     * Clearing the controller's listeners first removes setupStateListener and any earlier
     * listeners, so no done or error reaches the setup listener; the afterStop listener is added
     * by teardown afterwards, so it still fires.
     */
    public synchronized void teardownSilently(@Nullable Runnable runnable) {
        videoController.clearListeners();
        teardown(runnable);
    }

    @Override
    public synchronized void streamOpened(FFmpegClient client, boolean isOpened) {
        streamOpened = true;
        if (active) {
            listener.streamOpened(isOpened, client, videoController, streamRequest, streamSetupAck);
        } else {
            AxisLog.d("Stream was opened but StreamStarter is not active anymore.");
        }
    }

    public synchronized void reset() {
        ffmpegClient.resetBuffers();
    }

    public boolean isPlaying() {
        return videoController.isPlaying();
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public synchronized void setPlaybackSpeed(float playbackSpeed) {
        ffmpegClient.setPlaybackSpeed(playbackSpeed);
    }

    /**
     * The client is paused before the controller's state changes; resumeStream uses the same
     * order.
     */
    public synchronized void pauseStream() {
        ffmpegClient.pauseStream();
        videoController.pause();
    }

    public synchronized void resumeStream() {
        ffmpegClient.resumeStream();
        videoController.resume();
    }

    public synchronized void frameStepWithInfo(FrameStepInfo frameStepInfo) {
        ffmpegClient.frameStepWithInfo(frameStepInfo);
    }

    public synchronized void setAudioOn(boolean on) {
        ffmpegClient.setAudioOn(on);
    }

    public boolean isAudioOn() {
        return ffmpegClient.isAudioOn();
    }

    public long getCreationTime() {
        return ffmpegClient.getCreationTime();
    }

    /**
     * When all stream setup is done.
     */
    private synchronized void done() {
        // Removing setupStateListener keeps a later STOPPING of a stream that already rendered
        // from also reporting an error.
        AxisLog.d("StreamStarter setup ended successfully.");
        videoController.removeOnStateChangedListener(setupStateListener);
        listener.done(streamRequest, null);
    }

    /**
     * Also removes setupStateListener, so the setup listener's done is called once per outcome,
     * whichever path ends setup first.
     */
    private synchronized void doneWithError(VideoController.Error e) {
        AxisLog.d("StreamStarter setup ended with error: " + e);
        videoController.removeOnStateChangedListener(setupStateListener);
        listener.done(streamRequest, e);
    }

    /**
     * Does nothing unless test support is activated; otherwise the view tag is refreshed on each
     * state change and each time update.
     */
    private synchronized void enableTestSupport(final SurfaceProvider surfaceProvider) {
        if (!TestDebugSupport.getInstance().isActivated()) {
            return;
        }

        videoController.addOnStateChangedListener(new OnStateChangedListener() {
            @Override
            public void onStateChanged(VideoState activeState) {
                TestDebugSupport.getInstance().updateViewTag(surfaceProvider,
                        videoController, streamRequest);
            }
        });
        videoController.addOnTimeChangedListener(new OnTimeChangedListener() {
            @Override
            public void onTimeChanged(long timeMicros) {
                TestDebugSupport.getInstance().updateViewTag(surfaceProvider,
                        videoController, streamRequest);
            }
        });
    }

    /**
     * Called either directly from the ack or later from the provider's surface-available runnable,
     * so it may run on the provider's thread; controller and decoder receive the same provider.
     */
    private void bindSurfaceProvider(final SurfaceProvider surfaceProvider) {
        videoController.setSurfaceProvider(surfaceProvider);
        videoDecoder.setSurfaceProvider(surfaceProvider);
        enableTestSupport(surfaceProvider);
    }
}
