/*
 * Runs one FFmpeg-backed stream session on top of AbstractStreamClient. clientSetup opens the
 * stream through an FFmpegMediaExtractor, starts the video decoder, then creates and starts one
 * video and one audio submitter. clientPlay then takes frames from the extractor's queue and
 * routes each one to the matching submitter until end of stream or until the video controller is
 * stopping. Audio on/off and playback speed are kept in fields, so values set before setup reach
 * the submitters once they exist. Pause, resume and frame stepping go to whichever submitters
 * exist, and extraction errors reach the controller as READING_STREAM errors.
 */
package com.dortedex.lib.streaming.internal.ffmpeg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.data.FrameStepInfo;
import com.dortedex.lib.streaming.internal.AbstractStreamClient;
import com.dortedex.lib.streaming.internal.OnStateChangedListener;
import com.dortedex.lib.streaming.internal.VideoController;
import com.dortedex.lib.streaming.internal.VideoState;
import com.dortedex.lib.streaming.internal.audio.AudioSubmitterClient;
import com.dortedex.lib.streaming.internal.video.VideoDecoder;
import com.dortedex.lib.streaming.internal.video.VideoSubmitterClient;
import com.dortedex.mobileapps.rtspclient.lib.MediaFrame;

import java.io.IOException;

public class FFmpegClient extends AbstractStreamClient implements FFmpegMediaExtractor.MediaExtractorErrorListener {

    private static final String TAG = FFmpegClient.class.getSimpleName();

    /**
     * When true, openStream has the extractor start its frame-reading thread as soon as the stream
     * opens; when false, frames only reach the queue after startReadingFrames is called.
     */
    private boolean readFramesImmediately;

    public static final float BASE_PLAYBACK_SPEED = 1.0f;
    public static final float BASE_PLAYBACK_SPEED_TOLERANCE = 0.001f;

    private FFmpegMediaExtractor mediaExtractor;
    private VideoDecoder videoDecoder;
    private VideoSubmitterClient videoSubmitter;
    private AudioSubmitterClient audioSubmitter;

    /**
     * Holds the last requested speed and audio setting, so clientSetup can pass them to submitters
     * created after the setters were called.
     */
    private float playbackSpeed = BASE_PLAYBACK_SPEED;
    private boolean isAudioOn = true;

    private FFmpegClientListener FFmpegClientListener;

    private boolean enableNativeDebug;
    private boolean eof;

    /**
     * True when speed is within 0.001 of 1.0: 1.0005 gives a difference of 0.0005 and counts as
     * base speed, 1.002 does not.
     */
    public static boolean isCloseToBaseSpeed(float speed) {
        return Math.abs(speed - BASE_PLAYBACK_SPEED) <= BASE_PLAYBACK_SPEED_TOLERANCE;
    }

    /**
     * The native debug flag is read from the request here but only applied to the extractor in
     * clientSetup.
     */
    public FFmpegClient(VideoController videoController, @NonNull VideoDecoder videoDecoder, StreamRequest request, @Nullable FFmpegClientListener listener, boolean readFramesImmediately) {
        super(videoController, request, VideoController.ThreadClient.FFMPEG_CLIENT);
        this.videoDecoder = videoDecoder;
        this.enableNativeDebug = request.nativeDebugEnabled();
        this.FFmpegClientListener = listener;
        this.readFramesImmediately = readFramesImmediately;
    }

    public interface FFmpegClientListener {

        void streamOpened(FFmpegClient client, boolean isOpened);
    }

    /**
     * Cancels the media extractor and clears any frames buffered in the submitter clients.
     */
    public void stopStream() {
        // Unlike clientStop, this only cancels the extractor; it neither closes the native stream
        // nor clears the extractor's own frame queue.
        if (mediaExtractor != null) {
            AxisLog.d(TAG, "Closing media extractor.");
            mediaExtractor.cancel();
        }
        // Frames may have been buffered by the submitter clients and those frames should be cleared.
        resetBuffers();
    }

    /**
     * Used to clear frames that (may) have been buffered in the submitter clients.
     */
    public void resetBuffers() {
        if (videoSubmitter != null) {
            videoSubmitter.clientReset();
        }
        if (audioSubmitter != null) {
            audioSubmitter.clientReset();
        }
    }

    /**
     * Interface for controlling whether player audio on or off.
     * Audio is on by default if not set otherwise.
     *
     * @param isOn true to turn audio on, false to turn it off
     */
    public synchronized void setAudioOn(boolean isOn) {
        this.isAudioOn = isOn;
        if (audioSubmitter != null) {
            audioSubmitter.setAudioOn(isAudioOn);
        }
    }

    /**
     * @return true if the audio of the video stream is currently playing, false otherwise
     */
    public synchronized boolean isAudioOn() {
        // Before setup has created the audio submitter, this reports the stored setting rather
        // than the submitter's.
        return audioSubmitter == null ? isAudioOn : audioSubmitter.isAudioOn();
    }

    /**
     * Update playback speed.
     */
    public synchronized void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
        if (videoSubmitter != null) {
            videoSubmitter.setPlaybackSpeed(playbackSpeed);
        }
    }

    /**
     * Call the stream client to pause the stream.
     */
    @Override
    public synchronized void pauseStream() {
        AxisLog.d("Pausing stream");
        if (videoSubmitter != null) {
            videoSubmitter.pauseStream();
        }
        if (audioSubmitter != null) {
            audioSubmitter.pauseStream();
        }
        // The timeout task is stopped and dropped while paused, and resumeStream starts a new one.
        stopDecodingTimeoutTask();
        decodingTimeoutTask = null;
    }

    /**
     * Call the stream client resume the stream.
     */
    @Override
    public synchronized void resumeStream() {
        AxisLog.d("Resuming stream");
        if (videoSubmitter != null) {
            videoSubmitter.resumeStream();
        }
        if (audioSubmitter != null) {
            audioSubmitter.resumeStream();
        }
        startDecodingTimeoutTask();
    }

    @Override
    public synchronized void frameStepWithInfo(FrameStepInfo info) {
        if (videoSubmitter != null) {
            videoSubmitter.frameStepWithInfo(info);
        }
        if (audioSubmitter != null) {
            audioSubmitter.frameStepWithInfo(info);
        }
    }

    /**
     * Requires clientSetup to have created the extractor; the result is epoch milliseconds, or -1
     * when the stream has no parsable creation time.
     */
    public long getCreationTime() {
        return mediaExtractor.getCreationTime();
    }

    /**
     * Each call starts another producer thread in the extractor, so it is meant for the case where
     * readFramesImmediately was false.
     */
    public void startReadingFrames() {
        mediaExtractor.startReadingFramesFromStream();
    }

    /**
     * Stop the stream client.
     */
    @Override
    protected void clientStop() {
        // Cancel first so native reads stop, then close the native stream, then drop frames still
        // waiting in the extractor's queue.
        if (mediaExtractor != null) {
            AxisLog.d(TAG, "Closing media extractor.");
            mediaExtractor.cancel();
            mediaExtractor.closeStream();
            AxisLog.d(TAG, "Clearing media extractor frame buffer.");
            mediaExtractor.release();
        }
    }

    /**
     * Set up the stream client to prepare for playing the stream.
     */
    @Override
    protected void clientSetup() {
        AxisLog.d(TAG, "Setup FFmpeg Client");
        mediaExtractor = new FFmpegMediaExtractor(this);

        // Once the controller reaches STOPPED, the native RTSP stream is closed directly, whatever
        // stage setup or playback has reached.
        videoController.addOnStateChangedListener(new OnStateChangedListener() {
            @Override
            public void onStateChanged(VideoState videoState) {
                if (videoState == VideoState.STOPPED) {
                    mediaExtractor.getRtspClient().closeStream();
                }
            }
        });

        if (enableNativeDebug) {
            mediaExtractor.enableNativeDebug();
        }

        boolean isOpened = openStream();

        // The listener is told false both when opening failed and when the controller began
        // stopping during the open.
        if (FFmpegClientListener != null) {
            FFmpegClientListener.streamOpened(FFmpegClient.this, isOpened && !videoController.isStopping());
        }

        // openStream has already stopped the controller or reported an error, so nothing else is
        // needed here.
        if (!isOpened) {
            return;
        }
        if (videoController.isStopping()) {
            // The stream was stopped while opening. Cancel reading frames.
            AxisLog.d(TAG, "Not playing, cancelling stream.");
            mediaExtractor.cancel();
            return;
        }
        // Every decoder start failure cancels the extractor and returns without creating
        // submitters. IllegalArgumentException is reported as OPENING_STREAM; all other failures
        // are reported as CONFIGURING_MEDIA_CODEC.
        try {
            videoDecoder.startAndWaitForDecoder(mediaExtractor);
        } catch (IllegalStateException e) {
            videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
            AxisLog.e(TAG, "Could not create video decoder." + e, e);
            mediaExtractor.cancel();
            return;
        } catch (IllegalArgumentException e) {
            videoController.error(VideoController.Error.OPENING_STREAM);
            AxisLog.e(TAG, "Could not create video decoder." + e, e);
            mediaExtractor.cancel();
            return;
        } catch (InvalidCodecException e) {
            videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
            AxisLog.e(TAG, "Invalid codec, no matching hw codec found in the system." + e, e);
            mediaExtractor.cancel();
            return;
        } catch (InterruptedException | IOException e) {
            videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
            AxisLog.e(TAG, "Could not create video decoder." + e, e);
            mediaExtractor.cancel();
            return;
        } catch (NullPointerException e) {
            videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
            AxisLog.e(TAG, "Could not create video decoder. Codec type was null." + e, e);
            mediaExtractor.cancel();
            return;
        }

        if (videoController.isStopping()) {
            // The stream was stopped while the decoder was starting. Cancel reading frames.
            AxisLog.d(TAG, "Video controller is stopping after video decoder started, cancelling stream.");
            // No submitter will take over the started decoder, so it is released here.
            videoDecoder.release();
            mediaExtractor.cancel();
            return;
        }

        AxisLog.v(TAG, "Creating video and audio submitter threads!");
        // Both submitters share the same extractor and are created only after the decoder has
        // started.
        videoSubmitter = new VideoSubmitterClient(videoController, videoDecoder, request, mediaExtractor);
        audioSubmitter = new AudioSubmitterClient(videoController, request, mediaExtractor);
        // Apply settings stored by setAudioOn and setPlaybackSpeed before the submitter threads
        // start.
        audioSubmitter.setAudioOn(isAudioOn);
        videoSubmitter.setPlaybackSpeed(playbackSpeed);
        AxisLog.d(TAG, "Starting video and audio submitter threads!");
        videoSubmitter.start();
        audioSubmitter.start();
    }

    @Override
    protected void clientPlay() {
        AxisLog.d(TAG, "PLAY started");
        MediaFrame mediaFrame;
        // Counts every frame taken from the queue, including unknown-type frames that are then
        // dropped.
        int READ_FRAME_COUNTER = 0;
        startDecodingTimeoutTask();
        do {
            mediaFrame = null;
            // Each readNextFrame waits at most 40 ms and returns null on an empty queue, so this
            // loop polls until a frame arrives or the controller is stopping. A frame read in the
            // same pass as the stop check is still dispatched, but the send loops will not add it.
            while (mediaFrame == null) {
                mediaFrame = mediaExtractor.readNextFrame();
                if (videoController.isStopping()) {
                    // Make sure to release the media extractor when the controller is stopping.
                    mediaExtractor.cancel();
                    break;
                }
                if (mediaFrame == null) {
                    AxisLog.v(TAG, "No frame read from queue. Queue is empty.");
                }
            }
            // Only reached with null when the controller is stopping.
            if (mediaFrame == null) {
                break;
            }
            ++READ_FRAME_COUNTER;
            if (mediaFrame.getMediaType() == MediaFrame.MEDIATYPE_AUDIO) {
                AxisLog.v(TAG, "AUDIO_FRAME:ts: " + mediaFrame.getTimeStamp());
                // Each delivered audio or video frame restarts the decoding timeout.
                resetDecodingTimeoutTask();
                sendAudioFrame(mediaFrame);
            } else if (mediaFrame.getMediaType() == MediaFrame.MEDIATYPE_VIDEO) {
                AxisLog.v(TAG, "VIDEO_FRAME:ts: " + mediaFrame.getTimeStamp());
                resetDecodingTimeoutTask();
                sendVideoFrame(mediaFrame);
            } else if (mediaFrame.getMediaType() == MediaFrame.MEDIATYPE_UNKNOWN) {
                // An end-of-stream marker goes to the video submitter only and ends the outer loop
                // through eof. Unknown-type frames without that status are dropped.
                if (mediaFrame.getMediaStatus() == MediaFrame.MEDIASTATUS_STREAM_EOF) {
                    AxisLog.v(TAG, "EOF_FRAME:ts: " + mediaFrame.getTimeStamp());
                    eof = true;
                    resetDecodingTimeoutTask();
                    sendVideoFrame(mediaFrame);
                }
            }

        } while (!eof && !videoController.isStopping());

        // The timeout task is stopped on both exits, end of stream and controller stop.
        stopDecodingTimeoutTask();

        AxisLog.d(TAG, "Done reading from stream. Handled " + READ_FRAME_COUNTER + " frames.");
    }

    @Override
    public void onMediaExtractionError() {
        videoController.error(VideoController.Error.READING_STREAM);
    }

    /**
     * Retries until the submitter accepts the frame, giving up silently once the controller is
     * stopping. It relies on clientSetup having created the submitter.
     */
    private void sendVideoFrame(MediaFrame mediaFrame) {
        boolean isAdded = false;
        while (!videoController.isStopping() && !isAdded) {
            isAdded = videoSubmitter.addMediaFrame(mediaFrame);
        }
    }

    private void sendAudioFrame(MediaFrame mediaFrame) {
        boolean isAdded = false;
        while (!videoController.isStopping() && !isAdded) {
            isAdded = audioSubmitter.addMediaFrame(mediaFrame);
        }
    }

    /**
     * Opening retries once after a failure, because retryOnFailure is passed as true. A failure
     * caused by cancellation stops the controller; any other failure reports OPENING_FFMPEG_STREAM
     * and cancels the extractor.
     */
    private boolean openStream() {
        AxisLog.d(TAG, "Opening stream with offset " + request.getTargetTimeInMillis() / 1000 + "s");
        if (!mediaExtractor.openDataSource(request, readFramesImmediately, true)) {
            if (mediaExtractor.isCancelled()) {
                AxisLog.d(TAG, "Stream opening was cancelled.");
                videoController.stop();
            } else {
                AxisLog.d(TAG, "Opening of stream failed.");
                videoController.error(VideoController.Error.OPENING_FFMPEG_STREAM);
                mediaExtractor.cancel();
            }
            return false;
        }
        AxisLog.d(TAG, "Opened stream.");
        return true;
    }
}
