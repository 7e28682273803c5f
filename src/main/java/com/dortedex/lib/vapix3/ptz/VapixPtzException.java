/*
 * Raised by the PTZ response parser when a center or zoom reply yields no key/value pairs; each
 * constructor passes its arguments straight to VapixException.
 */
package com.dortedex.lib.vapix3.ptz;

import com.dortedex.lib.vapix3.VapixException;

public class VapixPtzException extends VapixException {
    public VapixPtzException(String detailMessage) {
        super(detailMessage);
    }

    public VapixPtzException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public VapixPtzException(Throwable throwable) {
        super(throwable);
    }
}
