/*
 * Declares the typed view handles and the viewModel slot for the account list row layout, plus
 * static factories that inflate or bind that layout and return it as this type.
 * ListElementAccountsBindingImpl supplies setViewModel and the value binding. Every factory ends
 * in DataBindingUtil with R.layout.list_element_accounts, and the overloads without a component
 * pass DataBindingUtil's default one.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;
import com.dortedex.avhs.accountlist.AccountListItemViewModel;

public abstract class ListElementAccountsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView accountIcon;

  @NonNull
  public final TextView manualLoginTextview;

  @NonNull
  public final ImageView moreMenuIcon;

  @NonNull
  public final TextView usernameTextView;

  @Bindable
  protected AccountListItemViewModel mViewModel;

  /**
   * The view arguments must arrive in this order; the subclass casts them from its bindings array
   * slots to match.
   */
  protected ListElementAccountsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView accountIcon, TextView manualLoginTextview, ImageView moreMenuIcon,
      TextView usernameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountIcon = accountIcon;
    this.manualLoginTextview = manualLoginTextview;
    this.moreMenuIcon = moreMenuIcon;
    this.usernameTextView = usernameTextView;
  }

  public abstract void setViewModel(@Nullable AccountListItemViewModel viewModel);

  @Nullable
  public AccountListItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ListElementAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated row is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListElementAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ListElementAccountsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.list_element_accounts, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ListElementAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListElementAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the row is not attached anywhere and the caller must add its
    // root view itself.
    return (ListElementAccountsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.list_element_accounts, null, false, bindingComponent);
  }

  public static ListElementAccountsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ListElementAccountsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an already inflated view of this layout instead of inflating a new one.
    return (ListElementAccountsBinding)bind(bindingComponent, view, R.layout.list_element_accounts);
  }
}
