/*
 * Thrown by ResponseParser when an application control call returns error code 6. Because it
 * extends InvalidRequestVapixException, callers can catch it specifically or together with other
 * request errors.
 */
package com.dortedex.lib.vapix3.applications;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;

/**
 * Vapix API exception for attempting to start an already running application.
 */
public class VapixApplicationAlreadyRunningException extends InvalidRequestVapixException {

    public VapixApplicationAlreadyRunningException(String message) {
        super(message);
    }

    public VapixApplicationAlreadyRunningException(String message, Throwable cause) {
        super(message, cause);
    }

    public VapixApplicationAlreadyRunningException(Throwable cause) {
        super(cause);
    }
}
