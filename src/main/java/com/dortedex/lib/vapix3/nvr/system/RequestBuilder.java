/*
 * Static helpers that build the query-parameter maps for the NVR system CGI calls, each map
 * starting with schemaversion set to "1".
 */
package com.dortedex.lib.vapix3.nvr.system;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.PARAM_DATE;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.PARAM_DAYLIGHT_SAVING;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.PARAM_FILE_PATH;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.PARAM_FORCE_OVERWRITE;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.PARAM_SCHEMA_VERSION;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.PARAM_TIME;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.PARAM_TIME_ZONE;
import static com.dortedex.lib.vapix3.nvr.system.NvrSystemApi.PARAM_VALUE_SCHEMA_VERSION_1;

class RequestBuilder {

    /**
     * Boolean flags are sent as these words rather than as true or false.
     */
    private static final String YES = "yes";
    private static final String NO = "no";

    private RequestBuilder() {
    }

    static Map<String, String> makeDiscoverRequest() {
        Map<String, String> discoverRequestMap = new HashMap<>();
        discoverRequestMap.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);

        return discoverRequestMap;
    }

    static Map<String, String> makeTransferToExternalRequest(String filePath, boolean force) {
        // Capacity 3 matches the three entries put below.
        Map<String, String> transferToExternalRequestMap = new HashMap<>(3);
        transferToExternalRequestMap.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
        transferToExternalRequestMap.put(PARAM_FILE_PATH, filePath);
        transferToExternalRequestMap.put(PARAM_FORCE_OVERWRITE, force? YES : NO);

        return transferToExternalRequestMap;
    }

    static Map<String, String> makeGetCapabilitiesRequest() {
        Map<String, String> capabilitiesRequestMap = new HashMap<>();
        capabilitiesRequestMap.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);

        return capabilitiesRequestMap;
    }

    static Map<String, String> makeSetDateTimeRequest(
            String timeZone, Calendar date, boolean daylightSaving) {

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
        // A null timeZone omits the parameter instead of sending an empty value.
        if (timeZone != null) {
            requestMap.put(PARAM_TIME_ZONE, timeZone);
        }

        // A null date omits both the date and the time parameters.
        if (date != null) {
            // Formatting uses the Date instant with each SimpleDateFormat's default time zone, so
            // the Calendar's own time zone setting does not affect the text.
            Date cal = date.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            requestMap.put(PARAM_DATE, dateFormat . format ( cal ));
            // Uses the 24-hour clock, so a quarter past three in the afternoon becomes "15:15:00";
            // Locale.US keeps the digits ASCII.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            requestMap.put(PARAM_TIME, timeFormat . format ( cal ));
        }

        // Always present, so callers cannot leave daylight saving unspecified.
        requestMap.put(PARAM_DAYLIGHT_SAVING, daylightSaving? YES : NO);

        return requestMap;
    }
}
