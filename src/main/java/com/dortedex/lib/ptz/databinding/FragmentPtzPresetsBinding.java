/*
 * Gives typed access to the views of the fragment_ptz_presets layout and to its two bindable
 * variables: a PtzPresetsViewModel and the PtzPresetsFragment that handles closing. The static
 * inflate overloads create the layout and the bind overloads attach to a root that is already
 * inflated; all of them go through DataBindingUtil or ViewDataBinding and return this abstract
 * type. Setting the variables and pushing them into the views is left to a subclass. Overloads
 * without a DataBindingComponent fall back to DataBindingUtil.getDefaultComponent().
 */
package com.dortedex.lib.ptz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.lib.ptz.R;
import com.dortedex.lib.ptz.presets.PtzPresetsFragment;
import com.dortedex.lib.ptz.presets.PtzPresetsViewModel;
import com.pnikosis.materialishprogress.ProgressWheel;

public abstract class FragmentPtzPresetsBinding extends ViewDataBinding {

  @NonNull
  public final ListView list;

  @NonNull
  public final View listSeparator;

  @NonNull
  public final TextView presetErrorText;

  @NonNull
  public final RelativeLayout presetListTop;

  @NonNull
  public final RelativeLayout presetsListArea;

  @NonNull
  public final TextView ptzFragmentTitle;

  @NonNull
  public final SwitchCompat ptzModeSwitch;

  @NonNull
  public final ProgressWheel videoProgressWheel;

  /**
   * Backing field for getPresetsViewModel; the subclass setter assigns it and then schedules a
   * rebind.
   */
  @Bindable
  protected PtzPresetsViewModel mPresetsViewModel;

  /**
   * Fragment whose onClose method receives clicks on the layout's root view once bound.
   */
  @Bindable
  protected PtzPresetsFragment mCloseClickListener;

  /**
   * _localFieldCount is the number of observable slots the subclass registers; views arrive in a
   * fixed order and are stored in final fields, so they stay the same for the binding's lifetime.
   */
  protected FragmentPtzPresetsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ListView list, View listSeparator, TextView presetErrorText,
      RelativeLayout presetListTop, RelativeLayout presetsListArea, TextView ptzFragmentTitle,
      SwitchCompat ptzModeSwitch, ProgressWheel videoProgressWheel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
    this.listSeparator = listSeparator;
    this.presetErrorText = presetErrorText;
    this.presetListTop = presetListTop;
    this.presetsListArea = presetsListArea;
    this.ptzFragmentTitle = ptzFragmentTitle;
    this.ptzModeSwitch = ptzModeSwitch;
    this.videoProgressWheel = videoProgressWheel;
  }

  /**
   * Implementations store the model, observe it and request a rebind, so the views update on the
   * next binding pass rather than immediately.
   */
  public abstract void setPresetsViewModel(@Nullable PtzPresetsViewModel presetsViewModel);

  @Nullable
  public PtzPresetsViewModel getPresetsViewModel() {
    return mPresetsViewModel;
  }

  public abstract void setCloseClickListener(@Nullable PtzPresetsFragment closeClickListener);

  @Nullable
  public PtzPresetsFragment getCloseClickListener() {
    return mCloseClickListener;
  }

  @NonNull
  public static FragmentPtzPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPtzPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // root supplies the layout parameters, and attachToRoot decides whether the inflated view is
    // also added to it.
    return DataBindingUtil.<FragmentPtzPresetsBinding>inflate(inflater, R.layout.fragment_ptz_presets, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPtzPresetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPtzPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent the result is not attached, so the caller must add binding.getRoot() to a
    // container itself.
    return DataBindingUtil.<FragmentPtzPresetsBinding>inflate(inflater, R.layout.fragment_ptz_presets, null, false, component);
  }

  public static FragmentPtzPresetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPtzPresetsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated fragment_ptz_presets layout, otherwise the cast and
    // lookup fail.
    return (FragmentPtzPresetsBinding)bind(component, view, R.layout.fragment_ptz_presets);
  }
}
