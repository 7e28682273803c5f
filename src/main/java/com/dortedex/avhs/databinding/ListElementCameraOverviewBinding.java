/*
 * Declares the typed view handles and the viewModel slot for an alarm zone entry in the camera
 * overview list. The entry has a header with icons, a left bar, a progress bar and a title,
 * layouts named for arm, auto and disarm, and a NonScrollableRecyclerView. The static inflate and
 * bind factories all go through DataBindingUtil with R.layout.list_element_camera_overview and
 * cast the result to this type. setViewModel is left to a subclass, which stores mViewModel and
 * writes the views.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;
import com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel;
import com.dortedex.avhs.cameraoverview.NonScrollableRecyclerView;

public abstract class ListElementCameraOverviewBinding extends ViewDataBinding {
  @NonNull
  public final NonScrollableRecyclerView alarmZoneCameraGridView;

  @NonNull
  public final TextView alarmZoneTitle;

  @NonNull
  public final LinearLayout armDisarmZoneContainer;

  @NonNull
  public final ImageView cameraOverviewListItemHeaderExpandIcon;

  @NonNull
  public final ImageView cameraOverviewListItemHeaderIcon;

  @NonNull
  public final ImageView cameraOverviewListItemHeaderLeftBar;

  @NonNull
  public final ProgressBar cameraOverviewListItemHeaderProgressBar;

  @NonNull
  public final RelativeLayout cameraOverviewListViewHeaderContainer;

  @NonNull
  public final LinearLayout cameraOverviewZoneArmButton;

  @NonNull
  public final LinearLayout cameraOverviewZoneAutoButton;

  @NonNull
  public final LinearLayout cameraOverviewZoneDisarmButton;

  @Bindable
  protected AlarmZoneListItemViewModel mViewModel;

  /**
   * The eleven view arguments must come in this order, since each is stored in the matching final
   * field.
   */
  protected ListElementCameraOverviewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, NonScrollableRecyclerView alarmZoneCameraGridView,
      TextView alarmZoneTitle, LinearLayout armDisarmZoneContainer,
      ImageView cameraOverviewListItemHeaderExpandIcon, ImageView cameraOverviewListItemHeaderIcon,
      ImageView cameraOverviewListItemHeaderLeftBar,
      ProgressBar cameraOverviewListItemHeaderProgressBar,
      RelativeLayout cameraOverviewListViewHeaderContainer, LinearLayout cameraOverviewZoneArmButton,
      LinearLayout cameraOverviewZoneAutoButton, LinearLayout cameraOverviewZoneDisarmButton) {
    // _localFieldCount sizes the base class's table of observed objects, one entry per observable
    // the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.alarmZoneCameraGridView = alarmZoneCameraGridView;
    this.alarmZoneTitle = alarmZoneTitle;
    this.armDisarmZoneContainer = armDisarmZoneContainer;
    this.cameraOverviewListItemHeaderExpandIcon = cameraOverviewListItemHeaderExpandIcon;
    this.cameraOverviewListItemHeaderIcon = cameraOverviewListItemHeaderIcon;
    this.cameraOverviewListItemHeaderLeftBar = cameraOverviewListItemHeaderLeftBar;
    this.cameraOverviewListItemHeaderProgressBar = cameraOverviewListItemHeaderProgressBar;
    this.cameraOverviewListViewHeaderContainer = cameraOverviewListViewHeaderContainer;
    this.cameraOverviewZoneArmButton = cameraOverviewZoneArmButton;
    this.cameraOverviewZoneAutoButton = cameraOverviewZoneAutoButton;
    this.cameraOverviewZoneDisarmButton = cameraOverviewZoneDisarmButton;
  }

  /**
   * Implementations store the model and schedule a rebind so the views pick up its values.
   */
  public abstract void setViewModel(@Nullable AlarmZoneListItemViewModel viewModel);

  @Nullable
  public AlarmZoneListItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListElementCameraOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true the entry is added to root, otherwise
    // root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListElementCameraOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The explicit component is passed through so custom binding adapters from it apply to this
    // layout.
    return (ListElementCameraOverviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.list_element_camera_overview, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ListElementCameraOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListElementCameraOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attachment, so the caller must add the returned root view to a container
    // itself.
    return (ListElementCameraOverviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.list_element_camera_overview, null, false, bindingComponent);
  }

  public static ListElementCameraOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ListElementCameraOverviewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from list_element_camera_overview instead of inflating a new
    // one.
    return (ListElementCameraOverviewBinding)bind(bindingComponent, view, R.layout.list_element_camera_overview);
  }
}
