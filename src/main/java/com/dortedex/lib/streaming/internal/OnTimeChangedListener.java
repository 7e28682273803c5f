package com.dortedex.lib.streaming.internal;

/**
 * Simple interface for time changes
 */
public interface OnTimeChangedListener {
    /**
     * Updates with time in millis
     * @param timeMillis the time in millis
     */
    void onTimeChanged(long timeMillis);
}
