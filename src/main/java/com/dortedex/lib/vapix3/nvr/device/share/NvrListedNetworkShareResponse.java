/*
 * Immutable model of one Share entry in a list-shares reply, built by Simple XML through the
 * annotated constructor as ResponseParser fills the inline share list. Every element except
 * Description is required, so a reply missing any of them fails to parse.
 */
package com.dortedex.lib.vapix3.nvr.device.share;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Share", strict = false)
public class NvrListedNetworkShareResponse {

    @Element(name = "SharePath")
    private final String sharePath;
    @Element(name = "Mac")
    private final String mac;
    @Element(name = "UserName")
    private final String username;
    @Element(name = "Description", required = false)
    private final String description;
    /**
     * Quota and UsedSize are read as int values, so text in these elements that is not an integer
     * makes the whole read fail.
     */
    @Element(name = "Quota")
    private final int quota;
    @Element(name = "UsedSize")
    private final int usedSize;

    public NvrListedNetworkShareResponse(
        @Element(name = "SharePath") String sharePath,
        @Element(name = "Mac") String mac,
        @Element(name = "UserName") String username,
        @Element(name = "Description", required = false) String description,
        @Element(name = "Quota") int quota,
        @Element(name = "UsedSize") int usedSize
    ) {
        this.sharePath = sharePath;
        this.mac = mac;
        this.username = username;
        // An absent Description arrives as null and is stored as an empty string, so
        // getDescription never returns null.
        this.description = description == null ? "" : description;
        this.quota = quota;
        this.usedSize = usedSize;
    }

    public String getSharePath() {
        return sharePath;
    }

    public String getMac() {
        return mac;
    }

    public String getUsername() {
        return username;
    }

    public String getDescription() {
        return description;
    }

    public int getQuota() {
        return quota;
    }

    public int getUsedSize() {
        return usedSize;
    }
}
