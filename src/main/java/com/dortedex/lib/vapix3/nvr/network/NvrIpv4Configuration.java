/*
 * Holds the IPv4 settings reported by an NVR, filled by the Simple framework from a
 * GetIpv4ConfigSuccess element through the annotated constructor. The enabled and DHCP flags stay
 * as raw XML text and are turned into booleans only when queried. The address, mask and router are
 * passed through as strings that are null when the device omits them.
 */
package com.dortedex.lib.vapix3.nvr.network;

import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Represents current configuration of IPv4.
 */
@Root(name = "GetIpv4ConfigSuccess", strict = false)
public class NvrIpv4Configuration {

    /**
     * Only this exact, case-sensitive text counts as true; "no", "YES" or a missing value all read
     * as false.
     */
    private static final String XML_VALUE_YES = "yes";

    @Element(name = "Enabled")
    private final String ipv4Enabled;

    @Element(name = "Dhcp")
    private final String dhcpEnabled;

    @Element(name = "IpAddress", required = false)
    private final String ipAddress;

    @Element(name = "SubnetMask", required = false)
    private final String subnetMask;

    @Element(name = "DefaultRouter", required = false)
    private final String defaultRouter;

    /**
     * Enabled and Dhcp must be present in the XML; the other three parameters receive null when
     * their elements are absent.
     */
    public NvrIpv4Configuration(@Element(name = "Enabled") String ipv4Enabled,
                                       @Element(name = "Dhcp") String dhcpEnabled,
                                       @Element(name = "IpAddress", required = false) String ipAddress,
                                       @Element(name = "SubnetMask", required = false) String subnetMask,
                                       @Element(name = "DefaultRouter", required = false) String defaultRouter) {
        this.ipv4Enabled = ipv4Enabled;
        this.dhcpEnabled = dhcpEnabled;
        this.ipAddress = ipAddress;
        this.subnetMask = subnetMask;
        this.defaultRouter = defaultRouter;
    }

    public boolean isIpv4Enabled() {
        // TextUtils.equals accepts null, so a configuration built with a null flag reports false
        // instead of throwing.
        return TextUtils.equals(XML_VALUE_YES, this.ipv4Enabled);
    }

    public boolean isDhcpEnabled() {
        return TextUtils.equals(XML_VALUE_YES, this.dhcpEnabled);
    }

    public String getIpv4Address() {
        return ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getDefaultRouterAddress() {
        return defaultRouter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        NvrIpv4Configuration that = (NvrIpv4Configuration) o;
        // The two required flags are dereferenced directly, while the three optional strings are
        // compared so that two nulls count as equal.
        if (!ipv4Enabled.equals(that.ipv4Enabled)) { return false; }
        if (!dhcpEnabled.equals(that.dhcpEnabled)) { return false; }
        if (ipAddress != null ? !ipAddress.equals(that.ipAddress) : that.ipAddress != null) { return false; }
        if (subnetMask != null ? !subnetMask.equals(that.subnetMask) : that.subnetMask != null) { return false; }
        return (defaultRouter != null ? defaultRouter.equals(that.defaultRouter) : that.defaultRouter == null);

    }

    @Override
    public int hashCode() {
        int result = ipv4Enabled.hashCode();
        result = 31 * result + dhcpEnabled.hashCode();
        // Absent optional fields contribute 0, consistent with equals treating two nulls as equal.
        result = 31 * result + (ipAddress != null ? ipAddress.hashCode() : 0);
        result = 31 * result + (subnetMask != null ? subnetMask.hashCode() : 0);
        result = 31 * result + (defaultRouter != null ? defaultRouter.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NvrIpv4Configuration{" +
                "ipv4Enabled='" + ipv4Enabled + '\'' +
                ", dhcpEnabled='" + dhcpEnabled + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", subnetMask='" + subnetMask + '\'' +
                ", defaultRouter='" + defaultRouter + '\'' +
                '}';
    }
}
