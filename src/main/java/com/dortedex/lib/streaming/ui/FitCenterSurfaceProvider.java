/*
 * Applies a TextureView transform that letterboxes the media inside the view, keeping its aspect
 * ratio and centring it. The TextureView stretches its content to the view's bounds, so the fitted
 * size is expressed as a scale factor for each axis relative to the view, followed by an offset.
 */
package com.dortedex.lib.streaming.ui;

import android.graphics.Matrix;
import android.view.TextureView;

import com.dortedex.lib.log.AxisLog;

public class FitCenterSurfaceProvider extends TextureViewSurfaceProvider {
    private final TextureView textureView;

    public FitCenterSurfaceProvider(TextureView textureView) {
        super(textureView);
        this.textureView = textureView;
    }

    @Override
    public synchronized void setMediaSize(int mediaWidth, int mediaHeight) {
        int surfaceWidth = textureView.getWidth();
        int surfaceHeight = textureView.getHeight();

        // For example, 1920x1080 media in a 1000x1000 view gives 1000x562 offset by 219
        // vertically.
        double mediaHeightToWidthRatio = (double) mediaHeight / (double) mediaWidth;
        int tempWidth = surfaceWidth;
        int tempHeight = (int) (((double) surfaceWidth) * mediaHeightToWidthRatio);
        // Example: 1920x1080 media in a 1000x400 view gives a height of 562, which is more than
        // 400. It is refitted to 711x400, with offsetX = 144.
        if (surfaceHeight <= tempHeight) {
            // Fit to the view height instead
            tempWidth = (int) (((double) surfaceHeight) / mediaHeightToWidthRatio);
            tempHeight = surfaceHeight;
        }

        int offsetX = (surfaceWidth - tempWidth) / 2;
        int offsetY = (surfaceHeight - tempHeight) / 2;
        double scaleX = ((double) tempWidth / (double) surfaceWidth);
        double scaleY = ((double) tempHeight / (double) surfaceHeight);
        AxisLog.d("media=" + mediaWidth + "x" + mediaHeight + ", view=" + surfaceWidth + "x" + surfaceHeight + ", newView=" + tempWidth + "x" + tempHeight + ", off=" + offsetX + "," + offsetY);

        Matrix matrix = new Matrix();
        textureView.getTransform(matrix);
        // setScale replaces the matrix that getTransform just loaded, so the earlier transform is
        // not kept.
        matrix.setScale((float) scaleX, (float) scaleY);
        matrix.postTranslate(offsetX, offsetY);
        textureView.setTransform(matrix);
    }

}
