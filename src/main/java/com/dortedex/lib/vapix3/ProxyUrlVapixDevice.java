package com.dortedex.lib.vapix3;

/**
 * Helper class to specify a device reached through a proxy URL.
 */
public class ProxyUrlVapixDevice extends VapixDevice {

    private final String scheme;

    /**
     * Constructs an instance of ProxyUrlVapixDevice.
     * @param scheme the url scheme.
     * @param address the address of the device.
     * @param serialNumber the serial number of the device.
     */
    public ProxyUrlVapixDevice(String scheme, String address, String serialNumber) {
        // A proxied device has no port of its own, so -1 is stored, and it has no username or
        // password. The scheme is not part of equals or hashCode.
        super(address, -1, null, null, serialNumber);
        this.scheme = scheme;
    }

    @Override
    public final boolean usesProxyUrl() {
        // Final, so subclasses cannot turn proxy handling off.
        return true;
    }

    /**
     * gets the url scheme.
     * @return url scheme.
     */
    public String getScheme() {
        return scheme;
    }
}
