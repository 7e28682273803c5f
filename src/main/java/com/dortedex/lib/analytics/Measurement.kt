package com.dortedex.lib.analytics

import android.os.Bundle
import java.util.Locale

/**
 * Base class for what the measurement session object holds.
 *
 * @see AbsoluteMeasurement
 *
 * @see RelativeMeasurement
 *
 * @see ActiveTimeMeasurement
 */
abstract class Measurement(protected val timeProvider: TimeProvider) {
    /**
     * Kept as a list of pairs so laps stay in the order they were taken.
     */
    val lapTimes: MutableList<Pair<String, Long>> = ArrayList()
    /**
     * Read from the provider once at construction, so every result is measured from when the
     * measurement was started.
     */
    val initialTimestamp: Long = timeProvider.currentTimeMillis()

    abstract val type: MeasurementType

    fun logLapTime(lapTimeKey: String) = lapTimes.add(lapTimeKey to timeProvider.currentTimeMillis())

    /**
     * Get the metric that is prepared by this object any time a measurement is withdrawn.
     *
     * The measurement type is added as a parameter with the name [.MEASUREMENT_TYPE_PARAM_NAME]
     *
     * @see AbsoluteMeasurement
     * @see RelativeMeasurement
     * @see ActiveTimeMeasurement
     */
    abstract fun getMeasurement(lastDurationParamName: String): Bundle

    enum class MeasurementType {
        /** Indicates that each time is measured relatively to the initial one  */
        ABSOLUTE,
        /** Indicates that each time measured is happening relative to the previous time measured  */
        RELATIVE,
        /**
         * Each time measured is the difference between the time when became active and the present time<br></br>
         * if it occurred.
         */
        ACTIVE;

        /**
         * Locale.US keeps the lowercase names, such as "absolute", the same in every device
         * locale.
         */
        override fun toString(): String = super.toString().toLowerCase(Locale.US)
    }

    companion object {
        /**
         * Bundle key holding the lowercase measurement type name.
         */
        const val MEASUREMENT_TYPE_PARAM_NAME = "measurement_type"
    }
}
