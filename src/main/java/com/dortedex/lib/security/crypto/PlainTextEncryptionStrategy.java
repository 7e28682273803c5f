/*
 * Identity strategy: encrypt and decrypt hand back the array they were given.
 */
package com.dortedex.lib.security.crypto;

public class PlainTextEncryptionStrategy extends AbstractEncryptionStrategy {

    @Override
    public byte[] decrypt(byte[] data) {
        return data;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return data;
    }
}
