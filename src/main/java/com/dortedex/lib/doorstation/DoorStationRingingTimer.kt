package com.dortedex.lib.doorstation

import com.dortedex.lib.log.AxisLog
import java.util.Timer
import java.util.TimerTask

/**
 * Class used to start a timer that calls timeoutCall in the DoorStationCallManager
 * after a ring duration with no active call.
 */
internal class DoorStationRingingTimer {
    private var ringingTimer: Timer? = null
    private val ringingTimerLock = Any()

    /**
     * Try to start a timer with duration of timeout for current incoming
     * ring call. If it times out, ring duration has expired. Action is to
     * time out the call
     *
     * @param timeout ring duration in milliseconds
     */
    fun start(timeout: Long) {
        // Cancels any earlier timer so that only one ring timeout is pending.
        stop()

        AxisLog.d("Starting door station ringing timer for " + timeout + " milliseconds")

        synchronized(ringingTimerLock) {
            // A new Timer is created each time because a cancelled Timer cannot schedule again.
            ringingTimer = Timer()
            ringingTimer?.schedule(object : TimerTask() {
                override fun run() {
                    AxisLog.d("Door station ringing timer timed out")
                    // Runs on the Timer's own background thread, not the main thread.
                    DoorStationCallManager.getInstance().timeoutCall()
                }
            }, timeout)
        }
    }

    /**
     * Try to stop and cancel existing timer.
     */
    fun stop() {
        synchronized(ringingTimerLock) {
            if (ringingTimer != null) {
                AxisLog.d("Stopping door station ringing timer")
                // cancel() stops pending runs but does not interrupt a timeout task that is
                // already executing.
                ringingTimer!!.cancel()
                ringingTimer = null
            }
        }
    }
}
