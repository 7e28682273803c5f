/*
 * Wraps a StreamingManager and turns the controllers it hands over into player state, errors and
 * play-time events. Each new VideoController arrives through streamingManagerListener and is
 * switched to on the main thread. It then gets controllerListener and timeListener attached.
 * controllerListener maps VideoState to VideoPlayerState and records why a stream stopped. The
 * current controller and the state are volatile, so the getters can read them from any thread.
 * streamStopReason is cleared when a stream starts and is set by a requested stop, the end of the
 * stream or an error.
 */
package com.dortedex.lib.streaming.player;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.internal.OnStateChangedListener;
import com.dortedex.lib.streaming.internal.OnTimeChangedListener;
import com.dortedex.lib.streaming.internal.StreamingManager;
import com.dortedex.lib.streaming.internal.VideoController;
import com.dortedex.lib.streaming.internal.VideoState;
import com.dortedex.lib.streaming.ui.VideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one stream at a time in a {@link VideoView}. The stream is set up by a StreamingManager;
 * the listeners are told of the state, errors and played time of the current stream on the main
 * thread.
 */
public class VideoPlayer {

    public interface StateChangedListener {
        void onStateChanged(VideoPlayerState state);
    }

    public interface ErrorListener {
        void onError(VideoPlayerError error);
    }

    public interface TimeChangedListener {
        /**
         * @param playOffsetMillis the time played since the first frame of the stream.
         */
        void onTimeChanged(long playOffsetMillis);
    }

    /**
     * Why the last stream stopped.
     */
    public enum StreamStopReason {
        REQUESTED,
        END_REACHED,
        ERROR
    }

    /**
     * Copy-on-write lists let listeners be added or removed from any thread, even while a
     * notification loop is iterating.
     */
    private final List<StateChangedListener> stateChangedListeners = new CopyOnWriteArrayList<>();
    private final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<TimeChangedListener> timeChangedListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StreamingManager streamingManager;

    /**
     * Replaced only on the main thread in videoControllerUpdated. Readers copy it to a local
     * first, because it can change between a null check and its use.
     */
    private volatile VideoController videoController;
    private volatile VideoPlayerState state = VideoPlayerState.STOPPED;
    /**
     * Null from startStreamAsync until the stream stops, and before any stream.
     */
    private volatile StreamStopReason streamStopReason;

    public VideoPlayer(VideoView videoView) {
        streamingManager = new StreamingManager(videoView, streamingManagerListener);
    }

    public void addStateChangedListener(StateChangedListener listener) {
        stateChangedListeners.add(listener);
    }

    public void removeStateChangedListener(StateChangedListener listener) {
        stateChangedListeners.remove(listener);
    }

    public void addErrorListener(ErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addTimeChangedListener(TimeChangedListener listener) {
        timeChangedListeners.add(listener);
    }

    public void setAudioOn(boolean on) {
        streamingManager.setAudioOn(on);
    }

    /**
     * Stops the current stream, if any, and starts the requested one.
     */
    public void startStreamAsync(StreamRequest request) {
        AxisLog.d("VideoPlayer: starting stream");
        // Cleared so that the stop ending this stream records its own reason rather than the
        // previous stream's.
        streamStopReason = null;
        streamingManager.startStreamAsync(request, false, false);
    }

    public void stopStreamAsync() {
        // An END_REACHED or ERROR already recorded is kept, so stopping after an error still
        // reports ERROR.
        if (streamStopReason == null) {
            streamStopReason = StreamStopReason.REQUESTED;
        }
        streamingManager.teardownStreams();
    }

    public VideoPlayerState getState() {
        return state;
    }

    /**
     * @return the error of the current or last stream, null when it had none.
     */
    @Nullable
    public VideoPlayerError getError() {
        VideoController controller = videoController;
        return controller == null ? null : VideoPlayerError.from(controller.getError());
    }

    @Nullable
    public StreamStopReason getStreamStopReason() {
        return streamStopReason;
    }

    /**
     * @return the time of the frame last rendered: epoch millis when the stream tells its start
     * time, otherwise millis from the stream's position 0.
     */
    public long getCurrentTimestampMillis() {
        VideoController controller = videoController;
        if (controller == null) {
            return 0;
        }
        // Example: a master timestamp of 7_500_000 micros is 7_500 ms. With a creation time of
        // 1_000_000 the result is 1_007_500; with -1 it stays 7_500.
        long timestampMillis = controller.getMasterTimestampInMicros() / 1000;
        // Epoch millis of stream position 0, -1 while unknown.
        long creationTimeMillis = streamingManager.getCreationTime();
        return creationTimeMillis >= 0 ? creationTimeMillis + timestampMillis : timestampMillis;
    }

    private void setState(final VideoPlayerState newState) {
        // Repeated states are dropped, so listeners only hear real transitions; DONE followed by
        // STOPPING gives a single STOPPING.
        if (state == newState) {
            return;
        }
        state = newState;
        for (StateChangedListener listener : stateChangedListeners) {
            listener.onStateChanged(newState);
        }
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once; otherwise it is queued behind work already
        // posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Listens to the current controller only; the manager hands on each new one.
     */
    private final OnStateChangedListener controllerListener = new OnStateChangedListener() {
        @Override
        public void onStateChanged(VideoState videoState) {
            switch (videoState) {
                case STARTING:
                    setState(VideoPlayerState.STARTING);
                    break;
                case PLAYING:
                    setState(VideoPlayerState.PLAYING);
                    break;
                case PAUSED:
                    setState(VideoPlayerState.PAUSED);
                    break;
                case DONE:
                    // The reason is set before the state, so a listener reacting to STOPPING
                    // already sees END_REACHED.
                    streamStopReason = StreamStopReason.END_REACHED;
                    setState(VideoPlayerState.STOPPING);
                    break;
                case STOPPING:
                    setState(VideoPlayerState.STOPPING);
                    break;
                case STOPPED:
                    setState(VideoPlayerState.STOPPED);
                    break;
            }
        }

        @Override
        public void onError(VideoController.Error e) {
            // Overwrites any earlier reason. Listeners get the public error mapped by name, which
            // is null only if the controller passes null.
            streamStopReason = StreamStopReason.ERROR;
            VideoPlayerError error = VideoPlayerError.from(e);
            for (ErrorListener listener : errorListeners) {
                listener.onError(error);
            }
        }
    };

    private final OnTimeChangedListener timeListener = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(long timeMicros) {
            VideoController controller = videoController;
            // The offset is read from the current controller rather than taken from timeMicros.
            // For example, 2_500_000 micros becomes 2_500 ms, and the value is 0 while no
            // controller exists.
            long playOffsetMillis = controller == null ? 0 : controller.getPlayOffsetInMicros() / 1000;
            for (TimeChangedListener listener : timeChangedListeners) {
                listener.onTimeChanged(playOffsetMillis);
            }
        }
    };

    private final StreamingManager.StreamingManagerListener streamingManagerListener =
            new StreamingManager.StreamingManagerListener() {
        @Override
        public void videoControllerUpdated(final VideoController controller) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    VideoController previous = videoController;
                    // Getting the same controller again is ignored, so its listeners are not
                    // attached a second time and its state is not announced again.
                    if (previous == controller) {
                        return;
                    }
                    if (previous != null) {
                        previous.removeOnStateChangedListener(controllerListener);
                    }
                    videoController = controller;
                    controller.addOnStateChangedListener(controllerListener);
                    controller.addOnTimeChangedListener(timeListener);
                    // A new controller starts in STARTING without telling its listeners.
                    controllerListener.onStateChanged(controller.getState());
                }
            });
        }

        @Override
        public void transitionStart(StreamRequest streamRequest) {
        }

        @Override
        public void transitionEnd(StreamRequest request, VideoController.Error error) {
        }
    };
}
