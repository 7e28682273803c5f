package com.dortedex.lib.security.crypto;

/**
 * <p> Interface representing a way to encrypt and decrypt data.
 * </p>
 * <p>
 * In case devices do not support the preferred strategy, alternative strategies can be used,
 * down to plaintext.
 * </p>
 */
public interface EncryptionStrategy {
    /**
     * Decrypt data with the secret key
     */
    byte[] decrypt(byte[] data) throws InvalidEncryptedDataException;

    /**
     * Encrypt data with the secret key
     */
    byte[] encrypt(byte[] data);

    /**
     * Perform runtime tests to check if this strategy is supported and safe to being used.
     *
     * @return true if strategy is supported
     */
    boolean isSupported();
}
