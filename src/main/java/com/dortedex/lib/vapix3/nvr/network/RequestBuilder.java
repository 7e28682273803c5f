/*
 * Builds the query parameter maps for the NVR network calls; every map carries schemaversion=1,
 * and the NTP setter adds its flags as yes/no text.
 */
package com.dortedex.lib.vapix3.nvr.network;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class RequestBuilder {
  static final String PARAM_SCHEMA_VERSION = "schemaversion";
  static final String PARAM_USE_NTP = "usentp";
  static final String PARAM_NTP_ADDRESS = "ntpaddr";
  static final String PARAM_NTP_ADDRESS_DHCP = "ntpaddrdhcp";

  static final String PARAM_VALUE_SCHEMA_VERSION_1 = "1";
  static final String PARAM_VALUE_YES = "yes";
  static final String PARAM_VALUE_NO = "no";

  private RequestBuilder() {
  }

  static Map<String, String> makeGetNtpRequest() {
    return Collections.singletonMap(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
  }

  /**
   * Example: useNtp true, ntpAddress null and ntpAddressDhcp false give {schemaversion=1,
   * usentp=yes, ntpaddrdhcp=no}; a non-null address adds a fourth ntpaddr entry.
   */
  static Map<String, String> makeSetNtpRequest(boolean useNtp, String ntpAddress, boolean ntpAddressDhcp) {
    Map<String, String> request = new HashMap<>();
    request.put(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
    request.put(PARAM_USE_NTP, useNtp ? PARAM_VALUE_YES : PARAM_VALUE_NO);
    // A null address leaves ntpaddr out entirely rather than sending an empty value.
    if (ntpAddress != null) {
      request.put(PARAM_NTP_ADDRESS, ntpAddress);
    }
    request.put(PARAM_NTP_ADDRESS_DHCP, ntpAddressDhcp ? PARAM_VALUE_YES : PARAM_VALUE_NO);
    return request;
  }

  static Map<String, String> makeGetIpv4ConfigurationRequest() {
    // The getter requests use immutable single-entry maps, so callers cannot add parameters to
    // them.
    return Collections.singletonMap(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
  }

  static Map<String, String> makeGetIpv6ConfigurationRequest() {
    return Collections.singletonMap(PARAM_SCHEMA_VERSION, PARAM_VALUE_SCHEMA_VERSION_1);
  }
}
