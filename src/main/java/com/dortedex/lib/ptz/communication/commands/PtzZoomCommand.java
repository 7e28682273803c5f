/*
 * ZOOM-typed command carrying a single scale factor for the communicator's zoom handler.
 */
package com.dortedex.lib.ptz.communication.commands;

import com.dortedex.lib.ptz.communication.PtzCommand;

public class PtzZoomCommand extends PtzCommand {
  private final float scale;

  public PtzZoomCommand(float scale) {
    super(CommandType.ZOOM);
    this.scale = scale;
  }

  public float getScale() {
    return scale;
  }
}
