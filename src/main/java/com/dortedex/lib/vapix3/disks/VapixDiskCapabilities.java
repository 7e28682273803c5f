/*
 * Holds the storage capabilities reported for one disk, read by Simple XML from the diskid,
 * requiredfssupported and encryptionsupported attributes and a filesystems element list. The
 * public constructor turns its Boolean flags into strings and hands off to the annotated private
 * constructor, which Simple XML can also call directly. That constructor substitutes "0" for a
 * missing flag and derives the boolean fields from the strings. Equality and hashing cover both
 * the raw strings and the parsed flags.
 */
package com.dortedex.lib.vapix3.disks;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class VapixDiskCapabilities {
    @Attribute(name = "diskid")
    private final String diskId;
    @ElementList(name = "filesystems")
    private final List<VapixFileSystemCapabilities> fileSystems;
    @Attribute(name = "requiredfssupported", required = false)
    private final String requiredFsSupportedString;
    /**
     * Has no XML annotation, so it is derived in the constructor from requiredFsSupportedString
     * rather than read from the document.
     */
    private final boolean requiredFsSupported;
    @Attribute(name = "encryptionsupported", required = false)
    private final String encryptionSupportedString;
    private final boolean encryptionSupported;

    /**
     * Boolean.TRUE becomes "true" and null stays null, so a null flag ends up as "0" and reads as
     * false.
     */
    public VapixDiskCapabilities(String diskId, Boolean requiredFsSupported, Boolean encryptionSupported,
                                 List<VapixFileSystemCapabilities> fileSystems) {
        this(diskId, booleanToString(requiredFsSupported), booleanToString(encryptionSupported), fileSystems);
    }

    private VapixDiskCapabilities(@Attribute(name = "diskid") String diskId,
                                  @Attribute(name = "requiredfssupported", required = false) String requiredFsSupported,
                                  @Attribute(name = "encryptionsupported", required = false) String encryptionSupported,
                                  @ElementList(name = "filesystems") List<VapixFileSystemCapabilities> fileSystems) {
        // Defaulting to "0" makes an absent attribute mean false and keeps both string fields
        // non-null, which equals and hashCode rely on because they call methods on these strings
        // directly.
        if (requiredFsSupported == null) {
            requiredFsSupported = "0";
        }
        if (encryptionSupported == null) {
            encryptionSupported = "0";
        }
        this.diskId = diskId;
        this.requiredFsSupportedString = requiredFsSupported;
        this.encryptionSupportedString = encryptionSupported;
        // Wraps the given list in a read-only view, so getFileSystems callers cannot modify it,
        // but later changes to the caller's list still show through; a null list throws
        // NullPointerException here.
        this.fileSystems = Collections.unmodifiableList(fileSystems);

        this.requiredFsSupported = parseBoolean(requiredFsSupported);
        this.encryptionSupported = parseBoolean(encryptionSupported);
    }

    public String getDiskId()  {
        return diskId;
    }

    public List<VapixFileSystemCapabilities> getFileSystems() {
        return fileSystems;
    }

    public boolean isRequiredFsSupported() {
        return requiredFsSupported;
    }

    public boolean isEncryptionSupported() {
        return encryptionSupported;
    }

    /**
     * Accepts only the exact strings "1" and "true"; "TRUE", "yes" or "0" all give false.
     */
    private static boolean parseBoolean(String s) {
        return "1".equals(s) || "true".equals(s);
    }

    private static String booleanToString(Boolean b) {
        return b == null ? null : b.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VapixDiskCapabilities that = (VapixDiskCapabilities) o;

        if (requiredFsSupported != that.requiredFsSupported) return false;
        if (encryptionSupported != that.encryptionSupported) return false;
        if (!diskId.equals(that.diskId)) return false;
        // Comparing the raw strings means an object built from "1" and one built from "true" are
        // unequal even though both flags are true.
        if (!requiredFsSupportedString.equals(that.requiredFsSupportedString)) return false;
        if (!encryptionSupportedString.equals(that.encryptionSupportedString)) return false;
        return fileSystems.equals(that.fileSystems);

    }

    @Override
    public int hashCode() {
        int result = diskId.hashCode();
        result = 31 * result + requiredFsSupportedString.hashCode();
        result = 31 * result + encryptionSupportedString.hashCode();
        result = 31 * result + fileSystems.hashCode();
        result = 31 * result + (requiredFsSupported ? 1 : 0);
        result = 31 * result + (encryptionSupported ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixDiskCapabilities{" +
                "diskId='" + diskId + '\'' +
                ", fileSystems=" + fileSystems +
                ", requiredFsSupported=" + requiredFsSupported +
                ", encryptionSupported=" + encryptionSupported +
                '}';
    }
}
