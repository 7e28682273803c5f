/*
 * Parses pwdgrp.cgi reply bodies. Group listings with lines such as admin="root,alice" become a
 * map from each group to an immutable set of its users. Add and update replies are scanned for
 * error text, and any match throws InvalidRequestVapixException with the captured text in the
 * message.
 */
package com.dortedex.lib.vapix3.pwdgrp;

import android.text.TextUtils;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ResponseParser {

    private ResponseParser() {

    }

    /**
     * MULTILINE makes ^ and $ match at each line, so every line of the body is matched on its own.
     */
    private static final Pattern GET_GROUPS_RESPONSE_PATTERN = Pattern.compile("^(.*)=\"(.*)\"$",
            Pattern.MULTILINE);
    /**
     * A line starting with "Error" is captured in group 1, and an HTML body whose text starts with
     * "Error:" is captured in group 2. Both cases match regardless of letter case.
     */
    private static final Pattern ADD_OR_UPDATE_USER_ACCOUNT_ERROR_PATTERN = Pattern.compile(
            "^Error(.*)$|<body[^>]*>Error:([^<]*)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    static Map<String, Set<String>> parseGetGroupsResponse(String body) {
        Matcher matcher = GET_GROUPS_RESPONSE_PATTERN.matcher(body);
        Map<String, Set<String>> result = new HashMap<>();
        while (matcher.find()) {
            String group = matcher.group(1);
            String[] users = matcher.group(2).split(",");
            // "".split(",") returns one empty string, so a group listed as grp="" maps to an empty
            // set.
            if (users.length == 1 && TextUtils.isEmpty(users[0])) {
                result.put(group, Collections.<String>emptySet());
            } else {
                result.put(group, arrayToImmutableSet(users));
            }
        }
        return result;
    }

    static void validateAddUserAccountResponse(String respBody) throws InvalidRequestVapixException {
        Matcher m = ADD_OR_UPDATE_USER_ACCOUNT_ERROR_PATTERN.matcher(respBody);
        if (m.find()) {
            // For the body "Error: user exists", group 1 is ": user exists", giving the message
            // "Failed to add user: : user exists".
            String error = m.group(1) == null ? m.group(2) != null ? m.group(2) : "Unknown error"
                    : m.group(1);
            throw new InvalidRequestVapixException("Failed to add user: " + error);
        }
    }

    static void validateUpdateUserAccountResponse(String respBody) throws InvalidRequestVapixException {
        Matcher m = ADD_OR_UPDATE_USER_ACCOUNT_ERROR_PATTERN.matcher(respBody);
        if (m.find()) {
            String error = m.group(1) == null ? m.group(2) != null ? m.group(2) : "Unknown error"
                    : m.group(1);
            throw new InvalidRequestVapixException("Failed to update user: " + error);
        }
    }

    /**
     * Duplicate user names collapse into a single entry in the set. A value of "," splits to a
     * zero-length array, so it reaches the first branch here and gives an empty set.
     */
    private static Set<String> arrayToImmutableSet(String[] users) {
        if (users.length == 0) {
            return Collections.emptySet();
        } else if (users.length == 1) {
            return Collections.singleton(users[0]);
        } else {
            HashSet<String> set = new HashSet<>(users.length);
            Collections.addAll(set, users);
            return Collections.unmodifiableSet(set);
        }
    }
}
