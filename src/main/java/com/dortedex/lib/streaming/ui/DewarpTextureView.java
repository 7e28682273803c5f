/*
 * Renders video through a dewarping OpenGL renderer on a dedicated RenderThread instead of passing
 * the Surface straight to the listener. The thread is created and started when the SurfaceTexture
 * becomes available. It is given the listener and the renderer, and it is finished and joined when
 * the texture is destroyed. Redraw and navigation requests are forwarded only while the thread
 * exists. The constructors that take attributes create no renderer, so setDewarpInfo must supply
 * one before the surface is ready.
 */
package com.dortedex.lib.streaming.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.data.DewarpInfo;
import com.dortedex.lib.streaming.ui.openGL.DewarpVideoGLRenderer;
import com.dortedex.lib.streaming.ui.openGL.RenderThread;

public class DewarpTextureView extends GenericTextureView implements TextureView.SurfaceTextureListener {

    private DewarpVideoGLRenderer renderer;
    /**
     * Kept here because this class overrides the parent's callbacks and setter, so the parent's
     * own listener field is not used.
     */
    private SurfaceListener onSurfaceAvailableListener;

    private RenderThread glThread;

    public DewarpTextureView(Context context, DewarpInfo dewarpInfo) {
        super(context);
        setSurfaceTextureListener(this);
        renderer = new DewarpVideoGLRenderer(context, dewarpInfo);
    }

    /**
     * Constructors taking attributes create no renderer; setDewarpInfo creates it on first call.
     */
    public DewarpTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        setSurfaceTextureListener(this);
    }

    public DewarpTextureView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setOnSurfaceAvailableListener(SurfaceListener onSurfaceAvailableListener) {
        this.onSurfaceAvailableListener = onSurfaceAvailableListener;
    }

    @Override
    public void redraw() {
        if (glThread != null) {
            glThread.requestRedraw();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new thread is made each time the surface appears; it receives whatever renderer exists
        // at that moment.
        glThread = new RenderThread(surface, onSurfaceAvailableListener, renderer, width, height);
        glThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        glThread.requestUpdateViewportSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The order matters: signal the thread to finish, release the listener's surface, then
        // block until the render thread has exited before dropping it. Returning true lets the
        // view release the SurfaceTexture.
        if (glThread != null) {
            glThread.finish();

            onSurfaceAvailableListener.releaseSurface();

            try {
                glThread.join();
            } catch (InterruptedException e) {
                AxisLog.exception(e);
            }

            glThread = null;
            return true;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * All deltas and the scale are handed to the thread first, then a single navigation request
     * applies them together.
     */
    public void navigate(float deltaX, float deltaY, float deltaRotation, float scaleFactor, float scaleFactorWhenTextureFillsScreen) {
        if (glThread != null) {
            glThread.updateDeltaXY(deltaX, deltaY);
            glThread.updateDeltaRotation(deltaRotation);
            glThread.setScale(scaleFactor, scaleFactorWhenTextureFillsScreen);
            glThread.requestNavigation();
        }
    }

    /**
     * The first call creates the renderer when an attribute constructor was used; later calls only
     * update it.
     */
    public void setDewarpInfo(@NonNull DewarpInfo dewarpInfo) {
        if (renderer == null) {
            renderer = new DewarpVideoGLRenderer(getContext(), dewarpInfo);
            return;
        }
        renderer.setDewarpInfo(dewarpInfo);
    }

}
