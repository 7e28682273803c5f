package com.dortedex.lib.vapix3;

/**
 * The exception that indicates that Vapix could not find the requested content.
 */
public class NotFoundVapixException extends VapixException {

    /**
     * Construct a not found vapix exception with the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public NotFoundVapixException(String detailMessage) {
        // Every message is prefixed, e.g. "x" becomes "Not found: x".
        super("Not found: " + detailMessage);
    }
}
