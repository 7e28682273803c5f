package com.dortedex.avhs.doorstation

import bolts.CancellationTokenSource
import com.dortedex.avhs.communication.clients.async.DeviceAsyncClient
import com.dortedex.avhs.data.Device
import com.dortedex.lib.log.AxisLog
import com.dortedex.lib.vapix3.io.VapixIOPortActionPulseScheme

open class DoorStationDoorClient(private val deviceAsyncClient: DeviceAsyncClient = DeviceAsyncClient()) {

    /**
     * Gets the status of the locked/unlocked door.
     * @return Status of the locked/unlocked door.
     */
    var isDoorUnlocked: Boolean = false
        private set

    /**
     * Unlock the door for DOOR_UNLOCK_TIME_MS. This will simulate an impulse on an IO port to which the Axis API Door Controller device is connected.
     * @param device The AXIS API Door Controller device that is used to unlock the door.
     * @param completion Completion handler.
     */
    fun unlockDoorAsync(device: Device, completion: () -> Unit) {
        if (device.canUnlockDoor()) {
            val unlockDoorOutput = device.getUnlockDoorOutput()
            // Set before the request is sent, so it reads true while the request is in flight.
            isDoorUnlocked = true

            val cancellationTokenSource = CancellationTokenSource()
            val cancellationToken = cancellationTokenSource.token

            deviceAsyncClient.setOutputState(device.id, unlockLockAction, unlockDoorOutput, cancellationToken)
                    .continueWith {
                        // Cleared once the pulse request finishes, whether it succeeded or failed,
                        // not when the door relocks.
                        isDoorUnlocked = false
                        AxisLog.d("Opening door " + (if (it.isFaulted) "failed" else "succeeded") + '.')

                        completion()
                    }
        } else {
            AxisLog.d("Opening door not supported on device: " + device.id)

            // Completion is still called so callers need not handle the unsupported case
            // separately.
            completion()
        }
    }

    companion object {
        private const val DOOR_UNLOCK_TIME_MS: Int = 5000

        /**
         * Rebuilt on every access: pulse up, hold for DOOR_UNLOCK_TIME_MS (5000 ms), then pulse
         * down.
         */
        private val unlockLockAction: String
            get() = VapixIOPortActionPulseScheme.Builder().pulseUp().delay(DOOR_UNLOCK_TIME_MS).pulseDown().build().toStringFormat()
    }
}
