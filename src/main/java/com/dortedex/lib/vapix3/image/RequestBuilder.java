/*
 * Turns SnapshotOptions and a zero-based camera index into the query map for the image CGI, using
 * the parameter names and values from VapixImageApi.
 */
package com.dortedex.lib.vapix3.image;

import com.dortedex.lib.media.data.Resolution;

import java.util.HashMap;
import java.util.Map;

class RequestBuilder {

    static Map<String, String> makeCgiParameters(final SnapshotOptions options, final int cameraIndex) {
        Map<String, String> parameters = new HashMap<>();
        // A null resolution leaves the parameter out of the query.
        if (options.getResolution() != null) {
            parameters.put(VapixImageApi.PARAM_RESOLUTION, createParamValue(
                    options.getResolution()));
        }
        // Index 0 sends no camera parameter, and higher indexes shift to one-based numbering, so
        // index 1 becomes camera=2.
        if (cameraIndex > 0) {
            parameters.put(VapixImageApi.PARAM_CAMERA, Integer.toString(cameraIndex + 1));
        }
        // All four overlay flags are sent on every call, as 1 or 0, even when they are false.
        parameters.put(VapixImageApi.PARAM_TEXT_OVERLAY_CLOCK,
                getOverlayParamValue(options.isClockShownInTextOverlay()));
        parameters.put(VapixImageApi.PARAM_TEXT_OVERLAY_DATE,
                getOverlayParamValue(options.isDateShownInTextOverlay()));
        parameters.put(VapixImageApi.PARAM_TEXT_OVERLAY_IMAGE,
                getOverlayParamValue(options.isImageShownInOverlay()));
        parameters.put(VapixImageApi.PARAM_TEXT_OVERLAY_TEXT,
                getOverlayParamValue(options.isTextShownInTextOverlay()));
        return parameters;
    }

    private static String createParamValue(final Resolution resolution) {
        // A resolution of 640 by 480 gives the value 640x480.
        return resolution.getWidth() + "x" + resolution.getHeight();
    }

    private static String getOverlayParamValue(final boolean shouldBeShown) {
        return shouldBeShown
                ? VapixImageApi.PARAM_TEXT_OVERLAY_VALUE_ENABLED
                : VapixImageApi.PARAM_TEXT_OVERLAY_VALUE_DISABLED;
    }
}
