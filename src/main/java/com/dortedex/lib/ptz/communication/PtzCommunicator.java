package com.dortedex.lib.ptz.communication;

import com.dortedex.lib.ptz.communication.commands.PtzCenterCommand;
import com.dortedex.lib.ptz.communication.commands.PtzZoomCommand;

import java.util.List;

/**
 * Implemented by the app to carry out commands on a device; center and zoom calls arrive on the
 * coordinator's worker thread, never the UI thread.
 */
public interface PtzCommunicator {
  /** Executes the actual PTZ center command on the connected device. */
  void executePtzCenterCommand(PtzCenterCommand ptzCenterCommand);

  /** Executes the actual PTZ zoom command on the connected device. */
  void executePtzZoomCommand(PtzZoomCommand ptzZoomCommand);

  /** Returns the PTZ presets available on the connected device. */
  List<PtzPreset> executePtzGetPresets();

  /** Executes the actual PTZ go to preset command on the connected device. */
  void executePtzGoToPresetCommand(PtzPreset ptzPreset);

}
