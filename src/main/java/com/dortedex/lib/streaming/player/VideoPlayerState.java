/*
 * Public playback states that VideoPlayer reports to its state listeners.
 */
package com.dortedex.lib.streaming.player;

/**
 * States of a {@link VideoPlayer}; the internal DONE state shows as STOPPING with the stop reason
 * END_REACHED.
 */
public enum VideoPlayerState {
    STARTING,
    PLAYING,
    PAUSED,
    STOPPING,
    STOPPED
}
