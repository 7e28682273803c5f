package com.dortedex.lib.vapix3;

/**
 * Checked base type for all VAPIX failures, so callers can catch this one type to handle every
 * subclass.
 */
public class VapixException extends Exception {

    /**
     * Construct an vapix exception with the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public VapixException(String detailMessage) {
        // Carries only a message, with no cause attached.
        super(detailMessage);
    }

    /**
     * Construct an vapix exception with the specified detail message and cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public VapixException(String detailMessage, Throwable throwable) {
        // Keeps the underlying failure as the cause so that its stack trace is preserved.
        super(detailMessage, throwable);
    }

    /**
     * Construct an vapix exception with the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public VapixException(Throwable throwable) {
        // With only a cause, the message is taken from the cause as Exception does.
        super(throwable);
    }

}
