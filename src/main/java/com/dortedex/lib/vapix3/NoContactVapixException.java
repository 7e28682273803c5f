package com.dortedex.lib.vapix3;

/**
 * Exception for failing to get contact with the device.
 */
public class NoContactVapixException extends VapixException {

    /**
     * Construct a no contact exception with the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public NoContactVapixException(String detailMessage) {
        // Carries only a message, with no cause attached.
        super(detailMessage);
    }

    /**
     * Construct a no contact exception with the specified detail message and cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public NoContactVapixException(String detailMessage, Throwable throwable) {
        // Keeps the connection failure as the cause.
        super(detailMessage, throwable);
    }

    /**
     * Construct a no contact exception with the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public NoContactVapixException(Throwable throwable) {
        // With only a cause, the message is taken from the cause as Exception does.
        super(throwable);
    }

    /**
     * Construct a no contact exception with the specified HTTP status code and reason phrase.
     *
     * @param statusCode status code
     * @param reason status as reason
     */
    public NoContactVapixException(int statusCode, String reason) {
        // Builds the message from the status line, e.g. 503 and "Service Unavailable" give "HTTP
        // request failed with status 503 Service Unavailable".
        this("HTTP request failed with status "+statusCode+" "+reason);
    }
}
