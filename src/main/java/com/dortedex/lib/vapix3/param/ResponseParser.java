/*
 * Interprets param.cgi response text. List responses become a name-to-value map. Update responses
 * either equal OK or raise an exception naming the rejected parameters. Add responses return the
 * text before a trailing OK.
 */
package com.dortedex.lib.vapix3.param;

import android.text.TextUtils;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.SetParametersVapixException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ResponseParser {

    /**
     * Matches each line of the form name=value and strips an optional "root." prefix in any letter
     * case. For example "root.Image.I0.Name=Front" yields key "Image.I0.Name" and value "Front";
     * names stop at the first '=' and may not contain whitespace.
     */
    private static final Pattern GET_PARAMETERS_RESPONSE_PATTERN =
            Pattern.compile("^(?:root\\.)?([^=\\s]*)=(.*)$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    /**
     * Matches lines beginning "# error:"; for "# error: Error setting 'root.A.B' to 'x'!" group 1
     * is the whole message and group 2 is "A.B".
     */
    private static final Pattern SET_PARAMETERS_ERROR_PATTERN =
            Pattern.compile("^# error: (.*'(?:root\\.)?(.*)'.*'(?:.*)'.*)$",
                    Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    /**
     * Used with matches(), so the whole response must be one line ending in " OK" plus optional
     * whitespace, and group 1 is everything before it.
     */
    private static final Pattern ADD_PARAMETERS_SUCCESS_PATTERN =
            Pattern.compile("^(.*) OK\\s*$");

    static Map<String, String> parseGetParametersResponse(String response) {
        HashMap<String, String> parameters = new HashMap<>();
        Matcher m = GET_PARAMETERS_RESPONSE_PATTERN.matcher(response);
        while (m.find()) {
            // If a name appears twice, the later line's value wins.
            parameters.put(m.group(1), m.group(2));
        }
        return parameters;
    }

    static void validateSetParametersResponse(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {

        // Trimming lets a reply of OK followed by a line break count as success.
        if (VapixParamApi.RESPONSE_OK.equals(response.trim())) {
            return;

        }

        AxisLog.e("Failed to set some parameters: " + response);

        List<String> invalidParams = new ArrayList<>();

        Matcher m = SET_PARAMETERS_ERROR_PATTERN.matcher(response);
        while (m.find()) {
            invalidParams.add(m.group(2));
        }
        // With no parseable error lines the response is treated as malformed; otherwise the
        // exception lists every rejected name, comma-separated.
        if (invalidParams.isEmpty()) {
            throw new InvalidServerResponseVapixException("Failed to set parameter(s), device response could not be parsed: "
                    + response);
        } else {
            throw new SetParametersVapixException("Failed to set parameter(s): "
                    + TextUtils.join(",", invalidParams));
        }
    }

    static String parseAddParametersResponse(String response) throws InvalidRequestVapixException {
        Matcher m = ADD_PARAMETERS_SUCCESS_PATTERN.matcher(response);
        // A response that does not match the single-line success shape fails as an invalid
        // request.
        if (!m.matches()) {
            AxisLog.e("Failed to add some parameters: " + response);
            throw new InvalidRequestVapixException("Failed to add parameters: " + response);
        }
        return m.group(1);
    }
}
