/*
 * Supplies a Surface backed by a TextureView. The constructor registers this object as the view's
 * SurfaceTexture listener. onSurfaceTextureAvailable wraps the texture in a new Surface and runs a
 * pending availability runnable, and onSurfaceTextureDestroyed releases and clears the Surface.
 * getSurface returns null until the texture is available and after it is destroyed, and media size
 * changes and texture exchange are not acted on.
 */
package com.dortedex.lib.streaming.ui;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.data.DewarpInfo;

import java.util.concurrent.atomic.AtomicReference;

public class TextureViewSurfaceProvider implements SurfaceProvider, TextureView.SurfaceTextureListener {
    /**
     * Held in an AtomicReference so a thread calling getSurface sees the value set by the listener
     * callbacks.
     */
    private AtomicReference<Surface> surface = new AtomicReference<>();
    /**
     * Runs only once, because it is cleared after running, and it fires only if set before the
     * texture becomes available.
     */
    private Runnable surfaceAvailableRunnable;

    public TextureViewSurfaceProvider(TextureView view) {
        view.setSurfaceTextureListener(this);
    }

    @Override
    public Surface getSurface() {
        return surface.get();
    }

    @Override
    public void setSurfaceAvailableRunnable(Runnable r) {
        this.surfaceAvailableRunnable = r;
    }

    @Override
    public synchronized void setMediaSize(int width, int height) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        AxisLog.d("onSurfaceTextureAvailable, width="+width+", height="+height);
        surface.set(new Surface(surfaceTexture));
        if (surfaceAvailableRunnable != null) {
            surfaceAvailableRunnable.run();
            surfaceAvailableRunnable = null;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        AxisLog.d("onSurfaceTextureSizeChanged, width="+width+", height="+height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        AxisLog.d("onSurfaceTextureDestroyed");
        if (surface == null) {
            return false;
        }
        surface.get().release();
        surface.set(null);
        // Returning true tells TextureView that it may release the SurfaceTexture, after the
        // Surface wrapping it has been released above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        AxisLog.v("onSurfaceTextureUpdated");
    }

    @Override
    public boolean exchangeTexture(DewarpInfo dewarpInfo) {
        return false;
    }
}
