/*
 * Immutable pixel size that compares and hashes by value and prints as width x height.
 */
package com.dortedex.lib.media.data;

/**
 * A video or image size in pixels.
 */
public class Resolution {

    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null.
        if (!(other instanceof Resolution)) {
            return false;
        }
        Resolution resolution = (Resolution) other;
        return width == resolution.width && height == resolution.height;
    }

    @Override
    public int hashCode() {
        // Example: 1920x1080 hashes to 31 * 1920 + 1080 = 60600; equal sizes always give equal
        // hashes.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
