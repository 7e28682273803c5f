/*
 * Encrypts byte arrays with RSA using a 2048-bit key pair kept in the Android key store under one
 * fixed alias, generating the pair on first use. Every call loads the key store and makes sure the
 * pair exists. Encryption then splits the input into chunks of at most 245 bytes. Each chunk is
 * written as a length field through a fresh ObjectOutputStream, which brings its own stream
 * header, followed by the raw ciphertext. Decryption reads these records back one by one until the
 * input is used up and joins the plaintext.
 */
package com.dortedex.lib.security.crypto;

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
 * Encrypts data with an RSA key pair that is generated in and kept by the Android key store.
 * Data is encrypted in chunks, each stored with its length.
 */
public class KeyStoreRsaEncryptionStrategy extends AbstractEncryptionStrategy {

    /**
     * Decryption looks up the private key by this alias, so changing it generates a new pair and
     * makes existing ciphertext undecryptable.
     */
    private static final String CERTIFICATE_ALIAS = "AxisCert-RSA/ECB/PKCS1Padding-2048";
    private static final String ANDROID_KEY_STORE_NAME = "AndroidKeyStore";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String X500_DISTINGUISHED_NAME = "CN=AxisCert, O=AXIS Communications";
    private static final int KEY_SIZE = 2048;
    /**
     * PKCS#1 v1.5 padding uses at least 11 of the 256 bytes in a 2048-bit block, so each chunk
     * holds at most 2048 / 8 - 11 = 245 plaintext bytes.
     */
    private static final int MAX_NUMBER_OF_PLAIN_TEXT_BYTES_PER_CHUNK = KEY_SIZE / 8 - 11;
    private static final String X500_COMMON_NAME = "AxisCert";
    private static final String X500_ORGANIZATION = "AXIS Communications";
    private static final String KEY_ALGORITHM_RSA = "RSA";
    private static final int MINIMUM_API_LEVEL = 19;

    private final Context context;

    /**
     * Needed only to build the key-generation spec when the pair does not exist yet.
     */
    public KeyStoreRsaEncryptionStrategy(Context context) {
        this.context = context;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        try {
            // A new key store instance is loaded on every call; nothing is cached between calls.
            return encrypt(context, initializeKeystore(), CERTIFICATE_ALIAS, data);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException | NoSuchProviderException |
            InvalidAlgorithmParameterException | InvalidKeyException | NoSuchPaddingException |
            IllegalBlockSizeException | BadPaddingException e) {
            // Every checked failure, including padding errors while encrypting, counts as
            // unsupported, so the inherited round-trip check reports false.
            throw new EncryptionNotSupportedException(e);
        }
    }

    @Override
    public byte[] decrypt(byte[] data) throws InvalidEncryptedDataException {
        try {
            // Padding failures are turned into InvalidEncryptedDataException inside decryptChunk
            // and pass through here; truncated or corrupt stream headers surface as IOException
            // and become EncryptionNotSupportedException.
            return decrypt(context, initializeKeystore(), CERTIFICATE_ALIAS, data);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException
            | NoSuchProviderException | UnrecoverableKeyException | InvalidAlgorithmParameterException |
            InvalidKeyException | NoSuchPaddingException e) {
            throw new EncryptionNotSupportedException(e);
        }
    }

    @Override
    public boolean isSupported() {
        // The API check short-circuits, so below level 19 the round trip, which would try to
        // generate a key, is never attempted.
        return isSufficientApiLevel() && super.isSupported();
    }

    private byte[] encrypt(final Context context, KeyStore keyStore, final String certificateAlias, final byte[] data)
        throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, IOException {
        // May generate the pair on the first call; only the public key is needed to encrypt.
        final Certificate certificate = createOrGetCertificate(context, keyStore, certificateAlias);
        final PublicKey publicKey = certificate.getPublicKey();
        final ByteArrayOutputStream chunksOs = new ByteArrayOutputStream();
        int bytesConsumed = 0;
        // Empty input skips the loop and yields an empty array. Example: 500 bytes become chunks
        // of 245, 245 and 10 bytes.
        while (bytesConsumed < data.length) {
            final int offset = bytesConsumed;
            final int length = Math.min(MAX_NUMBER_OF_PLAIN_TEXT_BYTES_PER_CHUNK, data.length - bytesConsumed);
            bytesConsumed += length;
            encryptChunk(publicKey, chunksOs, data, offset, length);
        }
        return chunksOs.toByteArray();
    }

    private void encryptChunk(final PublicKey publicKey,
                              final OutputStream outputStream,
                              final byte[] input,
                              final int offset,
                              final int length)
        throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException,
        NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, BadPaddingException,
        IllegalBlockSizeException, IOException {
        // Each chunk gets its own cipher and its own RSA block, completed by doFinal.
        final Cipher cipher = createCipher();
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Sizes the buffer to the cipher's expected output, 256 bytes for this key size.
        final ByteArrayOutputStream storage = new ByteArrayOutputStream(cipher.getOutputSize(length));
        // With RSA, update may produce nothing and return null; output usually appears at doFinal,
        // so both results are appended.
        byte[] bytes = cipher.update(input, offset, length);
        if (bytes != null) {
            storage.write(bytes);
        }
        bytes = cipher.doFinal();
        if (bytes != null) {
            storage.write(bytes);
        }
        // The flush pushes the stream header and the length into outputStream before the
        // ciphertext, giving the order decryptChunk expects.
        final ObjectOutputStream fileStream = new ObjectOutputStream(outputStream);
        // A 2048-bit RSA block is 256 bytes, which fits easily in a short.
        fileStream.writeShort(storage.toByteArray().length);
        fileStream.flush();
        // The ciphertext bypasses the object stream and goes straight to the underlying stream.
        outputStream.write(storage.toByteArray());
    }

    public byte[] decrypt(final Context context, KeyStore keyStore, final String certificateAlias, final byte[] data)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
        KeyStoreException, NoSuchProviderException, UnrecoverableKeyException, InvalidKeyException, InvalidEncryptedDataException, IOException {
        // Called only for its side effect: if the alias is missing, it generates a pair, and that
        // new pair cannot decrypt data made with an earlier one.
        createOrGetCertificate(context, keyStore, certificateAlias);
        final PrivateKey privateKey = getPrivateKey(keyStore, certificateAlias);
        final ByteArrayInputStream is = new ByteArrayInputStream(data);
        final ByteArrayOutputStream outputData = new ByteArrayOutputStream();
        // For a ByteArrayInputStream, available() is the number of bytes left; each pass consumes
        // exactly one length-prefixed record.
        while (is.available() > 0) {
            decryptChunk(privateKey, outputData, is);
        }
        return outputData.toByteArray();
    }

    public void decryptChunk(final PrivateKey privateKey,
                             final OutputStream outputData,
                             final InputStream inputData)
        throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchProviderException, UnrecoverableKeyException,
            InvalidKeyException, InvalidEncryptedDataException, IOException {

        // A new object stream per chunk reads the header that encryptChunk's ObjectOutputStream
        // wrote.
        ObjectInputStream is = new ObjectInputStream(inputData);
        final short chunkLength = is.readShort();
        // Rejects zero and negative lengths; the short type caps the allocation at 32767 bytes.
        if (chunkLength <= 0) {
            throw new InvalidEncryptedDataException("Invalid chunk length: " + chunkLength);
        }
        final byte[] chunk = new byte[chunkLength];
        // Reads from the underlying stream, matching how the ciphertext was written. A
        // ByteArrayInputStream returns everything left up to the requested length, so a shorter
        // read means truncated data.
        final int read = inputData.read(chunk);
        if (read != chunkLength) {
            throw new InvalidEncryptedDataException("Premature end of data, unable to read chunk of " + chunkLength + " byte(s)");
        }
        final Cipher cipher = createCipher();
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] bytes = cipher.update(chunk);
        if (bytes != null) {
            outputData.write(bytes);
        }
        try {
            // The padding check runs here, so a wrong key or altered bytes fail at this point and
            // are reported as invalid data.
            bytes = cipher.doFinal();
            if (bytes != null) {
                outputData.write(bytes);
            }
        } catch (final IllegalBlockSizeException | BadPaddingException e) {
            throw new InvalidEncryptedDataException(e);
        }
    }

    private PrivateKey getPrivateKey(final KeyStore keyStore, final String certificateAlias)
        throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Key store entries are read without a password.
        return (PrivateKey) keyStore.getKey(certificateAlias, null);
    }

    private static boolean isSufficientApiLevel() {
        return Build.VERSION.SDK_INT >= MINIMUM_API_LEVEL;
    }

    private Certificate createOrGetCertificate(final Context context, KeyStore keyStore,
                                               final String certificateAlias)
        throws KeyStoreException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchProviderException {

        if (!keyStore.containsAlias(certificateAlias)) {
            generateKeyInAndroidKeyStore(context, certificateAlias);
        }

        return keyStore.getCertificate(certificateAlias);
    }

    @TargetApi(MINIMUM_API_LEVEL)
    private void generateKeyInAndroidKeyStore(final Context context, final String certificateAlias)
        throws NoSuchAlgorithmException, NoSuchProviderException,
            InvalidAlgorithmParameterException {
        // Repeats the API check because encrypt and decrypt can be called without isSupported
        // having run first.
        if (!isSufficientApiLevel()) {
            throw new EncryptionNotSupportedException("Key generation not supported until API level " + MINIMUM_API_LEVEL);
        }

        // The certificate is valid from now until 1000 years later; see getCertificateEndDate.
        final Date notBefore = new Date();
        final Date notAfter = getCertificateEndDate(notBefore);
        // The self-signed certificate uses a fixed subject and serial number 1; the builder
        // requires a context.
        final KeyPairGeneratorSpec spec =
            new KeyPairGeneratorSpec.Builder(context)
                .setAlias(certificateAlias)
                .setSubject(new X500Principal(X500_DISTINGUISHED_NAME))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(notBefore)
                .setEndDate(notAfter)
                .setKeyType(KEY_ALGORITHM_RSA)
                .setKeySize(KEY_SIZE)
                .build();

        // Generating through the key store provider stores the pair under the alias, so the
        // returned pair is not needed.
        final KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, ANDROID_KEY_STORE_NAME);
        generator.initialize(spec);
        generator.generateKeyPair();
        AxisLog.i("Generated key with alias " + certificateAlias + " in key store, key size: " + spec.getKeySize());
    }

    private static Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(TRANSFORMATION);
    }

    private Date getCertificateEndDate(final Date start) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.YEAR, 1000);
        return calendar.getTime();
    }

    private static KeyStore initializeKeystore()
        throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        final KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_NAME);
        // The Android key store is loaded with no input stream or password.
        keyStore.load(null);
        return keyStore;
    }
}
