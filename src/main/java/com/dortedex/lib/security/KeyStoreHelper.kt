package com.dortedex.lib.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import com.dortedex.lib.log.AxisLog

import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * A helper class to retrieve a [SecretKey].
 * This class is used when storing secret values.
 */
class KeyStoreHelper(
    private val keyStoreAlias: String,
    private val keyAlgorithm: String = DEFAULT_ALGORITHM,
    private val keyLength: Int = DEFAULT_KEY_LENGTH) {

    /**
     * The alias given here is the name the key is stored under in the keystore, so every helper
     * created with the same alias shares one key.
     */
    private val keyGenParameterBuilder: KeyGenParameterSpec.Builder =
            KeyGenParameterSpec.Builder(keyStoreAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)

    private var secretKey: SecretKey? = null

    /**
     * Retrieves the [SecretKey] which can either be done from the Android keystore or generated.
     *
     * @return the [SecretKey] or null if Key retrieval failed.
     */
    fun getSecretKey(): SecretKey? {
        // The key is cached after the first successful lookup; a null result is not cached, so a
        // failed lookup is tried again on the next call.
        if (secretKey != null) {
            return secretKey
        }

        var secretKeyEntry = getSecretKeyEntry()
        // No entry under the alias yet, so a key is generated and stored, then read back through
        // the same lookup path. If generation fails the second lookup returns null too.
        if (secretKeyEntry == null) {
            createKey()
            secretKeyEntry = getSecretKeyEntry()
        }

        secretKey = secretKeyEntry?.secretKey

        return secretKey
    }

    /**
     * Responsible for retrieval of the secret key from the keyStore.
     *
     * @return The [KeyStore.SecretKeyEntry] if available from keyStore else null.
     */
    private fun getSecretKeyEntry(): KeyStore.SecretKeyEntry? {
        try {
            val keyStore = getKeyStore()
            // A null protection parameter is passed to getEntry for this lookup.
            val keyStoreEntry = keyStore?.getEntry(keyStoreAlias, null)
            // A different entry type stored under the alias fails this cast with
            // ClassCastException, which is not caught here.
            return keyStoreEntry as KeyStore.SecretKeyEntry?
        } catch (e: GeneralSecurityException) {
            // Only these three failures are logged and turned into null; any other
            // GeneralSecurityException is rethrown to the caller.
            if (e !is NoSuchAlgorithmException
                    && e !is KeyStoreException
                    && e !is UnrecoverableEntryException) {
                throw e
            }
            AxisLog.e("Failed to retrieve secret key entry from keyStore: ${e.message}")
        }
        return null
    }

    /**
     * Creates & stores the secret key in the Android keyStore.
     *
     * @return true if key creation succeeded, else false.
     */
    private fun createKey(): Boolean {
        val keyGenerator = setupKeyGenerator()
        return if (keyGenerator != null) {
            keyGenerator.generateKey()
            true
        } else {
            false
        }
    }

    private fun getKeyStore(): KeyStore? {
        var keyStore: KeyStore? = null
        try {
            val instance = KeyStore.getInstance(ANDROID_KEYSTORE_PROVIDER)
            // load(null) is required before the keystore can be read; without it getEntry throws
            // KeyStoreException.
            instance.load(null)
            keyStore = instance
        } catch (e: Exception) {
            // The listed load failures are logged and give null; any other exception, including
            // runtime ones, is rethrown.
            if (e !is IOException
                    && e !is KeyStoreException
                    && e !is NoSuchAlgorithmException
                    && e !is CertificateException) {
                throw e
            }
            AxisLog.e("KeyStore could not be loaded: ${e.message}")
        }
        return keyStore
    }

    /**
     * Creates the KeyGenerator to create the key in the Android keyStore.
     *
     * @return the [KeyGenerator] or null if KeyGenerator preparation failed.
     */
    private fun setupKeyGenerator(): KeyGenerator? {
        var keyGenerator = getKeyGeneratorInstance()

        if (keyGenerator != null) {
            // The key is AES-256 by default with CBC and PKCS7 padding. Randomized encryption
            // means callers must let the cipher create the IV and store it with the ciphertext.
            val keyGenParameterSpec = keyGenParameterBuilder
                    .setKeySize(keyLength)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setRandomizedEncryptionRequired(true)
                    .build()

            try {
                // A key size or mode the algorithm rejects lands here and returns null instead of
                // throwing.
                keyGenerator.init(keyGenParameterSpec)
            } catch (e: InvalidAlgorithmParameterException) {
                AxisLog.e("Invalid algorithm parameter supplied: ${e.message}")
                keyGenerator = null
            }
        }

        return keyGenerator
    }

    /**
     * Prepares the keyGenerator.
     *
     * @return the [KeyGenerator] or null if instance creation failed.
     */
    private fun getKeyGeneratorInstance(): KeyGenerator? {
        var keyGenerator: KeyGenerator? = null

        try {
            keyGenerator = KeyGenerator.getInstance(keyAlgorithm, ANDROID_KEYSTORE_PROVIDER)
        } catch (e: GeneralSecurityException) {
            if (e !is NoSuchAlgorithmException
                    && e !is NoSuchProviderException) {
                throw e
            }
            AxisLog.e("Could not initialize Key: ${e.message}")
        }
        return keyGenerator
    }

    companion object {
        private const val ANDROID_KEYSTORE_PROVIDER = "AndroidKeyStore"
        private const val DEFAULT_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
        private const val DEFAULT_KEY_LENGTH = 256
    }
}
