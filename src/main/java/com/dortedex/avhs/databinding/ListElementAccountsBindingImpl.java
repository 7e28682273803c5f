/*
 * Binds an AccountListItemViewModel to an account row: a container whose alpha and click handling
 * follow the model, a manual-login label, a username, a provider address and a menu icon.
 * setViewModel registers the model as local field 0, so each property change returns through
 * onFieldChange and onChangeViewModel as a single dirty bit. executeBindings then reads and writes
 * only the values whose bits are set. Each value is guarded by a mask of its own bit plus 0x1
 * (model replaced) and 0x40 (full invalidate). mDirtyFlags is the shared state and is changed
 * under the instance lock.
 */
package com.dortedex.avhs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;

public class ListElementAccountsBindingImpl extends ListElementAccountsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // account_icon has no binding expression, so it is found by id at slot 6 and its tag is
        // not cleared below.
        sViewsWithIds.put(R.id.account_icon, 6);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    /**
     * The row container; executeBindings sets its alpha, click listener and clickable flag.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    /**
     * Shows the provider address; no field on the base class exposes it.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * The menu and row click handlers each have their own cached listener, reused across passes
     * with setValue.
     */
    private OnClickListenerImpl mViewModelOnClickMenuAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelOnClickAndroidViewViewOnClickListener;

    public ListElementAccountsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 to 5 for the bound views and 6 for account_icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ListElementAccountsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the slot that setViewModel registers the model in.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.manualLoginTextview.setTag(null);
        // The card root only has its tag cleared; no value is ever written to it.
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.moreMenuIcon.setTag(null);
        this.usernameTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask in executeBindings, so a full invalidate runs every
                // read and write block.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 45: viewModel
        if (45 == variableId) {
            setViewModel((com.dortedex.avhs.accountlist.AccountListItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dortedex.avhs.accountlist.AccountListItemViewModel ViewModel) {
        // Moves the change listener from the previous model to the new one before storing it; a
        // null model leaves nothing registered.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registration, so any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dortedex.avhs.accountlist.AccountListItemViewModel) object, fieldId);
        }
        return false;
    }
    // maps a changed property id of the view model to its dirty flag; 0 means the whole object changed
    private boolean onChangeViewModel(com.dortedex.avhs.accountlist.AccountListItemViewModel ViewModel, int fieldId) {
        // Field id 0 means the whole model changed; the 0x1 bit is in every mask, so everything is
        // re-read.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 60) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 79) {
            // Example: field id 79 sets 0x10; only the 0x51 blocks match, so the username is read
            // again and written, and no other view is touched.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Unknown property ids change no bit and return false, so they cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot is cleared under the lock, so a change during binding sets a new bit
            // and schedules another pass.
            mDirtyFlags = 0;
        }
        int viewModelManualLoginLabelVisibility = 0;
        com.dortedex.avhs.accountlist.AccountListItemViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelOnClickMenuAndroidViewViewOnClickListener = null;
        java.lang.String viewModelUsername = null;
        boolean viewModelClickable = false;
        android.view.View.OnClickListener viewModelOnClickAndroidViewViewOnClickListener = null;
        java.lang.String viewModelProviderAddress = null;
        float viewModelAlpha = 0.0f;

        // 0x7f covers all seven bits; any set bit lets the read blocks run.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x49 is 0x40, 0x08 and 0x01, so the label visibility is refreshed on full
            // invalidate, model replacement or its own property change.
            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.manualLoginLabelVisibility
                        viewModelManualLoginLabelVisibility = viewModel.getManualLoginLabelVisibility();
                    }
            }
            // 0x41 has no property bit, so the menu listener is rebuilt only when the model is
            // replaced or everything is invalidated.
            if ((dirtyFlags & 0x41L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onClickMenu
                        viewModelOnClickMenuAndroidViewViewOnClickListener = (((mViewModelOnClickMenuAndroidViewViewOnClickListener == null) ? (mViewModelOnClickMenuAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnClickMenuAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.username
                        viewModelUsername = viewModel.getUsername();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.providerAddress
                        viewModelProviderAddress = viewModel.getProviderAddress();
                    }
            }
            // clickable and the row listener share one mask because both feed the single
            // setOnClick call.
            if ((dirtyFlags & 0x45L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.clickable
                        viewModelClickable = viewModel.isClickable();
                        // read viewModel::onClick
                        viewModelOnClickAndroidViewViewOnClickListener = (((mViewModelOnClickAndroidViewViewOnClickListener == null) ? (mViewModelOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnClickAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x43L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alpha
                        viewModelAlpha = viewModel.getAlpha();
                    }
            }
        }
        // The write masks match the read masks, so a view is written only in a pass that read its
        // value; otherwise the zero defaults would overwrite it.
        if ((dirtyFlags & 0x49L) != 0) {

            this.manualLoginTextview.setVisibility(viewModelManualLoginLabelVisibility);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // View.setAlpha needs API 11; older devices keep the container fully opaque.
            if (getBuildSdkInt() >= 11) {
                this.mboundView1.setAlpha(viewModelAlpha);
            }
        }
        if ((dirtyFlags & 0x45L) != 0) {

            // setOnClick sets the listener and then the clickable flag, so a false clickable wins
            // over the clickable state that setting a listener switches on.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.mboundView1, viewModelOnClickAndroidViewViewOnClickListener, viewModelClickable);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelProviderAddress);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // A null model leaves a null listener, which removes menu click handling.
            this.moreMenuIcon.setOnClickListener(viewModelOnClickMenuAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usernameTextView, viewModelUsername);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dortedex.avhs.accountlist.AccountListItemViewModel value;
        public OnClickListenerImpl setValue(com.dortedex.avhs.accountlist.AccountListItemViewModel value) {
            this.value = value;
            // Returns null for a null model, so no listener is attached that would call through
            // null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because only a non-null setValue result is attached to the
            // menu icon.
            this.value.onClickMenu(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.dortedex.avhs.accountlist.AccountListItemViewModel value;
        public OnClickListenerImpl1 setValue(com.dortedex.avhs.accountlist.AccountListItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the row click to the model; attached through setOnClick at 0x45, only with
            // a non-null model.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.alpha
        flag 2 (0x4L): viewModel.clickable
        flag 3 (0x8L): viewModel.manualLoginLabelVisibility
        flag 4 (0x10L): viewModel.username
        flag 5 (0x20L): viewModel.providerAddress
        flag 6 (0x40L): null
    flag mapping end*/
}
