/*
 * Holds the create-device CGI path and its parameter names, plus the schema version value "1" that
 * is sent with every create request.
 */
package com.dortedex.lib.vapix3.nvr.device;

final class NvrDeviceApi {

    private NvrDeviceApi() {
    }

    //Create
    static final String CREATE_DEVICE_CGI_PATH = "axis-cgi/nvr/device/create.cgi";
    static final String PARAM_SCHEMA_VERSION = "schemaversion";
    static final String PARAM_VALUE_SCHEMA_VERSION_1 = "1";
    static final String PARAM_MAC_ADDRESS = "mac";
    static final String PARAM_DESCRIPTION = "description";
}
