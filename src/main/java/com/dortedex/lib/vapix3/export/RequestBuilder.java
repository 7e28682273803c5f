package com.dortedex.lib.vapix3.export;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

/**
 * Builds the map with the parameters for the exportcgi query
 */
class RequestBuilder {

    /**
     * Times are always formatted in UTC with a literal Z, for example 0 ms gives 19700101T000000Z.
     */
    @VisibleForTesting
    static final String EXPORT_CGI_DATE_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

     // get param names
    @VisibleForTesting
    static final String PARAM_SCHEMA_VERSION = "schemaversion";
    @VisibleForTesting static final String PARAM_RECORDING_ID = "recordingid";
    @VisibleForTesting static final String PARAM_DISK_ID = "diskid";
    @VisibleForTesting static final String PARAM_EXPORT_FORMAT = "exportformat";
    @VisibleForTesting static final String PARAM_STARTTIME = "starttime";
    @VisibleForTesting static final String PARAM_STOPTIME = "stoptime";
    @VisibleForTesting static final String PARAM_FILENAME = "filename";

    // param values
    @VisibleForTesting static final String PARAM_VALUE_MATROSKA = "matroska";
    @VisibleForTesting private static final String PARAM_VALUE_ONE = "1";

    private RequestBuilder() {
    }

    /**
     * Builds the request.
     *
     * @param recordingId mandatory recording id
     * @param diskId mandatory disk id
     * @param startTime optional time in milliseconds from which the event should start,
     *                  passing null won't add the param to the request
     * @param stopTime optional time in milliseconds from which the event should end,
     *                 passing null won't add the param to the request
     * @param filename optional filename
     * @return map with the parameters
     */
    @NonNull
    static Map<String, String> makeExportParameters(
            @NonNull final String recordingId,
            @NonNull final String diskId,
            @Nullable final Long startTime,
            @Nullable final Long stopTime,
            @Nullable final String filename) {
        // Capacity 7 matches the most keys ever put here: four fixed ones plus start, stop and
        // filename.
        Map<String, String> params = new HashMap<>(7);
        params.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_ONE);
        params.put(PARAM_RECORDING_ID, recordingId);
        params.put(PARAM_DISK_ID, diskId);
        params.put(PARAM_EXPORT_FORMAT, PARAM_VALUE_MATROSKA);
        // The formatter is built only when a time is present, and per call, because
        // SimpleDateFormat is not thread safe.
        if (startTime != null || stopTime != null) {
            final SimpleDateFormat exportCgiDateFormat =
                    new SimpleDateFormat(EXPORT_CGI_DATE_FORMAT, Locale.US);
            exportCgiDateFormat.setTimeZone(
                    new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
            if (startTime != null) {
                // Start and stop are independent, so an export may be bounded on one side only;
                // they are not checked for order.
                params.put(PARAM_STARTTIME, exportCgiDateFormat.format(new Date(startTime)));
            }
            if (stopTime != null) {
                params.put(PARAM_STOPTIME, exportCgiDateFormat.format(new Date(stopTime)));
            }
        }
        if (filename != null) {
            params.put(PARAM_FILENAME, filename);
        }
        return params;
    }
}
