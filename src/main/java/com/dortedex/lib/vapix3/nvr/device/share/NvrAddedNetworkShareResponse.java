/*
 * Immutable model of a successful add-share reply, built by the Simple XML persister when
 * ResponseParser reads the CreateNetworkShareSuccess element; it carries the share path and the
 * credentials the device returns for it.
 */
package com.dortedex.lib.vapix3.nvr.device.share;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CreateNetworksharesSuccess", strict = false)
public class NvrAddedNetworkShareResponse {

    @Element(name = "SharePath")
    private final String sharePath;
    @Element(name = "UserName")
    private final String username;
    @Element(name = "Password")
    private final String password;

    /**
     * Simple XML matches these parameter annotations to the fields by name and builds the object
     * through this constructor; all three elements are required.
     */
    public NvrAddedNetworkShareResponse(
        @Element(name = "SharePath") String sharePath,
        @Element(name = "UserName") String username,
        @Element(name = "Password") String password
    ) {
        this.sharePath = sharePath;
        this.username = username;
        this.password = password;
    }

    public String getSharePath() {
        return sharePath;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
