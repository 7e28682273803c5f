/*
 * Describes one file system entry in a disk's capabilities, read by Simple XML from the name,
 * nicename and optional requiredfssupported attributes. The public constructor turns a Boolean
 * into a string and hands off to the annotated private constructor. That constructor defaults a
 * missing flag to "0", parses it as "1" or "true", and maps the name to a VapixDiskFileSystem. An
 * unknown name throws IllegalArgumentException, so no object is created for it. Unlike the
 * disk-level class, equals and hashCode here handle null fields.
 */
package com.dortedex.lib.vapix3.disks;

import org.simpleframework.xml.Attribute;

public class VapixFileSystemCapabilities {
    @Attribute(name = "name")
    private final String name;
    @Attribute(name = "nicename")
    private final String niceName;
    @Attribute(name = "requiredfssupported", required = false)
    private final String requiredFsSupportedString;
    /**
     * Not annotated, so Simple XML ignores it; it is derived from requiredFsSupportedString in the
     * constructor.
     */
    private final boolean requiredFsSupported;
    /**
     * Derived from name, not read from XML, so it always agrees with name once construction
     * succeeds.
     */
    private final VapixDiskFileSystem fileSystem;

    public VapixFileSystemCapabilities(String name, String niceName, Boolean requiredFsSupported) {
        this(name, niceName, booleanToString(requiredFsSupported));
    }

    /**
     * Simple XML matches these parameter annotations to the field annotations to build instances
     * through this constructor.
     */
    private VapixFileSystemCapabilities(@Attribute(name = "name") String name,
                                        @Attribute(name = "nicename") String niceName,
                                        @Attribute(name = "requiredfssupported", required = false) String requiredFsSupported) {
        // A missing attribute becomes "0", so the flag reads as false and the stored string is not
        // null.
        if (requiredFsSupported == null) {
            requiredFsSupported = "0";
        }
        this.name = name;
        this.niceName = niceName;
        this.requiredFsSupportedString = requiredFsSupported;
        // Runs before the flag is parsed; an unknown name throws here and the object is never
        // completed.
        this.fileSystem = nameToFileSystem(name);
        this.requiredFsSupported = parseBoolean(requiredFsSupported);
    }

    /**
     * The match is exact and case-sensitive: "ext4" gives EXT4, "illegal" gives NONE, while "EXT4"
     * or "ntfs" throws. A null name throws NullPointerException because Java cannot switch on a
     * null string.
     */
    private static VapixDiskFileSystem nameToFileSystem(String name) {
        switch (name) {
            case "illegal": return VapixDiskFileSystem.NONE;
            case "cifs": return VapixDiskFileSystem.CIFS;
            case "ext4": return VapixDiskFileSystem.EXT4;
            case "vfat": return VapixDiskFileSystem.VFAT;
            default:
                throw new IllegalArgumentException("Illegal file system: " + name);
        }
    }

    public String getName() {
        return name;
    }

    public String getNiceName() {
        return niceName;
    }

    public boolean isRequiredFsSupported() {
        return requiredFsSupported;
    }

    public VapixDiskFileSystem getFileSystem() {
        return fileSystem;
    }

    /**
     * Only "1" and "true" count as true; any other string, including "True", gives false.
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

        VapixFileSystemCapabilities that = (VapixFileSystemCapabilities) o;

        if (requiredFsSupported != that.requiredFsSupported) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (niceName != null ? !niceName.equals(that.niceName) : that.niceName != null) return false;
        if (requiredFsSupportedString != null ? !requiredFsSupportedString.equals(that.requiredFsSupportedString) : that.requiredFsSupportedString != null)
            return false;
        return fileSystem == that.fileSystem;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (niceName != null ? niceName.hashCode() : 0);
        result = 31 * result + (requiredFsSupportedString != null ? requiredFsSupportedString.hashCode() : 0);
        result = 31 * result + (requiredFsSupported ? 1 : 0);
        result = 31 * result + (fileSystem != null ? fileSystem.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixFileSystemCapabilities{" +
                "name='" + name + '\'' +
                ", niceName='" + niceName + '\'' +
                ", requiredFsSupportedString='" + requiredFsSupportedString + '\'' +
                ", requiredFsSupported=" + requiredFsSupported +
                ", fileSystem=" + fileSystem +
                '}';
    }
}
