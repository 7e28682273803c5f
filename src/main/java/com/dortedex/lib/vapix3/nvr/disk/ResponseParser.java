/*
 * Turns the XML body of a disk listing into NvrListedDiskResponse objects by reading a
 * DiskResponse root, its required ListDisksSuccess child and the Disk entries inside it.
 */
package com.dortedex.lib.vapix3.nvr.disk;

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

class ResponseParser {
  static List<NvrListedDiskResponse> parseListResponse(String responseBody)
    throws InvalidServerResponseVapixException {
    Serializer serializer = new Persister();
    try {
      return serializer.read(NvrListDisksResponseXmlRoot.class, responseBody).listDisksSuccess.disks;
    }
    catch (Exception e) {
      // Any parse failure, such as a missing ListDisksSuccess element or an unknown disk position,
      // is rethrown as this single exception type.
      throw new InvalidServerResponseVapixException(e);
    }
  }

  @Root(name = "DiskResponse", strict = false)
  private static final class NvrListDisksResponseXmlRoot {
    @Element(name = "ListDisksSuccess")
    public ListDisksSuccessXmlRoot listDisksSuccess;

    @Root(name = "ListDisksSuccess", strict = false)
    private static final class ListDisksSuccessXmlRoot {
      /**
       * Disk entries sit directly under ListDisksSuccess; when none are present the field keeps
       * its initial empty list, so an empty listing yields an empty list.
       */
      @ElementList(entry = "Disk", inline = true, required = false)
      public List<NvrListedDiskResponse> disks = new ArrayList<>();
    }
  }
}
