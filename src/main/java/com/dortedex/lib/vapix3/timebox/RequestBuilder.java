/*
 * Builds the GET query parameter maps for the recording list request: either a UTC start/stop time
 * window with an optional one-based source number, or a single recording ID.
 */
package com.dortedex.lib.vapix3.timebox;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

class RequestBuilder {
    @VisibleForTesting
    static final String GET_PARAM_RECORDING_ID = "recordingid";
    @VisibleForTesting
    static final String GET_PARAM_STARTTIME = "starttime";
    @VisibleForTesting
    static final String GET_PARAM_STOPTIME = "stoptime";
    @VisibleForTesting
    static final String GET_PARAM_SOURCE = "source";
    @VisibleForTesting
    static final String TIMEBOX_CGI_DATE_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

    @NonNull
    static Map<String, String> makeFetchEventsInTimespanRequest(long startTime, long endTime, int sourceIx, int numSources) {
        // Locale.US keeps the digits ASCII whatever the device locale. The UTC zone makes the text
        // match the literal Z suffix, so startTime 0 ms formats as 19700101T000000Z.
        SimpleDateFormat sdf = new SimpleDateFormat(TIMEBOX_CGI_DATE_FORMAT, Locale.US);
        sdf.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
        String startTimeStr = sdf.format(new Date(startTime));
        String stopTimeStr = sdf.format(new Date(endTime));

        Map<String, String> queryParameters = new HashMap<>();
        queryParameters.put(GET_PARAM_STARTTIME, startTimeStr);
        queryParameters.put(GET_PARAM_STOPTIME, stopTimeStr);
        // The source is sent only when there are several sources, and the zero-based index becomes
        // one-based: sourceIx 0 with numSources 2 gives "1". With a single source the key is left
        // out.
        if (numSources > 1) {
            queryParameters.put(GET_PARAM_SOURCE, String.valueOf(sourceIx + 1));
        }
        return queryParameters;
    }

    @NonNull
    static Map<String, String> makeFetchEventByIdRequest(@NonNull String recordingId) {
        // The singleton map is immutable, so callers cannot add more parameters to it.
        return Collections.singletonMap(GET_PARAM_RECORDING_ID, recordingId);
    }
}
