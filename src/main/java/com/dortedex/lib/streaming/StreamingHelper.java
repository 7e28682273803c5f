package com.dortedex.lib.streaming;

/**
 * Provides helper methods for streaming frameworks.
 */
public class StreamingHelper {

    /**
     * LONG
     * Default play head starting time
     */
    public static final long STREAM_START_TIME = 0;

    /**
     * INT
     * Default frame rate for all streams
     */
    public static final int DEFAULT_FRAME_RATE = 15;

    /**
     * INT[]
     * Default resolution for all streams
     */
    public static final int[] DEFAULT_RESOLUTION = new int[]{640, 400};

    private static int DEFAULT_RENDER_TIMEOUT_MILLIS = 5000;

    /**
     * Calculates how long to wait for rendering before timing out, allowing for
     * up to 32 buffered frames at the given frame rate. Falls back to the default
     * timeout if the frame rate is 0 or the calculation returns something smaller.
     *
     * @param frameRate we want
     * @return calculated timeout suitable for frame rate
     */
    public static int calculateRenderingTimeoutInMillis(final int frameRate) {
        int timeout;
        // 32 frames per group, so the timeout covers one full group of buffered frames.
        int gop = 32; // frames that may be buffered
        // Guards the division below; negative rates are not checked and give a negative timeout,
        // which the floor then lifts to 5000 ms.
        if (frameRate == 0) {
            return DEFAULT_RENDER_TIMEOUT_MILLIS;
        } else {
            // Integer division throughout; e.g. 15 fps gives ceil(32/15)=3 s = 3000 ms plus
            // 15/15=1 ms, 3001, which is then raised to 5000.
            timeout = ((gop + frameRate - 1) / frameRate)*1000 + 15 / frameRate;
        }
        // Timeouts never fall below 5000 ms; only frame rates of 7 fps or lower (32/7 rounded up
        // is 5 s, plus 2 ms) exceed it.
        if (timeout < DEFAULT_RENDER_TIMEOUT_MILLIS) {
            return DEFAULT_RENDER_TIMEOUT_MILLIS;
        }
        return timeout;
    }

    /**
     * Masks the user info and the Axis-Orig-Sw, X_AXIS_DEVICE_SECRET and sid parameters
     * of the URL in order not to present any credential info
     *
     * @param rtspUrl the URL to mask
     * @return The new URL with hidden credentials
     */
    public static String hideCredentials(final String rtspUrl) {
        // Lazy match replaces the first "user:pass@" after "://"; the names of the masked query
        // parameters are replaced too, not just their values.
        String first = rtspUrl.replaceAll(":\\/\\/.*?:.*?\\@", "://XXXX:XXX@");
        String second = first.replaceAll("Axis-Orig-Sw=[^&]*", "Y1=XXXX");
        String third = second.replaceAll("X_AXIS_DEVICE_SECRET=[^&]*", "Y2=XXXX");
        return third.replaceAll("sid=[^&]*", "Y3=XXXX");
    }


}
