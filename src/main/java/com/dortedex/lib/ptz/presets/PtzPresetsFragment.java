/*
 * Each view creation inflates the binding, builds a new view model from the two communicators and
 * fills an initially empty list once the presets arrive. Taps on list rows go to the view model by
 * position; the close area calls onClose, which forwards to the optional listener.
 */
package com.dortedex.lib.ptz.presets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.ptz.R;
import com.dortedex.lib.ptz.communication.PtzCommunicator;
import com.dortedex.lib.ptz.communication.PtzModeCommunicator;
import com.dortedex.lib.ptz.communication.PtzPreset;
import com.dortedex.lib.ptz.databinding.FragmentPtzPresetsBinding;

import java.util.List;

/**
 * Panel that lists the presets of a PTZ device, sends it to the one picked and switches the PTZ
 * mode. A tap outside the list asks the listener to hide the panel.
 */
public class PtzPresetsFragment extends Fragment {

  private PtzCommunicator ptzCommunicator;
  private PtzModeCommunicator ptzModeCommunicator;
  /**
   * May stay null; onClose then does nothing.
   */
  @Nullable
  private PtzPresetsFragmentListener listener;

  /**
   * The communicators are kept by the instance, so the caller builds the fragment anew when it is
   * recreated.
   */
  public static PtzPresetsFragment newInstance(PtzCommunicator ptzCommunicator,
                                               PtzModeCommunicator ptzModeCommunicator) {
    // The communicators go into fields, not into the arguments bundle, so they are not restored
    // when the system recreates the fragment.
    PtzPresetsFragment fragment = new PtzPresetsFragment();
    fragment.ptzCommunicator = ptzCommunicator;
    fragment.ptzModeCommunicator = ptzModeCommunicator;
    return fragment;
  }

  public void setPtzPresetListener(@Nullable PtzPresetsFragmentListener listener) {
    this.listener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    FragmentPtzPresetsBinding binding = FragmentPtzPresetsBinding.inflate(inflater, container, false);
    // A new view model per view creation, so presets are fetched again each time the view is
    // rebuilt.
    final PtzPresetsViewModel viewModel = new PtzPresetsViewModel(ptzCommunicator, ptzModeCommunicator);
    binding.setPresetsViewModel(viewModel);
    // The layout calls onClose on this fragment from the close area.
    binding.setCloseClickListener(this);

    // Starts empty and is filled when the presets arrive, so the list is blank until then.
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.list_element_ptz_preset);
    binding.list.setAdapter(adapter);
    binding.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position equals the preset's index in the fetched list, since rows are added in
        // that order.
        viewModel.onPresetSelected(position);
      }
    });

    // onSuccess skips the continuation on failure, leaving the list empty; the UI thread executor
    // keeps adapter changes on the main thread.
    viewModel.fetchPresetsAsync().onSuccess(new Continuation<List<PtzPreset>, Void>() {
      @Override
      public Void then(Task<List<PtzPreset>> task) {
        for (PtzPreset preset : task.getResult()) {
          // A preset without a name is shown by its number.
          adapter.add(preset.getName() != null ? preset.getName() : String.valueOf(preset.getNumber()));
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);

    return binding.getRoot();
  }

  /** Bound to the area outside the list. */
  public void onClose(View view) {
    if (listener != null) {
      listener.onHide();
    }
  }

  /**
   * Told when the panel should be hidden.
   */
  public interface PtzPresetsFragmentListener {
    void onHide();
  }
}
