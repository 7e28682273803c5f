package com.dortedex.lib.vapix3.nvr;

/**
 * Turns an NVR error code and description into the exception that GeneralSuccessResponseParser
 * throws.
 */
public interface NvrExceptionFactory {
    Exception createException(String errorCode, String description);
}
