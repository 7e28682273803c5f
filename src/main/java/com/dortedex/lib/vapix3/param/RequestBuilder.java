/*
 * Builds the form parameters for the param.cgi list, update and add actions, each in a new
 * HashMap. The update and add builders reject an empty input map and any caller key that would
 * collide with a control argument. The control entries are put in first and the caller's entries
 * after, so that check is what stops caller values from overwriting them.
 */
package com.dortedex.lib.vapix3.param;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class RequestBuilder {

    private static final String SEPARATOR = ",";

    static Map<String, String> makeGetCgiParameters(Collection<String> paramGroups) {
        Map<String, String> requestParams = new HashMap<String, String>();
        // Requests the response format that ResponseParser's name=value pattern expects.
        requestParams.put(VapixParamApi.ARGUMENT_RESPONSE_FORMAT,
                VapixParamApi.RESPONSE_FORMAT_RFC);
        requestParams.put(VapixParamApi.ARGUMENT_ACTION, VapixParamApi.ACTION_LIST);

        // Groups are joined with commas, for example ["Image", "Network"] becomes "Image,Network";
        // an empty collection sends an empty group value.
        requestParams.put(VapixParamApi.ARGUMENT_GROUP, TextUtils.join(RequestBuilder.SEPARATOR, paramGroups));
        return requestParams;
    }

    static Map<String, String> makeSetCgiParameters(Map<String, String> parameters) {
        // The empty check runs first, so an empty map fails with this message even though it holds
        // no reserved key.
        if (parameters.isEmpty()) {
            throw new IllegalArgumentException("At least one parameter must be set");
        } else if (parameters.containsKey(VapixParamApi.ARGUMENT_ACTION)) {
            throw new IllegalArgumentException("Invalid group name " +
                    VapixParamApi.ARGUMENT_ACTION);
        }

        Map<String, String> requestParams = new HashMap<String, String>();
        // The action goes in before putAll; the containsKey check above guarantees putAll cannot
        // replace it.
        requestParams.put(VapixParamApi.ARGUMENT_ACTION, VapixParamApi.ACTION_UPDATE);

        requestParams.putAll(parameters);
        return requestParams;
    }

    /**
     * nextParamName is sent as the group argument, and template names the template file on the
     * device.
     */
    static Map<String, String> makeAddCgiParameters(String template, String nextParamName,
                                                    Map<String, String> initialParameters) {
        if (initialParameters.isEmpty()) {
            throw new IllegalArgumentException("At least one parameter must be set");
        } else if (initialParameters.containsKey(VapixParamApi.ARGUMENT_ACTION)) {
            throw new IllegalArgumentException("Invalid parameter name " + VapixParamApi.ARGUMENT_ACTION);

        } else if (initialParameters.containsKey(VapixParamApi.ARGUMENT_GROUP)) {
            throw new IllegalArgumentException("Invalid parameter name " + VapixParamApi.ARGUMENT_GROUP);

        } else if (initialParameters.containsKey(VapixParamApi.ARGUMENT_TEMPLATE)) {
            throw new IllegalArgumentException("Invalid parameter name " + VapixParamApi.ARGUMENT_TEMPLATE);
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put(VapixParamApi.ARGUMENT_ACTION, VapixParamApi.ACTION_ADD);
        requestParams.put(VapixParamApi.ARGUMENT_TEMPLATE, template);
        requestParams.put(VapixParamApi.ARGUMENT_GROUP, nextParamName);

        requestParams.putAll(initialParameters);
        return requestParams;
    }
}
