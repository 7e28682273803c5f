package com.dortedex.lib.streaming.ui;

/**
 * Listener for zoom and pan changes in a {@link VideoView}.
 *
 * @deprecated Use {@link ZoomDetectionListener} instead.
 */
@Deprecated
public interface ZoomListener {

    /**
     * Called when zoom or pan is changed.
     *
     * @param zoom the current zoom level.
     * @param minScaleFactor  the smallest scale factor allowed.
     */
    void onZoom(float zoom, float minScaleFactor);
}
