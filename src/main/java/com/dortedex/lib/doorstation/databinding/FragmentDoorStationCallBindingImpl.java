/*
 * Keeps the call screen's views in step with a DoorStationCallViewModel. Setting the model or
 * receiving a change from it sets bits in mDirtyFlags and schedules a rebind. executeBindings then
 * takes and clears those bits under the lock, reads only the model properties whose bits are set,
 * and pushes text, visibility, top drawables, clickability and click listeners to the views. Two
 * objects are observed: slot 0 is the model itself and slot 1 is its isDoorLocked
 * ObservableBoolean, which has to be re-registered whenever the model changes. Click listeners are
 * cached wrapper objects that forward to whichever model was bound last.
 */
package com.dortedex.lib.doorstation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortedex.lib.doorstation.BR;
import com.dortedex.lib.doorstation.DoorStationCallViewModel;
import com.dortedex.lib.doorstation.R;

public class FragmentDoorStationCallBindingImpl extends FragmentDoorStationCallBinding  {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the four views that carry no binding expressions fixed slots 10 to 13 in the
        // bindings array, so mapBindings can place them there.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.door_station_texture_view, 10);
        sViewsWithIds.put(R.id.door_station_top_bar, 11);
        sViewsWithIds.put(R.id.door_station_action_buttons_container, 12);
        sViewsWithIds.put(R.id.door_station_call_buttons, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Warning container whose visibility follows isWarningVisible.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Shows the model's warningTitle.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Shows the model's warningText.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    private OnClickListenerImpl mCallViewModelOnToggleActionButtonsVisibilityClickedAndroidViewViewOnClickListener;
    /**
     * Created on first need in executeBindings and reused afterwards, so each button keeps the
     * same listener object across rebinds and only the model it points to changes.
     */
    private OnClickListenerImpl1 mCallViewModelOnDismissCallClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mCallViewModelOnAcceptCallClickedAndroidViewViewOnClickListener;

    public FragmentDoorStationCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots cover indices 0 to 13, which the private constructor below reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentDoorStationCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 covers slot 0 (the model) and slot 1 (isDoorLocked). Note that the
        // bindings indices are not in field order: the accept button is at 7, dismiss at 6, unlock
        // at 8 and show-actions at 9.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            );
        // Clears the tags the layout used to identify these views, now that they are held in
        // fields.
        this.btnDoorStationAcceptCall.setTag(null);
        this.btnDoorStationDismissCall.setTag(null);
        this.btnDoorStationShowActionButtons.setTag(null);
        this.btnDoorStationUnlockDoor.setTag(null);
        this.doorStationCallStatus.setTag(null);
        this.doorStationCallingName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Forces a first full bind so the views show the model's state, or the defaults if no
        // model is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which replaces the all-ones starting value with just
                // the init bit 0x100. Every mask tested in executeBindings includes 0x100, so the
                // next pass refreshes every view.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is owed; there are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only callViewModel is accepted; any other id returns false, telling the caller the
        // variable was not consumed.
        if (BR.callViewModel == variableId) {
            setCallViewModel((DoorStationCallViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCallViewModel(@Nullable DoorStationCallViewModel CallViewModel) {
        // Moves the slot 0 observer from the previous model to this one; null just unregisters.
        updateRegistration(0, CallViewModel);
        this.mCallViewModel = CallViewModel;
        synchronized(this) {
            // Bit 0x1 is in every property mask, so the whole model is re-read on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. Returning true tells the base
        // class a rebind is needed; an unknown slot returns false and nothing happens.
        switch (localFieldId) {
            case 0 :
                return onChangeCallViewModel((DoorStationCallViewModel) object, fieldId);
            case 1 :
                return onChangeCallViewModelIsDoorLocked((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCallViewModel(DoorStationCallViewModel CallViewModel, int fieldId) {
        // BR._all means the whole model changed and maps to 0x1. Each named property gets its own
        // bit. For example, a statusText change sets 0x8, which only masks 0x1ff and 0x109
        // contain, so only the status text view is rewritten. An unrecognised fieldId returns
        // false and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.callerName) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.statusText) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.isWarningVisible) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.warningTitle) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.warningText) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.actionButtonsShown) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCallViewModelIsDoorLocked(androidx.databinding.ObservableBoolean CallViewModelIsDoorLocked, int fieldId) {
        // ObservableBoolean reports its changes as the whole object, so only BR._all needs
        // handling; it sets 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing the flags together under the lock means a change that lands during
        // this pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when callViewModel is null: null texts, the
        // warning hidden, no click listeners, and the unlock button not clickable with its
        // disabled icon.
        java.lang.String callViewModelStatusText = null;
        boolean callViewModelIsWarningVisible = false;
        java.lang.String callViewModelCallerName = null;
        java.lang.String callViewModelWarningText = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxCallViewModelIsDoorLocked = false;
        android.graphics.drawable.Drawable callViewModelIsDoorLockedBtnDoorStationUnlockDoorAndroidDrawableIcUnlockDoorBtnDoorStationUnlockDoorAndroidDrawableIcUnlockDoorDisabled = null;
        boolean mCallViewModelActionButtonsShown = false;
        androidx.databinding.ObservableBoolean callViewModelIsDoorLocked = null;
        int mCallViewModelIsWarningVisibleViewGONEViewVISIBLE = 0;
        java.lang.String callViewModelWarningTitle = null;
        android.graphics.drawable.Drawable mCallViewModelActionButtonsShownBtnDoorStationShowActionButtonsAndroidDrawableIcHideActionButtonsBtnDoorStationShowActionButtonsAndroidDrawableIcShowActionButtons = null;
        com.dortedex.lib.doorstation.DoorStationCallViewModel callViewModel = mCallViewModel;
        android.view.View.OnClickListener callViewModelOnDismissCallClicked = null;
        android.view.View.OnClickListener callViewModelOnToggleActionButtonsVisibilityClicked = null;
        android.view.View.OnClickListener callViewModelOnAcceptCallClicked = null;

        // 0x1ff spans bits 0 to 8, so this is true whenever any input bit is set.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Each block runs when its own property bit, the model bit 0x1 or the init bit 0x100
            // is set; here 0x141 = 0x100 | 0x40 | 0x1.
            if (((dirtyFlags & 0x141L) != 0)) {
                    if (callViewModel != null) {
                        // read callViewModel.warningText
                        callViewModelWarningText = callViewModel.getWarningText();
                    }
            }
            if (((dirtyFlags & 0x121L) != 0)) {
                    if (callViewModel != null) {
                        // read callViewModel.warningTitle
                        callViewModelWarningTitle = callViewModel.getWarningTitle();
                    }
            }
            if ((dirtyFlags & 0x111L) != 0) {

                    if (callViewModel != null) {
                        // read callViewModel.isWarningVisible
                        callViewModelIsWarningVisible = callViewModel.getIsWarningVisible();
                    }
                if((dirtyFlags & 0x111L) != 0) {
                    if(callViewModelIsWarningVisible) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // GONE rather than INVISIBLE, so a hidden warning takes no space in the
                    // layout.
                    mCallViewModelIsWarningVisibleViewGONEViewVISIBLE = ((callViewModelIsWarningVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Listeners depend only on which model is bound, so they are refreshed on 0x1 or 0x100
            // alone. setValue returns the cached wrapper, and it is only called with a non-null
            // model.
            if ((dirtyFlags & 0x101L) != 0) {

                    if (callViewModel != null) {
                        // read callViewModel::onToggleActionButtonsVisibilityClicked
                        callViewModelOnToggleActionButtonsVisibilityClicked = (((mCallViewModelOnToggleActionButtonsVisibilityClickedAndroidViewViewOnClickListener == null) ? (mCallViewModelOnToggleActionButtonsVisibilityClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mCallViewModelOnToggleActionButtonsVisibilityClickedAndroidViewViewOnClickListener).setValue(callViewModel));
                    }
                    if (callViewModel != null) {
                        // read callViewModel::onDismissCallClicked
                        callViewModelOnDismissCallClicked = (((mCallViewModelOnDismissCallClickedAndroidViewViewOnClickListener == null) ? (mCallViewModelOnDismissCallClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mCallViewModelOnDismissCallClickedAndroidViewViewOnClickListener).setValue(callViewModel));
                    }
                    if (callViewModel != null) {
                        // read callViewModel::onAcceptCallClicked
                        callViewModelOnAcceptCallClicked = (((mCallViewModelOnAcceptCallClickedAndroidViewViewOnClickListener == null) ? (mCallViewModelOnAcceptCallClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mCallViewModelOnAcceptCallClickedAndroidViewViewOnClickListener).setValue(callViewModel));
                    }
            }
            if (((dirtyFlags & 0x109L) != 0)) {
                    if (callViewModel != null) {
                        // read callViewModel.statusText
                        callViewModelStatusText = callViewModel.getStatusText();
                    }
            }
            // actionButtonsShown true selects the hide icon and false the show icon, so the toggle
            // button always offers the opposite of the current state.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (callViewModel != null) {
                        // read callViewModel.actionButtonsShown
                        mCallViewModelActionButtonsShown = callViewModel.isActionButtonsShown();
                    }
                if((dirtyFlags & 0x181L) != 0) {
                    if(mCallViewModelActionButtonsShown) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read callViewModel.actionButtonsShown ? @drawable/ic_hide_action_buttons : @drawable/ic_show_action_buttons
                    mCallViewModelActionButtonsShownBtnDoorStationShowActionButtonsAndroidDrawableIcHideActionButtonsBtnDoorStationShowActionButtonsAndroidDrawableIcShowActionButtons = getDrawableFromResource(btnDoorStationShowActionButtons, mCallViewModelActionButtonsShown ? R.drawable.ic_hide_action_buttons : R.drawable.ic_show_action_buttons);
            }
            if ((dirtyFlags & 0x105L) != 0) {

                    if (callViewModel != null) {
                        // read callViewModel.callerName
                        callViewModelCallerName = callViewModel.getCallerName();
                    }
            }
            // Runs when the model is replaced (0x1), when isDoorLocked reports a change (0x2), or
            // on the first pass.
            if ((dirtyFlags & 0x103L) != 0) {


                    if (callViewModel != null) {
                        // read callViewModel.isDoorLocked
                        callViewModelIsDoorLocked = callViewModel.isDoorLocked;
                    }
                    // isDoorLocked is read as a field, so a new model may hold a different
                    // ObservableBoolean. Re-registering slot 1 here moves the observer to it, and
                    // null simply unregisters.
                    updateRegistration(1, callViewModelIsDoorLocked);


                    // A missing model or a null field leaves the value false, which is treated the
                    // same as unlocked.
                    if (callViewModelIsDoorLocked != null) {
                        // read callViewModel.isDoorLocked.get()
                        androidxDatabindingViewDataBindingSafeUnboxCallViewModelIsDoorLocked = callViewModelIsDoorLocked.get();
                    }
                if((dirtyFlags & 0x103L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxCallViewModelIsDoorLocked) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read callViewModel.isDoorLocked.get() ? @drawable/ic_unlock_door : @drawable/ic_unlock_door_disabled
                    callViewModelIsDoorLockedBtnDoorStationUnlockDoorAndroidDrawableIcUnlockDoorBtnDoorStationUnlockDoorAndroidDrawableIcUnlockDoorDisabled = getDrawableFromResource(btnDoorStationUnlockDoor, androidxDatabindingViewDataBindingSafeUnboxCallViewModelIsDoorLocked ? R.drawable.ic_unlock_door : R.drawable.ic_unlock_door_disabled);
            }
        }
        // Null listeners, which are used when there is no model, remove click handling from the
        // three buttons.
        if ((dirtyFlags & 0x101L) != 0) {

            this.btnDoorStationAcceptCall.setOnClickListener(callViewModelOnAcceptCallClicked);
            this.btnDoorStationDismissCall.setOnClickListener(callViewModelOnDismissCallClicked);
            this.btnDoorStationShowActionButtons.setOnClickListener(callViewModelOnToggleActionButtonsVisibilityClicked);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.btnDoorStationShowActionButtons, mCallViewModelActionButtonsShownBtnDoorStationShowActionButtonsAndroidDrawableIcHideActionButtonsBtnDoorStationShowActionButtonsAndroidDrawableIcShowActionButtons);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            // Clickable only while the door is locked. For example, isDoorLocked.set(false)
            // reaches onFieldChange slot 1 and sets 0x2; 0x103 then matches, the button becomes
            // unclickable and it shows ic_unlock_door_disabled.
            this.btnDoorStationUnlockDoor.setClickable(androidxDatabindingViewDataBindingSafeUnboxCallViewModelIsDoorLocked);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.btnDoorStationUnlockDoor, callViewModelIsDoorLockedBtnDoorStationUnlockDoorAndroidDrawableIcUnlockDoorBtnDoorStationUnlockDoorAndroidDrawableIcUnlockDoorDisabled);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.doorStationCallStatus, callViewModelStatusText);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.doorStationCallingName, callViewModelCallerName);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            // Applies VISIBLE or GONE, which was computed above from isWarningVisible.
            this.mboundView3.setVisibility(mCallViewModelIsWarningVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, callViewModelWarningTitle);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, callViewModelWarningText);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to; it is replaced on each listener rebind.
         */
        private DoorStationCallViewModel value;
        /**
         * Returning null for a null model means the button receives no listener rather than one
         * that points nowhere.
         */
        public OnClickListenerImpl setValue(DoorStationCallViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's toggle handler.
            this.value.onToggleActionButtonsVisibilityClicked(arg0); 
        }
    }
    /**
     * Same wrapper pattern as above, routing clicks to onDismissCallClicked.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private DoorStationCallViewModel value;
        public OnClickListenerImpl1 setValue(DoorStationCallViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDismissCallClicked(arg0); 
        }
    }
    /**
     * Same wrapper pattern as above, routing clicks to onAcceptCallClicked.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private DoorStationCallViewModel value;
        public OnClickListenerImpl2 setValue(DoorStationCallViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAcceptCallClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callViewModel
        flag 1 (0x2L): callViewModel.isDoorLocked
        flag 2 (0x4L): callViewModel.callerName
        flag 3 (0x8L): callViewModel.statusText
        flag 4 (0x10L): callViewModel.isWarningVisible
        flag 5 (0x20L): callViewModel.warningTitle
        flag 6 (0x40L): callViewModel.warningText
        flag 7 (0x80L): callViewModel.actionButtonsShown
        flag 8 (0x100L): null
        flag 9 (0x200L): callViewModel.isDoorLocked.get() ? @drawable/ic_unlock_door : @drawable/ic_unlock_door_disabled
        flag 10 (0x400L): callViewModel.isDoorLocked.get() ? @drawable/ic_unlock_door : @drawable/ic_unlock_door_disabled
        flag 11 (0x800L): callViewModel.isWarningVisible ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): callViewModel.isWarningVisible ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): callViewModel.actionButtonsShown ? @drawable/ic_hide_action_buttons : @drawable/ic_show_action_buttons
        flag 14 (0x4000L): callViewModel.actionButtonsShown ? @drawable/ic_hide_action_buttons : @drawable/ic_show_action_buttons
    flag mapping end*/
}
