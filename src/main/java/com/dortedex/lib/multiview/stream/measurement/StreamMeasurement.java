/*
 * Keeps one MeasurementInfo for each MeasureType, for stream loading time and stream play time,
 * along with the stream's type. Callers start and stop a measurement by type, read its times, and
 * then collect copies of the finished ones, with the option to end any still running and to clear
 * all afterwards.
 */
package com.dortedex.lib.multiview.stream.measurement;

import androidx.annotation.NonNull;

import com.dortedex.lib.multiview.stream.ConnectionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamMeasurement {
    /**
     * Every MeasureType has an entry here, so the lookups below never get null for a value of the
     * enum.
     */
    private Map<MeasureType, MeasurementInfo> measurements = new HashMap<MeasureType, MeasurementInfo>() {{
        put(MeasureType.STREAM_LOADING_TIME, new MeasurementInfo(MeasureType.STREAM_LOADING_TIME));
        put(MeasureType.STREAM_PLAY_TIME, new MeasurementInfo(MeasureType.STREAM_PLAY_TIME));
    }};
    private ConnectionInfo.StreamType streamType;

    public void setStreamType(ConnectionInfo.StreamType streamType) {
        this.streamType = streamType;
    }

    @NonNull
    public ConnectionInfo.StreamType getStreamType() {
        // An unset stream type is reported as OTHER, so the getter keeps its non-null promise.
        return streamType == null ? ConnectionInfo.StreamType.OTHER : streamType;
    }

    public void startMeasure(MeasureType measureType) {
        measurements.get(measureType).start();
    }

    public void stopMeasure(MeasureType measureType) {
        measurements.get(measureType).end();
    }

    public long getDurationMillis(MeasureType measureType) {
        return measurements.get(measureType).getDurationMillis();
    }

    public long getStart(MeasureType measureType) {
        return measurements.get(measureType).getStart();
    }

    public long getEnd(MeasureType measureType) { return measurements.get(measureType).getEnd(); }

    /**
     * Collects copies of all measurements with a positive duration.
     *
     * @param endNotEndedMeasurements Ends all still running measurements before collecting.
     * @param clearAfter Clears every measurement after it has been collected.
     * @return copies of the valid measurements.
     */
    public List<MeasurementInfo> collectMeasurements(boolean endNotEndedMeasurements, boolean clearAfter) {
        List<MeasurementInfo> measureList = new ArrayList<>();
        for (MeasurementInfo measurement : measurements.values()) {
            // An end of 0 marks a measurement not ended yet; one that never started also has end 0
            // and gets an end time here, but it is still left out below because its start is 0.
            if (endNotEndedMeasurements && measurement.getEnd() == 0)
                measurement.end();
            // The duration check leaves out a measurement whose end equals its start, and one
            // whose end time is earlier than its start.
            if (measurement.getEnd() > 0 && measurement.getStart() > 0 && measurement.getDurationMillis() > 0)
                measureList.add(measurement.clone());
            // Clearing happens whether or not the measurement was collected, so a measurement left
            // out here is lost as well.
            if (clearAfter)
                measurement.clear();
        }
        return measureList;
    }

    /**
     * Returns true only if every listed type has both times set; with no arguments it returns
     * true.
     */
    public boolean hasValidMeasurements(MeasureType... measureTypes) {
        for (MeasureType measureType : measureTypes) {
            long duration = getDurationMillis(measureType);
            // -1 from getDurationMillis means start or end is unset; a zero duration still counts
            // as valid here, unlike in collectMeasurements.
            if (duration < 0) return false;
        }
        return true;
    }

    public enum MeasureType {
        STREAM_LOADING_TIME,
        STREAM_PLAY_TIME
    }
}
