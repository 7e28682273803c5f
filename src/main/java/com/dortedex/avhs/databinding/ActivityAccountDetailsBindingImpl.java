/*
 * Binds an AccountDetailsViewModel to the account details screen by recording which of its
 * properties changed as bits in one dirty mask and pushing only those values on the next rebind.
 * setViewModel and the model's property callbacks, which arrive through onFieldChange, only set
 * bits and request a rebind. executeBindings later copies and clears the mask, calls just the
 * getters whose bits are set, and writes text, alpha, enabled state and progress visibility to the
 * views. The mask is shared by these paths, and every read and write of it in the methods here is
 * synchronized on this.
 */
package com.dortedex.avhs.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;

public class ActivityAccountDetailsBindingImpl extends ActivityAccountDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.top_info, 5);
    sViewsWithIds.put(R.id.account_details_accounts_parent_user, 6);
    sViewsWithIds.put(R.id.view_separator, 7);
    sViewsWithIds.put(R.id.account_details_list, 8);
  }
  // views
  @NonNull
  private final androidx.cardview.widget.CardView mboundView1;
  /**
   * Neither this progress bar (slot 4) nor the card above it (slot 1) has an id, so only these
   * fields reach them: the card takes alpha and enabled state, the bar takes
   * progressBarVisibility.
   */
  @NonNull
  private final ProgressBar mboundView4;

  public ActivityAccountDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: the root, four bound views and the four id-only views listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityAccountDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 observed object, matching the single view model that setViewModel registers at local field
    // 0.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[3]
        , (com.mikhaellopez.circularimageview.CircularImageView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.view.View) bindings[7]
        );
    // The tags used to find these views during mapBindings are no longer needed and are reset.
    this.accountDetailsAccountsParentProviderLabel.setTag(null);
    this.accountDetailsAccountsParentUsernameLabel.setTag(null);
    this.activityAccountDetails.setTag(null);
    this.mboundView1 = (androidx.cardview.widget.CardView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView4 = (ProgressBar) bindings[4];
    this.mboundView4.setTag(null);
    // Records this binding on the root view so a later lookup from that view finds it.
    setRootTag(root);
    // Forces a first full pass, so the views show the model's state, or the defaults if no model
    // is set yet, before any property change arrives.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x40 is the full-refresh bit and is part of every read mask in executeBindings, so
        // assigning it alone, instead of OR-ing it in, still rewrites every view.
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
    // viewModel
    if (45 == variableId) {
      setViewModel((com.dortedex.avhs.accountdetails.AccountDetailsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.dortedex.avhs.accountdetails.AccountDetailsViewModel ViewModel) {
    // Moves the property change subscription at local field 0 from the previous model to this one;
    // a null argument only drops the old subscription.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x1 is in every read mask, so a new model causes all five getters to be read again.
      mDirtyFlags |= 0x1L;
    }
    // The binding is itself observable, so its own observers learn that the viewModel variable
    // changed.
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0, the view model, is observed; returning true makes the base class request
    // a rebind, while false triggers none.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((com.dortedex.avhs.accountdetails.AccountDetailsViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(com.dortedex.avhs.accountdetails.AccountDetailsViewModel ViewModel, int fieldId) {
    // all properties
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // alpha
    else if (fieldId == 60) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    // listEnabled
    else if (fieldId == 70) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    // userName
    else if (fieldId == 72) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    // providerAddress
    else if (fieldId == 51) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    // progressBarVisibility
    else if (fieldId == 41) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing in one synchronized step means a change arriving during this pass
      // sets a fresh bit and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelUserName = null;
    float viewModelAlpha = 0f;
    int viewModelProgressBarVisibility = 0;
    java.lang.String viewModelProviderAddress = null;
    boolean viewModelListEnabled = false;
    // If the model is null, the defaults above reach the views: null text, alpha 0, visibility 0
    // and a disabled card.
    com.dortedex.avhs.accountdetails.AccountDetailsViewModel viewModel = mViewModel;

    // 0x7f covers all seven bits, so any pending change enters the read block.
    if ((dirtyFlags & 0x7fL) != 0) {


      // 0x49 is full refresh 0x40 plus userName 0x8 plus model 0x1; for example a userName change
      // sets only 0x8, which matches this mask and the username label's, and none of the other
      // four.
      if (((dirtyFlags & 0x49L) != 0)
          && (viewModel != null)) {
        // read viewModel.userName
        viewModelUserName = viewModel.getUserName();
      }
      if (((dirtyFlags & 0x61L) != 0)
          && (viewModel != null)) {
        // read viewModel.progressBarVisibility
        viewModelProgressBarVisibility = viewModel.getProgressBarVisibility();
      }
      if (((dirtyFlags & 0x51L) != 0)
          && (viewModel != null)) {
        // read viewModel.providerAddress
        viewModelProviderAddress = viewModel.getProviderAddress();
      }
      // Alpha and listEnabled are read under separate masks (0x43 and 0x45) although both end up
      // on the same card.
      if (((dirtyFlags & 0x43L) != 0)
          && (viewModel != null)) {
        // read viewModel.alpha
        viewModelAlpha = viewModel.getAlpha();
      }
      if (((dirtyFlags & 0x45L) != 0)
          && (viewModel != null)) {
        // read viewModel.listEnabled
        viewModelListEnabled = viewModel.isListEnabled();
      }
    }
    if ((dirtyFlags & 0x51L) != 0) {
      // api target 1

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountDetailsAccountsParentProviderLabel, viewModelProviderAddress);
    }
    if ((dirtyFlags & 0x49L) != 0) {
      // api target 1

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountDetailsAccountsParentUsernameLabel, viewModelUserName);
    }
    // setAlpha runs only when the build reports API 11 or later; below that the card keeps its
    // current alpha.
    if ((dirtyFlags & 0x43L) != 0) {
      // api target 11

      if(getBuildSdkInt() >= 11) { this.mboundView1.setAlpha(viewModelAlpha); }
    }
    if ((dirtyFlags & 0x45L) != 0) {
      // api target 1

      this.mboundView1.setEnabled(viewModelListEnabled);
    }
    if ((dirtyFlags & 0x61L) != 0) {
      // api target 1

      this.mboundView4.setVisibility(viewModelProgressBarVisibility);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): viewModel.alpha
      flag 2 (0x4L): viewModel.listEnabled
      flag 3 (0x8L): viewModel.userName
      flag 4 (0x10L): viewModel.providerAddress
      flag 5 (0x20L): viewModel.progressBarVisibility
      flag 6 (0x40L): null
    flag mapping end*/
}
