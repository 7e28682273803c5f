/*
 * Builds the one query parameter map for the IO port CGI call.
 */
package com.dortedex.lib.vapix3.io;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class RequestBuilder {
    static Map<String, String> makePortActionRequest(int port, VapixIOPortActionPulseScheme actionScheme) {
        Map<String, String> parameters = new HashMap<>(1);
        // The value is port, colon, then the scheme text; port 1 with pulseUp().delay(300) gives
        // action "1:/300".
        parameters.put(VapixIOApi.ACTION_PARAMETER, String.format(Locale.US, "%s%s%s", String.valueOf(port), VapixIOApi.PORT_AND_ACTION_DELIMITER, actionScheme.toStringFormat()));
        return parameters;
    }
}
