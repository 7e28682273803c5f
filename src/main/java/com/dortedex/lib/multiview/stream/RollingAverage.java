/*
 * Keeps one rolling average of the last 50 stream start times. It is static state shared by all
 * callers under one lock, and each new time is logged.
 */
package com.dortedex.lib.multiview.stream;

import com.dortedex.lib.log.AxisLog;

class RollingAverage {

    private static final int MAX_SIZE = 50;
    private static long[] storedTimes = new long[MAX_SIZE];
    private static final Object LOCK = new Object();
    private static int currentIndex = 0;
    private static int currentSize = 0;
    private static long total = 0;

    static long add(long time, String streamId) {
        synchronized (LOCK) {
            if (currentSize < MAX_SIZE) {
                ++currentSize;
            }

            // Subtracting the slot's old value keeps total equal to the window's sum. Unused slots
            // hold zero.
            total -= storedTimes[currentIndex];
            total += time;
            storedTimes[currentIndex] = time;
            ++currentIndex;
            if (currentIndex == MAX_SIZE) {
                currentIndex = 0;
            }

            long currentAverage = getCurrentAverage();
            AxisLog.v("Stream started in: " + time + " ms, average stream start time: " + currentAverage + " ms. Camera: " + streamId);
            return currentAverage;
        }
    }

    static long getCurrentAverage() {
        synchronized (LOCK) {
            // Needs one add first, since currentSize starts at zero. For example, 100, 200 and 300
            // average to 600/3 = 200.
            return total / currentSize;
        }
    }

}
