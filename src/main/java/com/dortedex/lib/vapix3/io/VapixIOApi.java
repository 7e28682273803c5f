/*
 * Holds the IO port CGI path, the action parameter name and the port/action separator, and cannot
 * be instantiated.
 */
package com.dortedex.lib.vapix3.io;

class VapixIOApi {
    static final String PORT_AND_ACTION_DELIMITER = ":";
    static final String ACTION_PARAMETER = "action";
    static final String PORT_CGI_PATH = "axis-cgi/io/port.cgi";

    private VapixIOApi() {
    }
}
