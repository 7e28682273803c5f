package com.dortedex.lib.vapix3.internal.cgi

import java.net.HttpURLConnection

internal object UnlockVerifier {

    private const val SETUP_HEADER_PARAM = "Axis-Setup"
    private const val UNLOCK_METHOD_VAPIX = "vapix"

    /** The state of unlock support for a device. */
    enum class UnlockState {
        /** The device is unlocked, unlocking is not needed. */
        UNLOCKED,

        /** The device can be unlocked by the VAPIX unlock method. */
        UNLOCK_NEEDED,

        /** The device does not support the VAPIX setup unlock. */
        NOT_SUPPORTED
    }

    /**
     * Determine the current [UnlockState] of the given response.
     * @param connection the response in with the [UnlockState] is to be determined.
     * @return the current [UnlockState] of the response.
     */
    fun getUnlockState(connection: HttpURLConnection): UnlockState {
        // A missing header gives null, which is treated as unlocked, so responses from devices
        // that never send the header count as unlocked.
        val unlockHeaderParam = connection.getHeaderField(SETUP_HEADER_PARAM)

        // The comparison is exact and case sensitive, so any value other than "vapix", even one
        // differing only in case, yields NOT_SUPPORTED.
        return when {
            // Device is already unlocked or the header is not present in the response.
            unlockHeaderParam == null -> UnlockState.UNLOCKED
            // The device header param is vapix.
            unlockHeaderParam == UNLOCK_METHOD_VAPIX -> UnlockState.UNLOCK_NEEDED
            // The devices Axis-Setup header param is unsupported.
            else -> UnlockState.NOT_SUPPORTED
        }
    }
}
