package com.dortedex.lib.analytics

import android.os.Bundle

/**
 * Every new timestamp will always have the previous one comparative, whereas in [AbsoluteMeasurement] a new timestamp will
 * be relative to the initial measurement used.<br></br><br></br>
 *
 * When measuring time between every call of [DurationLogger.lapTimeMeasurement] with [MeasurementType.RELATIVE], the last
 * lap time recorded during [DurationLogger.stopMeasurement] will not be normalized to the first initial timestamp.
 *
 * @see AbsoluteMeasurement
 */
class RelativeMeasurement(timeProvider: TimeProvider) : Measurement(timeProvider) {
    override val type: MeasurementType
        get() = MeasurementType.RELATIVE

    override fun getMeasurement(lastDurationParamName: String): Bundle {
        val bundle = Bundle()
        bundle.putString(MEASUREMENT_TYPE_PARAM_NAME, type.toString())
        // Each lap is measured from the one before; laps at 1500 and 2700 with a start at 1000
        // give 500 and 1200.
        var timeBase = initialTimestamp
        for ((first, second) in lapTimes) {
            bundle.putLong(first, second - timeBase)
            timeBase = second
        }
        // The final entry is the time since the last lap, or since the start when there were no
        // laps.
        bundle.putLong(lastDurationParamName, timeProvider.currentTimeMillis() - timeBase)
        return bundle
    }
}
