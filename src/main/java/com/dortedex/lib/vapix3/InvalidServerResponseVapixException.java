package com.dortedex.lib.vapix3;

/**
 * Exception for handling invalid responses from server.
 */
public class InvalidServerResponseVapixException extends VapixException {

    /**
     * Construct an invalid server response exception with the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public InvalidServerResponseVapixException(String detailMessage) {
        // Used for replies from the server that cannot be accepted, as opposed to failing to reach
        // it.
        super(detailMessage);
    }

    /**
     * Construct an invalid server response exception with the specified detail message and cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
    public InvalidServerResponseVapixException(String detailMessage, Throwable throwable) {
        // Keeps the parse or read failure as the cause.
        super(detailMessage, throwable);
    }

    /**
     * Construct an invalid server response exception with the specified cause.
     *
     * @param throwable
     *            the cause of this exception.
     */
    public InvalidServerResponseVapixException(Throwable throwable) {
        // With only a cause, the message is taken from the cause as Exception does.
        super(throwable);
    }
}
