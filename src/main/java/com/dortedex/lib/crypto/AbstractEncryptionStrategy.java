/*
 * Supplies the default support check for encryption strategies. A strategy counts as supported
 * only if a fixed test message comes back byte for byte after an encrypt followed by a decrypt.
 */
package com.dortedex.lib.crypto;

import com.dortedex.lib.log.AxisLog;

import java.util.Arrays;

abstract class AbstractEncryptionStrategy implements EncryptionStrategy {

    @Override
    public boolean isSupported() {
        try {
            byte[] testData = "Secret message".getBytes();
            byte[] encrypted = encrypt(testData);
            byte[] decrypted = decrypt(encrypted);
            return Arrays.equals(testData, decrypted);
        } catch (Exception e) {
            // Any exception, including the unchecked EncryptionNotSupportedException, is logged
            // and reported as unsupported rather than thrown.
            AxisLog.i("Encrypt/decrypt test failed, encryption not supported", e);
        }
        return false;
    }
}
