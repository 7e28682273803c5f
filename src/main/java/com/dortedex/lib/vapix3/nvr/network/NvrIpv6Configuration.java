/*
 * Holds the IPv6 state reported by an NVR, read from a GetIpv6ConfigSuccess element through the
 * annotated constructor. Unlike the IPv4 configuration, the root is strict, so any unexpected
 * child element makes parsing fail.
 */
package com.dortedex.lib.vapix3.nvr.network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Represents current configuration of IPv6.
 */
@Root(name = "GetIpv6ConfigSuccess")
public class NvrIpv6Configuration {

    private static final String XML_VALUE_YES = "yes";

    @Element(name = "Enabled")
    private final String enabled;

    @Element(name = "LinkLocalIpv6Address", required = false)
    private final String linkLocalIpv6Address;

    public NvrIpv6Configuration(@Element(name = "Enabled") String enabled,
                            @Element(name = "LinkLocalIpv6Address", required = false) String linkLocalIpv6Address) {
        this.enabled = enabled;
        this.linkLocalIpv6Address = linkLocalIpv6Address;
    }

    public boolean isIpv6Enabled() {
        // Null-checked even though Enabled is a required element, so instances built directly with
        // null report false; only the exact text "yes" gives true.
        return enabled != null && enabled.equals(XML_VALUE_YES);
    }

    public String getIpv6LinkLocalAddress() {
        return linkLocalIpv6Address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        NvrIpv6Configuration that = (NvrIpv6Configuration) o;
        // Both fields are compared null-safely, matching hashCode, which maps null to 0.
        if (enabled != null ? !enabled.equals(that.enabled) : that.enabled != null) { return false; }
        return (linkLocalIpv6Address != null ? linkLocalIpv6Address.equals(that.linkLocalIpv6Address) : that.linkLocalIpv6Address == null);
    }

    @Override
    public int hashCode() {
        int result = (enabled != null ? enabled.hashCode() : 0);
        result = 31 * result + (linkLocalIpv6Address != null ? linkLocalIpv6Address.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NvrIpv6Configuration{" +
                "enabled='" + enabled + '\'' +
                ", linkLocalIpv6Address='" + linkLocalIpv6Address + '\'' +
                '}';
    }
}
