package com.dortedex.lib.multiview.stream;

/**
 * List all elements that can opted in for in StreamView.
 */
public enum StreamViewConfig {
    /**
     * The set in a resource's config gates each feature; an option that is not present disables
     * that behaviour.
     */
    STREAM,
    SNAPSHOT,
    CAPTURE_SNAPSHOT_FROM_VIDEOPLAYER,
    ERROR_HANDLING,

    DEBUG_OVERLAY,
    CONNECTION_STATUS_DEBUG_ENABLED
}
