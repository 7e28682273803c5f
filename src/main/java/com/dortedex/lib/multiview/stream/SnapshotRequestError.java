/*
 * Lists the three reasons a snapshot request can fail.
 */
package com.dortedex.lib.multiview.stream;

public enum SnapshotRequestError {
    DISCONNECTED, FAILED, UNAUTHORIZED
}
