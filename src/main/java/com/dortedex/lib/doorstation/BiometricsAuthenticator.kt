package com.dortedex.lib.doorstation

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.fragment.app.FragmentActivity
import com.dortedex.lib.log.AxisLog
import java.util.concurrent.Executor

/**
 * User authentication using biometrics.
 * @param fragmentActivity interface to running activity
 *
 * Used for authenticating a user before running a [BiometricProtectedAction].
 * Initiates the prompt window that asks the user for authentication.
 *
 * The authentication sequence is as follows:
 * 1. Start
 * 2. Create [BiometricsAuthenticator] instance
 * 3. Check if biometric authentication is possible: [isBiometricAuthPossible]
 * 4. If step 3 true, prompt the user: [showBiometricAuthenticationDialog]
 * 5. If successful result in step 4: execute the provided
 * [BiometricProtectedAction.execute] function
 */
internal class BiometricsAuthenticator(
    private val fragmentActivity: FragmentActivity,
) {
    companion object {
        /**
         * Entries must be lowercase, because the device manufacturer is lowercased before it is
         * looked up here.
         */
        private val supportedManufacturers = listOf("samsung", "google")
    }

    /**
     * Checks whether biometrics can be used on this device. Only
     * manufacturers in the supported list are allowed.
     *
     * @return `true` if biometrics are supported and possible to use
     */
    fun isBiometricAuthPossible(): Boolean {
        // Any other manufacturer gets false even if it has working biometric hardware and enrolled
        // credentials.
        if (!supportedManufacturers.contains(Build.MANUFACTURER.lowercase())) {
            AxisLog.d(
                "Biometrics not supported by device, " + "proceeding without authentication.",
            )
            return false
        }

        val biometricManager = BiometricManager.from(fragmentActivity)
        // Codes without a branch here, such as a security update being required, also fall through
        // to false, but without logging.
        when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS ->
                return true

            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ->
                AxisLog.d("No biometric hardware on this device.")

            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ->
                AxisLog.d("Biometric HW unavailable.")

            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                AxisLog.d("The user has not registered biometric credentials")
        }
        return false
    }

    /**
     * Runs an action after successful biometric authentication from the user.
     *
     * @param title Configure promptInfo with title
     */
    fun showBiometricAuthenticationDialog(
        title: String,
        action: BiometricProtectedAction,
    ) {
        // A negative button is required when device-credential fallback is not allowed. Pressing
        // it ends in onAuthenticationError, so cancelling calls action.failed().
        val promptInfo =
            PromptInfo.Builder().setTitle(title)
                .setNegativeButtonText(fragmentActivity.getText(android.R.string.cancel)).build()

        BiometricPrompt(
            fragmentActivity,
            MainExecutor(),
            object : AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // onAuthenticationFailed is not overridden, so a rejected fingerprint or face
                    // does not call failed(). The prompt stays open for another try.
                    action.execute()
                }

                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence,
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    // This is reached for both user cancellation and hardware or lockout errors.
                    // failed() runs before logging.
                    action.failed()
                    AxisLog.w(
                        "Biometric authentication failed with code: " + errorCode.toString()
                            + " msg: $errString",
                    )
                }
            },
        ).authenticate(promptInfo)
    }

    /**
     * Executor for the main thread.
     */
    inner class MainExecutor : Executor {
        /**
         * Posting to the main looper makes both callbacks run on the main thread, as
         * BiometricProtectedAction requires.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(runnable: Runnable) {
            handler.post(runnable)
        }
    }
}
