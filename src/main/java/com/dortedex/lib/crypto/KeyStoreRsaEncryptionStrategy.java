/*
 * RSA strategy backed by a key pair that the Android key store creates on first use under a fixed
 * alias and keeps on the device. Encryption splits the input into pieces of at most 245 bytes and
 * encrypts each one with a fresh cipher and the certificate's public key. Each ciphertext is
 * written behind its own object-stream header and length. Decryption reads those framed chunks
 * back in order with the private key and joins the plain text. Platform failures are wrapped as
 * EncryptionNotSupportedException, while bad chunk lengths, short chunks and padding failures
 * become InvalidEncryptedDataException.
 */
package com.dortedex.lib.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import com.dortedex.lib.log.AxisLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

/**
 * Can encrypt and decrypt strings with RSA. This uses a certificate stored in the device key store for encrypting
 * messages on the device itself (so this can not be used with other devices, unless the key is exported and installed
 * on
 * other devices, but this is not supported).
 * <p>
 * Since the RSA algorithm can only handle data with a size that is just under the key size in bits (minus some
 * algorithm
 * specific padding) this class also must break down large plain text into smaller pieces that can be separately
 * encrypted.
 * <p>
 * Warning: This class only works on Android API level 19 and newer.
 * <p>
 */
public class KeyStoreRsaEncryptionStrategy extends AbstractEncryptionStrategy {
    /**
     * KeyPairGeneratorSpec, used to create the key pair, needs this level; both isSupported and
     * key generation check against it.
     */
    private static final int MINIMUM_API_LEVEL = 19;

    /**
     * Largest plain text block that RSA-2048 with PKCS#1 v1.5 padding can encrypt in one operation.
     */
    private static final int MAX_NUMBER_OF_PLAIN_TEXT_BYTES_PER_CHUNK = 245;

    private static final String KEY_ALGORITHM_RSA = "RSA";

    /**
     * RSA with PKCS#1 v1.5 padding.
     */
    private static final String TRANSFORMATION = KEY_ALGORITHM_RSA + "/ECB/PKCS1Padding";
    /**
     * Every ciphertext chunk is KEY_SIZE / 8 = 256 bytes, and that is the length value written
     * before it. The 245-byte plain text limit is 256 minus the 11 bytes that PKCS#1 v1.5 padding
     * needs.
     */
    private static final int KEY_SIZE = 2048;
    /**
     * The alias includes the transformation and key size, so changing either makes this class look
     * up, or generate, a different key pair. Data written under the old alias then no longer
     * decrypts here.
     */
    private static final String CERTIFICATE_ALIAS = "AxisCert-" + TRANSFORMATION + "-" + KEY_SIZE;
    private static final String X500_ORGANIZATION = "Example Org";
    private static final String X500_COMMON_NAME = "ExampleCert";
    private static final String X500_DISTINGUISHED_NAME = "CN=" + X500_COMMON_NAME + ", O=" + X500_ORGANIZATION;
    private static final String ANDROID_KEY_STORE_NAME = "AndroidKeyStore";
    private final Context context;

    public KeyStoreRsaEncryptionStrategy(Context context) {
        this.context = context;
    }

    @Override
    public byte[] encrypt(byte[] chars) {
        try {
            // A fresh key store handle is loaded on every call; nothing is cached between calls.
            KeyStore keyStore = initializeKeystore();
            return encrypt(context, keyStore, CERTIFICATE_ALIAS, chars);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException |
                NoSuchProviderException | InvalidAlgorithmParameterException | InvalidKeyException |
                NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
            // Every failure here, including block-size and padding errors, is reported as the
            // platform being unable to encrypt.
            throw new EncryptionNotSupportedException(e);
        }
    }

    @Override
    public byte[] decrypt(byte[] raw) throws InvalidEncryptedDataException {
        try {
            KeyStore keyStore = initializeKeystore();
            return decrypt(context, keyStore, CERTIFICATE_ALIAS, raw);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException |
                NoSuchProviderException | UnrecoverableKeyException | InvalidAlgorithmParameterException |
                InvalidKeyException | NoSuchPaddingException e) {
            // Padding failures never reach this catch, because decryptChunk already turns them
            // into InvalidEncryptedDataException, which passes through to the caller. An
            // IOException from reading a malformed header does land here.
            throw new EncryptionNotSupportedException(e);
        }
    }

    @Override
    public boolean isSupported() {
        // The API check comes first, so on older devices the parent's round trip never runs. On
        // newer devices the first call generates the key pair if the alias is absent.
        return isSufficientApiLevel() && super.isSupported();
    }

    private byte[] encrypt(Context context, KeyStore keyStore, String certificateAlias, byte[] chars)
            throws
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchProviderException,
            NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException,
            IOException {
        // The key pair is created on first use; encryption needs only the public key taken from
        // the certificate.
        Certificate certificate = createOrGetCertificate(context, keyStore, certificateAlias);

        PublicKey publicKey = certificate.getPublicKey();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int position = 0;
        // Example: 600 bytes are split into 245 (0 to 245), 245 (245 to 490) and 110 (490 to 600).
        // Each piece becomes a 256-byte ciphertext behind its own header. An empty input skips the
        // loop and yields an empty array.
        while (position < chars.length) {
            int end = position + Math.min(MAX_NUMBER_OF_PLAIN_TEXT_BYTES_PER_CHUNK, chars.length - position);
            // Exclusive.
            encryptChunk(publicKey, bos, chars, position, end - position);
            position = end;
        }

        return bos.toByteArray();

    }

    private void encryptChunk(PublicKey publicKey, OutputStream output, byte[] chars, int offset, int
            length)
            throws
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, KeyStoreException, NoSuchProviderException,
            NoSuchPaddingException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException {
        // A new cipher for every chunk, so each chunk is padded and encrypted on its own and can
        // be decrypted on its own.
        Cipher c = createCipher();
        c.init(Cipher.ENCRYPT_MODE, publicKey);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(c.getOutputSize(length));

        byte[] outputBytes = c.update(chars, offset, length);
        if (outputBytes != null) {
            bos.write(outputBytes);
        }

        // Output may appear only at doFinal, and update can return null when it buffers all input,
        // hence the null checks on both calls.
        outputBytes = c.doFinal();
        if (outputBytes != null) {
            bos.write(outputBytes);
        }

        // A new ObjectOutputStream writes its stream header to output before the length, and
        // decryptChunk opens a fresh ObjectInputStream for each chunk to read that header back.
        // The flush pushes the header and length out before the raw ciphertext is written directly
        // to output, which keeps the bytes in that order.
        ObjectOutputStream oos = new ObjectOutputStream(output);
        oos.writeShort(bos.toByteArray().length);
        oos.flush();
        output.write(bos.toByteArray());
    }

    public byte[] decrypt(Context context, KeyStore keyStore, String certificateName, byte[] chars)
            throws
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchProviderException, UnrecoverableKeyException, InvalidKeyException,
            InvalidEncryptedDataException, IOException {
        // If the alias is missing, a new pair is created here, so data made with an earlier pair
        // then fails at doFinal and surfaces as InvalidEncryptedDataException.
        createOrGetCertificate(context, keyStore, certificateName); //Make sure cert exist.
        PrivateKey key = getPrivateKey(keyStore, certificateName);

        ByteArrayInputStream bis = new ByteArrayInputStream(chars);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Chunks are read until the input is used up, so an empty input gives an empty result. A
        // truncated tail makes decryptChunk throw instead of returning part of the text.
        while (bis.available() > 0) {
            decryptChunk(key, bos, bis);
        }

        return bos.toByteArray();
    }

    public void decryptChunk(PrivateKey key, OutputStream output, InputStream input) throws
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchProviderException, UnrecoverableKeyException, InvalidKeyException,
            InvalidEncryptedDataException, IOException {
        ObjectInputStream ois = new ObjectInputStream(input);
        // The length is a signed short. encryptChunk always writes a positive value, so zero or a
        // negative value can only come from damaged or foreign data.
        short chunkLength = ois.readShort();
        if (chunkLength <= 0) {
            throw new InvalidEncryptedDataException("Invalid chunk length: " + chunkLength);
        }

        byte[] buffer = new byte[chunkLength];
        // A single read is enough because decrypt passes a ByteArrayInputStream, which returns all
        // requested bytes that remain. A smaller count therefore means the data ends early.
        int bytesRead = input.read(buffer);
        if (bytesRead != chunkLength) {
            throw new InvalidEncryptedDataException(
                    "Premature end of data, unable to read chunk of " + chunkLength + " byte(s)");
        }

        Cipher cipher = createCipher();
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] outputBytes = cipher.update(buffer);
        if (outputBytes != null) {
            output.write(outputBytes);
        }

        // Only doFinal's padding and block-size failures count as bad data, such as those caused
        // by a wrong key or an altered chunk.
        try {
            outputBytes = cipher.doFinal();
            if (outputBytes != null) {
                output.write(outputBytes);
            }
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new InvalidEncryptedDataException(e);
        }
    }

    /**
     * Get an RSA private key from the Android Key Store, no password is provided.
     *
     * @param keyStore         Device key store.
     * @param certificateAlias Name of the resource.
     * @return key if it was found, null otherwise.
     */
    private PrivateKey getPrivateKey(KeyStore keyStore, String certificateAlias) throws
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // No password is passed for the Android key store entry. The cast assumes the alias holds
        // a private key entry.
        return (PrivateKey) keyStore.getKey(certificateAlias, null);
    }

    private static boolean isSufficientApiLevel() {
        return Build.VERSION.SDK_INT >= MINIMUM_API_LEVEL;
    }

    private Certificate createOrGetCertificate(Context context, KeyStore keyStore, String name)
            throws
            KeyStoreException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchProviderException {

        if (!keyStore.containsAlias(name)) {
            generateKeyInAndroidKeyStore(context, name);
        }

        return keyStore.getCertificate(name);
    }

    @TargetApi(MINIMUM_API_LEVEL)
    private void generateKeyInAndroidKeyStore(Context context, String name) throws
            NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        // This guards direct callers, because @TargetApi only silences lint and does not stop the
        // call on older devices.
        if (!isSufficientApiLevel()) {
            throw new EncryptionNotSupportedException("Key generation not supported until API level 19");
        }

        Date startDate = new Date();
        Date endDate = getCertificateEndDate(startDate);

        // The self-signed certificate has a fixed subject and serial number and is valid from now
        // until the end date. Later calls find the pair by alias rather than by this spec.
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(name)
                .setSubject(new X500Principal(X500_DISTINGUISHED_NAME))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(startDate)
                .setEndDate(endDate)
                .setKeyType(KEY_ALGORITHM_RSA)
                .setKeySize(KEY_SIZE)
                .build();

        KeyPairGenerator keyPairGenerator = KeyPairGenerator
                .getInstance(KEY_ALGORITHM_RSA, ANDROID_KEY_STORE_NAME);
        keyPairGenerator.initialize(spec);
        // The returned pair is discarded: generating it already stores both keys under the alias
        // in the Android key store.
        keyPairGenerator.generateKeyPair();

        AxisLog.i("Generated key with alias " + name + " in key store, key size: " + spec.getKeySize());
    }

    private static Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(TRANSFORMATION);
    }

    private Date getCertificateEndDate(Date startDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // The end date is the start date plus 1000 calendar years; Calendar handles the year
        // arithmetic, including leap days.
        calendar.add(Calendar.YEAR, 1000);
        return calendar.getTime();
    }

    private static KeyStore initializeKeystore() throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME);

        // Need to load the ks prior to accessing it.
        keyStore.load(null);
        return keyStore;
    }
}
