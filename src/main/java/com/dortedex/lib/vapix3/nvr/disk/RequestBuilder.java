/*
 * Builds the fixed query parameters for the disk listing call: one immutable schemaversion=1
 * entry.
 */
package com.dortedex.lib.vapix3.nvr.disk;

import java.util.Collections;
import java.util.Map;

final class RequestBuilder {
  private RequestBuilder() {}

  static Map<String, String> makeListDisksRequest() {
    return Collections.singletonMap(NvrDiskApi.PARAM_SCHEMA_VERSION, NvrDiskApi.PARAM_VALUE_SCHEMA_VERSION_1);
  }
}
