/*
 * Typed view holder for the info_view layout. It holds five non-null views stored by the
 * constructor and a bindable InfoViewViewModel slot whose setter a subclass must supply. The
 * inflate and bind factories resolve R.layout.info_view through DataBindingUtil or
 * ViewDataBinding.bind and cast the result. ActivityVideoBindingImpl holds an instance as the
 * child binding for its included info_view and passes it its VideoViewModel, which must therefore
 * be assignable to InfoViewViewModel.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.InfoViewViewModel;
import com.dortedex.avhs.R;

public abstract class InfoViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton informationImageButton;

  @NonNull
  public final ImageView informationImageView;

  @NonNull
  public final TextView informationTextView;

  @NonNull
  public final RelativeLayout informationWrapper;

  @NonNull
  public final RelativeLayout inlineInformationView;

  /**
   * Backing field for getViewModel, written by the subclass's setViewModel.
   */
  @Bindable
  protected InfoViewViewModel mViewModel;

  /**
   * The views are stored exactly as passed. _localFieldCount sets how many observable slots the
   * subclass may register.
   */
  protected InfoViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton informationImageButton, ImageView informationImageView, TextView informationTextView,
      RelativeLayout informationWrapper, RelativeLayout inlineInformationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.informationImageButton = informationImageButton;
    this.informationImageView = informationImageView;
    this.informationTextView = informationTextView;
    this.informationWrapper = informationWrapper;
    this.inlineInformationView = inlineInformationView;
  }

  /**
   * Subclasses must store the model and schedule a rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable InfoViewViewModel viewModel);

  @Nullable
  public InfoViewViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static InfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, the inflated tree is added to root before the binding is
    // returned.
    return (InfoViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.info_view, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, so the tree is not attached to anything.
    return (InfoViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.info_view, null, false, bindingComponent);
  }

  public static InfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InfoViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an info_view layout, since the lookup uses that layout id.
    return (InfoViewBinding)bind(bindingComponent, view, R.layout.info_view);
  }
}
