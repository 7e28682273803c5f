/*
 * Declares typed handles for the reset-password layout's views, a slot for a
 * ResetPasswordViewModel, and static entry points that inflate activity_reset_password or attach
 * to a view that is already inflated. Overloads without a DataBindingComponent fill in
 * DataBindingUtil's default component and delegate. The overloads that take a component inflate or
 * bind through DataBindingUtil and cast the result to this type. Storing the view model is left to
 * a concrete subclass through setViewModel, and getViewModel only returns what that subclass
 * stored.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;
import com.dortedex.avhs.resetpassword.ResetPasswordViewModel;

public abstract class ActivityResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final EditText resetAddressEditText;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final ProgressBar resetButtonSpinner;

  @NonNull
  public final EditText resetEmailEditText;

  @NonNull
  public final LinearLayout resetPasswordEditTextLayout;

  @NonNull
  public final EditText resetUserNameEditText;

  /**
   * Written by the subclass's setViewModel. It is null until a model is assigned, so getViewModel
   * can return null.
   */
  @Bindable
  protected ResetPasswordViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable objects this binding tracks. The six
   * view references arrive already found in the inflated tree.
   */
  protected ActivityResetPasswordBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText resetAddressEditText, Button resetButton,
      ProgressBar resetButtonSpinner, EditText resetEmailEditText,
      LinearLayout resetPasswordEditTextLayout, EditText resetUserNameEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resetAddressEditText = resetAddressEditText;
    this.resetButton = resetButton;
    this.resetButtonSpinner = resetButtonSpinner;
    this.resetEmailEditText = resetEmailEditText;
    this.resetPasswordEditTextLayout = resetPasswordEditTextLayout;
    this.resetUserNameEditText = resetUserNameEditText;
  }

  public abstract void setViewModel(@Nullable ResetPasswordViewModel viewModel);

  @Nullable
  public ResetPasswordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // A non-null root with attachToRoot true adds the inflated layout to that parent. With false,
    // the root is only used for layout parameters.
    return (ActivityResetPasswordBinding) DataBindingUtil.inflate(inflater, R.layout.activity_reset_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Uses no parent and does not attach, so the caller must place the returned root in a
    // hierarchy.
    return (ActivityResetPasswordBinding) DataBindingUtil.inflate(inflater, R.layout.activity_reset_password, null, false, component);
  }

  public static ActivityResetPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityResetPasswordBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast assumes the view is the root of an activity_reset_password inflation. A view from
    // another layout does not yield this binding type.
    return (ActivityResetPasswordBinding)bind(component, view, R.layout.activity_reset_password);
  }
}
