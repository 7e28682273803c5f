/*
 * Names the file system kinds that capability entries map onto.
 */
package com.dortedex.lib.vapix3.disks;

public enum VapixDiskFileSystem {
    NONE, CIFS, EXT4, VFAT
}
