/*
 * Immutable width and height in pixels, the frame in which a PtzPoint's coordinates make sense.
 */
package com.dortedex.lib.ptz.communication;

/**
 * The size in pixels of the view a PtzPoint was picked in.
 */
public class PtzSize {
  private final int width;
  private final int height;

  public PtzSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
