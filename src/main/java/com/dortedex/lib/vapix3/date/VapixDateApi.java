/*
 * Path, parameter names and fixed values for date.cgi, shared within the package by RequestBuilder
 * and DateClient.
 */
package com.dortedex.lib.vapix3.date;

final class VapixDateApi {

    static final String DATE_CGI_PATH = "axis-cgi/admin/date.cgi";

    static final String ACTION_PARAMETER = "action";
    static final String SET = "set";
    static final String GET = "get";

    // Set parameters
    static final String YEAR_PARAMETER = "year";
    static final String MONTH_PARAMETER = "month";
    static final String DAY_PARAMETER = "day";
    static final String HOUR_PARAMETER = "hour";
    static final String MINUTE_PARAMETER = "minute";
    static final String SECOND_PARAMETER = "second";

    static final String TIME_ZONE_PARAMETER = "timezone";
    static final String GMT = "GMT";
    /**
     * DateClient compares the whole response body to this, ignoring case, and fails the task on
     * any other reply.
     */
    static final String RESPONSE_OK = "OK";


    private VapixDateApi() {}
}
