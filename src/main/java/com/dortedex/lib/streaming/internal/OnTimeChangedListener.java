package com.dortedex.lib.streaming.internal;

/**
 * Simple interface for time changes
 */
public interface OnTimeChangedListener {
    /**
     * Updates with time in micros
     * @param timeMicros the time in micros
     */
    void onTimeChanged(long timeMicros);
}
