/*
 * Holds the preset list and the two flags that a data-bound presets panel reads, and passes user
 * actions on to the two communicators. fetchPresetsAsync runs the device query on a background
 * thread. Then, on the UI thread, it replaces the contents of the shared presets list and sets the
 * flags. onPresetSelected later indexes that same list, so a position only means something after a
 * successful fetch. The PTZ mode switch reads its start value from the mode communicator and
 * reports toggles back to it.
 */
package com.dortedex.lib.ptz.presets;

import android.widget.CompoundButton;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;

import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.ptz.communication.PtzCommunicator;
import com.dortedex.lib.ptz.communication.PtzModeCommunicator;
import com.dortedex.lib.ptz.communication.PtzPreset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * State of the presets panel: the presets of the device, whether they could be fetched, and the
 * PTZ mode switch. The communicator is called off the UI thread.
 */
public class PtzPresetsViewModel extends BaseObservable {

  public final ObservableBoolean hasPresets = new ObservableBoolean(false);
  public final ObservableBoolean hasFailedToFetchPresets = new ObservableBoolean(false);

  private final PtzCommunicator ptzCommunicator;
  private final PtzModeCommunicator ptzModeCommunicator;
  /**
   * Cleared and filled only in the UI-thread continuation of fetchPresetsAsync. The task returns
   * this same list object, so the next fetch clears it under the caller.
   */
  private final List<PtzPreset> presets = new ArrayList<>();

  public PtzPresetsViewModel(PtzCommunicator ptzCommunicator, PtzModeCommunicator ptzModeCommunicator) {
    this.ptzCommunicator = ptzCommunicator;
    this.ptzModeCommunicator = ptzModeCommunicator;
  }

  /**
   * Fetches the presets; the task ends on the UI thread with them, empty when there are none or
   * the fetch failed, which is then shown.
   */
  public Task<List<PtzPreset>> fetchPresetsAsync() {
    return Task.callInBackground(new Callable<List<PtzPreset>>() {
      @Override
      public List<PtzPreset> call() {
        return ptzCommunicator.executePtzGetPresets();
      }
    }).continueWith(new Continuation<List<PtzPreset>, List<PtzPreset>>() {
      @Override
      public List<PtzPreset> then(Task<List<PtzPreset>> task) {
        // Cleared first, so a failed fetch leaves no stale presets for onPresetSelected to pick.
        presets.clear();
        // A faulted task has no result, and an empty list also counts as a failure. In the empty
        // case getError is null, so the log line then ends in "error: null".
        if (task.isFaulted() || task.getResult() == null || task.getResult().isEmpty()) {
          AxisLog.e("No PTZ presets fetched, error: " + task.getError());
          hasFailedToFetchPresets.set(true);
          return Collections.emptyList();
        }
        presets.addAll(task.getResult());
        hasFailedToFetchPresets.set(false);
        hasPresets.set(true);
        return presets;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  /** Sends the device to the preset at the given position of the fetched list. */
  public void onPresetSelected(int position) {
    // The preset is read here on the calling thread, before the background task starts, so a later
    // fetch that clears the list cannot change which preset is sent. A position outside the list
    // throws IndexOutOfBoundsException.
    final PtzPreset preset = presets.get(position);
    Task.callInBackground(new Callable<Void>() {
      @Override
      public Void call() {
        ptzCommunicator.executePtzGoToPresetCommand(preset);
        return null;
      }
    });
  }

  @Bindable
  public boolean getInitialPtzModeState() {
    return ptzModeCommunicator.getInitialPtzModeState();
  }

  /**
   * The signature matches a checked-change callback, so a data-bound switch can call it directly;
   * only isChecked is passed on.
   */
  public void onSwitchToggled(CompoundButton button, boolean isChecked) {
    ptzModeCommunicator.onPtzModeChanged(isChecked);
  }
}
