/*
 * Builds the query parameter maps for each PTZ request sent to ptz.cgi. Each static method returns
 * a new HashMap of string keys and values, and every map carries a camera entry made by
 * makeVideoSourceParameter. The calling client sends the map as is and parses the reply
 * separately.
 */
package com.dortedex.lib.vapix3.ptz;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class RequestBuilder {

    private static final String PARAM_KEY_INFO = "info";
    private static final String PARAM_KEY_QUERY = "query";
    private static final String PARAM_KEY_CENTER = "center";
    private static final String PARAM_KEY_IMAGE_WIDTH = "imagewidth";
    private static final String PARAM_KEY_IMAGE_HEIGHT = "imageheight";
    private static final String PARAM_KEY_RELATIVE_ZOOM = "rzoom";
    private static final String PARAM_KEY_GO_TO_SERVER_PRESET_NUMBER = "gotoserverpresetno";
    private static final String PARAM_KEY_CAMERA = "camera";

    private static final String PARAM_VALUE_ONE = "1";
    private static final String PARAM_VALUE_QUERY_POSITION = "position";
    /**
     * Filled with x and y by makeCenterParameters, so x=320 and y=240 give the center value
     * "320,240".
     */
    private static final String PARAM_VALUE_FORMAT_CENTER = "%s,%s";
    private static final String PARAM_VALUE_QUERY_PRESETS = "presetposcam";

    static Map<String, String> makeGetInfoParameters(int videoSource) {
        Map<String, String> cgiParams = new HashMap<>(2);
        cgiParams.put(PARAM_KEY_INFO, PARAM_VALUE_ONE);
        cgiParams.put(PARAM_KEY_CAMERA, makeVideoSourceParameter(videoSource));

        return cgiParams;
    }

    static Map<String, String> makeCenterParameters(int x, int y, int imageWidth, int imageHeight, int videoSource) {
        Map<String, String> cgiParams = new HashMap<>(5);
        // The center request also asks for the position query, so the reply holds key/value pairs
        // that the response parser requires to be non-empty.
        cgiParams.put(PARAM_KEY_QUERY, PARAM_VALUE_QUERY_POSITION);
        cgiParams.put(PARAM_KEY_CENTER, String.format(
                Locale.US, PARAM_VALUE_FORMAT_CENTER, x, y));
        cgiParams.put(PARAM_KEY_IMAGE_WIDTH, String.valueOf(imageWidth));
        cgiParams.put(PARAM_KEY_IMAGE_HEIGHT, String.valueOf(imageHeight));
        cgiParams.put(PARAM_KEY_CAMERA, makeVideoSourceParameter(videoSource));

        return cgiParams;
    }

    static Map<String, String> makeRelativeZoomParameters(int zoom, int videoSource) {
        Map<String, String> cgiParams = new HashMap<>(3);
        cgiParams.put(PARAM_KEY_QUERY, PARAM_VALUE_QUERY_POSITION);
        // The zoom is relative to the current position and may be negative, so -100 is sent as
        // "-100".
        cgiParams.put(PARAM_KEY_RELATIVE_ZOOM, String.valueOf(zoom));
        cgiParams.put(PARAM_KEY_CAMERA, makeVideoSourceParameter(videoSource));

        return cgiParams;
    }

    static Map<String, String> makeGetPresetsParameters(int videoSource) {
        Map<String, String> cgiParams = new HashMap<>(2);
        cgiParams.put(PARAM_KEY_QUERY, PARAM_VALUE_QUERY_PRESETS);
        cgiParams.put(PARAM_KEY_CAMERA, makeVideoSourceParameter(videoSource));

        return cgiParams;
    }

    static Map<String, String> makeGoToPresetsParameters(int presetNumber, int videoSource) {
        Map<String, String> cgiParams = new HashMap<>(2);
        // Unlike the camera value, the preset number is sent without any offset.
        cgiParams.put(PARAM_KEY_GO_TO_SERVER_PRESET_NUMBER, Integer.toString(presetNumber));
        cgiParams.put(PARAM_KEY_CAMERA, makeVideoSourceParameter(videoSource));

        return cgiParams;
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private RequestBuilder() {

    }

    private static String makeVideoSourceParameter(int videoSource) {
        // Adds one to the video source index, so index 0 is sent as camera "1". At
        // Integer.MAX_VALUE the addition overflows and "-2147483648" is sent.
        return Integer.toString(videoSource + 1);
    }
}
