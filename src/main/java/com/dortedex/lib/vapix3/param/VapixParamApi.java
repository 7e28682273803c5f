/*
 * Holds the param.cgi path, argument names, action values and the plain OK reply shared by this
 * package's client, request builder and response parser.
 */
package com.dortedex.lib.vapix3.param;

final class VapixParamApi {

    static final String PARAMETER_CGI_PATH = "axis-cgi/admin/param.cgi";

    static final String ARGUMENT_GROUP = "group";

    static final String ARGUMENT_ACTION = "action";

    static final String ARGUMENT_RESPONSE_FORMAT = "responseformat";

    static final String ARGUMENT_TEMPLATE = "template";

    static final String ACTION_LIST = "list";

    static final String ACTION_ADD = "add";

    static final String ACTION_UPDATE = "update";

    static final String RESPONSE_FORMAT_RFC = "rfc";

    /**
     * Compared against the trimmed update response to detect success.
     */
    static final String RESPONSE_OK = "OK";

    private VapixParamApi() {
        // Non-instantiable static helper class
    }
}
