/*
 * Holds the NTP settings an NVR reports, read from a GetNtpConfigSuccess element by the Simple
 * framework through the annotated constructor. The two flags are kept as raw text and only become
 * booleans when queried. The server list is normalized at construction so getNtpAddresses never
 * returns null.
 */
package com.dortedex.lib.vapix3.nvr.network;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Represents a response to a request to get the NTP configuration of an Axis NVR.
 */
@Root(name = "GetNtpConfigSuccess", strict = false)
public class NvrNtpConfigurationResponse {
  /**
   * Each NTPAddress element sits directly under the root and becomes one list entry; zero elements
   * are allowed.
   */
  @ElementList(entry = "NTPAddress", inline = true, required = false)
  private final List<String> ntpAddresses;

  @Element(name = "UseNTP")
  private final String useNtp;

  @Element(name = "NTPAddressDHCP")
  private final String ntpAddressDhcp;

  public NvrNtpConfigurationResponse(@Element(name = "UseNTP") String useNtp,
                                     @ElementList(entry = "NTPAddress", inline = true, required = false)
                                       List<String> ntpAddresses,
                                     @Element(name = "NTPAddressDHCP") String ntpAddressDhcp) {
    // A missing list arrives as null and is replaced by an immutable empty list, so callers cannot
    // modify the result in that case.
    this.ntpAddresses = ntpAddresses == null ? Collections.<String>emptyList() : ntpAddresses;
    this.useNtp = useNtp;
    this.ntpAddressDhcp = ntpAddressDhcp;
  }

  public boolean useNtp() {
    // True only for the exact text "yes"; "no" or a null value give false.
    return useNtp != null && useNtp.equals("yes");
  }

  public List<String> getNtpAddresses() {
    return ntpAddresses;
  }

  public boolean useDhcpNtpAddress() {
    return ntpAddressDhcp != null && ntpAddressDhcp.equals("yes");
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }

    NvrNtpConfigurationResponse that = (NvrNtpConfigurationResponse) o;

    // useNtp and ntpAddressDhcp are dereferenced directly, relying on both being required elements
    // when parsed.
    return useNtp.equals(that.useNtp) &&
      (ntpAddresses != null ? ntpAddresses.equals(that.ntpAddresses) : that.ntpAddresses == null) &&
      ntpAddressDhcp.equals(that.ntpAddressDhcp);
  }

  @Override
  public int hashCode() {
    int result = useNtp.hashCode();
    result = 31 * result + (ntpAddresses != null ? ntpAddresses.hashCode() : 0);
    result = 31 * result + ntpAddressDhcp.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "NvrConfiguredNtpResponse{" +
      "useNtp='" + useNtp + '\'' +
      ", ntpAddresses='" + ntpAddresses + '\'' +
      ", ntpAddressDhcp='" + ntpAddressDhcp + '\'' +
      '}';
  }
}
