/*
 * Static checks on login input, run before any request; the private constructor keeps the class
 * from being instantiated.
 */
package com.dortedex.avhs.helpers;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Checks of what the user typed before anything is sent to the provider.
 */
public class Validator {

    private static final String HTTPS_PREFIX = "https://";

    private Validator() {
    }

    /**
     * An address is valid when it names a host, with or without the https scheme, a port and a
     * path; for example "provider.example:8443" and "https://provider.example/" are valid.
     */
    public static boolean isAddressValid(String address) {
        // Null and empty are both rejected without parsing.
        if (TextUtils.isEmpty(address)) {
            return false;
        }

        try {
            // The scheme is added when missing because a bare "host:port" would otherwise be read
            // as scheme plus opaque part, which leaves no host.
            URI uri = new URI(address.startsWith(HTTPS_PREFIX) ? address : HTTPS_PREFIX + address);
            return uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * A username must hold something other than white space.
     */
    public static boolean isUsernameValid(String username) {
        // Trimming rejects input made only of spaces, for example "  " trims to empty.
        return username != null && !TextUtils.isEmpty(username.trim());
    }
}
