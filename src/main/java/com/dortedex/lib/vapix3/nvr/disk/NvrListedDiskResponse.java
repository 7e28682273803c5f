/*
 * Models one disk entry from the NVR disk listing, either read from XML by the Simple framework or
 * built directly. Both constructors lead into the private one, which keeps the raw position text
 * and resolves it to an HDDPosition, so the two fields always agree. HDDPosition maps each
 * constant to its XML text and back, and rejects any text it does not recognize.
 */
package com.dortedex.lib.vapix3.nvr.disk;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, child elements of a Disk entry other than DiskId and HDDPosition are
 * ignored instead of failing the parse.
 */
@Root(strict = false)
public class NvrListedDiskResponse {
  @Element(name = "DiskId")
  private final int id;

  @Element(name = "HDDPosition")
  private final String hddPositionString;

  /**
   * Not mapped to XML; it is derived from hddPositionString in the constructor, so it is never set
   * on its own.
   */
  private final HDDPosition hddPosition;

  public NvrListedDiskResponse(int id, HDDPosition hddPosition) {
    // Passes the enum's XML text on, so EXTERNAL becomes "external", which the private constructor
    // resolves back to EXTERNAL; a null position throws NullPointerException here.
    this(id, hddPosition.xmlRepresentation);
  }

  /**
   * The annotated parameters let the Persister create instances through this constructor; any
   * position text other than "internal" or "external" makes fromXmlString throw, which aborts
   * parsing of the whole list.
   */
  private NvrListedDiskResponse(@Element(name = "DiskId") int id, @Element(name = "HDDPosition") String hddPosition) {
    this.id = id;
    this.hddPositionString = hddPosition;
    this.hddPosition = HDDPosition.fromXmlString(hddPosition);
  }

  public int getId() {
    return id;
  }

  public HDDPosition getHddPosition() {
    return hddPosition;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    NvrListedDiskResponse that = (NvrListedDiskResponse) o;
    return id == that.id && hddPositionString.equals(that.hddPositionString) && hddPosition == that.hddPosition;
  }

  @Override
  public int hashCode() {
    int result = id;
    result = 31 * result + hddPositionString.hashCode();
    result = 31 * result + hddPosition.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "NvrListedDiskResponse{" +
      "id=" + id +
      ", hddPosition=" + hddPosition +
      '}';
  }

  /**
   * The HDD position of a disk.
   */
  public enum HDDPosition {
    /**
     * For internal hard disks.
     */
    INTERNAL("internal"),
    /**
     * For external hard disk array.
     */
    EXTERNAL("external");

    private final String xmlRepresentation;

    HDDPosition(String xmlRepresentation) {
      this.xmlRepresentation = xmlRepresentation;
    }

    /**
     * Acquires an instance from an XML string.
     *
     * @param xml The XML string.
     * @return A matching instance
     * @throws IllegalArgumentException If no match could be made.
     */
    public static HDDPosition fromXmlString(String xml) {
      HDDPosition[] instances = HDDPosition.values();
      for (HDDPosition instance : instances) {
        if (instance.xmlRepresentation.equals(xml)) {
          return instance;
        }
      }

      // The match is exact and case-sensitive, so "Internal" or a null argument both end up here.
      throw new IllegalArgumentException("Invalid HDDPosition: " + xml);
    }
  }
}
