/*
 * Immutable value object for one device entry of an NVR discovery reply, built by Simple XML
 * through its annotated constructor. The MAC address is normalised once at construction, so
 * equality, hashing and the getter all see the same form.
 */
package com.dortedex.lib.vapix3.nvr.system;

import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Device", strict = false)
public class NvrDiscoveredDeviceResponse {

    /**
     * Field and constructor-parameter annotations must use the same names, since Simple XML
     * matches constructor parameters to fields by element name. Every element here is required, so
     * a Device entry missing one fails the read.
     */
    @Element(name = "Name")
    private final String name;
    @Element(name = "Type")
    private final String type;
    @Element(name = "Ip")
    private final String ip;
    @Element(name = "Interface")
    private final String interfaceType;
    @Element(name = "Mac")
    private final String mac;

    /**
     *
     * @param name The name of the device.
     * @param type The type of the device.
     * @param ip The Internet Protocol (IP) address of the device.
     * @param interfaceType The interface the device was discovered through.
     * @param macAddress the mac address of the device; colons are removed and letters upper-cased.
     */
    public NvrDiscoveredDeviceResponse(@Element(name = "Name") String name,
                                       @Element(name = "Type") String type,
                                       @Element(name = "Ip") String ip,
                                       @Element(name = "Interface") String interfaceType,
                                       @Element(name = "Mac") String macAddress) {
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.interfaceType = interfaceType;
        // A null macAddress makes trimMacAddress throw NullPointerException here.
        this.mac = trimMacAddress(macAddress);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public String getInterface() {
        return interfaceType;
    }

    public String getMacAddress() {
        return mac;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof NvrDiscoveredDeviceResponse)) {
            return false;
        }

        NvrDiscoveredDeviceResponse device = (NvrDiscoveredDeviceResponse) o;

        // Each field is compared null-safely, with two nulls counting as equal.
        if (name != null ? !name.equals(device.name) : device.name != null) {
            return false;
        }
        if (type != null? !type.equals(device.type) : device.type != null) {
            return false;
        }
        if (ip != null ? !ip.equals(device.ip) : device.ip != null) {
            return false;
        }
        if (interfaceType != null? !interfaceType.equals(device.interfaceType) : device.interfaceType != null) {
            return false;
        }
        // Because mac is stored normalised, entries whose MAC differs only in colons or letter
        // case compare equal.
        return mac != null? mac.equals(device.mac) : device.mac == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the usual 31 multiplier, null contributing
        // 0, so equal objects share a hash.
        int result = name != null? name.hashCode() : 0;
        result = 31 * result + (type != null? type.hashCode() : 0);
        result = 31 * result + (ip != null? ip.hashCode() : 0);
        result = 31 * result + (interfaceType != null? interfaceType.hashCode() : 0);
        result = 31 * result + (mac != null? mac.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NvrDiscoveredDeviceResponse{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", ip='" + ip + '\'' +
                ", interfaceType='" + interfaceType + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

    private String trimMacAddress(String mac) {
        // Example: "0a:1b:2c:3d:4e:5f" becomes "0A1B2C3D4E5F". Locale.US keeps the upper-casing
        // independent of the device's language settings.
        return mac.replaceAll(":", "").toUpperCase(Locale.US);
    }
}
