/*
 * Holds the CGI paths and query parameter names shared by RequestBuilder and
 * NvrNetworkShareClient; the private constructor keeps it a constant holder that is never
 * instantiated.
 */
package com.dortedex.lib.vapix3.nvr.device.share;

final class NvrNetworkShareApi {

    static final String ADD_NETWORK_SHARE_CGI_PATH = "axis-cgi/nvr/device/share/add.cgi";
    static final String LIST_NETWORK_SHARES_CGI_PATH = "axis-cgi/nvr/device/share/list.cgi";
    static final String UPDATE_NETWORK_SHARE_CGI_PATH = "axis-cgi/nvr/device/share/update.cgi";

    static final String PARAM_SCHEMA_VERSION = "schemaversion";
    /**
     * Every request built in this package sends schemaversion with this value.
     */
    static final String PARAM_VALUE_SCHEMA_VERSION_1 = "1";
    static final String PARAM_MAC_ADDRESS = "mac";
    static final String PARAM_USERNAME = "username";
    static final String PARAM_PASSWORD = "password";
    static final String PARAM_DESCRIPTION = "description";
    static final String PARAM_QUOTA = "quota";

    private NvrNetworkShareApi() {}
}
