/*
 * Builds the parameter maps for the NVR user create and update calls; both produce the same schema
 * version, username and password entries, and only the CGI path chosen by the caller tells them
 * apart.
 */
package com.dortedex.lib.vapix3.nvr.user;

import java.util.HashMap;
import java.util.Map;

final class RequestBuilder {

    static final String PARAM_VALUE_SCHEMA_VERSION_1 = "1";

    static final String PARAM_SCHEMA_VERSION = "schemaversion";

    static final String PARAM_USERNAME = "username";

    static final String PARAM_PASSWORD = "password";

    /**
     * Only static builders, so instances are never needed.
     */
    private RequestBuilder() { }

    static Map<String, String> makeCreateUserRequest(String username, String password) {
        // A fresh HashMap is returned on each call, so the caller may modify it; null username or
        // password values are stored as nulls.
        Map<String, String> createVapixUserRequestMap = new HashMap<>();
        createVapixUserRequestMap.put(RequestBuilder.PARAM_SCHEMA_VERSION,
                RequestBuilder.PARAM_VALUE_SCHEMA_VERSION_1);
        createVapixUserRequestMap.put(RequestBuilder.PARAM_USERNAME,
                username);
        createVapixUserRequestMap.put(RequestBuilder.PARAM_PASSWORD,
                password);
        return createVapixUserRequestMap;
    }

    static Map<String, String> makeUpdateUserRequest(String username, String password) {
        Map<String, String> updateVapixUserRequestMap = new HashMap<>();
        updateVapixUserRequestMap.put(RequestBuilder.PARAM_SCHEMA_VERSION,
                RequestBuilder.PARAM_VALUE_SCHEMA_VERSION_1);
        updateVapixUserRequestMap.put(RequestBuilder.PARAM_USERNAME,
                username);
        updateVapixUserRequestMap.put(RequestBuilder.PARAM_PASSWORD,
                password);
        return updateVapixUserRequestMap;
    }

}
