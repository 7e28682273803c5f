/*
 * Gathers the relative CGI paths, request parameter names and fixed parameter values used to build
 * disk requests. Paths have no leading slash, so they are meant to be joined to a base address.
 * The class only holds constants and cannot be instantiated.
 */
package com.dortedex.lib.vapix3.disks;

final class VapixDisksApi {

    static final String LIST_CGI_PATH = "axis-cgi/disks/list.cgi";
    static final String GET_CAPABILITIES_CGI_PATH = "axis-cgi/disks/getcapabilities.cgi";
    static final String MOUNT_CGI_PATH = "axis-cgi/disks/mount.cgi";
    static final String FORMAT_CGI_PATH = "axis-cgi/disks/format.cgi";
    static final String JOB_CGI_PATH = "axis-cgi/disks/job.cgi";
    static final String SET_REQUIRED_FS_CGI_PATH = "axis-cgi/disks/properties/setrequiredfs.cgi";

    static final String PARAM_ACTION = "action";
    static final String PARAM_VALUE_ALL = "all";
    static final String PARAM_VALUE_MOUNT = "mount";
    static final String PARAM_VALUE_UNMOUNT = "unmount";
    static final String PARAM_VALUE_FORMAT = "format";
    /**
     * The request value for no file system; in capability XML, by contrast, the name "illegal" is
     * what maps to VapixDiskFileSystem.NONE.
     */
    static final String PARAM_VALUE_NONE = "none";
    static final String PARAM_VALUE_CIFS = "cifs";
    static final String PARAM_VALUE_EXT4 = "ext4";
    static final String PARAM_VALUE_VFAT = "vfat";
    static final String PARAM_FILE_SYSTEM = "filesystem";
    static final String PARAM_JOB_ID = "jobid";
    static final String PARAM_DISK_ID = "diskid";

    /**
     * Although these two are public, the enclosing class is package-private, so code outside this
     * package cannot refer to them through it.
     */
    public static final String PARAM_SCHEMA_VERSION = "schemaversion";
    public static final String PARAM_VALUE_SCHEMA_VERSION_1 = "1";

    private VapixDisksApi() {
        // Non-instantiable.
    }
}
