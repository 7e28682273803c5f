/*
 * Keeps the views of one alarm-zone card in step with an AlarmZoneListItemViewModel. setViewModel
 * and change callbacks from the observed model only set bits in mDirtyFlags and request a rebind.
 * Later, executeBindings takes and clears those bits under the object lock, re-reads from the
 * model only the values whose bit is set, and pushes them to the title, header icons, progress bar
 * and arm/disarm views. Bit 0x2000 means a full refresh and bit 0x1 means the model was replaced,
 * and both force every value to be re-read. Four small listener classes are created once per
 * binding and pointed at the current model, so clicks on the header and the three zone buttons
 * reach it.
 */
package com.dortedex.avhs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;

public class ListElementCameraOverviewBindingImpl extends ListElementCameraOverviewBinding  {

    /**
     * There are no included layouts, and only the camera grid view is looked up by id; mapBindings
     * fills the other indexes 0 to 10 from view tags, which the constructor then clears.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 11 must match the bindings[11] cast to NonScrollableRecyclerView passed to the
        // superclass.
        sViewsWithIds.put(R.id.alarm_zone_camera_grid_view, 11);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // variables
    private com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl mViewModelOnAutoClickedAndroidViewViewOnClickListener;
    /**
     * The cached listener instances are created lazily in executeBindings and reused on every
     * later pass; only the model they point to changes.
     */
    private com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl2 mViewModelOnDisarmClickedAndroidViewViewOnClickListener;
    private com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl3 mViewModelOnArmClickedAndroidViewViewOnClickListener;
    private com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl1 mViewModelOnExpandIconClickedAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the inflated root and returns an array of 12 views, with index 0 being the
     * root CardView.
     */
    public ListElementCameraOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ListElementCameraOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves the single observable slot 0, which setViewModel
        // fills with the model; the view arguments must stay in the order the superclass
        // constructor expects.
        super(bindingComponent, root, 1
            , (com.dortedex.avhs.cameraoverview.NonScrollableRecyclerView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            );
        // Clearing the tags after mapping drops the lookup markers, so they are not left on the
        // views.
        this.alarmZoneTitle.setTag(null);
        this.armDisarmZoneContainer.setTag(null);
        this.cameraOverviewListItemHeaderExpandIcon.setTag(null);
        this.cameraOverviewListItemHeaderIcon.setTag(null);
        this.cameraOverviewListItemHeaderLeftBar.setTag(null);
        this.cameraOverviewListItemHeaderProgressBar.setTag(null);
        this.cameraOverviewListViewHeaderContainer.setTag(null);
        this.cameraOverviewZoneArmButton.setTag(null);
        this.cameraOverviewZoneAutoButton.setTag(null);
        this.cameraOverviewZoneDisarmButton.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag(root) links this binding to its root view, so the binding can be found again
        // from that view later.
        setRootTag(root);
        // The first invalidateAll replaces the all-ones initial value of mDirtyFlags with 0x2000
        // and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because every mask tested in
                // executeBindings includes 0x2000, so any other pending bit is covered.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings still has values to push; there are no child
            // bindings to check as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id other than 45 is ignored, and false is returned.
        boolean variableSet = true;
        // 45: viewModel variable id
        if (45 == variableId) {
            setViewModel((com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel ViewModel) {
        // updateRegistration(0, ...) stops listening to the previous model in slot 0 and starts
        // listening to the new one; a null model leaves the slot with nothing to observe.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is part of every mask in executeBindings, so a new model re-reads all
            // values.
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(45) informs observers of this binding itself that its viewModel
        // property changed.
        notifyPropertyChanged(45);
        // The rebind is scheduled rather than run here, so several setters in a row lead to one
        // executeBindings pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other localFieldId is reported as no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel ViewModel, int fieldId) {
        // Field id 0 is the data binding id for a change to every property, so it sets the same
        // bit as replacing the model.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 53) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 75) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 74) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 67) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // Returning false for unknown ids tells the caller that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock. A change that arrives while views are
        // being updated therefore sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null model these defaults are pushed as they stand: 0 is View.VISIBLE, buttons
        // are disabled, listeners are null and the title is null.
        int viewModelProgressBarVisibility = 0;
        boolean isArmDisarmContainerEnabled = false;
        int viewModelStatusIconVisibility = 0;
        int viewModelExpandIconVisibility = 0;
        com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl viewModelOnAutoClickedAndroidViewViewOnClickListener = null;
        com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl2 viewModelOnDisarmClickedAndroidViewViewOnClickListener = null;
        int viewModelArmDisarmContainerVisibility = 0;
        com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel viewModel = mViewModel;
        float viewModelArmDisarmContainerAlpha = 0f;
        java.lang.String viewModelTitle = null;
        int viewModelStatusColor = 0;
        int viewModelExpandIconResource = 0;
        boolean isHeaderExpandable = false;
        com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl1 viewModelOnExpandIconClickedAndroidViewViewOnClickListener = null;
        int viewModelStatusVisibility = 0;
        com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl3 viewModelOnArmClickedAndroidViewViewOnClickListener = null;
        int viewModelStatusIconResource = 0;
        boolean armDisarmZoneVisibilityJavaLangObjectNull = false;

        // 0x3fff covers every bit from 0x1 through 0x2000, so the read phase is skipped when
        // nothing is pending.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // Mask 0x3001 is full refresh, replaced model or id 19; only the enabled state of the
            // arm/disarm buttons depends on it.
            if ((dirtyFlags & 0x3001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isArmDisarmContainerEnabled
                        isArmDisarmContainerEnabled = viewModel.isArmDisarmContainerEnabled();
                    }
            }
            if ((dirtyFlags & 0x2001L) != 0) {

                    // The three button listeners depend only on the model's identity, so only a
                    // full refresh or a new model rebuilds them.
                    if (viewModel != null) {
                        // read viewModel::onAutoClicked
                        viewModelOnAutoClickedAndroidViewViewOnClickListener = (((mViewModelOnAutoClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnAutoClickedAndroidViewViewOnClickListener = new com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl()) : mViewModelOnAutoClickedAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel::onDisarmClicked
                        viewModelOnDisarmClickedAndroidViewViewOnClickListener = (((mViewModelOnDisarmClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnDisarmClickedAndroidViewViewOnClickListener = new com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl2()) : mViewModelOnDisarmClickedAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel::onArmClicked
                        viewModelOnArmClickedAndroidViewViewOnClickListener = (((mViewModelOnArmClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnArmClickedAndroidViewViewOnClickListener = new com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl3()) : mViewModelOnArmClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x2009L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getExpandIconVisibility()
                        viewModelExpandIconVisibility = viewModel.getExpandIconVisibility();
                    }
            }
            if ((dirtyFlags & 0x2201L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getTitle()
                        viewModelTitle = viewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x2101L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getProgressBarVisibility()
                        viewModelProgressBarVisibility = viewModel.getProgressBarVisibility();
                    }
            }
            // Id 31 sets bit 0x2, which refreshes both the header click listener and whether the
            // header is clickable, so these two values always change together.
            if ((dirtyFlags & 0x2003L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onExpandIconClicked
                        viewModelOnExpandIconClickedAndroidViewViewOnClickListener = (((mViewModelOnExpandIconClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnExpandIconClickedAndroidViewViewOnClickListener = new com.dortedex.avhs.databinding.ListElementCameraOverviewBindingImpl.OnClickListenerImpl1()) : mViewModelOnExpandIconClickedAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel.isHeaderExpandable()
                        isHeaderExpandable = viewModel.isHeaderExpandable();
                    }
            }
            // The null test is kept so the visibility step below calls
            // getArmDisarmContainerVisibility only on a non-null model.
            if ((dirtyFlags & 0x2801L) != 0) {

                    // read viewModel != null
                    armDisarmZoneVisibilityJavaLangObjectNull = (viewModel) != (null);
                if((dirtyFlags & 0x2801L) != 0) {
                    if(armDisarmZoneVisibilityJavaLangObjectNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            if ((dirtyFlags & 0x2005L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getExpandIconResource()
                        viewModelExpandIconResource = viewModel.getExpandIconResource();
                    }
            }
            if ((dirtyFlags & 0x2081L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getStatusIconVisibility()
                        viewModelStatusIconVisibility = viewModel.getStatusIconVisibility();
                    }
            }
            if ((dirtyFlags & 0x2011L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getStatusColor()
                        viewModelStatusColor = viewModel.getStatusColor();
                    }
            }
            if ((dirtyFlags & 0x2041L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getStatusIconResource()
                        viewModelStatusIconResource = viewModel.getStatusIconResource();
                    }
            }
            if ((dirtyFlags & 0x2021L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getStatusVisibility()
                        viewModelStatusVisibility = viewModel.getStatusVisibility();
                    }
            }
            if ((dirtyFlags & 0x2401L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getArmDisarmContainerAlpha()
                        viewModelArmDisarmContainerAlpha = viewModel.getArmDisarmContainerAlpha();
                    }
            }
            // Unlike the other values, a null model gives this container View.GONE rather than the
            // default 0, so the arm/disarm row is hidden until a model is set.
            if ((dirtyFlags & 0x2801L) != 0) {

                    // read viewModel != null ? viewModel.getArmDisarmContainerVisibility() : View.GONE
                    viewModelArmDisarmContainerVisibility = ((armDisarmZoneVisibilityJavaLangObjectNull) ? (viewModel.getArmDisarmContainerVisibility()) : (android.view.View.GONE));
            }
        }
        // The write phase tests the same masks as the read phase, so a view is touched only when
        // its value was just re-read.
        if ((dirtyFlags & 0x2201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.alarmZoneTitle, viewModelTitle);
        }
        if ((dirtyFlags & 0x2401L) != 0) {

            // setAlpha requires API level 11, so older devices keep the container's current alpha.
            if (getBuildSdkInt() >= 11) {
                this.armDisarmZoneContainer.setAlpha(viewModelArmDisarmContainerAlpha);
            }
        }
        if ((dirtyFlags & 0x2801L) != 0) {

            this.armDisarmZoneContainer.setVisibility(viewModelArmDisarmContainerVisibility);
        }
        if ((dirtyFlags & 0x2005L) != 0) {

            // With a null model, resource id 0 is passed to the image adapter.
            com.dortedex.avhs.databinding.ImageViewBindingAdapters.setImageResource(this.cameraOverviewListItemHeaderExpandIcon, viewModelExpandIconResource);
        }
        if ((dirtyFlags & 0x2009L) != 0) {

            this.cameraOverviewListItemHeaderExpandIcon.setVisibility(viewModelExpandIconVisibility);
        }
        if ((dirtyFlags & 0x2041L) != 0) {

            com.dortedex.avhs.databinding.ImageViewBindingAdapters.setImageResource(this.cameraOverviewListItemHeaderIcon, viewModelStatusIconResource);
        }
        if ((dirtyFlags & 0x2011L) != 0) {

            // setImageTintList requires API level 21. The status icon and the left bar get the
            // same color, converted to a ColorStateList.
            if (getBuildSdkInt() >= 21) {
                this.cameraOverviewListItemHeaderIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(viewModelStatusColor));
                this.cameraOverviewListItemHeaderLeftBar.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(viewModelStatusColor));
            }
        }
        if ((dirtyFlags & 0x2081L) != 0) {

            this.cameraOverviewListItemHeaderIcon.setVisibility(viewModelStatusIconVisibility);
        }
        if ((dirtyFlags & 0x2021L) != 0) {

            this.cameraOverviewListItemHeaderLeftBar.setVisibility(viewModelStatusVisibility);
        }
        if ((dirtyFlags & 0x2101L) != 0) {

            this.cameraOverviewListItemHeaderProgressBar.setVisibility(viewModelProgressBarVisibility);
        }
        if ((dirtyFlags & 0x2003L) != 0) {

            // ViewBindingAdapter.setOnClick sets the listener and makes the header clickable only
            // when isHeaderExpandable is true.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.cameraOverviewListViewHeaderContainer, viewModelOnExpandIconClickedAndroidViewViewOnClickListener, isHeaderExpandable);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            // All three zone buttons share one enabled flag taken from
            // isArmDisarmContainerEnabled.
            this.cameraOverviewZoneArmButton.setEnabled(isArmDisarmContainerEnabled);
            this.cameraOverviewZoneAutoButton.setEnabled(isArmDisarmContainerEnabled);
            this.cameraOverviewZoneDisarmButton.setEnabled(isArmDisarmContainerEnabled);
        }
        if ((dirtyFlags & 0x2001L) != 0) {

            // With a null model these listeners are null, which removes click handling from the
            // buttons.
            this.cameraOverviewZoneArmButton.setOnClickListener(viewModelOnArmClickedAndroidViewViewOnClickListener);
            this.cameraOverviewZoneAutoButton.setOnClickListener(viewModelOnAutoClickedAndroidViewViewOnClickListener);
            this.cameraOverviewZoneDisarmButton.setOnClickListener(viewModelOnDisarmClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model that the last setValue call bound; onClick forwards to it.
         */
        private com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel value;
        /**
         * Returning null for a null model means the binding attaches no listener at all, instead
         * of one whose onClick would dereference null.
         */
        public OnClickListenerImpl setValue(com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The click goes to the model stored by the most recent setValue, so a reused listener
            // follows a model swap.
            this.value.onAutoClicked(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to onDisarmClicked.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel value;
        public OnClickListenerImpl2 setValue(com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDisarmClicked(arg0);
        }
    }
    /**
     * Same pattern, forwarding header clicks to onExpandIconClicked; the binding attaches it only
     * through setOnClick, together with the clickable flag.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel value;
        public OnClickListenerImpl1 setValue(com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onExpandIconClicked(arg0);
        }
    }
    /**
     * Same pattern, forwarding clicks to onArmClicked.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel value;
        public OnClickListenerImpl3 setValue(com.dortedex.avhs.cameraoverview.AlarmZoneListItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onArmClicked(arg0);
        }
    }
}
