package com.dortedex.lib.streaming.internal;

/**
 * Simple listener for state changes.
 */
@SuppressWarnings("unused")
public abstract class OnStateChangedListener {

    /**
     * Updates when the video state changes.
     * @param activeState the new video state
     */
    public abstract void onStateChanged(VideoState activeState);

    /**
     * Updates with any error during playback.
     * @param e the error
     */
    public void onError(VideoController.Error e) {
    }
    /**
     * Updates with any warnings.
     */
    public void onWarning(VideoController.Warning e) {
    }
    /**
     * Updates when video content is being rendered.
     */
    public void onRenderingStarted() {
    }
}
