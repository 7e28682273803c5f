/*
 * Builds the query-parameter maps that ApplicationsClient passes to CgiClient for each
 * applications call. Each method returns a new map with the action under PARAM_ACTION. All but
 * upload also carry the application name. Start and remove key the name by ACTION_PACKAGE, while
 * the configuration get and modify requests key it by PARAM_NAME.
 */
package com.dortedex.lib.vapix3.applications;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Package protected class for building requests for the applications API.
 */
final class RequestBuilder {

    // Non-instantiable
    private RequestBuilder() {
    }

    /**
     * The map from Collections.singletonMap is immutable, so callers cannot add entries to it.
     * Upload carries no application name because the package itself travels as the multipart body.
     */
    static Map<String, String> getUploadApplicationParameters() {
        return Collections.singletonMap(VapixApplicationApi.PARAM_ACTION, VapixApplicationApi.ACTION_UPLOAD);
    }

    static Map<String, String> makeStartApplicationRequest(String applicationName) {
        // An initial capacity of 2 matches the two entries stored. A null applicationName is kept
        // as a null value, since HashMap permits it.
        Map<String, String> startAction = new HashMap<>(2);
        startAction.put(VapixApplicationApi.PARAM_ACTION, VapixApplicationApi.ACTION_START);
        startAction.put(VapixApplicationApi.ACTION_PACKAGE, applicationName);
        return startAction;
    }

    static Map<String, String> makeRemoveApplicationRequest(String applicationName) {
        Map<String, String> removeAction = new HashMap<>(2);
        removeAction.put(VapixApplicationApi.PARAM_ACTION, VapixApplicationApi.ACTION_REMOVE);
        removeAction.put(VapixApplicationApi.ACTION_PACKAGE, applicationName);
        return removeAction;
    }

    /**
     * Unlike start and remove, the configuration requests put the name under PARAM_NAME rather
     * than ACTION_PACKAGE.
     */
    static Map<String, String> makeSetApplicationConfigurationRequest(String applicationName) {
        Map<String, String> modifyAction = new HashMap<>(2);
        modifyAction.put(VapixApplicationApi.PARAM_ACTION, VapixApplicationApi.ACTION_MODIFY);
        modifyAction.put(VapixApplicationApi.PARAM_NAME, applicationName);
        return modifyAction;
    }

    static Map<String, String> makeGetApplicationConfigurationRequest(String applicationName) {
        Map<String, String> getAction = new HashMap<>(2);
        getAction.put(VapixApplicationApi.PARAM_ACTION, VapixApplicationApi.ACTION_GET);
        getAction.put(VapixApplicationApi.PARAM_NAME, applicationName);
        return getAction;
    }
}
