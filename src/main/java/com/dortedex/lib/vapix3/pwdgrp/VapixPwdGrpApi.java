package com.dortedex.lib.vapix3.pwdgrp;

/**
 * Path and parameter names of the VAPIX® pwdgrp CGI, used to read user groups and to add or update user accounts.
 */
public final class VapixPwdGrpApi {

    /**
     * The path is relative to the device root, and every pwdgrp request uses it.
     */
    static final String PWDGRP_CGI_PATH = "axis-cgi/pwdgrp.cgi";

    static final String PARAM_ACTION = "action";
    static final String PARAM_VALUE_GET = "get";
    static final String PARAM_VALUE_ADD = "add";
    static final String PARAM_VALUE_UPDATE = "update";
    static final String PARAM_USER = "user";
    /**
     * This is public so other code can refer to the password parameter name. The other names stay
     * package-private.
     */
    public static final String PARAM_PWD = "pwd";
    static final String PARAM_GRP = "grp";
    static final String PARAM_SGRP = "sgrp";
    static final String PARAM_COMMENT = "comment";

    private VapixPwdGrpApi() {

    }
}
