package com.dortedex.lib.vapix3;

/**
 * Exception that handles invalid requests.
 */
public class InvalidRequestVapixException extends VapixException {

    /**
     * Construct an invalid request exception with the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public InvalidRequestVapixException(String detailMessage) {
        // Also the base type of SetParametersVapixException, so catching this type catches that
        // one too.
        super(detailMessage);
    }

    /**
     * Construct an invalid request exception with the specified detail message and cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public InvalidRequestVapixException(String detailMessage, Throwable throwable) {
        // Keeps the underlying failure as the cause so that its stack trace is preserved.
        super(detailMessage, throwable);
    }

    /**
     * Construct an invalid request exception with the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public InvalidRequestVapixException(Throwable throwable) {
        // With only a cause, the message is taken from the cause as Exception does.
        super(throwable);
    }
}
