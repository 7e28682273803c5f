/*
 * Drains decoded frames from the VideoDecoder's codec in a render loop, and either shows each
 * frame on the surface or drops it. Frames are paced against the wall clock scaled by playback
 * speed. clientPlay dequeues output buffers and handles status codes. It asks
 * synchronizeDisplayRate and shouldRenderFrame whether to show each frame, releases it, and
 * reports size, start of rendering, timestamps, errors and end of stream to the VideoController.
 * Pause, resume, speed changes and frame steps only adjust shared fields (the base times,
 * isFirstFrame, frameStepInfo, the render mask), which the loop reads on the next frame. A
 * TimeoutTask reports RENDER_TIMEOUT unless non-empty buffers keep resetting it; it starts in
 * clientPlay, stops on pause and stop, and is replaced on resume.
 */
package com.dortedex.lib.streaming.internal.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.audio.AudioSyncHelper;
import com.dortedex.lib.streaming.data.FrameStepInfo;
import com.dortedex.lib.streaming.internal.AbstractClient;
import com.dortedex.lib.streaming.internal.OnStateChangedListener;
import com.dortedex.lib.streaming.internal.VideoController;
import com.dortedex.lib.streaming.internal.VideoState;
import com.dortedex.lib.util.TimeoutTask;

import java.util.HashSet;
import java.util.Set;

class VideoRenderingClient extends AbstractClient {
    private static final String TAG = "VideoRenderingClient";

    /**
     * Bounds each dequeue wait, so with no output the loop rechecks isStopping about every 100 ms.
     */
    private static final int DEQUEUE_OUTPUT_TIMEOUT_MICROS = 100000; // 100 ms
    /**
     * Above this speed-adjusted rate, frames are dropped so that roughly this many per second
     * render.
     */
    private static final int MAX_FRAME_RATE_AT_FRAME_DROPPING = 30;

    /**
     * Frames earlier than this are released without rendering until the first one at or past it.
     */
    private final long targetTimeMicros;
    private final boolean useFastForwardWhenBehind;
    private final VideoDecoder videoDecoder;
    private final int renderTimeoutMillis;

    /**
     * Wall time and presentation time of the last released frame, kept only when
     * useFastForwardWhenBehind is false, for the lag check in calculateDisplayDelayInMillis.
     */
    private long lastFrameRenderedTimeMillis;
    private long lastFrameExpectedPresentationTimeMillis;
    /**
     * Wall clock and speed-scaled timestamp of the frame that last reset pacing; a later frame is
     * due at baseTimeMillis plus its scaled time minus baseTimestampMillis.
     */
    private long baseTimeMillis;
    private long baseTimestampMillis;
    private long pausedTimestampMillis;
    private TimeoutTask renderTimeoutTask;
    private FrameStepInfo frameStepInfo;
    private final int frameRate;
    private float playbackSpeed;
    private float playbackSpeedAdjustedFrameRate;
    /**
     * Frame indices, modulo the rounded speed-adjusted rate, that render while frames are being
     * dropped; guarded by its own monitor because setPlaybackSpeed rebuilds it.
     */
    private final Set<Integer> frameIndexRenderMask = new HashSet<>();
    private boolean playbackSpeedChanged;
    private int frameCount;
    private boolean targetTimeReached;
    private boolean renderingStarted;
    /**
     * Makes the next frame reset the pacing bases instead of waiting; set at start and on resume.
     */
    private boolean isFirstFrame;
    private boolean pauseAfterFirstFrameRendered;

    /**
     * Creates a VideoRenderingClient that renders the frames decoded by the given decoder.
     *
     * @see #resumeStream()
     * @see #pauseStream()
     * @see #frameStepWithInfo(FrameStepInfo)
     */
    VideoRenderingClient(VideoController videoController,
                         VideoDecoder videoDecoder,
                         StreamRequest streamRequest) {
        super(videoController, VideoController.ThreadClient.VIDEO_RENDER_CLIENT);

        frameCount = 0;
        isFirstFrame = true;
        playbackSpeed = 1f;
        this.videoDecoder = videoDecoder;
        // Milliseconds to microseconds, matching BufferInfo.presentationTimeUs.
        targetTimeMicros = streamRequest.getTargetTimeInMillis() * 1000L;
        this.useFastForwardWhenBehind = streamRequest.useFastForwardWhenBehind();
        this.pauseAfterFirstFrameRendered = streamRequest.pauseAfterFirstFrameRendered();
        // With audio present the timeout is doubled, e.g. 5000 ms becomes 10000 ms.
        this.renderTimeoutMillis = calculateRenderTimeout(streamRequest.getRenderTimeoutInMillis(),
                AudioSyncHelper.hasAudioStream());
        this.renderTimeoutTask = createTimeoutTask(renderTimeoutMillis);

        videoController.addOnStateChangedListener(new OnStateChangedListener() {
            @Override
            public void onStateChanged(VideoState state) {
                // On STOPPING it makes the same continueExecution(false) call as clientStop.
                if (state == VideoState.STOPPING) {
                    continueExecution(false);
                }
            }
        });

        // A missing or non-positive frame rate falls back to 15.
        frameRate = streamRequest.getFrameRate() > 0 ? streamRequest.getFrameRate() : 15;
        calculateFrameRateAdjustments();
    }

    void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;

        // Rebuilds the mask, then flags the change so the next frame resets the base times at the
        // new speed instead of mixing the old and new scaling.
        calculateFrameRateAdjustments();

        playbackSpeedChanged = true;
        AxisLog.d("Playback speed set to " + playbackSpeed);
    }

    @Override
    public void pauseStream() {
        // Kept so resumeStream can shift the base timestamp by the paused duration.
        pausedTimestampMillis = System.currentTimeMillis();
        isStreamPaused = true;
        renderTimeoutTask.stop();
    }

    @Override
    public void resumeStream() {
        continueExecution(true);

        long pausedDurationMillis =  System.currentTimeMillis() - pausedTimestampMillis;
        pausedTimestampMillis = 0;
        // Shifts the scaled base by the pause length and restarts the wall base now; the next
        // frame still resets both, because isFirstFrame is set below.
        baseTimestampMillis += pausedDurationMillis;

        baseTimeMillis = System.currentTimeMillis();

        isFirstFrame = true;
        // A pause after the first frame applies only at stream start, not to the first frame after
        // a resume.
        pauseAfterFirstFrameRendered = false;

        // A new task is created and started rather than restarting the one stopped in pauseStream.
        renderTimeoutTask = createTimeoutTask(renderTimeoutMillis);
        renderTimeoutTask.start();
    }

    /**
     * Prepares the VideoRenderingClient for execution.
     */
    @Override
    protected void clientSetup() {
        AxisLog.d(TAG, "Setup Rendering Client");
    }

    /**
     * Starts the execution of the VideoRenderingClient.
     */
    @Override
    protected void clientPlay() {
        AxisLog.d(TAG, "ClientPlay in Rendering Client");

        renderTimeoutTask.start();

        while (!videoController.isStopping()) {
            // A fresh BufferInfo on each pass, so fields from the previous frame never carry over.
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int frameOutputId;
            try {
                frameOutputId = videoDecoder.getDecoder().dequeueOutputBuffer(bufferInfo, DEQUEUE_OUTPUT_TIMEOUT_MICROS);
            } catch (IllegalStateException e) {
                // Potential cause: too high resolution, or surface was removed by user
                // pressing back.
                AxisLog.d(TAG, "Illegal state in MediaCodec, " +
                        "either too high resolution or surface was removed by user pressing " +
                        "back.");
                videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
                // Leaving the loop still stops the timeout task after it.
                break;
            }
            switch (frameOutputId) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    MediaFormat outputFormat;
                    try {
                        outputFormat = videoDecoder.getDecoder().getOutputFormat();
                    } catch (IllegalStateException e) {
                        AxisLog.e("Illegal state in MediaCodec, failed to get output format.");
                        videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
                        // Reports the error but keeps looping until the controller is stopping.
                        continue;
                    }

                    AxisLog.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED, "
                            + "outputFormat=" + outputFormat);

                    // Tells the controller the decoded frame size, which can differ from the
                    // configured one.
                    videoController.newMediaSize(
                            outputFormat.getInteger(MediaFormat.KEY_WIDTH),
                            outputFormat.getInteger(MediaFormat.KEY_HEIGHT));

                    continue;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    AxisLog.v(TAG, "INFO_TRY_AGAIN_LATER -"
                            + "no output from decoder available");
                    continue;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    AxisLog.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                    continue;
                // Any other value is an output buffer index that is released below.
                default:
                    break;
            }

            // Only non-empty buffer info counts as progress for the render timeout.
            if (!isEmpty(bufferInfo)) {
                renderTimeoutTask.reset();
            }

            // Read before synchronizeDisplayRate, which clears isFirstFrame through
            // calculateDisplayDelayInMillis.
            boolean pauseAfterFirstRendering = (isFirstFrame && pauseAfterFirstFrameRendered);
            boolean renderFrame = false;
            // synchronizeDisplayRate may sleep for the frame's delay; the drop mask is consulted
            // only if pacing allows rendering.
            if (synchronizeDisplayRate(bufferInfo) && shouldRenderFrame()) {
                renderFrame = true;
            }

            // If a stop arrived during that sleep, the buffer is not released.
            if (!videoController.isStopping()) {
                try {

                    // Returns the buffer to the codec either way; true also sends it to the
                    // surface.
                    videoDecoder.getDecoder().releaseOutputBuffer(frameOutputId, renderFrame);

                    // A frame step covers one output buffer.
                    clearFrameStepInfo();

                    if (pauseAfterFirstRendering) {
                        AxisLog.d("First frame has been rendered, now pausing stream");
                        pauseStream();
                        pauseAfterFirstFrameRendered = false;
                    }

                    // We don't use last frame roundtrip when skipping frames. No value when
                    // last frame rendered time is not known.
                    if (!useFastForwardWhenBehind) {
                        // Recorded for skipped frames too, so the next lag check measures from
                        // this release.
                        lastFrameRenderedTimeMillis = System.currentTimeMillis();
                        lastFrameExpectedPresentationTimeMillis = bufferInfo.presentationTimeUs / 1000;
                    }
                } catch (IllegalStateException e) {
                    AxisLog.e("Illegal state in MediaCodec, failed to release output buffer.");
                    videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
                    break;
                }

                if (renderFrame) {
                    // Reported once, on the first frame actually shown.
                    if (!renderingStarted) {
                        videoController.renderingStarted();
                        renderingStarted = true;
                    }
                    videoController.notifyNewTimestampInMicroseconds(bufferInfo.presentationTimeUs);
                }

                AxisLog.v(TAG, "FRAME " +(renderFrame ? "RENDERED" : "SKIPPED") +": "+ frameCount +":"+bufferInfo.presentationTimeUs);
            }
            // Counts every output buffer, shown or not, so the drop mask cycles over decoder
            // output.
            frameCount++;

            // Checked after the buffer has been released, so a frame that carries the flag is
            // still handled.
            if (isFlagSet(bufferInfo.flags, MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                AxisLog.d(TAG, "BUFFER_FLAG_END_OF_STREAM, "
                        + "stop rendering.");
                videoController.done();
                break;
            }
        }
        // Runs on every loop exit: stop, error or end of stream.
        renderTimeoutTask.stop();
    }

    /**
     * Stops the execution of the VideoRenderingClient.
     */
    @Override
    protected void clientStop() {
        continueExecution(false);
        renderTimeoutTask.stop();
    }

    @Override
    public void frameStepWithInfo(FrameStepInfo frameStepInfo) {
        // A non-null step makes synchronizeDisplayRate accept the next frame without pacing; it is
        // cleared once that buffer is released.
        this.frameStepInfo = frameStepInfo;
        continueExecution(false);
    }


    /**
     * Checks to see if the provided bufferInfo is empty.
     */
    private boolean isEmpty(MediaCodec.BufferInfo bufferInfo) {
        // Empty only when all four fields are zero; a zero-size buffer with a timestamp or flags
        // is not empty.
        if (bufferInfo.size == 0 && bufferInfo.offset == 0
                && bufferInfo.flags == 0 && bufferInfo.presentationTimeUs == 0) {
            AxisLog.w(TAG, "Bad bufferInfo="
                    + bufferInfo);
            return true;
        }
        return false;
    }

    /**
     * Synchronizes the frame with the local clock.
     *
     * @param bufferInfo Info about the frame.
     * @return true when we should render this frame, false otherwise.
     */
    private boolean synchronizeDisplayRate(MediaCodec.BufferInfo bufferInfo) {
        // Frame steps bypass the target-time gate, pacing and the pause check.
        if (frameStepInfo != null) {
            return true;
        }

        // Once a frame reaches the target, the gate is never checked again.
        if (!targetTimeReached) {
            if (bufferInfo.presentationTimeUs < targetTimeMicros) {
                AxisLog.d(TAG, "Target time not reached. " + bufferInfo.presentationTimeUs + ":" + targetTimeMicros);
                return false;
            }
            AxisLog.d(TAG, "Target time reached. " +  bufferInfo.presentationTimeUs + ":" + targetTimeMicros);
            targetTimeReached = true;
        }

        long delayMillis = calculateDisplayDelayInMillis(bufferInfo);

        if (delayMillis > 0) {
            // A delay longer than the render timeout reports RENDER_TIMEOUT and drops the frame
            // instead of sleeping that long.
            if (delayMillis > renderTimeoutMillis) {
                setRenderTimedOutError();
                return false;
            }
            AxisLog.v(TAG, "Sleeping " + delayMillis + " ms");
            synchronized (synchronizeFrameLock) {
                try {
                    // Waits at most the delay; a notify on synchronizeFrameLock ends the wait
                    // early.
                    synchronizeFrameLock.wait(delayMillis);
                } catch (InterruptedException e) {
                    // Stream has been taken down while rendering...
                    return false;
                }
            }
        }

        // The result of sleepIfPaused decides, unless a frame step was requested meanwhile.
        return sleepIfPaused() || frameStepInfo != null;
    }

    private boolean shouldRenderFrame() {
        // Every frame renders below the dropping rate or at normal speed, e.g. 60 fps at speed 1
        // renders every frame.
        if (playbackSpeedAdjustedFrameRate < MAX_FRAME_RATE_AT_FRAME_DROPPING ||
                playbackSpeed <= 1.001f) {
            return true;
        }

        synchronized (frameIndexRenderMask) {
            // Example: 30 fps at speed 2 gives a rate of 60 and the mask {0, 2, ..., 58}, so every
            // second frame renders, about 30 per second.
            return frameIndexRenderMask.contains(frameCount % Math.round(playbackSpeedAdjustedFrameRate));
        }
    }

    private long calculateDisplayDelayInMillis(MediaCodec.BufferInfo bufferInfo) {
        long bufferInfoPresentationTimeMillis = bufferInfo.presentationTimeUs / 1000;

        // We have to reset the base time and base timestamp when we have resumed from pause as the
        // video has been paused in our world but running in the backend. Moreover, when playback
        // speed has been changed we need to reset the calculations.
        if (isFirstFrame || playbackSpeedChanged) {

            isFirstFrame = false;
            playbackSpeedChanged = false;

            // Returns 0, so this frame shows at once and becomes the new base.
            return resetBaseTimes(bufferInfoPresentationTimeMillis);
        } else if (!useFastForwardWhenBehind) {
            // Steps for the round path:
            // - check if bufferInfo has no timestamp set -> cannot make roundtrip
            // - set last frame after having released frame for rendering (is done above)

            if (bufferInfo.presentationTimeUs > 0) { // Have timestamp.
                // If more wall time passed since the last release than the timestamps advanced,
                // e.g. 50 ms against a 33 ms gap, the bases are reset and the frame shows now
                // rather than being scheduled from stale bases.
                long diffBetweenFrames = bufferInfoPresentationTimeMillis - lastFrameExpectedPresentationTimeMillis;
                long currentDiff = System.currentTimeMillis() - lastFrameRenderedTimeMillis;
                if (currentDiff > diffBetweenFrames) {
                    // Here we've found that we're on the brink of slowing down, we need to resync
                    // baseTime.
                    AxisLog.v(TAG, "Render re-sync adjusted. Was off with: " + (currentDiff - diffBetweenFrames) + " ms.");
                    return resetBaseTimes(bufferInfoPresentationTimeMillis);
                }
            }
        }

        // Example with bases set by a frame at 1000 ms: at speed 1, a frame at 1033 ms checked 10
        // ms later gives 33 - 10 = 23 ms; at speed 2 its scaled time 516 against base 500 gives 16
        // - 10 = 6 ms.
        return baseTimeMillis
                + ((long) (bufferInfoPresentationTimeMillis / playbackSpeed) - baseTimestampMillis) -
                System.currentTimeMillis();
    }

    private long resetBaseTimes(long bufferInfoPresentationTimeMillis) {
        // Scales with the current speed, so later frames compare against a base on the same scale.
        baseTimestampMillis = (long) (bufferInfoPresentationTimeMillis / playbackSpeed);
        baseTimeMillis = System.currentTimeMillis();

        return 0L;
    }

    private TimeoutTask createTimeoutTask(int timeoutMillis) {
        AxisLog.d(TAG, "Creating Render timeout task with timeout:" + timeoutMillis);
        return new TimeoutTask("RenderingTimeoutTask - " + threadClient, new Runnable() {
            @Override
            public void run() {
               setRenderTimedOutError();
            }
        }, timeoutMillis);
    }

    private int calculateRenderTimeout(int timeoutMillis, boolean extend) {
        int renderTimeoutMillis;
        if(extend) {
            // audio stream might cause us to pause render since audio is far behind.
            AxisLog.d(TAG, "Render timeout extended because of audio stream!");
            renderTimeoutMillis = timeoutMillis*2;
        } else {
            renderTimeoutMillis = timeoutMillis;
        }
        return renderTimeoutMillis;
    }

    private void setRenderTimedOutError() {
        // Used both by the timeout task and by an over-long frame delay.
        videoController.error(VideoController.Error.RENDER_TIMEOUT);
        AxisLog.e(TAG, "Render thread received no valid frames.");
    }

    private void calculateFrameRateAdjustments() {
        playbackSpeedAdjustedFrameRate = frameRate * playbackSpeed;

        synchronized (frameIndexRenderMask) {
            frameIndexRenderMask.clear();
            // Spreads 30 indices over one period of the adjusted rate; e.g. 45 fps gives ratio 1.5
            // and indices 0, 2, 3, 5, 6, 8, ..., so 30 of every 45 frames render.
            float ratioToTargetFrameRate = playbackSpeedAdjustedFrameRate / (float)MAX_FRAME_RATE_AT_FRAME_DROPPING;
            for (int i = 0; i < MAX_FRAME_RATE_AT_FRAME_DROPPING; i++) {
                frameIndexRenderMask.add(Math.round(i * ratioToTargetFrameRate));
            }

            AxisLog.d(TAG, "Render mask re-populated for frame rate: " + frameRate
                    + ", playback speed: " + playbackSpeed
                    + ", speed adjusted frame rate: " + playbackSpeedAdjustedFrameRate
                    + ", max frame rate at frame dropping: " + MAX_FRAME_RATE_AT_FRAME_DROPPING
                    + ". Result: " + frameIndexRenderMask);
        }
    }

    private void clearFrameStepInfo(){
        if(frameStepInfo != null) {
            frameStepInfo = null;
        }
    }

    private boolean isFlagSet(int flags, int bitmask) {
        // True only when every bit of the mask is set.
        return (flags & bitmask) == bitmask;
    }
}
