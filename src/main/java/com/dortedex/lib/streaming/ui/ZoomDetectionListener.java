package com.dortedex.lib.streaming.ui;

/**
 * Callback interface to be invoked when some zoom action detected within {@link VideoView}
 */
public interface ZoomDetectionListener {

    /**
     * Kind of zoom interaction done by user.
     */
    public enum GestureType {
        /**
         * Values match how zoom was triggered: double tap or pinch, in either direction.
         */
        DOUBLE_TAP_IN,
        DOUBLE_TAP_OUT,
        PINCH_IN,
        PINCH_OUT
    }

    /**
     * Callback to be invoked when zoom activity detected.
     *
     * @param gestureType kind of gesture performed by user.
     */
    void zoomDetected(GestureType gestureType);
}
