/*
 * Wraps a NativeRtspClient to open a stream, read its codec configuration and time bases, and hand
 * frames to consumers through a bounded queue. The usual order is openDataSource, then
 * startReadingFramesFromStream (directly or through continuous reading), then readNextFrame calls
 * that drain the queue. The producer thread reads native frames into the queue until end of
 * stream, an error or cancellation, then closes the stream. The isCancelled flag is shared by the
 * producer thread, the opening steps and callers of cancel or closeStream, and is checked between
 * the slow native steps so that a cancel ends the sequence early.
 */
package com.dortedex.lib.streaming.internal.ffmpeg;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.authentication.StreamAuthenticationHelper;
import com.dortedex.lib.streaming.http.HttpStreamConverter;
import com.dortedex.lib.streaming.http.HttpStreamHelper;
import com.dortedex.mobileapps.rtspclient.lib.MediaFrame;
import com.dortedex.mobileapps.rtspclient.lib.NativeRtspClient;
import com.dortedex.mobileapps.rtspclient.lib.RtspStreamTimeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class FFmpegMediaExtractor {

    protected interface MediaExtractorErrorListener {

        void onMediaExtractionError();
    }

    private static final String TAG = FFmpegMediaExtractor.class.getSimpleName();

    public static final int EMPTY_FRAME = 0;
    public static final int NO_TIMESTAMP = -1;
    private static final long MILLIS_PER_SECOND = 1000;
    /**
     * Queue capacity; once 300 frames wait unread, the producer blocks in put until a consumer
     * polls.
     */
    private static final int FRAME_BUFFER_SIZE = 300;
    /**
     * Upper bound on how long a single readNextFrame call blocks on an empty queue.
     */
    private static final int POLL_TIMEOUT_IN_MILLIS = 40;
    // Amount of time to sleep before retrying to open the stream when opening fails.
    private static final int RETRY_TIMEOUT_IN_MILLIS = 4000;
    private final MediaExtractorErrorListener errorListener;

    private boolean isOpened = false;
    /**
     * Set by cancel and closeStream and never cleared, so once set, openDataSource returns false
     * even if the native open succeeds.
     */
    private boolean isCancelled;
    private NativeRtspClient rtspClient;
    private BlockingQueue<MediaFrame> frameBuffer;
    private byte[] videoCodecConfigurationParameters;
    private byte[] extraAudioConfigData;
    private Runnable frameProducer;
    private int[] resolution;
    private String videoCodecName;
    private RtspStreamTimeInfo videoStreamTimeInfo;
    private RtspStreamTimeInfo audioStreamTimeInfo;

    private int readCount;

    FFmpegMediaExtractor(MediaExtractorErrorListener errorListener) {
        this.frameBuffer = new ArrayBlockingQueue<>(FRAME_BUFFER_SIZE);
        this.rtspClient = new NativeRtspClient();
        this.errorListener = errorListener;
    }

    public NativeRtspClient getRtspClient() {
        return rtspClient;
    }

    /**
     * @param request           Stream parameters
     * @param continuousReading true if continuous reading
     * @param retryOnFailure    true if a new connect is to be attempted on failure
     * @return boolean true if success media extraction
     */
    public boolean openDataSource(StreamRequest request, boolean continuousReading, boolean retryOnFailure) {
        String destinationUrl = request.getUrl();
        // Integer division drops the fraction: a target of 2500 ms opens at 2 s.
        long timeToGetInSeconds = request.getTargetTimeInMillis() / 1000;

        StreamAuthenticationHelper authHelper = new StreamAuthenticationHelper(request.getStreamingMethod(), request.getStreamAuthenticationMethod());
        boolean isRtspOnly = authHelper.shouldOnlyUseRtspAuthentication();
        // There is recursion here, we need to know if we should open the stream with continuous reading
        // so that we can start the frame buffer thread.
        if (!rtspClient.openStream(destinationUrl, request.getStreamingMethod().toString(), request.getAdditionalHeaders(), timeToGetInSeconds, isRtspOnly, request.getCertFilepath(), request.getKeyFilepath(), request.getCaFilepath(), request.verifyTLS())) {
            if (isCancelled) {
                return false;
            }

            if (!retryOnFailure) {
                return false;
            }

            AxisLog.d(TAG, "Retrying");
            try {
                Thread.sleep(RETRY_TIMEOUT_IN_MILLIS);
            } catch (InterruptedException e) {
                AxisLog.d(TAG, "Thread sleep was interrupted.");
            }

            if (isCancelled) {
                return false;
            }
            return openDataSource(request, continuousReading, false);

        } else {
            isOpened = true;
        }

        if (isCancelled) {
            return false;
        }

        videoCodecName = rtspClient.getVideoCodecName();

        if (videoCodecName == null) {
            AxisLog.d(TAG, "No codec information was found in rtsp stream.");
            return false;
        }

        AxisLog.d(TAG, "Native call - Getting extra config data.");
        loadVideoCodecConfigurationData();
        // Opening fails when the video configuration is missing or empty after conversion.
        if (videoCodecConfigurationParameters == null || videoCodecConfigurationParameters.length == 0) {
            AxisLog.d(TAG, "Failed to get video configuration data from stream.");
            return false;
        }
        // Audio configuration is only fetched when the stream has audio; otherwise
        // extraAudioConfigData stays null.
        loadAudioCodecConfigurationData();
        if (isCancelled) {
            return false;
        }

        AxisLog.d(TAG, "Native call - Getting stream time info.");
        videoStreamTimeInfo = rtspClient.getVideoTimeBaseInfo();
        audioStreamTimeInfo = rtspClient.getAudioTimeBaseInfo();
        // Only the video time base is required; the audio one may be null.
        if (videoStreamTimeInfo == null) {
            AxisLog.d(TAG, "Failed to get time info data from stream.");
            return false;
        }

        if (isCancelled) {
            return false;
        }

        // With continuous reading, the producer thread starts before this returns, so frames may
        // already be queued when the caller continues.
        if (continuousReading) {
            startReadingFramesFromStream();
        }
        return isOpened;
    }

    public byte[] getVideoCodecConfigurationParameters() {
        return videoCodecConfigurationParameters;
    }

    public byte[] getExtraAudioConfigurationParameters() {
        return extraAudioConfigData;
    }

    /**
     * Converts a stream timestamp to microseconds through the frame type's time base. For example,
     * 180000 with a time base of 1/90000 gives 2.0 s, which is 2,000,000 µs. A null frame gives 0.
     */
    public long getSampleTimeInMicroseconds(MediaFrame mediaFrame) {
        if (mediaFrame == null) {
            return 0;
        }
        long tsStream = mediaFrame.getTimeStamp();
        RtspStreamTimeInfo streamTimeInfo = (mediaFrame.getMediaType() == MediaFrame.MEDIATYPE_AUDIO) ? audioStreamTimeInfo : videoStreamTimeInfo;
        return (long) ((double) (tsStream * streamTimeInfo.getTimebaseNumerator()) / streamTimeInfo.getTimebaseDenominator() * MILLIS_PER_SECOND * MILLIS_PER_SECOND);
    }

    /**
     * Attempts to retrieve a frame from queue. Any recently read frames should be available
     * in an internal frame buffer.
     */
    public MediaFrame readNextFrame() {
        MediaFrame mediaFrame = null;
        try {
            // Returns null when no frame arrives within 40 ms.
            mediaFrame = frameBuffer.poll(POLL_TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
            if (mediaFrame != null) {
                String msg = "READ_FRAME_FROM_QUEUE:" + readCount + ", TS:" + getSampleTimeInMicroseconds(mediaFrame) + ", TYPE:"
                        + (mediaFrame.getMediaType() == MediaFrame.MEDIATYPE_AUDIO ? "AUDIO" : "VIDEO");
                AxisLog.v(TAG, msg);
                readCount++;
            }
        } catch (InterruptedException e) {
            AxisLog.logStackTrace();
            AxisLog.e(TAG, "No new frames for one second");
        }
        return mediaFrame;
    }

    /**
     * Shares a lock with readFrameFromStream, so the native close waits for any read in progress.
     * The producer thread also calls this after its loop ends.
     */
    public synchronized void closeStream() {
        AxisLog.d(TAG, "Closing stream.");

        isCancelled = true;
        isOpened = false;
        rtspClient.closeStream();

        AxisLog.d(TAG, "Closed stream.");
    }

    /**
     * Call the client to cancel the play for this stream.
     */
    public void cancel() {
        AxisLog.d(TAG, "Cancelling.");
        isCancelled = true;
        rtspClient.cancel();
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public RtspStreamTimeInfo getStreamTimeInfo() {
        return videoStreamTimeInfo;
    }

    /**
     * Returns whether the producer should keep reading. Null frames are skipped and reading goes
     * on. End-of-stream and error frames are queued before returning false, so the consumer still
     * receives them. The error listener is only called when not cancelled.
     */
    public boolean readFrameFromStreamIntoFrameBuffer() {
        MediaFrame mediaFrame = readFrameFromStream();
        if (mediaFrame == null) {
            AxisLog.v(TAG, "Non-video frame when read from stream. Ignoring.");
            return true;
        }
        try {
            // Blocks while the queue is full; if interrupted, the frame is dropped but its status
            // is still checked below.
            frameBuffer.put(mediaFrame);
        } catch (InterruptedException e) {
            AxisLog.e(TAG, "Failed to add frame to frame buffer. Dropping it.");
        }
        if (mediaFrame.getMediaStatus() == MediaFrame.MEDIASTATUS_STREAM_EOF) {
            AxisLog.d(TAG, "EOF reached.");
            return false;
        } else if (mediaFrame.getMediaStatus() == MediaFrame.MEDIASTATUS_UNKNOWN_ERROR) {
            AxisLog.e(TAG, "Unknown error occurred while streaming.");
            if (errorListener != null && !isCancelled) {
                errorListener.onMediaExtractionError();
            }
            return false;
        }
        return true;
    }

    /**
     * Only discards queued frames; the native client is left as it is.
     */
    public void release() {
        frameBuffer.clear();
    }

    public void enableNativeDebug() {
        NativeRtspClient.nativeEnableDebug();
    }

    public void disableNativeDebug() {
        NativeRtspClient.nativeDisableDebug();
    }

    public int[] getStreamResolution() {
        // Fetched from the native client on the first call and cached; later calls return the same
        // array.
        if (resolution == null) {
            resolution = rtspClient.getVideoResolution();
            AxisLog.d(TAG, "Stream resolution:" + resolution[0] + "," + resolution[1]);
        }
        return resolution;
    }

    public int getFramebufferSize() {
        return frameBuffer.size();
    }

    public String getVideoCodecName() {
        return videoCodecName;
    }

    /**
     * Parses the video stream's creation time as UTC and returns epoch milliseconds, or -1 when it
     * is absent or unparsable. Fraction digits beyond three are cut before parsing, so ".1234567Z"
     * becomes ".123Z" and matches the millisecond pattern.
     */
    long getCreationTime() {
        String creationTime = videoStreamTimeInfo.getCreationTime();
        if (creationTime != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
            try {
                Date parsedDate = dateFormat.parse(creationTime.replaceFirst("(\\.\\d{3})\\d+Z$", "$1Z"));
                return parsedDate.getTime();
            } catch (ParseException e) {
                AxisLog.d("Could not parse creation time: " + creationTime, e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Frames recognised as HTTP-streaming frames have their data passed to the helper for NAL
     * conversion, and the same MediaFrame object is returned.
     */
    private synchronized MediaFrame readFrameFromStream() {
        byte[] frameData;
        MediaFrame mediaFrame = rtspClient.readFrame();
        frameData = mediaFrame != null ? mediaFrame.getFrameData() : null;
        if (frameData != null) {
            if (HttpStreamHelper.isHttpStreamingFrame(frameData)) {
                HttpStreamHelper.convertHttpNaluToRtspNalu(frameData);
            }
        }
        return mediaFrame;
    }

    private void loadVideoCodecConfigurationData() {
        videoCodecConfigurationParameters = rtspClient.getVideoConfigurationData();
        // The raw native data is replaced by the converter's result for the current codec name,
        // and that result is what openDataSource checks.
        videoCodecConfigurationParameters = HttpStreamConverter.attemptConvertVideoExtraData(getVideoCodecName(), videoCodecConfigurationParameters);
    }

    private void loadAudioCodecConfigurationData() {
        if (rtspClient.streamHasAudio()) {
            AxisLog.d(TAG, "stream has audio");
            extraAudioConfigData = rtspClient.getAudioConfigurationData();
        } else {
            AxisLog.d(TAG, "stream has no audio");
        }
    }

    /**
     * Each call starts a new thread. Its loop stops when readFrameFromStreamIntoFrameBuffer
     * returns false or isCancelled is set, and the closeStream call that follows also sets
     * isCancelled.
     */
    void startReadingFramesFromStream() {
        frameProducer = new Runnable() {
            @Override
            public void run() {
                AxisLog.d(TAG, "PLAY started");
                int FRAME_COUNTER = 0;
                boolean loop = true;
                while (loop && !isCancelled) {
                    loop = readFrameFromStreamIntoFrameBuffer();
                    AxisLog.v(TAG, "FRAME_QUEUED_FFMPEG: " + FRAME_COUNTER);
                    FRAME_COUNTER++;
                    Thread.yield();
                }
                closeStream();
                AxisLog.d(TAG, "Read " + FRAME_COUNTER + " frames");
            }
        };

        Thread th = new Thread(frameProducer);
        th.setName("FrameProducer");
        th.start();
    }
}
