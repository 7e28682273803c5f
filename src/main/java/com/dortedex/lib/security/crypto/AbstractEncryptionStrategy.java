/*
 * Gives every strategy the same default support check: a fixed message must survive encrypt
 * followed by decrypt byte for byte.
 */
package com.dortedex.lib.security.crypto;

import com.dortedex.lib.log.AxisLog;

import java.util.Arrays;

abstract class AbstractEncryptionStrategy implements EncryptionStrategy {

    @Override
    public boolean isSupported() {
        try {
            byte[] input = "Secret message".getBytes();
            return Arrays.equals(input, decrypt(encrypt(input)));
        } catch (final Exception e) {
            AxisLog.i("Encrypt/decrypt test failed, encryption not supported", e);
            return false;
        }
    }
}
