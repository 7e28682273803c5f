/*
 * Times one stream measurement with wall-clock milliseconds. A start or end of 0 means "not set",
 * so getDurationMillis logs a warning and returns -1 until both are set. start clears any previous
 * end, end may be called repeatedly to move the end time, and clear resets both.
 */
package com.dortedex.lib.multiview.stream.measurement;

import com.dortedex.lib.log.AxisLog;

public class MeasurementInfo {
    private StreamMeasurement.MeasureType measureType;
    private long start = 0;
    private long end = 0;

    public MeasurementInfo(StreamMeasurement.MeasureType measureType) {
        this.measureType = measureType;
    }

    public StreamMeasurement.MeasureType getMeasureType() {
        return measureType;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Because 0 marks "unset", a measurement is only valid after both start() and end() have run.
     */
    public long getDurationMillis() {
        if (start == 0 || end == 0) {
            AxisLog.w("Invalid stream measurement duration. The measurement has never been started or ended");
            return -1;
        }
        return end - start;
    }

    public void start() {
        start = System.currentTimeMillis();
        // Clearing end means that a restarted measurement counts as running, not as finished with
        // an old end time.
        end = 0;
    }

    public void end() {
        end = System.currentTimeMillis();
    }

    public void clear() {
        start = 0;
        end = 0;
    }

    /**
     * The copy keeps the type and both times, so a collected measurement stays fixed even after
     * this instance is cleared or restarted.
     */
    @Override
    public MeasurementInfo clone() {
        MeasurementInfo newInstance = new MeasurementInfo(measureType);
        newInstance.start = start;
        newInstance.end = end;
        return newInstance;
    }
}
