/*
 * Holds the image CGI path, its query parameter names and the two values that overlay parameters
 * take, shared by RequestBuilder and ImageClient.
 */
package com.dortedex.lib.vapix3.image;

final class VapixImageApi {

    static final String IMAGE_CGI_PATH = "axis-cgi/jpg/image.cgi";

    // Available request params:
    static final String PARAM_RESOLUTION = "resolution";
    static final String PARAM_CAMERA = "camera";
    static final String PARAM_TEXT_OVERLAY_TEXT = "text";
    static final String PARAM_TEXT_OVERLAY_DATE = "date";
    static final String PARAM_TEXT_OVERLAY_CLOCK = "clock";
    static final String PARAM_TEXT_OVERLAY_IMAGE = "overlayimage";

    // Only 0 or 1
    static final String PARAM_TEXT_OVERLAY_VALUE_ENABLED = "1";
    static final String PARAM_TEXT_OVERLAY_VALUE_DISABLED = "0";

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private VapixImageApi() { }

}
