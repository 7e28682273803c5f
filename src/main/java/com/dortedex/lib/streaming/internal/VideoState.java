package com.dortedex.lib.streaming.internal;

/**
 * Internal enum of valid video states.
 */
public enum VideoState {
    STARTING,
    PLAYING,
    PAUSED,
    STOPPING,
    DONE,
    STOPPED
}
