/*
 * Gives typed access to the views of the activity_account_details layout and holds the
 * AccountDetailsViewModel shown in them. Every inflate overload ends in DataBindingUtil.inflate
 * with that layout id, and both bind overloads wrap a view already inflated from it, so instances
 * come from these static factories rather than from the constructor. setViewModel is abstract: the
 * subclass stores the model, listens for its property changes and pushes values into the views.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.avhs.R;
import com.dortedex.avhs.accountdetails.AccountDetailsViewModel;
import com.mikhaellopez.circularimageview.CircularImageView;

public abstract class ActivityAccountDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountDetailsAccountsParentProviderLabel;

  @NonNull
  public final CircularImageView accountDetailsAccountsParentUser;

  @NonNull
  public final TextView accountDetailsAccountsParentUsernameLabel;

  @NonNull
  public final RecyclerView accountDetailsList;

  @NonNull
  public final RelativeLayout activityAccountDetails;

  @NonNull
  public final RelativeLayout topInfo;

  @NonNull
  public final View viewSeparator;

  /**
   * Written by the subclass's setViewModel and null until a model is supplied; getViewModel
   * returns whatever was stored last, null included.
   */
  @Bindable
  protected AccountDetailsViewModel mViewModel;

  /**
   * The view arguments arrive already located and are only stored here; _localFieldCount tells the
   * base class how many observed objects the binding tracks, and the subclass passes 1 for the
   * view model.
   */
  protected ActivityAccountDetailsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView accountDetailsAccountsParentProviderLabel,
      CircularImageView accountDetailsAccountsParentUser,
      TextView accountDetailsAccountsParentUsernameLabel, RecyclerView accountDetailsList,
      RelativeLayout activityAccountDetails, RelativeLayout topInfo, View viewSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountDetailsAccountsParentProviderLabel = accountDetailsAccountsParentProviderLabel;
    this.accountDetailsAccountsParentUser = accountDetailsAccountsParentUser;
    this.accountDetailsAccountsParentUsernameLabel = accountDetailsAccountsParentUsernameLabel;
    this.accountDetailsList = accountDetailsList;
    this.activityAccountDetails = activityAccountDetails;
    this.topInfo = topInfo;
    this.viewSeparator = viewSeparator;
  }

  /**
   * The subclass stores the model, moves its change subscription to it and schedules a rebind;
   * null is accepted and leaves the views with default values.
   */
  public abstract void setViewModel(@Nullable AccountDetailsViewModel viewModel);

  @Nullable
  public AccountDetailsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component when the caller has none, then uses the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // As with LayoutInflater, a non-null root with attachToRoot false only supplies layout
    // parameters to the inflated root view.
    return DataBindingUtil.<ActivityAccountDetailsBinding>inflate(inflater, R.layout.activity_account_details, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the result is detached and gets no parent layout parameters.
    return DataBindingUtil.<ActivityAccountDetailsBinding>inflate(inflater, R.layout.activity_account_details, null, false, bindingComponent);
  }

  public static ActivityAccountDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAccountDetailsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from activity_account_details, because the cast depends on the binding
    // created for that layout id.
    return (ActivityAccountDetailsBinding)bind(bindingComponent, view, R.layout.activity_account_details);
  }
}
