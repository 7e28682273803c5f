/*
 * Binds a PtzPresetsViewModel and a PtzPresetsFragment to the preset list layout. Setters and
 * observable callbacks record which inputs changed as bits in mDirtyFlags and ask for a rebind;
 * executeBindings later consumes those bits and updates only the affected views. Bit 0x1 marks a
 * new or wholly changed view model, 0x2 hasPresets, 0x4 hasFailedToFetchPresets, 0x8 the close
 * listener, 0x10 initialPtzModeState and 0x20 a full invalidation. Observable slots 0 to 2 hold
 * the view model and its two ObservableBoolean fields, and onFieldChange routes their callbacks by
 * slot.
 */
package com.dortedex.lib.ptz.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortedex.lib.ptz.BR;
import com.dortedex.lib.ptz.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FragmentPtzPresetsBindingImpl extends FragmentPtzPresetsBinding  {

  /**
   * The layout has no included layouts to hand to mapBindings.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to their index in the bindings array; indexes 5 to 8 are found by id, while 0
    // to 4 are located by other means.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.presets_list_area, 5);
    sViewsWithIds.put(R.id.preset_list_top, 6);
    sViewsWithIds.put(R.id.ptz_fragment_title, 7);
    sViewsWithIds.put(R.id.list_separator, 8);
  }
  @NonNull
  private final RelativeLayout mboundView0;
  /**
   * Listener wrappers are created once and reused; each rebind only retargets them with setValue.
   */
  private OnClickListenerImpl mCloseClickListenerOnCloseAndroidViewViewOnClickListener;
  private OnCheckedChangeListenerImpl mPresetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListener;
  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces the value with 0x20.
   */
  private long mDirtyFlags = -1L;

  public FragmentPtzPresetsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root's view tree and fills a 9-entry array, whose indexes the private
    // constructor reads.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private FragmentPtzPresetsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 3 is the number of observable slots: 0 for the view model, 1 for hasPresets and 2 for
    // hasFailedToFetchPresets.
    super(bindingComponent, root, 3
        , (ListView) bindings[2]
        , (View) bindings[8]
        , (TextView) bindings[3]
        , (RelativeLayout) bindings[6]
        , (RelativeLayout) bindings[5]
        , (TextView) bindings[7]
        , (SwitchCompat) bindings[1]
        , (ProgressWheel) bindings[4]
        );
    // Indexes 0 to 4 are exactly the views not listed in sViewsWithIds; their tags are cleared
    // once they have been located.
    this.list.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.presetErrorText.setTag(null);
    this.ptzModeSwitch.setTag(null);
    this.videoProgressWheel.setTag(null);
    setRootTag(root);
    // Schedules the first full binding pass, so the views reflect the variables even if no setter
    // is ever called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The value is assigned rather than ORed because 0x20 appears in every mask executeBindings
      // tests, so this bit alone forces every view update.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero bit means a binding pass is still owed.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Dispatches on the BR id; an id this layout does not declare returns false, so the caller can
    // tell the variable was ignored.
    if (BR.presetsViewModel == variableId) {
      setPresetsViewModel((com.dortedex.lib.ptz.presets.PtzPresetsViewModel) variable);
    }
    else if (BR.closeClickListener == variableId) {
      setCloseClickListener((com.dortedex.lib.ptz.presets.PtzPresetsFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setPresetsViewModel(@Nullable com.dortedex.lib.ptz.presets.PtzPresetsViewModel PresetsViewModel) {
    // Re-registers slot 0 so property changes are observed on the new model and no longer on the
    // previous one; null drops the observation.
    updateRegistration(0, PresetsViewModel);
    this.mPresetsViewModel = PresetsViewModel;
    synchronized(this) {
      // 0x1 causes every view that depends on the model to be recomputed, including re-registering
      // its two observables.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.presetsViewModel);
    super.requestRebind();
  }
  public void setCloseClickListener(@Nullable com.dortedex.lib.ptz.presets.PtzPresetsFragment CloseClickListener) {
    this.mCloseClickListener = CloseClickListener;
    synchronized(this) {
      // 0x8 touches only the root's click listener.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.closeClickListener);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // A true result reports that the change affects this layout, which leads to a rebind; unknown
    // slots return false.
    switch (localFieldId) {
      case 0 :
        return onChangePresetsViewModel((com.dortedex.lib.ptz.presets.PtzPresetsViewModel) object, fieldId);
      case 1 :
        return onChangePresetsViewModelHasPresets((androidx.databinding.ObservableBoolean) object, fieldId);
      case 2 :
        return onChangePresetsViewModelHasFailedToFetchPresets((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangePresetsViewModel(com.dortedex.lib.ptz.presets.PtzPresetsViewModel PresetsViewModel, int fieldId) {
    // A change to all properties sets 0x1, so everything read from the model is refreshed.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
        return true;
      }
    }
    else if (fieldId == BR.initialPtzModeState) {
      // Only 0x10 is set, so the next pass refreshes just the switch's checked state (mask 0x31)
      // and leaves the list and the error text alone.
      synchronized(this) {
          mDirtyFlags |= 0x10L;
        return true;
      }
    }
    return false;
  }
  private boolean onChangePresetsViewModelHasPresets(androidx.databinding.ObservableBoolean PresetsViewModelHasPresets, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          // ObservableBoolean reports its change as BR._all, so any notification from hasPresets
          // marks 0x2.
          mDirtyFlags |= 0x2L;
        return true;
      }
    }
    return false;
  }
  private boolean onChangePresetsViewModelHasFailedToFetchPresets(androidx.databinding.ObservableBoolean PresetsViewModelHasFailedToFetchPresets, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          // Marks only the error text for refresh (mask 0x25).
          mDirtyFlags |= 0x4L;
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are snapshotted and cleared under the lock, so changes that arrive during the
      // pass set bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Locals default to 0, false and null; with a null view model the pass hides the list, shows
    // the progress wheel, hides the error text, unchecks the switch and clears its listener.
    int presetsViewModelHasFailedToFetchPresetsViewVISIBLEViewGONE = 0;
    com.dortedex.lib.ptz.presets.PtzPresetsViewModel presetsViewModel = mPresetsViewModel;
    int presetsViewModelHasPresetsViewGONEViewVISIBLE = 0;
    int presetsViewModelHasPresetsViewVISIBLEViewGONE = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelInitialPtzModeState = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasPresetsGet = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasFailedToFetchPresetsGet = false;
    androidx.databinding.ObservableBoolean presetsViewModelHasPresets = null;
    android.widget.CompoundButton.OnCheckedChangeListener presetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
    com.dortedex.lib.ptz.presets.PtzPresetsFragment closeClickListener = mCloseClickListener;
    androidx.databinding.ObservableBoolean presetsViewModelHasFailedToFetchPresets = null;
    OnCheckedChangeListenerImpl mPresetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListenerPresetsViewModel = null;
    android.view.View.OnClickListener closeClickListenerOnCloseAndroidViewViewOnClickListener = null;

    // 0x37 is the union of the model-related masks below; a change to the close listener alone
    // (0x8) skips all view model reads.
    if ((dirtyFlags & 0x37L) != 0) {


      if (((dirtyFlags & 0x31L) != 0)) {

        if (presetsViewModel != null) {
          // read androidx.databinding.ViewDataBinding.safeUnbox(presetsViewModel.initialPtzModeState)
          androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelInitialPtzModeState = androidx.databinding.ViewDataBinding.safeUnbox(presetsViewModel.getInitialPtzModeState());
        }
      }
      if (((dirtyFlags & 0x23L) != 0)) {

        if (presetsViewModel != null) {
          // read presetsViewModel.hasPresets
          presetsViewModelHasPresets = presetsViewModel.hasPresets;
        }
        // Keeps slot 1 observing the current hasPresets object; passing null when the model is
        // absent removes the old registration.
        updateRegistration(1, presetsViewModelHasPresets);


        if (presetsViewModelHasPresets != null) {
          // read presetsViewModel.hasPresets.get()
          androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasPresetsGet = androidx.databinding.ViewDataBinding.safeUnbox(presetsViewModelHasPresets.get());
        }
        if((dirtyFlags & 0x23L) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasPresetsGet) {
            dirtyFlags |= 0x200L;
                dirtyFlags |= 0x800L;
          }
          else {
            dirtyFlags |= 0x100L;
                dirtyFlags |= 0x400L;
          }
        }
        // Worked example: hasPresets true makes the list VISIBLE and the progress wheel GONE, and
        // false does the reverse, so exactly one of the two is shown.
        presetsViewModelHasPresetsViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasPresetsGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        presetsViewModelHasPresetsViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasPresetsGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if (((dirtyFlags & 0x25L) != 0)) {

        if (presetsViewModel != null) {
          // read presetsViewModel.hasFailedToFetchPresets
          presetsViewModelHasFailedToFetchPresets = presetsViewModel.hasFailedToFetchPresets;
        }
        // Keeps slot 2 observing the current hasFailedToFetchPresets object, the same way slot 1
        // tracks hasPresets.
        updateRegistration(2, presetsViewModelHasFailedToFetchPresets);


        if (presetsViewModelHasFailedToFetchPresets != null) {
          // read presetsViewModel.hasFailedToFetchPresets.get()
          androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasFailedToFetchPresetsGet = androidx.databinding.ViewDataBinding.safeUnbox(presetsViewModelHasFailedToFetchPresets.get());
        }
        if((dirtyFlags & 0x25L) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasFailedToFetchPresetsGet) {
            dirtyFlags |= 0x80L;
          }
          else {
            dirtyFlags |= 0x40L;
          }
        }
        // The error text is shown only when the fetch has failed; otherwise it takes no space.
        presetsViewModelHasFailedToFetchPresetsViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelHasFailedToFetchPresetsGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if (((dirtyFlags & 0x21L) != 0)) {

        if (presetsViewModel != null) {
          // read (presetsViewModel::onSwitchToggled)
          mPresetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListenerPresetsViewModel = ((mPresetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ? (mPresetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mPresetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListener).setValue(presetsViewModel);
        }
        presetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListener = mPresetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListenerPresetsViewModel;
      }
    }
    // 0x28 covers a new close listener or a full invalidation.
    if ((dirtyFlags & 0x28L) != 0) {

        if (closeClickListener != null) {
          // read (closeClickListener::onClose)
          closeClickListenerOnCloseAndroidViewViewOnClickListener = (((mCloseClickListenerOnCloseAndroidViewViewOnClickListener == null) ? (mCloseClickListenerOnCloseAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mCloseClickListenerOnCloseAndroidViewViewOnClickListener).setValue(closeClickListener));
        }
    }

    if ((dirtyFlags & 0x23L) != 0) {

      // The two views always get opposite visibilities, both computed from the same hasPresets
      // read.
      this.list.setVisibility(presetsViewModelHasPresetsViewVISIBLEViewGONE);
      this.videoProgressWheel.setVisibility(presetsViewModelHasPresetsViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x28L) != 0) {

      // A null listener here removes any earlier click handling from the root.
      this.mboundView0.setOnClickListener(closeClickListenerOnCloseAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x25L) != 0) {

      this.presetErrorText.setVisibility(presetsViewModelHasFailedToFetchPresetsViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x31L) != 0) {

      // The checked state is set from initialPtzModeState only on bits 0x1, 0x10 or 0x20, so a
      // hasPresets change does not reset a switch the user has toggled.
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ptzModeSwitch, androidxDatabindingViewDataBindingSafeUnboxPresetsViewModelInitialPtzModeState);
    }
    if ((dirtyFlags & 0x21L) != 0) {

      // No inverse listener is passed, so the switch reports toggles to the model only through
      // onSwitchToggled; a null listener stops toggles from being reported.
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.ptzModeSwitch, presetsViewModelOnSwitchToggledAndroidWidgetCompoundButtonOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
    }
  }
  /**
   * Forwards root clicks to PtzPresetsFragment.onClose; setValue returns null for a null target,
   * so no listener is installed instead of one that would call a null fragment.
   */
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private com.dortedex.lib.ptz.presets.PtzPresetsFragment value;
    public OnClickListenerImpl setValue(com.dortedex.lib.ptz.presets.PtzPresetsFragment value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onClose(arg0); 
    }
  }
  /**
   * Forwards switch toggles to PtzPresetsViewModel.onSwitchToggled with the button and its new
   * state; as with the click wrapper, a null model yields no listener.
   */
  public static class OnCheckedChangeListenerImpl implements android.widget.CompoundButton.OnCheckedChangeListener{
    private com.dortedex.lib.ptz.presets.PtzPresetsViewModel value;
    public OnCheckedChangeListenerImpl setValue(com.dortedex.lib.ptz.presets.PtzPresetsViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
      this.value.onSwitchToggled(arg0, arg1); 
    }
  }
}
