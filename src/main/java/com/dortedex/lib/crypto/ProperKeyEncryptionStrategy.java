/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, using either a caller-supplied SecretKey
 * or a key derived from a seed string with PBKDF2 and HMAC-SHA1. The public encrypt and decrypt
 * pick the key form set by the constructor, preferring the secret key, and hand off to private
 * static overloads. Output is one text of three Base64 parts joined by ";" (ciphertext, IV, salt).
 * Decryption splits that text back apart and, on the seed path, re-derives the key from the stored
 * salt, so both sides must hold the same seed.
 */
package com.dortedex.lib.crypto;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** Encryption strategy using 128-bit AES encryption and PBKDF2 for encrypting and deriving key.
 */
public class ProperKeyEncryptionStrategy extends AbstractEncryptionStrategy {
    /**
     * Used only when deriving a key from the seed: the PBEKeySpec length in bits, giving a 16-byte
     * AES key.
     */
    private static final int KEY_LENGTH = 128;               //in bits
    /**
     * Changing this or KEY_LENGTH changes every derived key, so data encrypted earlier with a seed
     * could no longer be decrypted.
     */
    private static final int ITERATION_COUNT = 1000;

    //Used to concatenate the encrypted parts into a single string.
    private static final String SUFFIX_SEPARATOR = ";";

    /**
     * Set only by the String constructor; its bytes in the platform default charset become the
     * PBKDF2 password.
     */
    private String seed;                                     //the seed for generating the key
    /**
     * Set only by the SecretKey constructor; when non-null it takes precedence over seed in both
     * encrypt and decrypt.
     */
    private SecretKey secretKey;                             //the secret key used for encryption and decryption.

    public ProperKeyEncryptionStrategy(String seed) {
        this.seed = seed;
    }

    public ProperKeyEncryptionStrategy(SecretKey secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Every JCA failure here, including padding and block-size errors, is rethrown as
     * EncryptionNotSupportedException.
     */
    @Override
    public byte[] encrypt(byte[] inBytes) {
        try {
            if (secretKey != null) {
                return encrypt(secretKey, inBytes);
            } else if (seed != null) {
                return encrypt(seed.getBytes(), inBytes);
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidAlgorithmParameterException |
                InvalidKeyException | UnsupportedEncodingException | NoSuchPaddingException |
                IllegalBlockSizeException | BadPaddingException e) {
            throw new EncryptionNotSupportedException(e);
        }
        // Reached only when both secretKey and seed are null.
        throw new EncryptionNotSupportedException("Neither key nor seed for encrypting was provided, " +
                "aborting!");
    }

    @Override
    public byte[] decrypt(byte[] inBytes) throws InvalidEncryptedDataException {
        // Malformed input, a wrong key or corrupted bytes are reported as
        // InvalidEncryptedDataException; provider or setup failures as
        // EncryptionNotSupportedException.
        try {
            if (secretKey != null) {
                return decrypt(secretKey, inBytes);
            } else {
                return decrypt(seed.getBytes(), inBytes);
            }
        } catch (NoSuchPaddingException | UnsupportedEncodingException | NoSuchAlgorithmException |
                InvalidKeyException | InvalidAlgorithmParameterException | InvalidKeySpecException e) {
            throw new EncryptionNotSupportedException(e);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            throw new InvalidEncryptedDataException(e);
        }
    }

    /**
     * A fresh 16-byte salt and a fresh IV are drawn on every call, so encrypting the same input
     * twice gives different output; the salt travels in the result so decrypt can derive the same
     * key again.
     */
    @NonNull
    private static byte[] encrypt(@NonNull byte[] seed, @NonNull byte[] inBytes)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, UnsupportedEncodingException, IllegalBlockSizeException {
        byte[] salt = getRandomByteArray(16);

        SecretKey secret = generateSecretKey(seed, salt);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV length is the cipher block size, 16 bytes for AES.
        byte[] iv = getRandomByteArray(cipher.getBlockSize());

        cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));

        byte[] cipherBytes = cipher.doFinal(inBytes);

        return assembleEncryptedString(salt, iv, cipherBytes).getBytes();
    }

    @NonNull
    private static byte[] encrypt(@NonNull SecretKey secretKey, @NonNull byte[] inBytes) throws
            NoSuchPaddingException,NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        //The salt is not actually used when using a secret key
        byte[] salt = getRandomByteArray(16);

        // Uses a different padding name than the seed path; the matching decrypt overload uses the
        // same string, so the two must stay in step.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // No IV was passed to init, so the cipher chose one; it is read back here so it can be
        // stored next to the ciphertext.
        byte[] iv = cipher.getIV();

        byte[] cipherBytes = cipher.doFinal(inBytes);

        return assembleEncryptedString(salt, iv, cipherBytes).getBytes();
    }

    @NonNull
    private static byte[] decrypt(@NonNull byte[] seed, @NonNull byte[] inBytes) throws
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, InvalidEncryptedDataException, InvalidAlgorithmParameterException,
            UnsupportedEncodingException, InvalidKeySpecException {
        // Parts are read by position in the order assembleEncryptedString writes them: ciphertext,
        // IV, salt.
        String[] split = unpackEncrypted(inBytes);

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not among
        // the caught exceptions and reaches the caller unwrapped.
        byte[] encryptedBytes = Base64.decode(split[0], Base64.NO_WRAP);
        byte[] iv = Base64.decode(split[1], Base64.NO_WRAP);
        byte[] salt = Base64.decode(split[2], Base64.NO_WRAP);

        SecretKey secretKey = generateSecretKey(seed, salt);

        Cipher c = initCipherForDecryption(iv, secretKey, "AES/CBC/PKCS5Padding");

        return c.doFinal(encryptedBytes);
    }

    @NonNull
    private static byte[] decrypt(@NonNull SecretKey secretKey, @NonNull byte[] inBytes) throws
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, InvalidEncryptedDataException,
            InvalidAlgorithmParameterException {
        String[] split = unpackEncrypted(inBytes);

        byte[] encryptedBytes = Base64.decode(split[0], Base64.NO_WRAP);
        byte[] iv = Base64.decode(split[1], Base64.NO_WRAP);
        //split[2] contains the salt, which we will not use.

        Cipher c = initCipherForDecryption(iv, secretKey, "AES/CBC/PKCS7Padding");

        return c.doFinal(encryptedBytes);
    }

    /**
     * Same seed and salt always give the same key: 1000 PBKDF2 rounds yield 128 bits, wrapped as a
     * 16-byte AES SecretKeySpec.
     */
    @NonNull
    private static SecretKey generateSecretKey(@NonNull byte[] seed, @NonNull byte[] salt) throws
            NoSuchAlgorithmException, InvalidKeySpecException {
        char[] seedCharArray = (new String(seed)).toCharArray();

        PBEKeySpec keySpecification = new PBEKeySpec(seedCharArray, salt, ITERATION_COUNT,
                KEY_LENGTH);
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

        byte[] secret = f.generateSecret(keySpecification).getEncoded();

        return new SecretKeySpec(secret, "AES");
    }

    /**
     * Base64 text never contains ';', so well-formed input splits into exactly three parts; for
     * example "abc;def" gives two parts and throws, while any parts past the third are ignored by
     * callers.
     */
    @NonNull
    private static String[] unpackEncrypted(@NonNull byte[] inBytes) throws InvalidEncryptedDataException {
        final String[] split = (new String(inBytes)).split(SUFFIX_SEPARATOR);

        if (split.length < 3) {
            throw new InvalidEncryptedDataException();
        }
        return split;
    }

    /**
     * An IV whose length is not the block size makes init throw
     * InvalidAlgorithmParameterException, which decrypt reports as
     * EncryptionNotSupportedException.
     */
    @NonNull
    private static Cipher initCipherForDecryption(@NonNull byte[] iv, @NonNull SecretKey secretKey,
                                                  @NonNull String algorithm)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance(algorithm);

        IvParameterSpec ivParams = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);

        return cipher;
    }

    /**
     * NO_WRAP keeps line breaks out of the parts, so the separator split sees exactly the three
     * encoded values.
     */
    @NonNull
    private static String assembleEncryptedString(@NonNull byte[] salt, @NonNull byte[] iv,
                                                  @NonNull byte[] cipherBytes) {
        return Base64.encodeToString(cipherBytes, Base64.NO_WRAP) +
                SUFFIX_SEPARATOR + Base64.encodeToString(iv, Base64.NO_WRAP) +
                SUFFIX_SEPARATOR + Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    /**
     * Builds a new SecureRandom on each call and fills the whole array.
     */
    @NonNull
    private static byte[] getRandomByteArray(int size) {
        byte[] byteArray = new byte[size];

        SecureRandom random = new SecureRandom();
        random.nextBytes(byteArray);
        return byteArray;
    }
}
