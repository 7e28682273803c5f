/*
 * Declares the typed view handle for the sites screen: two final view fields filled by the
 * subclass constructor, a bindable view model slot, and static inflate and bind entry points that
 * all route to DataBindingUtil with the activity_sites layout. The overloads without a
 * DataBindingComponent pass the default component, so callers only choose the parent and whether
 * to attach. setViewModel is left to the implementing subclass, which both stores mViewModel and
 * schedules the rebind; getViewModel only reads the stored value.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.avhs.R;
import com.dortedex.avhs.sites.SitesViewModel;

/**
 * Typed handle to the views of activity_sites: the site list and, through the included info_view,
 * the empty state.
 */
public abstract class ActivitySitesBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activitySites;

  @NonNull
  public final RecyclerView sitesListView;

  /**
   * Written only by the subclass's setViewModel; it is null until a view model is set, and
   * getViewModel returns null until then.
   */
  @Bindable
  protected SitesViewModel mViewModel;

  /**
   * Callers pass views already found in the inflated hierarchy; the local field count tells the
   * base class how many observables it may track.
   */
  protected ActivitySitesBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout activitySites, RecyclerView sitesListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activitySites = activitySites;
    this.sitesListView = sitesListView;
  }

  public abstract void setViewModel(@Nullable SitesViewModel viewModel);

  @Nullable
  public SitesViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivitySitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil picks the concrete binding for this layout, so the result is a subclass
    // instance, not this abstract type.
    return DataBindingUtil.<ActivitySitesBinding>inflate(inflater, R.layout.activity_sites, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivitySitesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflated with no parent and not attached, so the caller places the root view itself.
    return DataBindingUtil.<ActivitySitesBinding>inflate(inflater, R.layout.activity_sites, null, false, bindingComponent);
  }

  public static ActivitySitesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySitesBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root inflated from activity_sites.
    return (ActivitySitesBinding)bind(bindingComponent, view, R.layout.activity_sites);
  }
}
