/*
 * Gives typed access to the views of the activity_camera_overview layout (a recycler list inside a
 * swipe-refresh container, plus a progress bar) and holds the CameraOverviewViewModel assigned to
 * it. Every inflate overload routes to DataBindingUtil.inflate with that layout id, and bind wraps
 * a view already inflated from it, so instances come from these static factories. setViewModel is
 * abstract, so storing the model and updating the views are left to a subclass.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortedex.avhs.R;
import com.dortedex.avhs.cameraoverview.CameraOverviewViewModel;

public abstract class ActivityCameraOverviewBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityCameraOverview;

  @NonNull
  public final RecyclerView cameraOverviewListView;

  @NonNull
  public final ProgressBar cameraOverviewProgressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Null until a subclass stores a model; getViewModel returns it as is, null included.
   */
  @Bindable
  protected CameraOverviewViewModel mViewModel;

  /**
   * The views arrive already located and are only stored; _localFieldCount goes to the base class
   * as the number of observed objects.
   */
  protected ActivityCameraOverviewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout activityCameraOverview,
      RecyclerView cameraOverviewListView, ProgressBar cameraOverviewProgressBar,
      SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityCameraOverview = activityCameraOverview;
    this.cameraOverviewListView = cameraOverviewListView;
    this.cameraOverviewProgressBar = cameraOverviewProgressBar;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  /**
   * Abstract: the subclass decides how the model is stored, observed and pushed to the views.
   */
  public abstract void setViewModel(@Nullable CameraOverviewViewModel viewModel);

  @Nullable
  public CameraOverviewViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityCameraOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component when the caller has none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCameraOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, a non-null root only provides layout parameters for the inflated
    // view.
    return DataBindingUtil.<ActivityCameraOverviewBinding>inflate(inflater, R.layout.activity_camera_overview, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityCameraOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCameraOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the result is detached and gets no parent layout parameters.
    return DataBindingUtil.<ActivityCameraOverviewBinding>inflate(inflater, R.layout.activity_camera_overview, null, false, bindingComponent);
  }

  public static ActivityCameraOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCameraOverviewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Works only on a view inflated from activity_camera_overview, since the cast depends on the
    // binding created for that layout id.
    return (ActivityCameraOverviewBinding)bind(bindingComponent, view, R.layout.activity_camera_overview);
  }
}
