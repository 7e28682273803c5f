/*
 * Declares typed handles for the door-station call screen layout, plus factories that produce
 * them. The fields hold the layout's buttons, containers and text views, and mCallViewModel holds
 * the view model whose values a concrete subclass pushes into those views. Callers get an instance
 * through inflate, which builds the view tree from R.layout.fragment_door_station_call, or through
 * bind, which attaches to an existing tree of that layout. Both paths go through DataBindingUtil
 * and use its default component when none is passed.
 */
package com.dortedex.lib.doorstation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.lib.doorstation.DoorStationCallViewModel;
import com.dortedex.lib.doorstation.R;

public abstract class FragmentDoorStationCallBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDoorStationAcceptCall;

  @NonNull
  public final Button btnDoorStationDismissCall;

  @NonNull
  public final Button btnDoorStationShowActionButtons;

  @NonNull
  public final Button btnDoorStationUnlockDoor;

  @NonNull
  public final RelativeLayout doorStationActionButtonsContainer;

  @NonNull
  public final LinearLayout doorStationCallButtons;

  @NonNull
  public final TextView doorStationCallStatus;

  @NonNull
  public final TextView doorStationCallingName;

  @NonNull
  public final RelativeLayout doorStationTextureView;

  @NonNull
  public final LinearLayout doorStationTopBar;

  @Bindable
  protected DoorStationCallViewModel mCallViewModel;

  /**
   * Receives views the subclass has already located; _localFieldCount is how many observable
   * objects the binding can watch at once and is passed straight to ViewDataBinding.
   */
  protected FragmentDoorStationCallBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnDoorStationAcceptCall, Button btnDoorStationDismissCall,
      Button btnDoorStationShowActionButtons, Button btnDoorStationUnlockDoor,
      RelativeLayout doorStationActionButtonsContainer, LinearLayout doorStationCallButtons,
      TextView doorStationCallStatus, TextView doorStationCallingName,
      RelativeLayout doorStationTextureView, LinearLayout doorStationTopBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDoorStationAcceptCall = btnDoorStationAcceptCall;
    this.btnDoorStationDismissCall = btnDoorStationDismissCall;
    this.btnDoorStationShowActionButtons = btnDoorStationShowActionButtons;
    this.btnDoorStationUnlockDoor = btnDoorStationUnlockDoor;
    this.doorStationActionButtonsContainer = doorStationActionButtonsContainer;
    this.doorStationCallButtons = doorStationCallButtons;
    this.doorStationCallStatus = doorStationCallStatus;
    this.doorStationCallingName = doorStationCallingName;
    this.doorStationTextureView = doorStationTextureView;
    this.doorStationTopBar = doorStationTopBar;
  }

  /**
   * Implementations store the model, start observing it and request a rebind.
   */
  public abstract void setCallViewModel(@Nullable DoorStationCallViewModel callViewModel);

  @Nullable
  public DoorStationCallViewModel getCallViewModel() {
    return mCallViewModel;
  }

  @NonNull
  public static FragmentDoorStationCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the library's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDoorStationCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<FragmentDoorStationCallBinding>inflate(inflater, R.layout.fragment_door_station_call, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDoorStationCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDoorStationCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and attachToRoot false, so the returned root view is detached and
    // the caller must add it to a hierarchy.
    return DataBindingUtil.<FragmentDoorStationCallBinding>inflate(inflater, R.layout.fragment_door_station_call, null, false, component);
  }

  public static FragmentDoorStationCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDoorStationCallBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Resolves the binding for a view inflated from this layout, keyed by the layout id, and casts
    // it to this type.
    return (FragmentDoorStationCallBinding)bind(component, view, R.layout.fragment_door_station_call);
  }
}
