package com.dortedex.lib.ptz.communication;

/**
 * Lets the app keep and report whether PTZ control is switched on.
 */
public interface PtzModeCommunicator {
  /**
   * Called when change PTZ mode
   * @param ptzEnabled Boolean value
   */
  void onPtzModeChanged(boolean ptzEnabled);

  /**
   * Get the initial PTZ mode state
   */
  boolean getInitialPtzModeState();
}
