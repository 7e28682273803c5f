/*
 * String constants for the applications API, used by ApplicationsClient and RequestBuilder. They
 * cover the CGI paths, the query keys and action values, and the attribute names found in
 * application list replies.
 */
package com.dortedex.lib.vapix3.applications;

/**
 * Package protected constants for the VAPIX Application API.
 */
final class VapixApplicationApi {

    // CGI/REST paths
    static final String APPLICATION_UPLOAD_PATH = "/axis-cgi/applications/upload.cgi";
    static final String APPLICATION_CONTROL_CGI_PATH = "axis-cgi/applications/control.cgi";
    static final String APPLICATION_LIST_CGI_PATH = "axis-cgi/applications/list.cgi";
    static final String APPLICATION_CONFIG_CGI_PATH = "axis-cgi/vaconfig.cgi";

    static final String LICENSE_UPLOAD_PATH = "/axis-cgi/applications/license.cgi";

    // Action
    static final String PARAM_ACTION = "action";
    /**
     * RequestBuilder keys the application name by this for configuration get and modify, but by
     * ACTION_PACKAGE for start and remove.
     */
    static final String PARAM_NAME = "name";

    /**
     * RequestBuilder puts the upload, start, remove, get and modify values under PARAM_ACTION.
     */
    static final String ACTION_UPLOAD = "upload";
    static final String ACTION_START = "start";
    static final String ACTION_REMOVE = "remove";
    static final String ACTION_STOP = "stop";
    static final String ACTION_LIST = "list";
    static final String ACTION_GET = "get";
    static final String ACTION_MODIFY = "modify";

    static final String ACTION_PACKAGE = "package";

    static final String ACTION_UPLOAD_LICENSE_KEY = "uploadlicensekey";

    static final String PARAM_APPLICATION_ID = "ApplicationID";
    static final String PARAM_STATUS = "Status";
    static final String PARAM_NAME_V2 = "Name";
    static final String PARAM_NICE_NAME = "NiceName";
    static final String PARAM_VENDOR = "Vendor";
    static final String PARAM_VERSION = "Version";
    static final String PARAM_CONFIGURATION_PAGE = "ConfigurationPage";
    static final String PARAM_LICENSE_EXPIRATION_DATE = "LicenseExpiration-Date";
    static final String PARAM_LICENSE = "License";
    static final String PARAM_VALIDATION_RESULT = "ValidationResult";
}
