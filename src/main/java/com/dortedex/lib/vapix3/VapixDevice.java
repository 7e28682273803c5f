package com.dortedex.lib.vapix3;

import java.io.Serializable;
import java.net.PasswordAuthentication;

/**
 * A simplified representation of a network device supporting VAPIX3 HTTP requests.
 *
 * The equals and hashCode methods are based on the fields address, port, username, password and serialNumber.
 */
public class VapixDevice implements Serializable {
	/**
	 * All fields are final, so the equals and hashCode of an instance never change while it sits
	 * in a set or map.
	 */
	private final String address;
	private final int port;
	private final String username;
	private final String password;
	private final String serialNumber;

	/**
	 * Construct a Vapix device.
	 *
	 * @param address
	 *            the network address of the device
	 * @param port
	 *            the port number
	 * @param username
	 *            the username to be used when requesting data from the device
	 * @param password
	 *            the password to be used when requesting data from the device
	 * @param serialNumber
	 *            the serial number of the device
	 */
	public VapixDevice(String address, int port, String username, String password, String serialNumber) {
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;
		this.serialNumber = serialNumber;
	}

	/**
	 * Construct a Vapix device.
	 *
	 * @param address
	 *            the network address of the device
	 * @param port
	 *            the port number
	 * @param authentication
	 *            the credentials to be used when requesting data from the device
	 * @param serialNumber
	 *            the serial number of the device
	 * @deprecated
	 *            in favor of deconstructed {@link #VapixDevice(String, int, String, String, String)}
	 */
	@Deprecated
	public VapixDevice(String address, int port, PasswordAuthentication authentication, String serialNumber) {
		// Copies the char array into a String, so the password is then held as an immutable
		// String. The authentication must be non-null.
		this(address, port, authentication.getUserName(), new String(authentication.getPassword()), serialNumber);
	}
	
	/**
	 * Get the address of the device;
	 *
	 * @return the network address of the device
	 */
	public String getAddress() {
		return address;
	}
	
	/**
	 * Get the port of the device
	 *
	 * @return the port number
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Get the username to use when requesting data from the device
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Get the password to use when requesting data from the device
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Get the serial number of the device.
	 *
	 * @return the serial number
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Get the credentials to use when requesting data from the device
	 * @return the credentials to use
	 * @deprecated
	 *            in favor of {@link #getUsername()} and {@link #getPassword()}
	 */
	@Deprecated
	public PasswordAuthentication getCredentials() {
		// Requires a non-null password, since toCharArray would throw on null. A new object is
		// built on every call.
		return new PasswordAuthentication(username, password.toCharArray());
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses instanceof, so a ProxyUrlVapixDevice can equal a plain VapixDevice with the same
		// fields.
		if (!(o instanceof VapixDevice)) return false;

		VapixDevice that = (VapixDevice) o;

		if (port != that.port) return false;
		if (address != null ? !address.equals(that.address) : that.address != null) return false;
		if (username != null ? !username.equals(that.username) : that.username != null) return false;
		// The password takes part in equality, so the same device with different credentials
		// counts as a different device.
		if (password != null ? !password.equals(that.password) : that.password != null) return false;
		return serialNumber != null ? serialNumber.equals(that.serialNumber) : that.serialNumber == null;

	}

	@Override
	public int hashCode() {
		// Null fields count as 0, matching equals, which treats two nulls as equal.
		int result = address != null ? address.hashCode() : 0;
		result = 31 * result + port;
		result = 31 * result + (username != null ? username.hashCode() : 0);
		result = 31 * result + (password != null ? password.hashCode() : 0);
		result = 31 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
		return result;
	}

	/**
	 * Returns a description of this device with address, port, username and serial number.
	 * The password is redacted.
	 * @return Value of the attributes.
	 */
	@Override
	public String toString() {
		// The password is left out so that logging a device does not expose it.
		return "VapixDevice{" +
				"address='" + address + '\'' +
				", port=" + port +
				", username='" + username + '\'' +
				", password=<redacted>" +
				", serialNumber='" + serialNumber + '\'' +
				'}';
	}

	/**
	 * States whether this VapixDevice uses a proxy url scheme.
	 * Default implementation is false, {@link ProxyUrlVapixDevice}
	 * provides the implementation that should be used for proxy IDs.
	 * @return boolean value.
	 */
	public boolean usesProxyUrl() {
		// Overridden to return true only by ProxyUrlVapixDevice, whose final override cannot be
		// changed further.
		return false;
	}
}
