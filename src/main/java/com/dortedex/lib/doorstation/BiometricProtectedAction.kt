package com.dortedex.lib.doorstation

/**
 * An action to execute after a user has authenticated using biometrics.
 *
 * Instances of this interface can be run in
 * [com.dortedex.lib.doorstation.BiometricsAuthenticator] when they require user
 * biometric authentication. Will be run in the main thread.
 */
interface BiometricProtectedAction {
    /**
     * Function to be executed after successful user authentication.
     */
    fun execute()

    /**
     * Function to handle a non-successful user authentication.
     */
    fun failed()
}
