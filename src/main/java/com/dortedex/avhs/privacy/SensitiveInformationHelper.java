/*
 * Masks secrets in JSON text and in URLs. For JSON it visits every nested object, replaces any
 * token or password value with a marker, and sends any url value through the URL redaction. For a
 * URL it masks the value of a p query parameter and then passes the result to
 * StreamingHelper.hideCredentials.
 */
package com.dortedex.avhs.privacy;

import android.net.Uri;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamingHelper;

import java.net.URL;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveInformationHelper {
    /**
     * Group 1 keeps the "?p=" or "&p=" prefix; the value runs up to the next "&" or the end, so
     * "a?x=1&p=abc&y=2" becomes "a?x=1&p=<redacted>&y=2".
     */
    private static final Pattern LINK_URL_PASSWORD_PATTERN = Pattern.compile("([&?]p=)[^&]*");
    private static final String TOKEN_KEY = "token";
    private static final String PASSWORD_KEY = "password";
    private static final String REDACTED_STRING = "<redacted>";
    private static final String JSON_URL_KEY = "url";

    public static String redactJSONString(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject redactedJsonObject = redactSensitiveInfoRecursive(jsonObject);
            return redactedJsonObject.toString();

        } catch (JSONException e) {
            // Input that does not parse is never echoed back; only a fixed placeholder is
            // returned.
            AxisLog.w("Could not parse JSON object to redact sensitive information");
            return "JSON object " + REDACTED_STRING;
        }
    }

    private static JSONObject redactSensitiveInfoRecursive(JSONObject jsonObject) throws JSONException {
        // Keys are matched exactly at every level, and the value is replaced whatever its type.
        redact(jsonObject, TOKEN_KEY);
        redact(jsonObject, PASSWORD_KEY);
        hideCredentialsFromUrl(jsonObject);

        // Only values that are themselves JSON objects are visited; values inside arrays are left
        // as they are.
        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            JSONObject nestedJSONObject = jsonObject.optJSONObject(keys.next());

            if (nestedJSONObject != null){
                redactSensitiveInfoRecursive(nestedJSONObject);
            }
        }

        return jsonObject;
    }

    public static String redactToString(Uri url) {
        return redactToString(url.toString());
    }

    public static String redactToString(URL url) {
        return redactToString(url.toString());
    }

    private static String redactToString(String url) {
        Matcher matcher = LINK_URL_PASSWORD_PATTERN.matcher(url);
        // find stops at the first match, and replace then swaps every occurrence of that exact
        // matched text, for example each "&p=abc" in the string.
        String redactedUrl = matcher.find() ? url.replace(matcher.group(0), matcher.group(1) + REDACTED_STRING) : url;

        return StreamingHelper.hideCredentials(redactedUrl);
    }

    private static void redact(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject.has(key)){
            jsonObject.put(key, REDACTED_STRING);
        }
    }

    private static void hideCredentialsFromUrl(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(JSON_URL_KEY)){
            // The url value is read as a string and stored back in its redacted form.
            jsonObject.put(JSON_URL_KEY, redactToString(jsonObject.getString(JSON_URL_KEY)));
        }
    }
}
