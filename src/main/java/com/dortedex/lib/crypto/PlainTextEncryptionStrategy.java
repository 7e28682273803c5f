/*
 * Identity strategy: both directions return the very array passed in. Its round-trip support check
 * therefore always passes, so it is always present as the last resort in CryptoPrefsHelper.
 */
package com.dortedex.lib.crypto;

/**
 * Strategy that really just offers the possibility to use this library API for accessing sensitive data without doing
 * any encryption in practice. This may be useful if the user of the preferences helper is migrating from clear text
 * to
 * encrypted data, this strategy can be used as a fall back. Plain text should of course only be used as a last option
 * if
 * AES or other infallible encryption can't be used since the point of the accessor is to hide sensitive data.
 */
public class PlainTextEncryptionStrategy extends AbstractEncryptionStrategy {

    @Override
    public byte[] decrypt(byte[] encrypted) {
        // The same array instance is returned, not a copy, so changing the result also changes the
        // caller's input.
        return encrypted;
    }

    @Override
    public byte[] encrypt(byte[] raw) {
        return raw;
    }
}
