/*
 * Encrypts and decrypts byte arrays with AES in CBC mode. The key is either a SecretKey given by
 * the caller or one derived from a seed string with PBKDF2. The public encrypt and decrypt pick
 * the path from whichever field the constructor set and delegate to private overloads. They then
 * turn checked crypto exceptions into the strategy's own exceptions. Every encrypted result is the
 * text cipherText;iv;salt, each part Base64 without line wraps, written by assembleEncryptedString
 * and split again by unpackEncrypted. Data must be decrypted with the same kind of key source it
 * was encrypted with.
 */
package com.dortedex.lib.security.crypto;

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

/**
 * This makes use of a seed or SecretKeySpec
 * to perform AES-128-bit encryption of your needs.
 */
public class ProperKeyEncryptionStrategy extends AbstractEncryptionStrategy {

    /**
     * PBKDF2 settings: 1000 HMAC-SHA1 iterations producing 128 bits (16 bytes), so the derived key
     * is used as AES-128.
     */
    private static final int ITERATION_COUNT = 1000;
    private static final int KEY_LENGTH = 128;
    /**
     * Base64 output never contains ';', so splitting on it recovers the three fields intact.
     */
    private static final String SUFFIX_SEPARATOR = ";";

    /**
     * Only one of seed or secretKey is set, by whichever constructor was used; the other stays
     * null.
     */
    private String seed;
    private SecretKey secretKey;

    public ProperKeyEncryptionStrategy(final String seed) {
        this.seed = seed;
    }

    public ProperKeyEncryptionStrategy(final SecretKey secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Reaches the final throw only when both seed and key are null. Every checked crypto failure
     * is wrapped in EncryptionNotSupportedException, so callers handle no checked exception here.
     */
    @Override
    public byte[] encrypt(final byte[] plainData) {
        try {
            if (secretKey != null) {
                return encrypt(secretKey, plainData);
            } else if (seed != null) {
                return encrypt(seed.getBytes(), plainData);
            }
        } catch (final NoSuchAlgorithmException | InvalidKeySpecException |
                InvalidAlgorithmParameterException | InvalidKeyException |
                UnsupportedEncodingException | NoSuchPaddingException |
                IllegalBlockSizeException | BadPaddingException e) {
            throw new EncryptionNotSupportedException(e);
        }
        throw new EncryptionNotSupportedException(
                "Neither key nor seed for encrypting was provided, aborting!");
    }

    /**
     * Failures are split by cause. BadPadding and IllegalBlockSize, which follow from a wrong key
     * or damaged ciphertext, become InvalidEncryptedDataException, and setup errors become
     * EncryptionNotSupportedException. The seed branch runs whenever secretKey is null.
     */
    @Override
    public byte[] decrypt(final byte[] encryptedData) throws InvalidEncryptedDataException {
        try {
            if (secretKey != null) {
                return decrypt(secretKey, encryptedData);
            } else {
                return decrypt(seed.getBytes(), encryptedData);
            }
        } catch (final NoSuchPaddingException | UnsupportedEncodingException |
                NoSuchAlgorithmException | InvalidKeyException |
                InvalidAlgorithmParameterException | InvalidKeySpecException e) {
            throw new EncryptionNotSupportedException(e);
        } catch (final BadPaddingException | IllegalBlockSizeException e) {
            throw new InvalidEncryptedDataException(e);
        }
    }

    /**
     * Each call draws a fresh 16-byte salt, so it derives a new key, and a random IV of one AES
     * block (16 bytes). Both are stored in the output so decrypt can rebuild the same key and
     * cipher state. For example, a 5-byte input is padded to 16 bytes, so the result is three
     * 24-character Base64 fields plus two separators: 74 bytes.
     */
    @NonNull
    private static byte[] encrypt(@NonNull final byte[] seed,
                                  @NonNull final byte[] plainData)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            UnsupportedEncodingException, IllegalBlockSizeException {
        byte[] salt = getRandomByteArray(16);
        final SecretKey secretKey = generateSecretKey(seed, salt);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        final byte[] initializationVector = getRandomByteArray(cipher.getBlockSize());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(initializationVector));
        final byte[] cipherText = cipher.doFinal(plainData);
        return assembleEncryptedString(salt, initializationVector, cipherText).getBytes();
    }

    /**
     * cipher.init without parameters lets the provider pick a random IV, which getIV reads back
     * for storage. The salt plays no part in this encryption; it fills the third field so the
     * result keeps the three-field layout that unpackEncrypted demands.
     */
    @NonNull
    private static byte[] encrypt(@NonNull final SecretKey secretKey,
                                  @NonNull final byte[] plainData)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        byte[] salt = getRandomByteArray(16);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        final byte[] cipherText = cipher.doFinal(plainData);
        return assembleEncryptedString(salt, cipher.getIV(), cipherText).getBytes();
    }

    /**
     * Field 0 is the ciphertext, 1 the IV and 2 the salt, matching the order
     * assembleEncryptedString writes. Deriving again from the same seed and the stored salt yields
     * the key used at encryption.
     */
    @NonNull
    private static byte[] decrypt(@NonNull final byte[] seed,
                                  @NonNull final byte[] encryptedData)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, InvalidEncryptedDataException,
            InvalidAlgorithmParameterException, UnsupportedEncodingException, InvalidKeySpecException {
        String[] fields = unpackEncrypted(encryptedData);
        byte[] cipherText = Base64.decode(fields[0], Base64.NO_WRAP);
        byte[] initializationVector = Base64.decode(fields[1], Base64.NO_WRAP);
        byte[] salt = Base64.decode(fields[2], Base64.NO_WRAP);
        final SecretKey secretKey = generateSecretKey(seed, salt);
        final Cipher cipher = initCipherForDecryption(
                initializationVector, secretKey, "AES/CBC/PKCS5Padding");
        return cipher.doFinal(cipherText);
    }

    /**
     * Reads only the ciphertext and the IV; the third field is not needed because the key is
     * supplied directly.
     */
    @NonNull
    private static byte[] decrypt(@NonNull final SecretKey secretKey,
                                  @NonNull final byte[] encryptedData)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, InvalidEncryptedDataException,
            InvalidAlgorithmParameterException {
        String[] fields = unpackEncrypted(encryptedData);
        byte[] cipherText = Base64.decode(fields[0], Base64.NO_WRAP);
        byte[] initializationVector = Base64.decode(fields[1], Base64.NO_WRAP);
        final Cipher cipher = initCipherForDecryption(
                initializationVector, secretKey, "AES/CBC/PKCS7Padding");
        return cipher.doFinal(cipherText);
    }

    /**
     * The seed bytes are turned back into characters for PBEKeySpec. The PBKDF2 output is wrapped
     * as an AES SecretKeySpec so Cipher accepts it. The same seed and salt always give the same
     * key.
     */
    @NonNull
    private static SecretKey generateSecretKey(@NonNull final byte[] seed,
                                               @NonNull final byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        final PBEKeySpec keySpec = new PBEKeySpec(
                (new String(seed).toCharArray()), salt, ITERATION_COUNT, KEY_LENGTH);
        return new SecretKeySpec(SecretKeyFactory
                        .getInstance("PBKDF2WithHmacSHA1")
                        .generateSecret(keySpec).getEncoded(),
                "AES");
    }

    /**
     * String.split drops trailing empty strings, so input whose last fields are empty counts fewer
     * than three and is rejected; extra fields pass through unread.
     */
    @NonNull
    private static String[] unpackEncrypted(@NonNull final byte[] encryptedData)
            throws InvalidEncryptedDataException {
        String[] fields = new String(encryptedData).split(SUFFIX_SEPARATOR);
        if (fields.length < 3) {
            throw new InvalidEncryptedDataException();
        }

        return fields;
    }

    @NonNull
    private static Cipher initCipherForDecryption(@NonNull final byte[] initializationVector,
                                                  @NonNull final SecretKey secretKey,
                                                  @NonNull final String transformation)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        final Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(initializationVector));
        return cipher;
    }

    /**
     * The decrypt overloads read the fields back by position, so this order of ciphertext, IV and
     * salt must not change.
     */
    @NonNull
    private static String assembleEncryptedString(@NonNull final byte[] salt,
                                                  @NonNull final byte[] initializationVector,
                                                  @NonNull final byte[] cipherText) {
        return Base64.encodeToString(cipherText, Base64.NO_WRAP) + SUFFIX_SEPARATOR +
                Base64.encodeToString(initializationVector, Base64.NO_WRAP) + SUFFIX_SEPARATOR +
                Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    /**
     * Fills a new array of the requested length from a fresh SecureRandom; supplies both salts and
     * IVs.
     */
    @NonNull
    private static byte[] getRandomByteArray(final int numBytes) {
        byte[] result = new byte[numBytes];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(result);
        return result;
    }

}
