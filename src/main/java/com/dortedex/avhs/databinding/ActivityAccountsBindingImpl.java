/*
 * Binds an AccountsViewModel to the accounts screen: the recycler list's visibility, the progress
 * wheel's visibility, and the add button's click listener and clickable state. setViewModel and
 * the model's property callbacks only set bits in a shared dirty mask and request a rebind.
 * executeBindings then swaps the mask for zero, reads just the getters whose bits are set and
 * writes those values to the views. Clicks on the add button reach the model's onAddAccountClicked
 * through a single listener object that each rebind touching the button points at the current
 * model.
 */
package com.dortedex.avhs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dortedex.avhs.R;

public class ActivityAccountsBindingImpl extends ActivityAccountsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Only the anchor is found by id (slot 4); slots 0 to 3 hold the root, the list, the progress
    // wheel and the add button.
    sViewsWithIds.put(R.id.floating_action_button_anchor, 4);
  }
  // listeners
  private OnClickListenerImpl mViewModelOnAddAccountClickedAndroidViewViewOnClickListener;

  public ActivityAccountsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots in total: four views that carry binding tags plus the anchor found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityAccountsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 observed object: the view model that setViewModel registers at local field 0.
    super(bindingComponent, root, 1
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (android.widget.ProgressBar) bindings[2]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
        , (android.widget.RelativeLayout) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.accountList.setTag(null);
    this.accountsProgressWheel.setTag(null);
    this.addAccountButton.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    // Forces a first full pass so every value is pushed before any property change arrives.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is the full-refresh bit and is part of all three read masks (0x19, 0x13, 0x15), so
        // it alone rewrites every target.
        mDirtyFlags = 0x10L;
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
    // viewModel
    if (45 == variableId) {
      setViewModel((com.dortedex.avhs.accountlist.AccountsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.dortedex.avhs.accountlist.AccountsViewModel ViewModel) {
    // Moves the property change subscription from the old model to this one; null only
    // unsubscribes.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x1 is in every read mask, so a new model causes every getter and the listener to be
      // refreshed.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning true makes the base class request a rebind; ids other than 0 return false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((com.dortedex.avhs.accountlist.AccountsViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(com.dortedex.avhs.accountlist.AccountsViewModel ViewModel, int fieldId) {
    // all properties
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // accountListVisibility
    else if (fieldId == 37) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    // progressWheelVisibility
    else if (fieldId == 16) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    // addAccountsButtonClickable
    else if (fieldId == 76) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Copy and clear under one lock, so changes arriving mid-pass keep their bits for the next
      // pass.
      mDirtyFlags = 0;
    }
    boolean viewModelAddAccountsButtonClickable = false;
    int viewModelAccountListVisibility = 0;
    int viewModelProgressWheelVisibility = 0;
    com.dortedex.avhs.accountlist.AccountsViewModel viewModel = mViewModel;
    // With a null model these defaults apply: visibility 0 for both views, a null click listener
    // and a non-clickable button.
    OnClickListenerImpl viewModelOnAddAccountClickedAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x1fL) != 0) {


      // 0x19 is full refresh 0x10 plus clickable 0x8 plus model 0x1; the listener is refreshed
      // under the same mask, so even a clickable-only change re-points it at the current model.
      if (((dirtyFlags & 0x19L) != 0)
          && (viewModel != null)) {
        // read viewModel.addAccountsButtonClickable
        viewModelAddAccountsButtonClickable = viewModel.isAddAccountsButtonClickable();


        // Created on the first pass that needs it and reused afterwards; only its target model
        // changes.
        if (this.mViewModelOnAddAccountClickedAndroidViewViewOnClickListener == null) {
          this.mViewModelOnAddAccountClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
        }
        viewModelOnAddAccountClickedAndroidViewViewOnClickListener = this.mViewModelOnAddAccountClickedAndroidViewViewOnClickListener.setValue(viewModel);
      }
      if (((dirtyFlags & 0x13L) != 0)
          && (viewModel != null)) {
        // read viewModel.accountListVisibility
        viewModelAccountListVisibility = viewModel.getAccountListVisibility();
      }
      // For example a progressWheelVisibility change sets only 0x4, which matches 0x15 and misses
      // 0x19 and 0x13, so only the wheel is updated.
      if (((dirtyFlags & 0x15L) != 0)
          && (viewModel != null)) {
        // read viewModel.progressWheelVisibility
        viewModelProgressWheelVisibility = viewModel.getProgressWheelVisibility();
      }
    }
    if ((dirtyFlags & 0x15L) != 0) {
      // api target 1

      this.accountsProgressWheel.setVisibility(viewModelProgressWheelVisibility);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      // api target 1

      ViewBindingAdapter.setOnClick(this.addAccountButton, viewModelOnAddAccountClickedAndroidViewViewOnClickListener, viewModelAddAccountsButtonClickable);
    }
    if ((dirtyFlags & 0x13L) != 0) {
      // api target 1

      this.recyclerView.setVisibility(viewModelAccountListVisibility);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    /**
     * The model that receives clicks, replaced by setValue on each pass that touches the add
     * button.
     */
    private com.dortedex.avhs.accountlist.AccountsViewModel value;
    public OnClickListenerImpl setValue(com.dortedex.avhs.accountlist.AccountsViewModel value) {
      this.value = value;
      // Returns null for a null model, so the button gets no listener instead of one with no model
      // to call.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // The clicked view is passed straight to the model that was last set.
      this.value.onAddAccountClicked(arg0); 
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): viewModel.accountListVisibility
      flag 2 (0x4L): viewModel.progressWheelVisibility
      flag 3 (0x8L): viewModel.addAccountsButtonClickable
      flag 4 (0x10L): null
    flag mapping end*/
}
