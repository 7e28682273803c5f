/*
 * Immutable colours and opacity for StreamView, set once in the constructor and read through
 * package-private getters. StreamView applies the int values as colours to the name text and its
 * shadow, the error text and icon tint, the progress spinner and retry bar, and the backgrounds.
 * snapshotAlpha sets the snapshot's opacity when a stream is also configured to play over it.
 */
package com.dortedex.lib.multiview.stream;

public class StreamViewColors {
    private final int itemBackgroundColor;
    private final int itemErrorTextColor;
    private final int itemNameTextColor;
    private final int itemProgressColor;
    private final int itemNameTextShadowColor;
    /**
     * Passed to ImageView.setAlpha, where 0 is fully transparent and 1 is fully opaque.
     */
    private final float snapshotAlpha;

    public StreamViewColors(int itemBackgroundColor, int itemErrorTextColor, int itemNameTextColor, int itemProgressColor, int itemNameTextShadowColor, float snapshotAlpha) {
        this.itemBackgroundColor = itemBackgroundColor;
        this.itemErrorTextColor = itemErrorTextColor;
        this.itemNameTextColor = itemNameTextColor;
        this.itemProgressColor = itemProgressColor;
        this.itemNameTextShadowColor = itemNameTextShadowColor;
        this.snapshotAlpha = snapshotAlpha;
    }

    int getItemBackgroundColor() {
        return itemBackgroundColor;
    }

    int getItemErrorTextColor() {
        return itemErrorTextColor;
    }

    int getItemNameTextColor() {
        return itemNameTextColor;
    }

    int getItemProgressColor() {
        return itemProgressColor;
    }

    int getItemNameTextShadowColor() {
        return itemNameTextShadowColor;
    }

    float getSnapshotAlpha() {
        return snapshotAlpha;
    }
}
