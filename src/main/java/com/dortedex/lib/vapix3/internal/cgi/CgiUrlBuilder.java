/*
 * Builds request URLs for a device and encodes query parameters, using android.net.Uri.Builder for
 * both. The same appendParameters step serves the full URL in createUrl and the bare query string
 * in getCgiParameterString, so both put any "action" parameter first.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import android.net.Uri;

import com.dortedex.lib.vapix3.ProxyUrlVapixDevice;
import com.dortedex.lib.vapix3.VapixDevice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

class CgiUrlBuilder {
    private static final String PARAM_KEY_ACTION = "action";

    static URL createUrl(VapixDevice device, String cgiPath, Map<String,String> parameters)
            throws MalformedURLException {
        Uri.Builder uriBuilder = new Uri.Builder();
        String address = device.getAddress();
        int port = device.getPort();

        if (!device.usesProxyUrl()) {
            uriBuilder.scheme("http")
                    .encodedAuthority(Uri.encode(address) + ":" + port)
                    .path(cgiPath);
        } else {
            // Authority includes host and port, pass as received.
            uriBuilder.scheme(((ProxyUrlVapixDevice) device).getScheme())
                    .encodedAuthority(address);
        }

        if (parameters != null) {
            appendParameters(uriBuilder, parameters);
        }

        return new URL(uriBuilder.build().toString());
    }

    static String getCgiParameterString(Map<String,String> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            // Returns an empty string, not null, so callers can test isEmpty() or concatenate
            // without a null check, as createRequestBody does.
            return "";
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        appendParameters(uriBuilder, parameters);
        return uriBuilder.build().getEncodedQuery();
    }

    /**
     * Keys and values are encoded by appendQueryParameter. {"group":"Brand","action":"list"} gives
     * action=list&group=Brand, because action always comes first and the other keys follow in map
     * iteration order.
     */
    private static void appendParameters(Uri.Builder uriBuilder, Map<String, String> parameters) {
        if (parameters.containsKey(PARAM_KEY_ACTION)) {
            uriBuilder.appendQueryParameter(PARAM_KEY_ACTION, parameters.get(PARAM_KEY_ACTION));
        }
        for (String key : parameters.keySet()) {
            if (!key.equals(PARAM_KEY_ACTION)) {
                uriBuilder.appendQueryParameter(key, parameters.get(key));
            }
        }
    }
}
