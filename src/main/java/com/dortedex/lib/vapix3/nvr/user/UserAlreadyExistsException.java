package com.dortedex.lib.vapix3.nvr.user;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;

/**
 * An exception indicating that a new user creation failed. An existing user with the same username
 * exists.
 */
public class UserAlreadyExistsException extends InvalidRequestVapixException {

    /**
     * Thrown when a create request names a username the device already has, which is error code
     * 40.
     */
    public UserAlreadyExistsException(String message) {
        super(message);
    }

    public UserAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserAlreadyExistsException(Throwable cause) {
        super(cause);
    }

}
