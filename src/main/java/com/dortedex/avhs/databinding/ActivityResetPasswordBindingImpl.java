/*
 * Keeps the reset password screen and its view model in step through ten dirty bits. Each property
 * change from the view model sets one bit in onChangeViewModel, and setViewModel and invalidateAll
 * set the bits that force every value; each then schedules a rebind. executeBindings swaps the
 * bits out under the lock, reads only the view model values whose bits are set and pushes them
 * into the views. The three inverse listeners carry typed text back into the view model's setters.
 */
package com.dortedex.avhs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;

/**
 * Binds ResetPasswordViewModel to the reset password layout: the three fields both ways, the reset
 * button's text, state and click, and the spinner shown while a reset runs.
 */
public class ActivityResetPasswordBindingImpl extends ActivityResetPasswordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other binding layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The layout around the fields has no binding expression; it takes slot 6, after the root
        // and the five bound views.
        sViewsWithIds.put(R.id.resetPasswordEditTextLayout, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private OnClickListenerImpl mViewModelOnResetPasswordButtonClickedAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityResetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the five bound views at 1 to 5, and the field layout at 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityResetPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the view model, at field 0.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.EditText) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // mapBindings found these views by their tags. The tags are cleared once the views are
        // held in fields.
        this.mboundView0.setTag(null);
        this.resetAddressEditText.setTag(null);
        this.resetButton.setTag(null);
        this.resetButtonSpinner.setTag(null);
        this.resetEmailEditText.setTag(null);
        this.resetUserNameEditText.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the view model's values reach the views once it is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-rebind bit; every block in executeBindings tests it, and only it
                // attaches the text watchers.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial full-rebind bit, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than the viewModel id returns false, telling the caller that this layout
        // has no such variable.
        boolean variableSet = true;
        // viewModel
        if (45 == variableId) {
            setViewModel((com.dortedex.avhs.resetpassword.ResetPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dortedex.avhs.resetpassword.ResetPasswordViewModel ViewModel) {
        // Starts listening to the new view model's property changes as local field 0, in place of
        // the previous view model.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 passes every test in executeBindings, so a new view model re-reads every
            // value and resets the click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only observed field, so any other id returns false and
                // nothing is rebound.
                return onChangeViewModel((com.dortedex.avhs.resetpassword.ResetPasswordViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dortedex.avhs.resetpassword.ResetPasswordViewModel ViewModel, int fieldId) {
        // all properties
        if (fieldId == 0) {
            // Field id 0 means that all properties changed, and it marks the whole view model
            // dirty.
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
        // email
        else if (fieldId == 63) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // resetPasswordButtonEnabled
        else if (fieldId == 50) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // resetPasswordButtonText
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // progressBarVisibility
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // An unknown property id sets no bit and returns false, so no rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are swapped out under the lock. A change that arrives during binding sets
            // fresh bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelProviderAddress = null;
        int viewModelProgressBarVisibility = 0;
        java.lang.String viewModelUsername = null;
        java.lang.String viewModelEmail = null;
        boolean viewModelIsInputFieldsEnabled = false;
        boolean viewModelIsResetPasswordButtonEnabled = false;
        int viewModelGetProviderVisibility = 0;
        java.lang.String viewModelResetPasswordButtonText = null;
        // Read once into a local, so a concurrent setViewModel cannot swap the view model partway
        // through this pass.
        com.dortedex.avhs.resetpassword.ResetPasswordViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelOnResetPasswordButtonClickedAndroidViewViewOnClickListener = null;

        // 0x3ff covers all ten bits.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each test combines one property bit with 0x1 and 0x200. For example, a username
            // change alone leaves 0x10, which passes only the 0x211 test, so only getUsername is
            // read and only the username field's text is set.
            if ((dirtyFlags & 0x201L) != 0) {
                    // With no view model, the defaults stay: null text, visibility 0
                    // (View.VISIBLE), disabled views and no click listener.
                    if (viewModel != null) {
                        // read viewModel.onResetPasswordButtonClicked
                        viewModelOnResetPasswordButtonClickedAndroidViewViewOnClickListener = (((mViewModelOnResetPasswordButtonClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnResetPasswordButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnResetPasswordButtonClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x203L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.inputFieldsEnabled
                        viewModelIsInputFieldsEnabled = viewModel.isInputFieldsEnabled();
                    }
            }
            if ((dirtyFlags & 0x205L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.providerAddress
                        viewModelProviderAddress = viewModel.getProviderAddress();
                    }
            }
            if ((dirtyFlags & 0x209L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.providerVisibility
                        viewModelGetProviderVisibility = viewModel.getProviderVisibility();
                    }
            }
            if ((dirtyFlags & 0x211L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.username
                        viewModelUsername = viewModel.getUsername();
                    }
            }
            if ((dirtyFlags & 0x221L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.email
                        viewModelEmail = viewModel.getEmail();
                    }
            }
            if ((dirtyFlags & 0x241L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.resetPasswordButtonEnabled
                        viewModelIsResetPasswordButtonEnabled = viewModel.isResetPasswordButtonEnabled();
                    }
            }
            if ((dirtyFlags & 0x281L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.resetPasswordButtonText
                        viewModelResetPasswordButtonText = viewModel.getResetPasswordButtonText();
                    }
            }
            if ((dirtyFlags & 0x301L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressBarVisibility
                        viewModelProgressBarVisibility = viewModel.getProgressBarVisibility();
                    }
            }
        }
        // The three fields are enabled or disabled together.
        if ((dirtyFlags & 0x203L) != 0) {

            this.resetAddressEditText.setEnabled(viewModelIsInputFieldsEnabled);
            this.resetEmailEditText.setEnabled(viewModelIsInputFieldsEnabled);
            this.resetUserNameEditText.setEnabled(viewModelIsInputFieldsEnabled);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            // The adapter skips the update when the view already shows the same text, so an edit
            // echoed back through the view model does not reset the cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resetAddressEditText, viewModelProviderAddress);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            // Expects one of the View visibility constants.
            this.resetAddressEditText.setVisibility(viewModelGetProviderVisibility);
        }
        // The text watchers are attached only on a full rebind; edits flow back through the
        // inverse listeners below.
        if ((dirtyFlags & 0x200L) != 0) {

            // Only the after-change callback is passed, and it calls the inverse listener after
            // every edit.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.resetAddressEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, resetAddressEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.resetEmailEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, resetEmailEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.resetUserNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, resetUserNameEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            // When there is no view model, this stays null and clears the button's click listener.
            this.resetButton.setOnClickListener(viewModelOnResetPasswordButtonClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            this.resetButton.setEnabled(viewModelIsResetPasswordButtonEnabled);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resetButton, viewModelResetPasswordButtonText);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            this.resetButtonSpinner.setVisibility(viewModelProgressBarVisibility);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resetEmailEditText, viewModelEmail);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resetUserNameEditText, viewModelUsername);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener resetAddressEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Writes the field's current text into the view model. With no view model set, the edit is
        // dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.providerAddress
            //         is viewModel.setProviderAddress((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(resetAddressEditText);
            // localize variables for thread safety
            com.dortedex.avhs.resetpassword.ResetPasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.setProviderAddress(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener resetEmailEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email
            //         is viewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(resetEmailEditText);
            // localize variables for thread safety
            com.dortedex.avhs.resetpassword.ResetPasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener resetUserNameEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.username
            //         is viewModel.setUsername((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(resetUserNameEditText);
            // localize variables for thread safety
            com.dortedex.avhs.resetpassword.ResetPasswordViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModel.setUsername(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // value objects
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that clicks are forwarded to. It is replaced through setValue on every
         * bind that sets the listener.
         */
        private com.dortedex.avhs.resetpassword.ResetPasswordViewModel value;
        public OnClickListenerImpl setValue(com.dortedex.avhs.resetpassword.ResetPasswordViewModel value) {
            this.value = value;
            // Returning null for a null view model leaves the button without a listener instead of
            // one that would call a null view model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the view model's handler.
            this.value.onResetPasswordButtonClicked(arg0); 
        }
    }
}
