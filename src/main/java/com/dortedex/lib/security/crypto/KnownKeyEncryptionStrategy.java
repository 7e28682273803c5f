package com.dortedex.lib.security.crypto;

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
 * AES encryption with a key derived from a known seed
 */
public class KnownKeyEncryptionStrategy extends AbstractEncryptionStrategy {

    private static final String ALGORITHM = "AES";
    private static final int KEY_SIZE = 128;
    /**
     * The key is a pure function of the seed only if SHA1PRNG is fully seeded by setSeed before
     * first use, so this call order must stay.
     */
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";

    private final String seed;

    public KnownKeyEncryptionStrategy(final String seed) {
        this.seed = seed;
    }

    @Override
    public byte[] decrypt(byte[] data) throws InvalidEncryptedDataException {
        try {
            // The key is derived again on every call, so encrypt and decrypt agree only while the
            // seed and the provider behave the same.
            return decrypt(getKeyAsRaw(seed.getBytes()), data);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new EncryptionNotSupportedException(e);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            // Bad padding here means wrong data or wrong key.
            throw new InvalidEncryptedDataException(e);
        }
    }

    @Override
    public byte[] encrypt(byte[] data) {
        try {
            return encrypt(getKeyAsRaw(seed.getBytes()), data);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            throw new EncryptionNotSupportedException(e);
        }
    }

    /**
     * Decrypt data using AES
     *
     * @param raw  the secret key
     * @param data the data to decrypt
     * @return the decrypted data
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    private static byte[] decrypt(byte[] raw, byte[] data) throws InvalidKeyException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException {
        // Plain "AES" leaves the mode and padding to the provider's defaults. Values written with
        // one provider's defaults need the same defaults to decrypt.
        final Cipher cipher = Cipher.getInstance(ALGORITHM);
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        return cipher.doFinal(data);
    }

    /**
     * Encrypt data using AES
     *
     * @param raw  the secret key
     * @param data the data to encrypt
     * @return the encrypted data
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    private static byte[] encrypt(byte[] raw, byte[] data)
        throws BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException,
        NoSuchAlgorithmException, InvalidKeyException {
        final Cipher cipher = Cipher.getInstance(ALGORITHM);
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        return cipher.doFinal(data);
    }

    /**
     * Get data as raw, used to generate secret key from
     *
     * @param seed the secret seed
     * @return the data as a raw byte array
     * @throws NoSuchAlgorithmException
     */
    private static byte[] getKeyAsRaw(byte[] seed) throws NoSuchAlgorithmException {
        final KeyGenerator kgen = KeyGenerator.getInstance(ALGORITHM);
        final SecureRandom sr = SecureRandom.getInstance(RANDOM_ALGORITHM);
        sr.setSeed(seed);
        // This yields a 128-bit key, which encodes to 16 raw bytes.
        kgen.init(KEY_SIZE, sr);

        final SecretKey skey = kgen.generateKey();

        return skey.getEncoded();
    }
}
