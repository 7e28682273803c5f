package com.dortedex.lib.analytics

import com.dortedex.lib.log.AxisLog
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.facebook.network.connectionclass.DeviceBandwidthSampler

/**
 * Subscribes for information on changes in the bandwidth used by the device. It collects information
 * from [DeviceBandwidthSampler] and is notified from [ConnectionClassManager] when there is a change in the
 * bandwidth.
 */
object ConnectionQualityManager : ConnectionClassManager.ConnectionClassStateChangeListener {
    var connectionQuality: ConnectionQuality = ConnectionQuality.UNKNOWN
    var connectionQualityListener: ConnectionQualityListener? = null

    override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
        // Repeated reports of the same quality are dropped.
        if (connectionQuality == bandwidthState) {
            return
        }
        val listener = connectionQualityListener
        // With no listener, the stored quality is left unchanged, so the first change after
        // registering is still reported.
        if (listener != null) {
            AxisLog.d("Connection quality has changed from " + connectionQuality + " to -> " + bandwidthState)
            listener.connectionChanged(bandwidthState)
            // Updated only after the listener ran, so the log and the callback both see the
            // previous value as the old quality.
            connectionQuality = bandwidthState
        }
    }

    /**
     * Registers the listener and starts sampling the bandwidth.
     *
     * @param connectionQualityListener listener to be notified about changes in the bandwidth
     * @see ConnectionQualityListener
     */
    fun registerForConnectionQualityChange(connectionQualityListener: ConnectionQualityListener) {
        AxisLog.d("Registered as listener for connection changes")
        this.connectionQualityListener = connectionQualityListener
        // The listener is stored before registering so a callback arriving at once finds it.
        ConnectionClassManager.getInstance().register(this)
        DeviceBandwidthSampler.getInstance().startSampling()
    }

    /**
     * Stops sampling the bandwidth and removes the listener.
     *
     * @see .registerForConnectionQualityChange
     */
    fun unregisterForConnectionQualityChange() {
        AxisLog.d("Unregistered as listener for connection changes")
        // The order mirrors registration in reverse, and the listener is cleared last.
        DeviceBandwidthSampler.getInstance().stopSampling()
        ConnectionClassManager.getInstance().remove(this)
        connectionQualityListener = null
    }

    interface ConnectionQualityListener {
        fun connectionChanged(newQuality: ConnectionQuality)
    }
}
