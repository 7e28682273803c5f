/*
 * Unchecked wrapper that strategies throw when the platform cannot perform a cipher or key
 * operation.
 */
package com.dortedex.lib.security.crypto;

public class EncryptionNotSupportedException extends RuntimeException {

    public EncryptionNotSupportedException(Exception e) {
        super(e);
    }

    public EncryptionNotSupportedException(String message) {
        super(message);
    }
}
