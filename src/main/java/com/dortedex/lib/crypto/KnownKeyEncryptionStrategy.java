/*
 * AES strategy whose key is rebuilt on every call from a caller-supplied seed string and is never
 * stored. The seed seeds a SHA1PRNG random source, and an AES key generator draws a 128-bit key
 * from it. Encryption and decryption therefore depend on the same seed yielding the same key each
 * time. Lookup and key failures become EncryptionNotSupportedException, while padding and
 * block-size failures during decryption become InvalidEncryptedDataException.
 */
package com.dortedex.lib.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * This strategy encrypts the data using a known key seed i.e. a string that may be available to others, such as the
 * serial number of the device on which the software is running or a password. It is not recommended to use this
 * strategy
 * since the data can easily be decrypted.
 */
public class KnownKeyEncryptionStrategy extends AbstractEncryptionStrategy {
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";
    private static final String ALGORITHM = "AES";
    private static final int KEY_SIZE = 128;
    private final String seed;

    public KnownKeyEncryptionStrategy(String seed) {
        this.seed = seed;
    }

    @Override
    public byte[] decrypt(byte[] encrypted) throws InvalidEncryptedDataException {
        try {
            // String.getBytes() uses the platform default charset, so the derived key also depends
            // on that charset.
            return decrypt(getKeyAsRaw(seed.getBytes()), encrypted);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new EncryptionNotSupportedException(e);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            // Padding or block-size failures mean the bytes were not made with this key, or were
            // altered. They are reported as bad data rather than as a platform problem.
            throw new InvalidEncryptedDataException(e);
        }
    }

    @Override
    public byte[] encrypt(byte[] raw) {
        try {
            return encrypt(getKeyAsRaw(seed.getBytes()), raw);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException |
                IllegalBlockSizeException | BadPaddingException e) {
            throw new EncryptionNotSupportedException(e);
        }
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted)
            throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, NoSuchAlgorithmException {
        // The transformation is just "AES", so mode and padding are the provider defaults, and
        // they must match between encrypt and decrypt.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        SecretKeySpec key = new SecretKeySpec(raw, ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        SecretKeySpec key = new SecretKeySpec(raw, ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(clear);
    }

    private static byte[] getKeyAsRaw(byte[] password) throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
        // The random source is seeded with the password bytes before the generator draws from it,
        // which ties the generated key to the password.
        random.setSeed(password);
        keyGenerator.init(KEY_SIZE, random);
        SecretKey key = keyGenerator.generateKey();
        return key.getEncoded();
    }
}
