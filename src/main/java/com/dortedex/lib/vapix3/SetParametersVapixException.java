package com.dortedex.lib.vapix3;

/**
 * Exception class for handling errors with setting parameters.
 */
public class SetParametersVapixException extends InvalidRequestVapixException {

    /**
     * Construct a set parameter exception with the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public SetParametersVapixException(String detailMessage) {
        // Inherits from InvalidRequestVapixException, so callers catching invalid requests also
        // catch this.
        super(detailMessage);
    }

    /**
     * Construct a set parameter exception with the specified detail message and cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public SetParametersVapixException(String detailMessage, Throwable throwable) {
        // Keeps the underlying failure as the cause.
        super(detailMessage, throwable);
    }

    /**
     * Construct a set parameter exception with the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public SetParametersVapixException(Throwable throwable) {
        // With only a cause, the message is taken from the cause as Exception does.
        super(throwable);
    }
}
