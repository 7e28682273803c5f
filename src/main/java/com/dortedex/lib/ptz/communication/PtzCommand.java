/*
 * Base for PTZ commands: each subclass fixes its CommandType, which callers switch on before
 * casting to that subclass.
 */
package com.dortedex.lib.ptz.communication;

public abstract class PtzCommand {
  private final CommandType commandType;

  public PtzCommand(CommandType commandType) {
    this.commandType = commandType;
  }

  public CommandType getType() {
    return commandType;
  }

  public enum CommandType {
    CENTER, ZOOM
  }
}
