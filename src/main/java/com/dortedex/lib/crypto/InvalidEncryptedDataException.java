/*
 * Checked exception for stored bytes that a strategy cannot turn back into plain text, such as a
 * non-positive chunk length, a short chunk or a padding failure. The four constructors mirror
 * those of Exception, so callers can pass a message, a cause, both or neither.
 */
package com.dortedex.lib.crypto;

/**
 * This exception is thrown when the data corresponding to the encrypted cipher (i.e. byte array for AES and RSA) is
 * corrupt or has invalid data to begin with. For example this exception is thrown if the data is tampered with or if
 * the data was encrypted with another encryption algorithm.
 * <p>
 * At this point it is unknown whether or not other algorithms can cope.
 * <p>
 * The decrypt method in the CryptoHelper throws this exception.
 */
public class InvalidEncryptedDataException extends Exception {
    public InvalidEncryptedDataException() {
        super();
    }

    public InvalidEncryptedDataException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Passing the cause keeps the underlying cipher failure available to code that logs
     * getCause().
     */
    public InvalidEncryptedDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidEncryptedDataException(Throwable throwable) {
        super(throwable);
    }


}
