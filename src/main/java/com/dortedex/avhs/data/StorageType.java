/*
 * Enumerates the four storage types: CLOUD, EDGE, EXTERNAL and UNKNOWN.
 */
package com.dortedex.avhs.data;

public enum StorageType {
    CLOUD,
    EDGE,
    EXTERNAL,
    UNKNOWN,
}
