/*
 * Unchecked exception that strategies throw when platform crypto or key store setup fails, either
 * wrapping that cause or giving a message.
 */
package com.dortedex.lib.crypto;

/**
 * Thrown if an attempt is made to use an encryption strategy that is not supported on the current platform.
 * <p>
 */
public class EncryptionNotSupportedException extends RuntimeException {

    public EncryptionNotSupportedException(Exception cause) {
        super(cause);
    }

    public EncryptionNotSupportedException(String message) {
        super(message);
    }
}
