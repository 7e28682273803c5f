/*
 * Holds the NVR system CGI paths and the request parameter names and values shared by
 * RequestBuilder and NvrSystemClient; the private constructor keeps it from being instantiated.
 */
package com.dortedex.lib.vapix3.nvr.system;

final class NvrSystemApi {

    private NvrSystemApi() {
    }

    static final String DISCOVER_CGI_PATH = "axis-cgi/nvr/system/discover.cgi";
    static final String TRANSFER_TO_EXTERNAL_CGI_PATH = "axis-cgi/nvr/system/transfertoexternal.cgi";
    static final String GET_CAPABILITIES_CGI_PATH = "axis-cgi/nvr/system/getcapabilities.cgi";
    static final String SET_DATE_TIME_CGI_PATH = "axis-cgi/nvr/system/setdatetime.cgi";

    /**
     * RequestBuilder puts these keys into its request maps, and every request there sends
     * schemaversion with the value "1".
     */
    static final String PARAM_SCHEMA_VERSION = "schemaversion";
    static final String PARAM_VALUE_SCHEMA_VERSION_1 = "1";
    static final String PARAM_FILE_PATH = "filepath";
    static final String PARAM_FORCE_OVERWRITE = "force";
    static final String PARAM_TIME_ZONE = "timezone";
    static final String PARAM_DATE = "date";
    static final String PARAM_TIME = "time";
    static final String PARAM_DAYLIGHT_SAVING = "daylightsaving";
}
