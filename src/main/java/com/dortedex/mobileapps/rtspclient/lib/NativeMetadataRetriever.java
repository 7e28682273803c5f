package com.dortedex.mobileapps.rtspclient.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortedex.lib.log.AxisLog;

import java.util.Map;

public class NativeMetadataRetriever {
    /**
     * This constant can be used to indicate the width of the video in pixels.
     */
    public static final String KEY_VIDEO_WIDTH = "video_width";

    /**
     * This constant can be used to indicate the height of the video in pixels.
     */
    public static final String KEY_VIDEO_HEIGHT = "video_height";

    /**
     * Option can be used with {@link #getFrameAtTime(long, int)} to retrieve
     * a sync (key) frame after the given time position.
     */
    public static final int OPTION_NEXT_SYNC = 1;

    /**
     * Option can be used with {@link #getFrameAtTime(long, int)} to retrieve
     * a sync (key) frame before the given time position.
     */
    public static final int OPTION_PREVIOUS_SYNC = 0;

    /**
     * Option can be used with {@link #getFrameAtTime(long, int)} to retrieve
     * a sync (key) frame closest to or at the given time position.
     */
    public static final int OPTION_CLOSEST_SYNC = 2;

    /**
     * Option can be used with {@link #getFrameAtTime(long, int)} to retrieve
     * a frame (not necessarily key frame) closest to or at the given time position.
     */
    public static final int OPTION_CLOSEST = 3;

    /**
     * Sentinel meaning no native context exists yet; every public method checks it before calling
     * native code.
     */
    private static long UNINITIALIZED = Long.MIN_VALUE;
    private long native_ptr = UNINITIALIZED;

    static {
        try {
            // Loading failures arrive as UnsatisfiedLinkError, an Error, which this catch of
            // Exception does not handle.
            System.loadLibrary("ffmpeg-wrapper");
        } catch (Exception e) {
            AxisLog.e(NativeMetadataRetriever.class.getName(), "Unable to load native ffmpeg-wrapper.");
        }
    }

    public NativeMetadataRetriever() {
    }

    /**
     * Must be called before any other method; until then they silently do nothing or return null.
     */
    public void createMediadataRetriever() {
        this.native_ptr = nativeSetup();
    }

    public void setDataSource(String sdp) throws IllegalArgumentException {
        if (!isInitialized()) {
            return;
        }

        nativeSetDataSource(sdp, native_ptr);
    }

    /**
     * Headers are flattened into parallel key and value arrays of equal length, paired by index.
     */
    public void setDataSource(String sdp, Map<String, String> headers) throws IllegalArgumentException {
        if (!isInitialized()) {
            return;
        }

        String keys[] = new String[headers.size()];
        String values[] = new String[headers.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            keys[i] = entry.getKey();
            values[i] = entry.getValue();
            ++i;
        }
        nativeSetDataSource(sdp, keys, values, native_ptr);
    }

    /**
     * Returns null when no native context has been created.
     */
    public String extractMetadata(String key) {
        if (!isInitialized()) {
            return null;
        }

        return nativeExtractMetadata(key, native_ptr);
    }

    /**
     * Returns null when uninitialized or when no frame is available; option must be between 0 and
     * 3 inclusive.
     */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        if (!isInitialized()) {
            return null;
        }

        if (option < OPTION_PREVIOUS_SYNC ||
                option > OPTION_CLOSEST) {
            throw new IllegalArgumentException("Unsupported option: " + option);
        }

        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // Dithering is turned off so the decoded bitmap keeps the frame's colours.
        bitmapFactoryOptions.inDither = false;
        // The native call returns encoded image bytes, which BitmapFactory decodes into a Bitmap.
        byte[] bytes = nativeGetFrameAtTime(timeUs, option, native_ptr);
        Bitmap b = null;
        if (bytes != null) {
            b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapFactoryOptions);
        }
        return b;
    }

    /**
     * Defaults to the nearest sync frame.
     */
    public Bitmap getFrameAtTime(long timeUs) {
        if (!isInitialized()) {
            return null;
        }

        return getFrameAtTime(timeUs, OPTION_CLOSEST_SYNC);
    }

    /**
     * Unlike the unscaled variant, an invalid option throws even before initialization is checked.
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        if (option < OPTION_PREVIOUS_SYNC ||
                option > OPTION_CLOSEST) {
            throw new IllegalArgumentException("Unsupported option: " + option);
        }

        if (!isInitialized()) {
            return null;
        }

        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inDither = false;

        byte[] bytes = nativeGetScaledFrameAtTime(timeUs, option, dstWidth, dstHeight, native_ptr);

        Bitmap b = null;

        if (bytes != null) {
            b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapFactoryOptions);
        }
        return b;
    }

    /**
     * Defaults to the nearest sync frame.
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int dstWidth, int dstHeight) {
        if (!isInitialized()) {
            return null;
        }

        return getScaledFrameAtTime(timeUs, OPTION_CLOSEST_SYNC, dstWidth, dstHeight);
    }

    /**
     * native_ptr is reset here, so later calls no longer pass the released context to native code.
     */
    public void release() {
        if (!isInitialized()) {
            return;
        }

        nativeRelease(native_ptr);
        native_ptr = UNINITIALIZED;
    }

    private boolean isInitialized() {
        if (native_ptr == UNINITIALIZED) {
            AxisLog.v("Native object is not initialized.");
            return false;
        }

        return true;
    }

    /**
     * Call this method after setDataSource(). Retrieves the frame selected by
     * the given time position and option.
     *
     * @return encoded frame data, null if no such frame is available.
     */
    private native byte[] nativeGetFrameAtTime(long timeUs, int option, long nativeContext);

    private native void nativeRelease(long context);

    private native void nativeSetDataSource(String sdp, long context)
            throws IllegalArgumentException;

    private native void nativeSetDataSource(String sdp, String[] keys, String[] values, long context)
            throws IllegalArgumentException;

    /**
     * Call this method after setDataSource(). Retrieves the frame selected by
     * the given time position and option, resized to the given size.
     *
     * @param timeUs   The time position where the frame will be retrieved
     * @param dstWidth The target width in pixels of the resized frame
     * @param dstHeight The target height in pixels of the resized frame
     * @return encoded resized frame data, null if no such frame is available.
     */
    private native byte[] nativeGetScaledFrameAtTime(long timeUs, int option, int dstWidth,
            int dstHeight, long context);

    private native String nativeExtractMetadata(String key, long context);

    private native long nativeSetup();
}
