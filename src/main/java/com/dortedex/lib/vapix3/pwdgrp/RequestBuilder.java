/*
 * Builds pwdgrp.cgi parameter maps for adding or updating a user account. Both public methods
 * share addUserParameters and differ only in the action value. Name and password are always sent.
 * Primary group and comment are sent only when non-null, and secondary groups only when the set is
 * non-empty.
 */
package com.dortedex.lib.vapix3.pwdgrp;

import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_ACTION;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_COMMENT;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_GRP;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_PWD;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_SGRP;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_USER;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_VALUE_ADD;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_VALUE_UPDATE;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class RequestBuilder {

    private RequestBuilder() {

    }

    static Map<String, String> makeAddUserCgiParameters(VapixUser vapixUser) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(PARAM_ACTION, PARAM_VALUE_ADD);
        addUserParameters(parameters, vapixUser);
        return parameters;
    }

    static Map<String, String> makeUpdateUserCgiParameters(VapixUser vapixUser) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(PARAM_ACTION, PARAM_VALUE_UPDATE);
        addUserParameters(parameters, vapixUser);
        return parameters;
    }


    /**
     * No null checks are needed for name, password or the secondary group set, because the
     * VapixUser constructor rejects a null name or password and always stores a non-null set.
     */
    private static void addUserParameters(Map<String, String> parameters, VapixUser vapixUser) {
        parameters.put(PARAM_USER, vapixUser.getName());
        parameters.put(PARAM_PWD, vapixUser.getPassword());
        if (vapixUser.getPrimaryGroup() != null) {
            parameters.put(PARAM_GRP, vapixUser.getPrimaryGroup());
        }
        String sgrp = createSecondaryGroupsParam(vapixUser.getSecondaryGroups());
        // An empty set joins to "", so the sgrp key is left out rather than sent empty.
        if (!sgrp.isEmpty()) {
            parameters.put(PARAM_SGRP, sgrp);
        }
        if (vapixUser.getComment() != null) {
            parameters.put(PARAM_COMMENT, vapixUser.getComment());
        }
    }

    private static String createSecondaryGroupsParam(Set<String> secondaryGroups) {
        // The groups {"viewer","operator"} give "viewer:operator" or "operator:viewer", since
        // HashSet iteration order is not fixed.
        return TextUtils.join(":", secondaryGroups);
    }
}
