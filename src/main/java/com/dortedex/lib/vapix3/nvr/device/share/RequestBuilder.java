/*
 * Turns method arguments into CGI parameter maps for the add, list and update calls; each map
 * starts with the schema version, and add and update also carry the mac value.
 */
package com.dortedex.lib.vapix3.nvr.device.share;

import java.util.HashMap;
import java.util.Map;

class RequestBuilder {

    private RequestBuilder() {
    }

    /**
     * A null username, password or description leaves its key out of the map entirely rather than
     * sending it.
     */
    static Map<String, String> makeAddNetworkShareRequest(String mac, String username, String password, String description, int quota) {
        Map<String, String> parameters = new HashMap<>();

        parameters.put(NvrNetworkShareApi.PARAM_SCHEMA_VERSION, NvrNetworkShareApi.PARAM_VALUE_SCHEMA_VERSION_1);
        parameters.put(NvrNetworkShareApi.PARAM_MAC_ADDRESS, mac);
        if (username != null) {
            parameters.put(NvrNetworkShareApi.PARAM_USERNAME, username);
        }
        if (password != null) {
            parameters.put(NvrNetworkShareApi.PARAM_PASSWORD, password);
        }
        if (description != null) {
            parameters.put(NvrNetworkShareApi.PARAM_DESCRIPTION, description);
        }

        // Quota is sent unconditionally here, so a quota of 0 becomes quota=0 in the add request.
        parameters.put(NvrNetworkShareApi.PARAM_QUOTA, String.valueOf(quota));
        return parameters;
    }

    /**
     * Credential-less variant: passes nulls so no username or password keys are created.
     */
    static Map<String, String> makeAddNetworkShareRequest(String mac, String description, int quota) {
        return makeAddNetworkShareRequest(mac, null, null, description, quota);
    }

    static Map<String, String> makeListNetworkSharesRequest() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put(NvrNetworkShareApi.PARAM_SCHEMA_VERSION, NvrNetworkShareApi.PARAM_VALUE_SCHEMA_VERSION_1);
        return parameters;
    }

    static Map<String, String> makeUpdateNetworkShareRequest(String mac, String username, String password, String description, int quota) {
        Map<String, String> parameters = new HashMap<>();

        parameters.put(NvrNetworkShareApi.PARAM_SCHEMA_VERSION, NvrNetworkShareApi.PARAM_VALUE_SCHEMA_VERSION_1);
        parameters.put(NvrNetworkShareApi.PARAM_MAC_ADDRESS, mac);
        if (username != null) {
            parameters.put(NvrNetworkShareApi.PARAM_USERNAME, username);
        }
        if (password != null) {
            parameters.put(NvrNetworkShareApi.PARAM_PASSWORD, password);
        }
        if (description != null) {
            parameters.put(NvrNetworkShareApi.PARAM_DESCRIPTION, description);
        }
        // Unlike add, a quota of zero or less is dropped: quota 0 sends no quota key, while quota
        // 500 sends quota=500.
        if (quota > 0) {
            parameters.put(NvrNetworkShareApi.PARAM_QUOTA, String.valueOf(quota));
        }
        return parameters;
    }
}
