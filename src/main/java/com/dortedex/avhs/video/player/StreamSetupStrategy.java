package com.dortedex.avhs.video.player;

import com.dortedex.lib.streaming.StreamRequest;

/**
 * Strategies for setting up streaming of different types of content.
 */
interface StreamSetupStrategy {
    /**
     * Checked before a request is built.
     */
    boolean initialConditionsMet();

    StreamRequest buildStreamRequest();

    /**
     * Called when streaming info cannot be used.
     */
    void fallbackForInvalidStreamingInfo();
}
