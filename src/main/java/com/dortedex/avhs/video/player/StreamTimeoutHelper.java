package com.dortedex.avhs.video.player;

import androidx.annotation.VisibleForTesting;

import com.dortedex.lib.log.AxisLog;

/**
 * Keeps track of how long stream should wait for rendering while buffering.
 */

public class StreamTimeoutHelper {
    @VisibleForTesting
    static final int MINIMUM_RENDERING_TIMEOUT_MILLIS = 5000;
    @VisibleForTesting
    static final int MAXIMUM_RENDERING_TIMEOUT_MILLIS = 20000;
    private int defaultRenderTimeoutMillis = MINIMUM_RENDERING_TIMEOUT_MILLIS;

    public void resetDefaultTimeout() {
        defaultRenderTimeoutMillis = MINIMUM_RENDERING_TIMEOUT_MILLIS;
    }

    /**
     * Grows in 5000 ms steps: 5000, 10000, 15000, 20000, then stops at the maximum.
     */
    public void increaseDefaultTimeoutIfPossible() {
        if (defaultRenderTimeoutMillis < MAXIMUM_RENDERING_TIMEOUT_MILLIS) {
            defaultRenderTimeoutMillis += MINIMUM_RENDERING_TIMEOUT_MILLIS;
            AxisLog.d("Setting default rendering timeout to " + defaultRenderTimeoutMillis);
        }
    }

    /**
     * @param fps Frames per second.
     * @return Returns a dynamic render timeout based on minimum GOP structure, exceptions occur
     * for short and low fps streams.
     */
    public int getRenderingTimeoutMillis(int fps) {
        // fps must be nonzero or this throws ArithmeticException. With integer division, fps 30
        // gives (61/30)*1000 + 0 = 2000, and fps 1 gives 32000 + 15 = 32015.
        int minimumGOPTimeoutMillis = (fps + 32 - 1) / fps * 1000 + 15 / fps;
        // The result is never below the current default, so low-fps streams only ever lengthen the
        // timeout.
        return minimumGOPTimeoutMillis >= defaultRenderTimeoutMillis ? minimumGOPTimeoutMillis : defaultRenderTimeoutMillis;
    }
}
