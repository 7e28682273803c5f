/*
 * Averages the last ten accepted frame intervals in milliseconds. add accepts values strictly
 * between 10 and 1000, and once the buffer has filled, only values below twice the current
 * average. Accepted values go into a ring buffer and the average is recomputed right away.
 */
package com.dortedex.lib.timeline;

import com.dortedex.lib.log.AxisLog;

public class MovingAverage {

    private static final long _100_FPS_MILLIS = 10;
    private static final long _1_FPS_MILLIS = 1000;

    private static final int SIZE = 10;
    private long values[] = new long[SIZE];
    private long average;
    private int index;

    public void add(long value) {
        if (_100_FPS_MILLIS < value && 
                value < _1_FPS_MILLIS && 
                 (index < SIZE || value < 2 * get())) {

            // index keeps counting past SIZE and the modulo picks the slot, e.g. the eleventh
            // value (index 10) overwrites slot 0.
            values[index++ % SIZE] = value;
            updateAverage();
        } else {
            AxisLog.d("value=" + value + " unexpected for moving average of:" + get());
        }
    }

    public long get() {
        return average;
    }

    public void clear() {
        values = new long[SIZE];
        index = 0;
    }

    private void updateAverage() {
        // Before ten values arrive, only the filled slots count, e.g. 30, 40 and 50 give 120 / 3 =
        // 40. Integer division truncates.
        int untilIndex = index >= SIZE ? SIZE : index;
        long total = 0;
        for (int i = 0; i < untilIndex; i++) {
            total += values[i];
        }

        average = total / untilIndex;

        AxisLog.v("Moving average: " + average);
    }
}
