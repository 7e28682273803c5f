/*
 * Builds the create-device parameter map.
 */
package com.dortedex.lib.vapix3.nvr.device;

import java.util.HashMap;
import java.util.Map;

class RequestBuilder {

    private RequestBuilder() {
    }

    /**
     * Always adds schemaversion=1 next to the given MAC address and description; null arguments
     * are stored as null values.
     */
    static Map<String, String> makeCreateDeviceRequest(String macAddress, String description) {
        final Map<String, String> parameters = new HashMap<>();
        parameters.put(NvrDeviceApi.PARAM_SCHEMA_VERSION, NvrDeviceApi.PARAM_VALUE_SCHEMA_VERSION_1);
        parameters.put(NvrDeviceApi.PARAM_MAC_ADDRESS, macAddress);
        parameters.put(NvrDeviceApi.PARAM_DESCRIPTION, description);
        return parameters;
    }
}
