/*
 * Builds the parameter maps for the light control CGI, one map per request.
 */
package com.dortedex.lib.vapix3.lightcontrol;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class RequestBuilder {

    private static final String PARAM_KEY_CHECK = "check";
    private static final String PARAM_KEY_LIGHT_ID = "light";
    private static final String PARAM_KEY_LEVEL = "level";

    /**
     * Returns an immutable one-entry map, so flags 3 gives {check=3}.
     */
    @NonNull
    static Map<String, String> makeGetLightControlLevelParameters(final int flags) {
        return Collections.singletonMap(PARAM_KEY_CHECK,
                String.valueOf(flags));
    }

    /**
     * Level is formatted as a float, so level 50 goes out as "50.0"; the HashMap gives no fixed
     * key order.
     */
    @NonNull
    static Map<String, String> makeSetLightControlLevelParameters(final int lightId, final float level) {
        final Map<String, String> parameters = new HashMap<>();
        parameters.put(PARAM_KEY_LIGHT_ID, String.valueOf(lightId));
        parameters.put(PARAM_KEY_LEVEL, String.valueOf(level));
        return parameters;
    }

}
