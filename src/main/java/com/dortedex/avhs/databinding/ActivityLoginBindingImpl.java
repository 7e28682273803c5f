/*
 * Keeps the login screen's views and a LoginViewModel in step in both directions. Pending work is
 * recorded as bits in mDirtyFlags. setViewModel and invalidateAll set these bits directly, and
 * property notifications from the observed view model arrive through onFieldChange and
 * onChangeViewModel, which set one bit per property. executeBindings later takes and clears the
 * bits, reads only the properties whose bits are set, and writes them into the matching views. In
 * the other direction, three inverse listeners copy edits of the address, password and user name
 * fields into the view model, and three small listener classes forward clicks to it.
 */
package com.dortedex.avhs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    /**
     * There are no included layouts, so null is passed through to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only loginEditTextLayout is located through its id, and it lands in slot 8 of the
        // bindings array. The views cast from slots 0 to 7 come from the other entries that
        // mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loginEditTextLayout, 8);
    }
    // variables
    private OnClickListenerImpl2 mViewModelOnResetPasswordClickedAndroidViewViewOnClickListener;
    /**
     * The three click listener fields start null. executeBindings creates each one on first use
     * and afterwards only re-points it at the current view model with setValue.
     */
    private OnClickListenerImpl1 mViewModelOnHideButtonClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl mViewModelOnLoginButtonClickedAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root and collects the layout's 9 views into an array by index. The
     * private constructor then takes them out by position.
     */
    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Bit layout of mDirtyFlags: 0x1 is the whole view model, 0x2 to 0x800 are one property each
     * in the order tested by onChangeViewModel, and 0x1000 is a full rebind. The field starts with
     * every bit set until invalidateAll narrows it to 0x1000.
     */
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means the view model is the only observed object, and
        // setViewModel registers it as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.EditText) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            );
        // Clears the tag of each view taken from the bindings array. loginEditTextLayout is not
        // cleared because it was located by id.
        this.activityLogin.setTag(null);
        this.loginAddressEditText.setTag(null);
        this.loginButton.setTag(null);
        this.loginButtonProgress.setTag(null);
        this.loginPasswordEditText.setTag(null);
        this.loginUserNameEditText.setTag(null);
        this.lostYourPasswordTextView.setTag(null);
        this.showHidePasswordIcon.setTag(null);
        // Attaches this binding to the root. invalidateAll then schedules a first pass, so the
        // views receive their default values even before any view model is set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the bit instead of ORing it in. 0x1000 alone matches every mask in
                // executeBindings, so each view is rewritten and the text watchers are attached
                // again.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means executeBindings has not yet consumed the latest change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel
        if (45 == variableId) {
            setViewModel((com.dortedex.avhs.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dortedex.avhs.login.LoginViewModel ViewModel) {
        // Registers the new model as local field 0, so its property notifications come back
        // through onFieldChange. Any model registered there before is replaced.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is part of every mask in executeBindings, so a new model re-reads every
            // property and re-points all three click listeners.
            mDirtyFlags |= 0x1L;
        }
        // Announces that viewModel (id 45) changed to observers of this binding, then schedules
        // executeBindings.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, so any other id is ignored and false is returned.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dortedex.avhs.login.LoginViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dortedex.avhs.login.LoginViewModel ViewModel, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // inputFieldsEnabled
        else if (fieldId == 66) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // providerAddress
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // providerVisibility
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // username
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // password
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // hidePasswordIcon
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // hidePasswordIconVisibility
        else if (fieldId == 69) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // loginButtonEnabled
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // loginButtonText
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // progressBarVisibility
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // resetPasswordLabelEnabled
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock. A change that arrives while this pass
            // runs then sets fresh bits for the next pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what gets written when the view model is null: null text, visibility
        // 0, false for every enabled flag and no click listeners. Each write block below uses the
        // same mask as its read block, so a view is only written in a pass where its value was
        // read.
        java.lang.String viewModelProviderAddress = null;
        android.view.View.OnClickListener viewModelOnResetPasswordClickedAndroidViewViewOnClickListener = null;
        android.text.method.TransformationMethod viewModelPasswordTransformationMethod = null;
        int viewModelProgressBarVisibility = 0;
        android.view.View.OnClickListener viewModelOnHideButtonClickedAndroidViewViewOnClickListener = null;
        java.lang.String viewModelUsername = null;
        boolean viewModelIsInputFieldsEnabled = false;
        boolean viewModelIsLoginButtonEnabled = false;
        java.lang.String viewModelPassword = null;
        int viewModelGetProviderVisibility = 0;
        int viewModelGetHidePasswordIcon = 0;
        boolean viewModelIsResetPasswordLabelEnabled = false;
        java.lang.String viewModelLoginButtonText = null;
        com.dortedex.avhs.login.LoginViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelOnLoginButtonClickedAndroidViewViewOnClickListener = null;
        int viewModelHidePasswordIconVisibility = 0;

        // 0x1fff covers all 13 bits. Each inner mask combines 0x1000 (full rebind), 0x1 (whole
        // model) and one property bit. For example, a password change sets 0x20, and 0x1021 & 0x20
        // is nonzero, so only getPassword is read and only the password field is rewritten.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Listeners and the transformation method have no property bit of their own. They are
            // refreshed only on a full rebind or when the whole model changes. With a null model
            // their locals stay null, so the views lose their click handlers.
            if ((dirtyFlags & 0x1001L) != 0) {
                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.onLoginButtonClicked
                        viewModelOnLoginButtonClickedAndroidViewViewOnClickListener = (((mViewModelOnLoginButtonClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnLoginButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnLoginButtonClickedAndroidViewViewOnClickListener).setValue(viewModel));
                        // read com.dortedex.avhs.login.LoginViewModel.onResetPasswordClicked
                        viewModelOnResetPasswordClickedAndroidViewViewOnClickListener = (((mViewModelOnResetPasswordClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnResetPasswordClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelOnResetPasswordClickedAndroidViewViewOnClickListener).setValue(viewModel));
                        // read com.dortedex.avhs.login.LoginViewModel.onHideButtonClicked
                        viewModelOnHideButtonClickedAndroidViewViewOnClickListener = (((mViewModelOnHideButtonClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnHideButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnHideButtonClickedAndroidViewViewOnClickListener).setValue(viewModel));
                        // read com.dortedex.avhs.login.LoginViewModel.passwordTransformationMethod
                        viewModelPasswordTransformationMethod = viewModel.getPasswordTransformationMethod();
                    }
            }
            if ((dirtyFlags & 0x1401L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.progressBarVisibility
                        viewModelProgressBarVisibility = viewModel.getProgressBarVisibility();
                    }
            }
            if ((dirtyFlags & 0x1011L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.username
                        viewModelUsername = viewModel.getUsername();
                    }
            }
            if ((dirtyFlags & 0x1003L) != 0) {


                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.inputFieldsEnabled
                        viewModelIsInputFieldsEnabled = viewModel.isInputFieldsEnabled();
                    }
            }
            if ((dirtyFlags & 0x1101L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.loginButtonEnabled
                        viewModelIsLoginButtonEnabled = viewModel.isLoginButtonEnabled();
                    }
            }
            if ((dirtyFlags & 0x1021L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
            }
            if ((dirtyFlags & 0x1009L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.providerVisibility
                        viewModelGetProviderVisibility = viewModel.getProviderVisibility();
                    }
            }
            if ((dirtyFlags & 0x1005L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.providerAddress
                        viewModelProviderAddress = viewModel.getProviderAddress();
                    }
            }
            if ((dirtyFlags & 0x1041L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.hidePasswordIcon
                        viewModelGetHidePasswordIcon = viewModel.getHidePasswordIcon();
                    }
            }
            if ((dirtyFlags & 0x1801L) != 0) {


                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.resetPasswordLabelEnabled
                        viewModelIsResetPasswordLabelEnabled = viewModel.isResetPasswordLabelEnabled();
                    }
            }
            if ((dirtyFlags & 0x1201L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.loginButtonText
                        viewModelLoginButtonText = viewModel.getLoginButtonText();
                    }
            }
            if ((dirtyFlags & 0x1081L) != 0) {

                    if (viewModel != null) {
                        // read com.dortedex.avhs.login.LoginViewModel.hidePasswordIconVisibility
                        viewModelHidePasswordIconVisibility = viewModel.getHidePasswordIconVisibility();
                    }
            }
        }
        // The address, password and user name fields share one enabled flag, which is driven by
        // bit 0x2.
        if ((dirtyFlags & 0x1003L) != 0) {

            this.loginAddressEditText.setEnabled(viewModelIsInputFieldsEnabled);
            this.loginPasswordEditText.setEnabled(viewModelIsInputFieldsEnabled);
            this.loginUserNameEditText.setEnabled(viewModelIsInputFieldsEnabled);
        }
        if ((dirtyFlags & 0x1005L) != 0) {

            // The library adapter leaves the field alone when it already shows the same text. Text
            // that the inverse listener just copied into the model is therefore not written back
            // over the user's input.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginAddressEditText, viewModelProviderAddress);
        }
        if ((dirtyFlags & 0x1009L) != 0) {

            this.loginAddressEditText.setVisibility(viewModelGetProviderVisibility);
        }
        // Runs only on a full rebind. It attaches the inverse listeners below as after-change
        // watchers, so user edits reach the view model. A property or model change alone does not
        // attach them again.
        if ((dirtyFlags & 0x1000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginAddressEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginAddressEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPasswordEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginPasswordEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginUserNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginUserNameEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1101L) != 0) {

            this.loginButton.setEnabled(viewModelIsLoginButtonEnabled);
        }
        if ((dirtyFlags & 0x1001L) != 0) {

            this.loginButton.setOnClickListener(viewModelOnLoginButtonClickedAndroidViewViewOnClickListener);
            // Shares the 0x1001 mask with the listeners, so a changed transformation method
            // reaches the password field only on a full rebind or a whole-model change.
            this.loginPasswordEditText.setTransformationMethod(viewModelPasswordTransformationMethod);
            this.lostYourPasswordTextView.setOnClickListener(viewModelOnResetPasswordClickedAndroidViewViewOnClickListener);
            this.showHidePasswordIcon.setOnClickListener(viewModelOnHideButtonClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginButton, viewModelLoginButtonText);
        }
        if ((dirtyFlags & 0x1401L) != 0) {

            this.loginButtonProgress.setVisibility(viewModelProgressBarVisibility);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            // Uses the same adapter as the address field, so rewriting unchanged text after an
            // edit has no effect.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPasswordEditText, viewModelPassword);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginUserNameEditText, viewModelUsername);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            this.lostYourPasswordTextView.setEnabled(viewModelIsResetPasswordLabelEnabled);
        }
        if ((dirtyFlags & 0x1041L) != 0) {

            // The icon resource (bit 0x40) and its visibility (bit 0x80) have separate bits, so
            // either can change without rewriting the other.
            ImageViewBindingAdapters.setImageResource(this.showHidePasswordIcon, viewModelGetHidePasswordIcon);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            this.showHidePasswordIcon.setVisibility(viewModelHidePasswordIconVisibility);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener loginAddressEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after each edit of the address field. It copies the field's current text into the
        // view model's provider address, and the edit is dropped when no view model is set.
        @Override
        public void onChange() {
            // Inverse of viewModel.providerAddress
            //         is viewModel.setProviderAddress((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginAddressEditText);
            // localize variables for thread safety
            com.dortedex.avhs.login.LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                // If this setter notifies providerAddress, bit 0x4 is set and the next pass writes
                // the same text back, which the adapter then skips.
                viewModel.setProviderAddress(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener loginPasswordEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Mirrors the address listener for the password field. The text is read before the null
        // check, but it is only stored when a model is set.
        @Override
        public void onChange() {
            // Inverse of viewModel.password
            //         is viewModel.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginPasswordEditText);
            // localize variables for thread safety
            com.dortedex.avhs.login.LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener loginUserNameEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Mirrors the address listener for the user name field and stores the text through
        // setUsername.
        @Override
        public void onChange() {
            // Inverse of viewModel.username
            //         is viewModel.setUsername((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginUserNameEditText);
            // localize variables for thread safety
            com.dortedex.avhs.login.LoginViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.setUsername(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // value objects
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.dortedex.avhs.login.LoginViewModel value;
        /**
         * Stores the model to call on click. It returns null instead of this when the model is
         * null, so the view would then get no listener at all.
         */
        public OnClickListenerImpl1 setValue(com.dortedex.avhs.login.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the model stored by the latest setValue.
            this.value.onHideButtonClicked(arg0); 
        }
    }
    /**
     * Follows the same pattern for the login button and forwards to onLoginButtonClicked. One
     * instance is kept per binding and re-pointed whenever the whole model changes.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dortedex.avhs.login.LoginViewModel value;
        public OnClickListenerImpl setValue(com.dortedex.avhs.login.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLoginButtonClicked(arg0); 
        }
    }
    /**
     * Follows the same pattern for the lost-password label and forwards to onResetPasswordClicked.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.dortedex.avhs.login.LoginViewModel value;
        public OnClickListenerImpl2 setValue(com.dortedex.avhs.login.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onResetPasswordClicked(arg0); 
        }
    }
}
