/*
 * Adds up only the time spent active. Each switch from active to inactive adds the span since the
 * last start. Reading the result forces inactive first, so a span still running is counted.
 */
package com.dortedex.lib.analytics

import android.os.Bundle

class ActiveTimeMeasurement(
        timeProvider: TimeProvider,
        private val activeTimeParamName: String,
        active: Boolean
) : Measurement(timeProvider) {
    private var activeTime: Long = 0
    var currentlyActive: Boolean = active
        set(active) {
            // Setting the same state again is ignored, so repeated pauses never add time twice.
            if (active == field) {
                return
            }
            if (active) {
                lastStartTime = timeProvider.currentTimeMillis()
            } else {
                activeTime += timeProvider.currentTimeMillis() - lastStartTime
            }
            field = active
        }
    /**
     * A measurement created active counts its first span from creation.
     */
    private var lastStartTime: Long = initialTimestamp

    override val type: MeasurementType
        get() = MeasurementType.ACTIVE

    override fun getMeasurement(lastDurationParamName: String): Bundle {
        val bundle = Bundle()
        bundle.putString(MEASUREMENT_TYPE_PARAM_NAME, type.toString())
        // If active since 1000 and read at 1500, 500 is added before reporting.
        currentlyActive = false
        bundle.putLong(activeTimeParamName, activeTime)
        bundle.putLong(lastDurationParamName, timeProvider.currentTimeMillis() - initialTimestamp)
        return bundle
    }
}
