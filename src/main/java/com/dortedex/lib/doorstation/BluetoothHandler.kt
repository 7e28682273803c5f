package com.dortedex.lib.doorstation

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice

/**
 * Helpers for inspecting Bluetooth devices.
 */
object BluetoothHandler {
    /**
     * Checks if a device is a headset/ handsfree device using
     * [android.bluetooth.BluetoothClass].
     * @param bluetoothDevice will be checked if it is a headset
     * @return true if device is headset or handsfree, else false
     */
    fun checkIfDeviceIsHeadsetHandsfree(bluetoothDevice: BluetoothDevice): Boolean =
        (bluetoothDevice.bluetoothClass.deviceClass
                == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
                || bluetoothDevice.bluetoothClass.deviceClass
                == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
                || bluetoothDevice.bluetoothClass.deviceClass
                == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE)
}
