/*
 * Checked exception for stored data that cannot be turned back into cleartext, such as malformed
 * hex, bad chunk lengths, truncated input or failed padding.
 */
package com.dortedex.lib.security.crypto;

public class InvalidEncryptedDataException extends Exception {

    public InvalidEncryptedDataException() {
        super();
    }

    public InvalidEncryptedDataException(final String message) {
        super(message);
    }

    public InvalidEncryptedDataException(final String message,
                                         final Throwable cause) {
        super(message, cause);
    }

    public InvalidEncryptedDataException(final Throwable cause) {
        super(cause);
    }
}
