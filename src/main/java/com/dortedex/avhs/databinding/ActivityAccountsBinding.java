/*
 * Gives typed access to the views of the activity_accounts layout (a recycler list, a progress
 * wheel and a floating add button) and holds the AccountsViewModel bound to them. Every inflate
 * overload passes through DataBindingUtil.inflate with that layout id, and bind wraps a view
 * already inflated from it, so instances come from these static factories. Pushing model values
 * into the views and wiring the add button's click to the model are left to the subclass's
 * setViewModel and rebind logic.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.avhs.R;
import com.dortedex.avhs.accountlist.AccountsViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityAccountsBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout accountList;

  @NonNull
  public final ProgressBar accountsProgressWheel;

  @NonNull
  public final FloatingActionButton addAccountButton;

  /**
   * Located by id only and receives no values from the view model.
   */
  @NonNull
  public final RelativeLayout floatingActionButtonAnchor;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Null until setViewModel stores a model; getViewModel returns the last one stored, null
   * included.
   */
  @Bindable
  protected AccountsViewModel mViewModel;

  /**
   * The views arrive already located and are only stored; _localFieldCount, the number of observed
   * objects, goes to the base class.
   */
  protected ActivityAccountsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CoordinatorLayout accountList, ProgressBar accountsProgressWheel,
      FloatingActionButton addAccountButton, RelativeLayout floatingActionButtonAnchor,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountList = accountList;
    this.accountsProgressWheel = accountsProgressWheel;
    this.addAccountButton = addAccountButton;
    this.floatingActionButtonAnchor = floatingActionButtonAnchor;
    this.recyclerView = recyclerView;
  }

  /**
   * The subclass stores the model, observes its property changes and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable AccountsViewModel viewModel);

  @Nullable
  public AccountsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // A non-null root with attachToRoot false only supplies layout parameters to the inflated root
    // view.
    return DataBindingUtil.<ActivityAccountsBinding>inflate(inflater, R.layout.activity_accounts, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the result stays detached until the caller adds it.
    return DataBindingUtil.<ActivityAccountsBinding>inflate(inflater, R.layout.activity_accounts, null, false, bindingComponent);
  }

  public static ActivityAccountsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAccountsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only for a view inflated from activity_accounts.
    return (ActivityAccountsBinding)bind(bindingComponent, view, R.layout.activity_accounts);
  }
}
