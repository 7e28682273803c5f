package com.dortedex.lib.multiview.stream;

/**
 * Statuses a stream request can report: pending, or one of several failure reasons.
 */
public enum StreamRequestStatus {
    PENDING,
    FAILED,
    DISCONNECTED,
    DISABLED,
    UNAUTHORIZED,
    UNSUPPORTED_QUALITY,
    UNSUPPORTED_MEDIA,
    NO_STREAM_ACCESS
}
