package com.dortedex.lib.vapix3;

/**
 * Exception for handling invalid authentication credentials.
 */
public class InvalidCredentialsVapixException extends VapixException {

    /**
     * Construct an invalid credentials exception with the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public InvalidCredentialsVapixException(String detailMessage) {
        // Carries only a message, with no cause attached.
        super(detailMessage);
    }

    /**
     * Construct an invalid credentials exception with the specified detail message and cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public InvalidCredentialsVapixException(String detailMessage, Throwable throwable) {
        // Keeps the underlying failure as the cause so that its stack trace is preserved.
        super(detailMessage, throwable);
    }

    /**
     * Construct an invalid credentials exception with the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public InvalidCredentialsVapixException(Throwable throwable) {
        // With only a cause, the message is taken from the cause as Exception does.
        super(throwable);
    }
}
