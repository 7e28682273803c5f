/*
 * Declares typed handles for the login layout's views, a slot for a LoginViewModel, and static
 * entry points that create a binding for the activity_login layout or attach one to a view that is
 * already inflated. The inflate and bind overloads that take no DataBindingComponent fill in
 * DataBindingUtil's default component and delegate to the overload that does. Those overloads
 * inflate or bind through DataBindingUtil and cast the result to this type. Storing the view model
 * is left to a concrete subclass through setViewModel, and getViewModel only returns what that
 * subclass stored.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.dortedex.avhs.login.LoginViewModel;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityLogin;

  @NonNull
  public final EditText loginAddressEditText;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ProgressBar loginButtonProgress;

  @NonNull
  public final LinearLayout loginEditTextLayout;

  @NonNull
  public final EditText loginPasswordEditText;

  @NonNull
  public final EditText loginUserNameEditText;

  @NonNull
  public final TextView lostYourPasswordTextView;

  @NonNull
  public final ImageView showHidePasswordIcon;

  /**
   * Written by the subclass's setViewModel. It stays null until a model is assigned, so
   * getViewModel can return null.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable objects this binding tracks. The
   * view references arrive already found in the inflated tree and are kept for the binding's
   * lifetime.
   */
  protected ActivityLoginBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout activityLogin, EditText loginAddressEditText, Button loginButton,
      ProgressBar loginButtonProgress, LinearLayout loginEditTextLayout,
      EditText loginPasswordEditText, EditText loginUserNameEditText,
      TextView lostYourPasswordTextView, ImageView showHidePasswordIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityLogin = activityLogin;
    this.loginAddressEditText = loginAddressEditText;
    this.loginButton = loginButton;
    this.loginButtonProgress = loginButtonProgress;
    this.loginEditTextLayout = loginEditTextLayout;
    this.loginPasswordEditText = loginPasswordEditText;
    this.loginUserNameEditText = loginUserNameEditText;
    this.lostYourPasswordTextView = lostYourPasswordTextView;
    this.showHidePasswordIcon = showHidePasswordIcon;
  }

  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers that do not use a custom component can stay with
    // this shorter form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityLoginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is detached and the
    // caller must add it to a hierarchy or set it as content.
    return (ActivityLoginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast assumes the view is the root of an activity_login inflation. A view from another
    // layout does not yield this binding type.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
