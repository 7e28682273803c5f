/*
 * CENTER-typed command pairing a point with a size, handed to the communicator's center handler.
 */
package com.dortedex.lib.ptz.communication.commands;

import com.dortedex.lib.ptz.communication.PtzCommand;
import com.dortedex.lib.ptz.communication.PtzPoint;
import com.dortedex.lib.ptz.communication.PtzSize;

public class PtzCenterCommand extends PtzCommand {
  private final PtzPoint point;
  private final PtzSize size;

  public PtzCenterCommand(PtzPoint point, PtzSize size) {
    // The CENTER type is fixed here, so a caller that casts on that type always gets this class.
    super(CommandType.CENTER);
    this.point = point;
    this.size = size;
  }

  public PtzPoint getPoint() {
    return point;
  }

  public PtzSize getSize() {
    return size;
  }
}
