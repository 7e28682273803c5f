package com.dortedex.lib.crypto;

/**
 * An encryption strategy is an algorithm used to encrypt and decrypt data. If a device is old then encryption using
 * for example AES may not be supported and thus the algorithm is free to do any needed enhancements in to the data
 * before
 * encrypting it or to fall back to store the data in plain text.
 */
public interface EncryptionStrategy {
    /**
     * Can encrypt and decrypt data using this instance - needed since old devices will create exceptions when
     * attempting
     * to perform encryption.
     *
     * @return True if the data can be encrypted and later decrypted.
     */
    boolean isSupported();

    /**
     * Encrypt the raw data to a byte array.
     *
     * @param raw Raw data to encrypt.
     * @return An encrypted array of bytes.
     * @throws EncryptionNotSupportedException             If the strategy does not allow encryption, needed since
     *                                                     old devices will fail when using for example
     *                                                     AES.
     */
    byte[] encrypt(byte[] raw);

    /**
     * Decrypt a byte array.
     *
     * @param encrypted Encrypted byte array.
     * @return Decrypted byte array.
     * @throws InvalidEncryptedDataException If the byte array was not possible to decrypt with this strategy, for
     *                                       example if the data was tampered with or if the data was encrypted
     *                                       with
     *                                       another strategy.
     * @throws EncryptionNotSupportedException             If the strategy does not allow decryption, needed since
     *                                                     old devices will fail when using for example
     *                                                     AES.
     */
    byte[] decrypt(byte[] encrypted) throws InvalidEncryptedDataException;
}
