package com.dortedex.lib.streaming.ui.openGL;

import android.graphics.SurfaceTexture;

/**
 * Draws video through OpenGL and turns user input into view changes; all methods expect a current
 * GL context.
 */
public interface GLRenderer
{

    /**
     * The current frame will be rendered.
     *
     * @param updateTexture if the texture should be updated.
     */
    void onDrawFrame( Boolean updateTexture );

    /**
     * Create a new {@link SurfaceTexture} and bind it to a texturing unit in OpenGL.
     *
     * @param listener the method called when a new frame is available
     * @param width the viewport width
     * @param height the viewport height
     *
     * @return a new {@link SurfaceTexture}
     */
    SurfaceTexture createSurfaceTexture( SurfaceTexture.OnFrameAvailableListener listener,
            int width, int height );

    /**
     * Set relative user input movement when panning or tilting the image.
     *
     * @param relativePan the angular velocity along the z-axis the user is moving or tilting the
     * surface
     * @param relativeTilt the angular velocity along the y-axis the user is moving or tilting the
     * surface
     * @param scalePan the pan change applied directly while zoomed out below the overview scale
     * factor
     * @param scaleFactor the current zoom level of the current frame
     * @param overviewScaleFactor the zoom level when all of the camera view is shown on the screen
     */
    void navigate( float relativePan, float relativeTilt, float scalePan, float scaleFactor,
            float overviewScaleFactor );

    /**
     * Set the OpenGL viewport size and update all the values depending on old size.
     *
     * @param width new viewport width
     * @param height new viewport height
     */
    void setViewportSize( int width, int height );

    /**
     * Frees GL resources; it must run on the thread that owns the context.
     */
    void release();
}
