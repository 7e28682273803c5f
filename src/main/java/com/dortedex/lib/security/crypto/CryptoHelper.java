package com.dortedex.lib.security.crypto;

import android.annotation.SuppressLint;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.security.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class CryptoHelper {

    /**
     * Encrypt cleartext and return hex representation
     *
     * @param strategy the strategy used to encrypt
     * @param data     cleartext
     * @return hex representation of encrypted data
     */
    public static String encrypt(final EncryptionStrategy strategy, final String data) {
        try {
            // UTF-8 is always present on the platform, so the UnsupportedEncodingException branch
            // is unreachable in practice.
            return ByteUtils.toHex(strategy.encrypt(data.getBytes("UTF-8")));
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypt cyphertext and return cleartext
     *
     * @param data encrypted data in hex format
     * @return decrypted cleartext data
     * @throws InvalidEncryptedDataException if the data can't be decrypted
     */
    public static String decrypt(final EncryptionStrategy strategy, final String data)
        throws InvalidEncryptedDataException {
        // Malformed hex is reported as InvalidEncryptedDataException so that callers can tell bad
        // stored data apart from a failure in the strategy.
        byte[] encrypted;
        try {
            encrypted = ByteUtils.toByte(data);
        } catch (final NumberFormatException e) {
            throw new InvalidEncryptedDataException(e);
        }

        try {
            // Decryption must use the same UTF-8 charset that encrypt used. Otherwise non-ASCII
            // text would not survive the round trip.
            return new String(strategy.decrypt(encrypted), "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hash data followed by salt with MD5.
     *
     * @param data the data to hash
     * @param salt the salt appended to the data
     * @return hex representation of hashed data, or null on failure
     */
    public static String hash(final String data, final byte[] salt) {
        try {
            // MD5 gives a 16-byte digest, which comes out as a 32-character hex string.
            final MessageDigest md = MessageDigest.getInstance("MD5");

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // This uses the platform default charset, unlike encrypt and decrypt. The same input
            // can therefore hash differently on devices with different defaults.
            os.write(data.getBytes());
            os.write(salt);

            // The salt goes after the data bytes, so hash("ab", {0x63}) digests the same bytes as
            // hash("abc", empty salt) when the default charset is ASCII-compatible.
            md.update(os.toByteArray());
            final byte[] bytes = md.digest();
            return ByteUtils.toHex(bytes);
        } catch (final Exception e) {
            AxisLog.exception(e);
            return null;
        }
    }

    /**
     * A new SecureRandom is created on every call, and size must not be negative or the array
     * allocation throws.
     */
    @SuppressLint("TrulyRandom")
    public static byte[] pseudoRandom(final int size) {
        final SecureRandom rnd = new SecureRandom();
        final byte[] res = new byte[size];
        rnd.nextBytes(res);
        return res;
    }
}
