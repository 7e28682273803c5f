/*
 * Builds the query-parameter maps sent to the network-share CGI endpoints, with one static factory
 * per operation. Every map starts with schemaversion=1 and is a new mutable HashMap returned to
 * the caller, so callers may add or change entries without affecting later requests.
 */
package com.dortedex.lib.vapix3.disks.networkshare;

import java.util.HashMap;
import java.util.Map;

/**
 * A static-only holder: the class is final and its constructor is private, so no instance is ever
 * made.
 */
final class RequestBuilder {

        public static final String PARAM_SCHEMA_VERSION = "schemaversion";
        public static final String PARAM_VALUE_SCHEMA_VERSION_1 = "1";

        static final String PARAM_NETWORK_SHARE_ID = "shareid";
        static final String PARAM_NICE_NAME = "nicename";
        static final String PARAM_ADDRESS = "address";
        static final String PARAM_NETWORK_SHARE_NAME = "share";
        static final String PARAM_USERNAME = "user";
        static final String PARAM_PASSWORD = "pass";
        /**
         * Private because only the modify request sets a port.
         */
        private static final String PARAM_PORT = "port";
        static final String PARAM_NETWORK_SHARE_AUTOMATIC_MOUNT = "automaticmount";
        static final String PARAM_VALUE_NETWORK_SHARE_LIST_ALL = "all";

        private RequestBuilder() {
        }

        static Map<String, String> makeAddNetworkShareRequest(String niceName, String address, String share, String user, String pass) {
                // Arguments are stored as given, so a null argument becomes a null map value;
                // modify, by contrast, leaves the key out.
                Map<String, String> parameters = new HashMap<String, String>(6);
                parameters.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
                parameters.put(PARAM_NICE_NAME, niceName);
                parameters.put(PARAM_ADDRESS, address);
                parameters.put(PARAM_NETWORK_SHARE_NAME, share);
                parameters.put(PARAM_USERNAME, user);
                parameters.put(PARAM_PASSWORD, pass);
                return parameters;
        }

        static Map<String, String> makeModifyNetworkShareRequest(String shareId, String optionalNiceName, String optionalAddress, String optionalShare, String optionalUser, String optionalPass) {
                Map<String, String> parameters = new HashMap<String, String>(6);
                parameters.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
                parameters.put(PARAM_NETWORK_SHARE_ID, shareId);
                // A null argument means "leave unchanged", so its key is omitted. For example,
                // passing only optionalUser "op" yields schemaversion=1, shareid, user=op and
                // port=0.
                if (optionalNiceName != null) {
                        parameters.put(PARAM_NICE_NAME, optionalNiceName);
                }
                if (optionalAddress != null) {
                        parameters.put(PARAM_ADDRESS, optionalAddress);
                }
                if (optionalShare != null) {
                        parameters.put(PARAM_NETWORK_SHARE_NAME, optionalShare);
                }
                if (optionalUser != null) {
                        parameters.put(PARAM_USERNAME, optionalUser);
                }
                if (optionalPass != null) {
                        parameters.put(PARAM_PASSWORD, optionalPass);
                }

                // The port is always sent as "0", whatever other parameters are present.
                parameters.put(PARAM_PORT, "0");

                return parameters;
        }

        static Map<String, String> makeBindNetworkShareRequest(String shareId, boolean mount) {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
                parameters.put(PARAM_NETWORK_SHARE_ID, shareId);
                // The boolean is sent as the string "yes" or "no" for automaticmount.
                parameters.put(PARAM_NETWORK_SHARE_AUTOMATIC_MOUNT, mount ? "yes" : "no");
                return parameters;
        }

        static Map<String, String> makeUnbindNetworkShareRequest(String shareId) {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
                parameters.put(PARAM_NETWORK_SHARE_ID, shareId);
                return parameters;
        }

        static Map<String, String> makeListNetworkShareRequest() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
                // Listing requests every share by passing "all" in the shareid parameter instead
                // of a real ID.
                parameters.put(PARAM_NETWORK_SHARE_ID, PARAM_VALUE_NETWORK_SHARE_LIST_ALL);
                return parameters;
        }

}
