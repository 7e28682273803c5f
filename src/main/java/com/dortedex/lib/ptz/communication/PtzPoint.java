/*
 * Immutable pair of pixel coordinates, measured against a view size such as a PtzSize.
 */
package com.dortedex.lib.ptz.communication;

/**
 * A point in the pixels of the view the user touched, with the origin at its top left corner.
 */
public class PtzPoint {
  private final int x;
  private final int y;

  public PtzPoint(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }
}
