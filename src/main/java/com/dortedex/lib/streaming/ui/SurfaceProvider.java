/*
 * Hands out a render Surface, signals when it is available, and accepts media size and dewarp
 * texture exchange.
 */
package com.dortedex.lib.streaming.ui;

import android.view.Surface;

import com.dortedex.lib.streaming.data.DewarpInfo;

public interface SurfaceProvider {
    Surface getSurface();

    void setSurfaceAvailableRunnable(Runnable r);

    void setMediaSize(int width, int height);

    boolean exchangeTexture(DewarpInfo dewarpInfo);
}
