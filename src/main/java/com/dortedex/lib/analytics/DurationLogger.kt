package com.dortedex.lib.analytics

import android.os.Bundle
import com.dortedex.lib.log.AxisLog
import java.util.concurrent.ConcurrentHashMap

/**
 * A set of methods in order to measure lap times and return that time
 * as a completion time of the [Measurement.MeasurementType] used.<br></br><br></br>
 *
 * There are different measurement types available described in the [Measurement.MeasurementType] enum.<br></br>
 * The [Measurement.MeasurementType.ABSOLUTE] and [Measurement.MeasurementType.RELATIVE] are started by calling the
 * [.startAbsoluteMeasurement] and [.startRelativeMeasurement] methods respectively.<br></br><br></br>The only difference is
 * whether each new lap time recorded will be relative to the initial start or the previous time.<br></br><br></br>The [Measurement.MeasurementType.ACTIVE]  measurement
 * can by started by calling [.startActiveTimeMeasurement]. It only adds the time between calls to [.setActiveTimeState] to the total active time.
 * <br></br><br></br>Once a measurement is done, calling [.stopMeasurement] will return the resulting
 * `Bundle`.<br></br>
 */
object DurationLogger {
    /**
     * Concurrent map, so measurements may be started, lapped and stopped from different threads;
     * starting with a key already in use replaces the running measurement.
     */
    private val measurements: MutableMap<String, Measurement> = ConcurrentHashMap()

    /**
     * Sets the beginning of a **absolute** duration measurement for a tag. Each lap time is measured from this start.
     *
     * @see .stopMeasurement
     * @param measurementKey the key to store the base measured time under
     */
    @JvmOverloads
    fun startAbsoluteMeasurement(measurementKey: String, timeProvider: TimeProvider = TimeProvider) {
        measurements[measurementKey] = AbsoluteMeasurement(timeProvider)
    }

    /**
     * Sets the beginning of a **relative** duration measurement for a tag. Each lap time is measured from the previous lap time.
     *
     * @see .stopMeasurement
     * @param measurementKey the key to store the base measured time under
     */
    @JvmOverloads
    fun startRelativeMeasurement(measurementKey: String, timeProvider: TimeProvider = TimeProvider) {
        measurements[measurementKey] = RelativeMeasurement(timeProvider)
    }

    /**
     * Sets the beginning of a **active** measurement for a tag. Only the time spent in an active state is registered.
     *
     * @see .setActiveTimeState
     * @see .stopMeasurement
     * @param measurementKey the key to store the base measured time under
     */
    @JvmOverloads
    fun startActiveTimeMeasurement(measurementKey: String, timeProvider: TimeProvider = TimeProvider, activeTimeKey: String = "active_time", active: Boolean = false) {
        measurements[measurementKey] = ActiveTimeMeasurement(timeProvider, activeTimeKey, active)
    }

    /**
     * Sets the active state of the current active measurement. This method will start/pause the measurement.
     *
     * @param measurementKey the measurementKey of the initial event to measure
     * @param active true if the active measurement is started otherwise false
     */
    fun setActiveTimeState(measurementKey: String, active: Boolean) {
        val measurement = measurements[measurementKey]
        // A key holding an absolute or relative measurement logs the same warning as a missing
        // key.
        if (measurement != null && measurement is ActiveTimeMeasurement) {
            measurement.currentlyActive = active
        } else {
            AxisLog.w("No measured duration for analytics with key $measurementKey could be found.")
        }
    }

    /**
     * Adds a lap time for the measurement.
     *
     * @param measurementKey the measurementKey of the initial event to measure
     * @param lapTimeKey the intermediate measurement to take a lap
     */
    fun lapTimeMeasurement(measurementKey: String, lapTimeKey: String) {
        val measurement = measurements[measurementKey]
        if (measurement != null) {
            // Laps keep their insertion order, and a repeated lap key is stored again, so later
            // Bundle writes overwrite earlier ones under that key.
            measurement.logLapTime(lapTimeKey)
        } else {
            AxisLog.w("No measured duration for analytics with key $measurementKey could be found.")
        }
    }

    /**
     * Stops the measurement for an event tag and returns its result.
     * An intermediate lap in an entire measurement is available using [.lapTimeMeasurement].
     *
     * @param measurementKey Event tag that indicates a measurable event
     * @return the measured times, or null if no measurement was found
     */
    @JvmOverloads
    fun stopMeasurement(measurementKey: String, lastDurationParamName: String = "time"): Bundle? {
        // The measurement is removed before being read, so a second stop with the same key returns
        // null and logs a warning.
        val measurement = measurements.remove(measurementKey)
        // The lap keys, the type key and lastDurationParamName share one Bundle, so a lap named
        // like either overwrites or is overwritten.
        val bundle = measurement?.getMeasurement(lastDurationParamName)

        if (bundle == null) {
            AxisLog.w("No measured duration for analytics with key $measurementKey could be found.")
        }

        return bundle
    }
}
