package com.dortedex.mobileapps.rtspclient.lib;

import com.dortedex.lib.log.AxisLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native stream client, whose native library can't be had here. Written in Java
 * from the app's callers, with only the members they use.
 * <p/>
 * It really reads the stream that the URL names: an HTTP(S) GET (HttpsURLConnection with the
 * JVM's default trust) of an H.264 Annex-B elementary stream, such as the one the stand-in portal
 * serves. An rtsp://host:port/path?query URL is fetched as https://host:port/path?query; http and
 * https URLs are fetched as given. The additional headers are sent as request headers; the
 * streaming method, the RTSP-only authentication flag and the TLS file paths and verify flag are
 * not used. A start offset of N seconds is asked for with the query parameter seek=N.
 * <p/>
 * The body is split into NAL units on start codes and into access units (frames) on access unit
 * delimiters, parameter sets and first slices. The first SPS and PPS are the video configuration
 * data (start code + SPS + start code + PPS); width, height and frame rate are parsed from the
 * SPS. Frames carry 4-byte start codes, IDR frames are flagged as sync frames, and timestamps are
 * in a 1/90000 time base: seek * 90000 + frame index * 90000 / frame rate. The response header
 * X-Stream-Start (epoch milliseconds of stream position 0) gives the creation time. The stream has
 * no audio. exportClip writes the clip as that H.264 elementary stream, not in an MP4 container.
 */
public class NativeRtspClient {
    private static final String TAG = NativeRtspClient.class.getSimpleName();

    private static final String START_TIME_HEADER = "X-Stream-Start";

    private static final int TIMEBASE_DENOMINATOR = 90000;
    private static final double DEFAULT_FRAME_RATE = 15;
    private static final int CONNECT_TIMEOUT_MILLIS = 10_000;
    private static final int READ_TIMEOUT_MILLIS = 10_000;
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private static final int NAL_SLICE = 1;
    private static final int NAL_IDR_SLICE = 5;
    private static final int NAL_SEI = 6;
    private static final int NAL_SPS = 7;
    private static final int NAL_PPS = 8;
    private static final int NAL_AUD = 9;

    private static final int EXPORT_OK = 0;
    private static final int EXPORT_ERROR_OPEN = -1;
    private static final int EXPORT_ERROR_READ = -2;
    private static final int EXPORT_ERROR_WRITE = -3;
    private static final int EXPORT_ERROR_CANCELLED = -4;
    private static final int EXPORT_ERROR_NO_FRAMES = -5;

    private static volatile boolean debug;

    private final List<ProgressChangedListener> progressListeners = new CopyOnWriteArrayList<>();
    private volatile boolean cancelled;
    private volatile StreamPump pump;
    private final Deque<byte[]> pendingNals = new ArrayDeque<>();
    private byte[] sps;
    private byte[] pps;
    private int width;
    private int height;
    private double frameRate = DEFAULT_FRAME_RATE;
    private String creationTime;
    private long startSeconds;
    private long frameIndex;

    public static void nativeEnableDebug() {
        debug = true;
    }

    public static void nativeDisableDebug() {
        debug = false;
    }

    /**
     * Connects and reads up to the first SPS and PPS. Blocks; returns false when the stream could
     * not be opened or cancel was called.
     */
    public boolean openStream(String url, String streamingMethod, Map<String, String> additionalHeaders,
                              long timeToGetInSeconds, boolean onlyRtspAuthentication, String certFilepath,
                              String keyFilepath, String caFilepath, boolean verifyTLS) {
        closeStream();
        pendingNals.clear();
        sps = null;
        pps = null;
        startSeconds = Math.max(0, timeToGetInSeconds);
        frameIndex = 0;
        if (cancelled) {
            return false;
        }
        try {
            String target = url.replaceFirst("(?i)^rtsp://", "https://");
            if (startSeconds > 0) {
                target += (target.contains("?") ? "&" : "?") + "seek=" + startSeconds;
            }
            log("Opening " + target);
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            if (additionalHeaders != null) {
                for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                AxisLog.e(TAG, "Stream request failed with HTTP " + responseCode);
                connection.disconnect();
                return false;
            }
            creationTime = formatCreationTime(connection.getHeaderField(START_TIME_HEADER));
            pump = new StreamPump(connection);
            Thread pumpThread = new Thread(pump, "StreamPump");
            pumpThread.setDaemon(true);
            pumpThread.start();
            if (cancelled) {
                closeStream();
                return false;
            }

            byte[] nal;
            while ((sps == null || pps == null) && (nal = readNal()) != null) {
                int type = nal[0] & 0x1f;
                if (type == NAL_SPS) {
                    sps = nal;
                } else if (type == NAL_PPS) {
                    pps = nal;
                } else if (type == NAL_SLICE || type == NAL_IDR_SLICE) {
                    // A picture before the parameter sets can't be decoded.
                    pendingNals.clear();
                    continue;
                }
                pendingNals.add(nal);
            }
            if (sps == null || pps == null) {
                AxisLog.e(TAG, "No SPS and PPS in stream.");
                closeStream();
                return false;
            }
            parseSps(sps);
            log("Opened " + width + "x" + height + " at " + frameRate + " fps, creation time " + creationTime);
            return !cancelled;
        } catch (IOException | RuntimeException e) {
            AxisLog.e(TAG, "Could not open stream: " + e);
            closeStream();
            return false;
        }
    }

    public String getVideoCodecName() {
        return sps == null ? null : "h264";
    }

    /**
     * @return a new array holding start code + SPS + start code + PPS, or null before a stream is
     * opened.
     */
    public byte[] getVideoConfigurationData() {
        if (sps == null || pps == null) {
            return null;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        appendNal(data, sps);
        appendNal(data, pps);
        return data.toByteArray();
    }

    /**
     * @return width and height, 0 and 0 while unknown.
     */
    public int[] getVideoResolution() {
        return new int[]{width, height};
    }

    public boolean streamHasAudio() {
        return false;
    }

    public byte[] getAudioConfigurationData() {
        return null;
    }

    public AudioParameters getAudioParameters() {
        return null;
    }

    public RtspStreamTimeInfo getVideoTimeBaseInfo() {
        return sps == null ? null : new RtspStreamTimeInfo(1, TIMEBASE_DENOMINATOR, creationTime);
    }

    public RtspStreamTimeInfo getAudioTimeBaseInfo() {
        return null;
    }

    /**
     * Blocks until the next frame is read. At the end of the stream the frame has status
     * MEDIASTATUS_STREAM_EOF; after a read failure, cancel or closeStream it has status
     * MEDIASTATUS_UNKNOWN_ERROR. Both have type MEDIATYPE_UNKNOWN and no data.
     */
    public MediaFrame readFrame() {
        long timeStamp = startSeconds * TIMEBASE_DENOMINATOR
                + Math.round(frameIndex * TIMEBASE_DENOMINATOR / frameRate);
        if (pump == null || cancelled) {
            return new MediaFrame(timeStamp, MediaFrame.MEDIASTATUS_UNKNOWN_ERROR, null, MediaFrame.MEDIATYPE_UNKNOWN);
        }
        ByteArrayOutputStream accessUnit = new ByteArrayOutputStream();
        boolean hasSlice = false;
        boolean isKeyFrame = false;
        try {
            byte[] nal;
            while ((nal = pendingNals.isEmpty() ? readNal() : pendingNals.poll()) != null) {
                int type = nal[0] & 0x1f;
                boolean isSlice = type == NAL_SLICE || type == NAL_IDR_SLICE;
                // A slice with first_mb_in_slice 0 (ue code "1") starts a new picture.
                boolean startsPicture = type == NAL_AUD || type == NAL_SEI || type == NAL_SPS || type == NAL_PPS
                        || (isSlice && nal.length > 1 && (nal[1] & 0x80) != 0);
                if (hasSlice && startsPicture) {
                    pendingNals.push(nal);
                    break;
                }
                hasSlice |= isSlice;
                isKeyFrame |= type == NAL_IDR_SLICE;
                appendNal(accessUnit, nal);
            }
        } catch (IOException e) {
            log("Read failed: " + e);
            return new MediaFrame(timeStamp, MediaFrame.MEDIASTATUS_UNKNOWN_ERROR, null, MediaFrame.MEDIATYPE_UNKNOWN);
        }
        if (!hasSlice) {
            log("End of stream after " + frameIndex + " frames");
            return new MediaFrame(timeStamp, MediaFrame.MEDIASTATUS_STREAM_EOF, null, MediaFrame.MEDIATYPE_UNKNOWN);
        }
        frameIndex++;
        if (debug) {
            AxisLog.v(TAG, "Frame " + frameIndex + " ts " + timeStamp + (isKeyFrame ? " key" : ""));
        }
        return new MediaFrame(timeStamp,
                isKeyFrame ? MediaFrame.MEDIASTATUS_SYNC_FRAME : MediaFrame.MEDIASTATUS_MEDIASTATE_OK,
                accessUnit.toByteArray(), MediaFrame.MEDIATYPE_VIDEO);
    }

    public void closeStream() {
        StreamPump current = pump;
        pump = null;
        if (current != null) {
            current.stop();
        }
    }

    /**
     * Makes a blocked open, read or export return and every later one fail.
     */
    public void cancel() {
        cancelled = true;
        closeStream();
    }

    public void registerProgressListener(ProgressChangedListener listener) {
        progressListeners.add(listener);
    }

    public void unregisterProgressListener(ProgressChangedListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * Writes lengthSeconds of the stream from offsetSeconds on to filePath, starting at a sync
     * frame, and reports progress to the registered listeners.
     *
     * @return 0 on success, a negative error code otherwise, see getErrorMessageForCode.
     */
    public int exportClip(String url, String streamingMethod, Map<String, String> additionalHeaders,
                          String filePath, long offsetSeconds, long lengthSeconds, boolean onlyRtspAuthentication) {
        if (!openStream(url, streamingMethod, additionalHeaders, offsetSeconds, onlyRtspAuthentication,
                null, null, null, true)) {
            return cancelled ? EXPORT_ERROR_CANCELLED : EXPORT_ERROR_OPEN;
        }
        long startTime = startSeconds * TIMEBASE_DENOMINATOR;
        long length = lengthSeconds * TIMEBASE_DENOMINATOR;
        long frameDuration = Math.round(TIMEBASE_DENOMINATOR / frameRate);
        boolean started = false;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(filePath))) {
            while (true) {
                MediaFrame frame = readFrame();
                int status = frame.getMediaStatus();
                if (status == MediaFrame.MEDIASTATUS_STREAM_EOF) {
                    break;
                }
                if (status < MediaFrame.MEDIASTATUS_MEDIASTATE_OK) {
                    return cancelled ? EXPORT_ERROR_CANCELLED : EXPORT_ERROR_READ;
                }
                if (frame.getTimeStamp() >= startTime + length) {
                    break;
                }
                started |= status == MediaFrame.MEDIASTATUS_SYNC_FRAME;
                if (!started) {
                    continue;
                }
                out.write(frame.getFrameData());
                double progress = Math.min(1.0, (double) (frame.getTimeStamp() - startTime + frameDuration) / length);
                for (ProgressChangedListener listener : progressListeners) {
                    listener.onProgressChanged(progress);
                }
            }
        } catch (IOException e) {
            AxisLog.e(TAG, "Could not write clip: " + e);
            return EXPORT_ERROR_WRITE;
        } finally {
            closeStream();
        }
        return started ? EXPORT_OK : EXPORT_ERROR_NO_FRAMES;
    }

    public String getErrorMessageForCode(int code) {
        switch (code) {
            case EXPORT_OK:
                return "No error";
            case EXPORT_ERROR_OPEN:
                return "Could not open stream";
            case EXPORT_ERROR_READ:
                return "Could not read stream";
            case EXPORT_ERROR_WRITE:
                return "Could not write file";
            case EXPORT_ERROR_CANCELLED:
                return "Cancelled";
            case EXPORT_ERROR_NO_FRAMES:
                return "No sync frame in clip";
            default:
                return "Unknown error " + code;
        }
    }

    private static void log(String message) {
        if (debug) {
            AxisLog.d(TAG, message);
        }
    }

    private static void appendNal(ByteArrayOutputStream out, byte[] nal) {
        out.write(START_CODE, 0, START_CODE.length);
        out.write(nal, 0, nal.length);
    }

    /**
     * Reads the next NAL unit, without its start code and trailing zero bytes.
     *
     * @return the NAL unit, or null at the end of the stream.
     */
    private byte[] readNal() throws IOException {
        StreamPump source = pump;
        if (source == null) {
            throw new IOException("Stream closed");
        }
        ByteArrayOutputStream nal = new ByteArrayOutputStream();
        int zeros = 0;
        int b;
        while ((b = source.read()) != -1) {
            if (b == 0) {
                zeros++;
                continue;
            }
            if (b == 1 && zeros >= 2) {
                if (nal.size() > 0) {
                    return nal.toByteArray();
                }
            } else {
                for (; zeros > 0; zeros--) {
                    nal.write(0);
                }
                nal.write(b);
            }
            zeros = 0;
        }
        return nal.size() > 0 ? nal.toByteArray() : null;
    }

    private static String formatCreationTime(String epochMillis) {
        if (epochMillis == null) {
            return null;
        }
        long millis = Long.parseLong(epochMillis.trim());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis)) + String.format(Locale.US, ".%06dZ", Math.floorMod(millis, 1000L) * 1000);
    }

    /**
     * Reads width, height (after cropping) and frame rate (VUI timing) from an SPS NAL unit.
     */
    private void parseSps(byte[] nal) {
        BitReader r = new BitReader(removeEmulationPrevention(nal));
        int profileIdc = r.u(8);
        r.u(16); // constraint flags, level_idc
        r.ue(); // seq_parameter_set_id
        int chromaFormatIdc = 1;
        boolean separateColourPlanes = false;
        if (Arrays.asList(100, 110, 122, 244, 44, 83, 86, 118, 128, 138, 139, 134, 135).contains(profileIdc)) {
            chromaFormatIdc = r.ue();
            if (chromaFormatIdc == 3) {
                separateColourPlanes = r.u(1) == 1;
            }
            r.ue(); // bit_depth_luma_minus8
            r.ue(); // bit_depth_chroma_minus8
            r.u(1); // qpprime_y_zero_transform_bypass_flag
            if (r.u(1) == 1) {
                for (int i = 0; i < (chromaFormatIdc != 3 ? 8 : 12); i++) {
                    if (r.u(1) == 1) {
                        skipScalingList(r, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        r.ue(); // log2_max_frame_num_minus4
        int picOrderCntType = r.ue();
        if (picOrderCntType == 0) {
            r.ue(); // log2_max_pic_order_cnt_lsb_minus4
        } else if (picOrderCntType == 1) {
            r.u(1); // delta_pic_order_always_zero_flag
            r.se(); // offset_for_non_ref_pic
            r.se(); // offset_for_top_to_bottom_field
            int cycle = r.ue();
            for (int i = 0; i < cycle; i++) {
                r.se();
            }
        }
        r.ue(); // max_num_ref_frames
        r.u(1); // gaps_in_frame_num_value_allowed_flag
        int widthInMbs = r.ue() + 1;
        int heightInMapUnits = r.ue() + 1;
        int frameMbsOnly = r.u(1);
        if (frameMbsOnly == 0) {
            r.u(1); // mb_adaptive_frame_field_flag
        }
        r.u(1); // direct_8x8_inference_flag
        int w = widthInMbs * 16;
        int h = (2 - frameMbsOnly) * heightInMapUnits * 16;
        if (r.u(1) == 1) {
            int cropUnitX = 1;
            int cropUnitY = 2 - frameMbsOnly;
            if (!separateColourPlanes && chromaFormatIdc != 0) {
                cropUnitX = chromaFormatIdc == 3 ? 1 : 2;
                cropUnitY *= chromaFormatIdc == 1 ? 2 : 1;
            }
            w -= (r.ue() + r.ue()) * cropUnitX;
            h -= (r.ue() + r.ue()) * cropUnitY;
        }
        double rate = 0;
        if (r.u(1) == 1) { // vui_parameters_present_flag
            if (r.u(1) == 1 && r.u(8) == 255) { // aspect ratio info, Extended_SAR
                r.u(32);
            }
            if (r.u(1) == 1) {
                r.u(1); // overscan_appropriate_flag
            }
            if (r.u(1) == 1) { // video_signal_type_present_flag
                r.u(4);
                if (r.u(1) == 1) {
                    r.u(24); // colour description
                }
            }
            if (r.u(1) == 1) { // chroma_loc_info_present_flag
                r.ue();
                r.ue();
            }
            if (r.u(1) == 1) { // timing_info_present_flag
                long unitsInTick = r.bits(32);
                long timeScale = r.bits(32);
                if (unitsInTick > 0) {
                    rate = timeScale / (2.0 * unitsInTick);
                }
            }
        }
        width = w;
        height = h;
        frameRate = rate > 0 ? rate : DEFAULT_FRAME_RATE;
    }

    private static void skipScalingList(BitReader r, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                nextScale = (lastScale + r.se() + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }

    /**
     * @return the RBSP of a NAL unit: its bytes after the header, without emulation prevention
     * bytes (the 3 in 0 0 3).
     */
    private static byte[] removeEmulationPrevention(byte[] nal) {
        ByteArrayOutputStream rbsp = new ByteArrayOutputStream(nal.length);
        int zeros = 0;
        for (int i = 1; i < nal.length; i++) {
            int b = nal[i] & 0xff;
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            rbsp.write(b);
        }
        return rbsp.toByteArray();
    }

    private static final class BitReader {
        private final byte[] data;
        private int position;

        BitReader(byte[] data) {
            this.data = data;
        }

        int u(int bits) {
            return (int) bits(bits);
        }

        long bits(int bits) {
            long value = 0;
            for (int i = 0; i < bits; i++, position++) {
                value = (value << 1) | ((data[position >> 3] >> (7 - (position & 7))) & 1);
            }
            return value;
        }

        int ue() {
            int leadingZeros = 0;
            while (u(1) == 0) {
                if (++leadingZeros > 31) {
                    throw new IllegalArgumentException("Bad exp-Golomb code");
                }
            }
            return (int) ((1L << leadingZeros) - 1 + u(leadingZeros));
        }

        int se() {
            int k = ue();
            return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
        }
    }

    /**
     * Reads the response body on its own thread, so that cancel and closeStream release a reader
     * that waits for the network at once.
     */
    private static final class StreamPump implements Runnable {
        private static final byte[] END = new byte[0];
        private static final int POLL_MILLIS = 50;

        private final HttpURLConnection connection;
        private final BlockingQueue<byte[]> chunks = new ArrayBlockingQueue<>(64);
        private volatile boolean stopped;
        private volatile IOException failure;
        private byte[] current = new byte[0];
        private int position;
        private boolean ended;

        StreamPump(HttpURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                int count;
                while (!stopped && (count = in.read(buffer)) != -1) {
                    put(Arrays.copyOf(buffer, count));
                }
            } catch (IOException e) {
                failure = e;
            }
            put(END);
            connection.disconnect();
        }

        void stop() {
            stopped = true;
        }

        /**
         * @return the next byte, or -1 at the end of the stream.
         */
        int read() throws IOException {
            while (position == current.length) {
                if (ended) {
                    return -1;
                }
                byte[] next;
                try {
                    next = chunks.poll(POLL_MILLIS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                if (stopped) {
                    throw new IOException("Stream closed");
                }
                if (next == END) {
                    if (failure != null) {
                        throw failure;
                    }
                    ended = true;
                } else if (next != null) {
                    current = next;
                    position = 0;
                }
            }
            return current[position++] & 0xff;
        }

        private void put(byte[] chunk) {
            try {
                while (!stopped && !chunks.offer(chunk, POLL_MILLIS, TimeUnit.MILLISECONDS)) {
                    // The reader is behind; wait for room.
                }
            } catch (InterruptedException e) {
                stopped = true;
            }
        }
    }
}
