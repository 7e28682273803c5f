/*
 * Turns a Calendar into the query parameters for a date.cgi set request: action=set, each date and
 * time field as a zero-padded UTC string, and timezone=GMT; DateClient sends this map and checks
 * for an OK reply.
 */
package com.dortedex.lib.vapix3.date;

import static com.dortedex.lib.vapix3.date.VapixDateApi.ACTION_PARAMETER;
import static com.dortedex.lib.vapix3.date.VapixDateApi.DAY_PARAMETER;
import static com.dortedex.lib.vapix3.date.VapixDateApi.GMT;
import static com.dortedex.lib.vapix3.date.VapixDateApi.HOUR_PARAMETER;
import static com.dortedex.lib.vapix3.date.VapixDateApi.MINUTE_PARAMETER;
import static com.dortedex.lib.vapix3.date.VapixDateApi.MONTH_PARAMETER;
import static com.dortedex.lib.vapix3.date.VapixDateApi.SECOND_PARAMETER;
import static com.dortedex.lib.vapix3.date.VapixDateApi.SET;
import static com.dortedex.lib.vapix3.date.VapixDateApi.TIME_ZONE_PARAMETER;
import static com.dortedex.lib.vapix3.date.VapixDateApi.YEAR_PARAMETER;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * RequestBuilder builds the filter parameters to send to VapixClient get method.
 */
public class RequestBuilder {

    /**
     * @return map with filter parameters used for setting date and time
     */
    public static Map<String, String> makeSetDateAndTimeRequest(Calendar calendar) {
        Map<String, String> params = new HashMap<>(8);
        // This changes the time zone of the caller's Calendar object itself. The fields read below
        // are then UTC values, and the passed object keeps UTC after the call.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        params.put(ACTION_PARAMETER, SET);
        // Padding only adds digits, so the year 2024 stays "2024" and is never cut to two digits.
        params.put(YEAR_PARAMETER, getTwoDigitString(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so January (0) is sent as "01" and December (11) as "12".
        params.put(MONTH_PARAMETER, getTwoDigitString(calendar.get(Calendar.MONTH) + 1));
        params.put(DAY_PARAMETER, getTwoDigitString(calendar.get(Calendar.DATE)));
        params.put(HOUR_PARAMETER, getTwoDigitString(calendar.get(Calendar.HOUR_OF_DAY)));
        params.put(MINUTE_PARAMETER, getTwoDigitString(calendar.get(Calendar.MINUTE)));
        params.put(SECOND_PARAMETER, getTwoDigitString(calendar.get(Calendar.SECOND)));
        params.put(TIME_ZONE_PARAMETER, GMT);

        return params;
    }

    /**
     * Pads to at least two digits: 7 gives "07" and 45 gives "45". Locale.US keeps ASCII digits
     * whatever the default locale is.
     */
    private static String getTwoDigitString(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
