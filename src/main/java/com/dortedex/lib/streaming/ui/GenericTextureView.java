/*
 * Listens to its own SurfaceTexture events. When the texture becomes available, it wraps it in a
 * Surface and passes it to the SurfaceListener; when the texture is destroyed, it tells the
 * listener to release it. The listener must be set before the surface becomes available, since
 * both callbacks dereference it directly.
 */
package com.dortedex.lib.streaming.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class GenericTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private SurfaceListener onSurfaceAvailableListener;

    public GenericTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GenericTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public GenericTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setOnSurfaceAvailableListener(SurfaceListener onSurfaceAvailableListener) {
        this.onSurfaceAvailableListener = onSurfaceAvailableListener;
    }

    /**
     * Nothing to redraw here; the dewarping subclass overrides this to request a GL frame.
     */
    public void redraw(){}

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onSurfaceAvailableListener.surfaceAvailable(new Surface(this.getSurfaceTexture()));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        onSurfaceAvailableListener.releaseSurface();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
