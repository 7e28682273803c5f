/*
 * Lets a VapixException pass through code that only allows IOException by wrapping it, and
 * recovers it afterwards. translateSoapException accepts either the bare or the wrapped form.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import com.dortedex.lib.vapix3.VapixException;

import java.io.IOException;

/**
 * Handling VAPIX exceptions in SOAP API
 */
public class SoapExceptionUtils {

    public static IOException wrapVapixException(VapixException exception) {
        return WrappedVapixException.wrap(exception);
    }

    public static VapixException translateSoapException(Exception exception) {
        if (exception instanceof VapixException) {
            return (VapixException) exception;
        } else if (exception instanceof WrappedVapixException) {
            return ((WrappedVapixException) exception).getVapixException();
        } else {
            // Any other exception, including a plain IOException, is thrown as a RuntimeException
            // with it as cause.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Wrapper for VapixException wrapped by SOAP API into IOException
     */
    public static class WrappedVapixException extends IOException {
        public WrappedVapixException(VapixException cause) {
            super(cause);
        }

        public static WrappedVapixException wrap(VapixException exception) {
            return new WrappedVapixException(exception);
        }

        public VapixException getVapixException() {
            // The constructor stores a VapixException as the cause, so this cast matches it; a
            // null cause returns null.
            return (VapixException) getCause();
        }
    }
}
