package com.dortedex.lib.vapix3.nvr.disk;

/**
 * Utility class for both holding and encapsulating API details for the NVR disk API.
 */
final class NvrDiskApi {
  /**
   * Relative to the device's base address; the CGI client resolves it against the device.
   */
  static final String LIST_CGI_PATH = "axis-cgi/nvr/disk/list.cgi";
  static final String PARAM_SCHEMA_VERSION = "schemaversion";
  static final String PARAM_VALUE_SCHEMA_VERSION_1 = "1";

  private NvrDiskApi() {}
}
