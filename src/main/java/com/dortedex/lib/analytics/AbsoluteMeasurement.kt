package com.dortedex.lib.analytics

import android.os.Bundle

/**
 * The difference between a [AbsoluteMeasurement] and a [RelativeMeasurement] is that the
 * former has one initial timestamp and all times are relative to that one and each lap time will show
 * as the time from the initial start. Whereas the latter is relative the previous timestamp so any new
 * times will be relative to the time when that lap was triggered.
 *
 * @see RelativeMeasurement
 */
class AbsoluteMeasurement(timeProvider: TimeProvider) : Measurement(timeProvider) {
    override val type: MeasurementType
        get() = MeasurementType.ABSOLUTE

    /**
     * Each lap is stored as the offset from the start, for example laps at 1500 and 2700 with a
     * start at 1000 give 500 and 1700.
     */
    override fun getMeasurement(lastDurationParamName: String): Bundle {
        val bundle = Bundle()
        bundle.putString(MEASUREMENT_TYPE_PARAM_NAME, type.toString())
        for ((first, second) in lapTimes) {
            bundle.putLong(first, second - initialTimestamp)
        }
        // The final entry is the whole elapsed time up to this call, not the time since the last
        // lap.
        bundle.putLong(lastDurationParamName, timeProvider.currentTimeMillis() - initialTimestamp)
        return bundle
    }
}
