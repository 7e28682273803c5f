/*
 * Exception type, a subclass of InvalidRequestVapixException, for an application that is not
 * found; each of its three constructors passes the message, the cause or both straight to the
 * superclass.
 */
package com.dortedex.lib.vapix3.applications;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;

public class VapixApplicationNotFoundException extends InvalidRequestVapixException {

    public VapixApplicationNotFoundException(String message) {
        super(message);
    }

    public VapixApplicationNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public VapixApplicationNotFoundException(Throwable cause) {
        super(cause);
    }
}
