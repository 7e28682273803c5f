/*
 * Applies a TextureView transform that fills the view with the media while keeping its aspect
 * ratio. The overflow is cropped equally on both sides. When the two aspect ratios are equal, the
 * identity matrix is set.
 */
package com.dortedex.lib.streaming.ui;

import android.graphics.Matrix;
import android.view.TextureView;

public class CenterCropSurfaceProvider extends TextureViewSurfaceProvider {
    private final TextureView textureView;

    private static final int NO_TRANSLATION = 0;
    private static final int DEFAULT_SCALE = 1;

    public CenterCropSurfaceProvider(TextureView textureView) {
        super(textureView);
        this.textureView = textureView;
    }

    @Override
    public synchronized void setMediaSize(int mediaWidth, int mediaHeight) {
        int vWidth = textureView.getWidth();
        int vHeight = textureView.getHeight();

        float mediaAspectRatio = ((float) mediaWidth / mediaHeight);
        float viewAspectRatio = ((float) vWidth / vHeight);

        Matrix matrix = new Matrix();

        // Example: a 1000x500 view (2.0) with 4:3 media (1.333) gives a heightScale of 1.5, so the
        // content is 750 px tall. It is shifted up by (1.5 - 1) * 500 / 2 = 125 px to centre it.
        if(viewAspectRatio > mediaAspectRatio) {
            float heightScale = viewAspectRatio / mediaAspectRatio;
            matrix.setScale(DEFAULT_SCALE, heightScale);
            matrix.postTranslate(NO_TRANSLATION, -(heightScale - DEFAULT_SCALE) * vHeight/2);
        } else if(mediaAspectRatio > viewAspectRatio) {
            float widthScale = mediaAspectRatio / viewAspectRatio;
            matrix.setScale(widthScale, DEFAULT_SCALE);
            matrix.postTranslate(-(widthScale - DEFAULT_SCALE) * vWidth/2, NO_TRANSLATION);
        }
        textureView.setTransform(matrix);
    }
}
