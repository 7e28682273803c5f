/*
 * Declares the typed handle for the start screen: the progress bar field, a bindable
 * StartViewModel slot, and inflate and bind factories that route to DataBindingUtil with the
 * activity_start layout. Overloads without a component pass DataBindingUtil's default one, and the
 * concrete subclass supplies setViewModel together with the rebinding it triggers.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;
import com.dortedex.avhs.StartViewModel;

/**
 * Binding for the activity_start layout: a progress bar that follows the bound StartViewModel.
 */
public abstract class ActivityStartBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar startProgressBar;

  /**
   * Set only through the subclass's setViewModel; getViewModel returns null until then.
   */
  @Bindable
  protected StartViewModel mViewModel;

  protected ActivityStartBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ProgressBar startProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startProgressBar = startProgressBar;
  }

  public abstract void setViewModel(@Nullable StartViewModel viewModel);

  @Nullable
  public StartViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds because DataBindingUtil creates the concrete binding registered for
    // activity_start.
    return (ActivityStartBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_start, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent and no attaching; the caller places the root view itself.
    return (ActivityStartBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_start, null, false, component);
  }

  public static ActivityStartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityStartBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The layout id tells the base class which binding to create for this view.
    return (ActivityStartBinding) bind(component, view, R.layout.activity_start);
  }
}
