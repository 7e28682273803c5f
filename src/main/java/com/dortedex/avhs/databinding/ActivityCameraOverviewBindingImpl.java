/*
 * Keeps a camera overview screen's views in step with a CameraOverviewViewModel through androidx
 * data binding. setViewModel and observed property changes only set bits in mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits under the lock, calls just the
 * view-model getters whose bits are set, and pushes the values into the swipe-refresh layout, the
 * list, the progress bar and an included info view binding. The included binding shares this
 * binding's view model, lifecycle owner, invalidation and pending state. Pull-to-refresh reaches
 * the view model through one reusable listener object.
 */
package com.dortedex.avhs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityCameraOverviewBindingImpl extends ActivityCameraOverviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Describes one included layout under the root (index 0): info_view fills slot 4 of the
        // five slots mapBindings fills, so bindings[4] arrives as an InfoViewBinding rather than a
        // plain View.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"info_view"},
            new int[] {4},
            new int[] {com.dortedex.avhs.R.layout.info_view});
        // No views are located by id alone; every mapped view is found through its layout tag.
        sViewsWithIds = null;
    }
    // views
    @Nullable
    private final com.dortedex.avhs.databinding.InfoViewBinding mboundView0;
    /**
     * Created on the first bind with a non-null view model and then reused, so a rebind swaps the
     * target view model instead of allocating a new listener.
     */
    private OnRefreshListenerImpl mViewModelRefreshSiteAsyncAndroidxSwiperefreshlayoutWidgetSwipeRefreshLayoutOnRefreshListener;

    public ActivityCameraOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the five-slot array the private
        // constructor unpacks: 0 root layout, 1 swipe-refresh layout, 2 list, 3 progress bar, 4
        // included binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCameraOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; slot 0 holds the view model in
        // setViewModel and onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        // Clears the tag each mapped view carried so mapBindings could find it.
        this.activityCameraOverview.setTag(null);
        this.cameraOverviewListView.setTag(null);
        this.cameraOverviewProgressBar.setTag(null);
        this.mboundView0 = (com.dortedex.avhs.databinding.InfoViewBinding) bindings[4];
        // Registers the included binding as part of this one, so it is tracked and executed
        // together with it.
        setContainedBinding(this.mboundView0);
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with the single 0x40 bit, so the
        // first pass sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 alone is enough: each mask in executeBindings (0x41, 0x43, 0x45, 0x49,
                // 0x51, 0x61) contains it, so one bit forces every read and every view update.
                mDirtyFlags = 0x40L;
        }
        // The included binding keeps its own flags, so it must be invalidated separately.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending when this binding still has unprocessed bits or the included binding does;
            // either means the views are not yet current.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 45 is the only variable id accepted; any other id returns false so the caller knows
        // nothing was set.
        if (45 == variableId) {
            setViewModel((com.dortedex.avhs.cameraoverview.CameraOverviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dortedex.avhs.cameraoverview.CameraOverviewViewModel ViewModel) {
        // Moves the property-change listener from the previous view model to this one on local
        // field 0, so its later notifications reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new view model re-reads all properties and re-targets
            // the refresh listener.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its view-model variable changed, before the rebind
        // is scheduled.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding needs the same owner to observe lifecycle-aware data.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed; any other id returns false, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dortedex.avhs.cameraoverview.CameraOverviewViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dortedex.avhs.cameraoverview.CameraOverviewViewModel ViewModel, int fieldId) {
        // Each recognised property id sets one bit, and returning true asks for a rebind. Example:
        // id 21 sets 0x2, which only the 0x43 mask tests, so only isSwipeRefreshLayoutVisible is
        // re-read and only setRefreshing runs. Id 0 sets 0x1, which every mask tests. Unknown ids
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 16) {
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
            // Taking and clearing the flags in one locked step means bits set while this pass runs
            // cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay when the view model is null: a null description, 0 (View.VISIBLE)
        // for both visibilities, false for refreshing and enabled, and a null listener.
        java.lang.String viewModelCameraGridContentDescription = null;
        int viewModelListViewVisibility = 0;
        com.dortedex.avhs.cameraoverview.CameraOverviewViewModel viewModel = mViewModel;
        int viewModelProgressWheelVisibility = 0;
        boolean viewModelSwipeRefreshLayoutVisible = false;
        OnRefreshListenerImpl viewModelRefreshSiteAsyncAndroidxSwiperefreshlayoutWidgetSwipeRefreshLayoutOnRefreshListener = null;
        boolean viewModelSwipeRefreshLayoutEnabled = false;

        // 0x7f covers all seven flag bits; each inner mask is one property bit plus 0x1 (view
        // model replaced) and 0x40 (full invalidation).
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x51 = 0x40 | 0x10 | 0x1: the content description is re-read after invalidation, a
            // new view model, or property id 40 setting bit 0x10.
            if ((dirtyFlags & 0x51L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.cameraGridContentDescription
                        viewModelCameraGridContentDescription = viewModel.getCameraGridContentDescription();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.swipeRefreshLayoutEnabled
                        viewModelSwipeRefreshLayoutEnabled = viewModel.isSwipeRefreshLayoutEnabled();
                    }
            }
            if ((dirtyFlags & 0x43L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.swipeRefreshLayoutVisible
                        viewModelSwipeRefreshLayoutVisible = viewModel.isSwipeRefreshLayoutVisible();
                    }
            }
            if ((dirtyFlags & 0x41L) != 0) {


                    // setValue returns the listener itself for a non-null view model; with a null
                    // view model this branch is skipped, so the local stays null and the layout's
                    // refresh listener is cleared below.
                    if (viewModel != null) {
                        // read viewModel::refreshSiteAsync
                        viewModelRefreshSiteAsyncAndroidxSwiperefreshlayoutWidgetSwipeRefreshLayoutOnRefreshListener = (((mViewModelRefreshSiteAsyncAndroidxSwiperefreshlayoutWidgetSwipeRefreshLayoutOnRefreshListener == null) ? (mViewModelRefreshSiteAsyncAndroidxSwiperefreshlayoutWidgetSwipeRefreshLayoutOnRefreshListener = new OnRefreshListenerImpl()) : mViewModelRefreshSiteAsyncAndroidxSwiperefreshlayoutWidgetSwipeRefreshLayoutOnRefreshListener).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.listViewVisibility
                        viewModelListViewVisibility = viewModel.getListViewVisibility();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressWheelVisibility
                        viewModelProgressWheelVisibility = viewModel.getProgressWheelVisibility();
                    }
            }
        }
        // Below SDK level 4 the description read above is not applied to the list.
        if ((dirtyFlags & 0x51L) != 0) {
            // api target 4

            if (getBuildSdkInt() >= 4) {
                this.cameraOverviewListView.setContentDescription(viewModelCameraGridContentDescription);
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.cameraOverviewProgressBar.setVisibility(viewModelProgressWheelVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // The included binding gets the same view model whenever this one is replaced or
            // everything is invalidated.
            this.mboundView0.setViewModel(viewModel);
            this.swipeRefreshLayout.setOnRefreshListener(viewModelRefreshSiteAsyncAndroidxSwiperefreshlayoutWidgetSwipeRefreshLayoutOnRefreshListener);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // The swipeRefreshLayoutVisible value drives the layout's refreshing indicator, not
            // its visibility.
            this.swipeRefreshLayout.setRefreshing(viewModelSwipeRefreshLayoutVisible);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            this.swipeRefreshLayout.setEnabled(viewModelSwipeRefreshLayoutEnabled);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // The swipe layout's visibility comes from the listViewVisibility getter (mask 0x49,
            // bit 0x8 from property id 14).
            this.swipeRefreshLayout.setVisibility(viewModelListViewVisibility);
        }
        // Runs the included binding's pending updates in this same pass, after its view model was
        // set above.
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    public static class OnRefreshListenerImpl implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener{
        /**
         * The view model onRefresh calls; replaced on each bind rather than captured once.
         */
        private com.dortedex.avhs.cameraoverview.CameraOverviewViewModel value;
        public OnRefreshListenerImpl setValue(com.dortedex.avhs.cameraoverview.CameraOverviewViewModel value) {
            this.value = value;
            // Returning null for a null value lets the caller pass the result straight to
            // setOnRefreshListener to clear the listener.
            return value == null ? null : this;
        }
        @Override
        public void onRefresh() {
            // Delegates the pull-to-refresh gesture to refreshSiteAsync on the view model last
            // passed to setValue.
            this.value.refreshSiteAsync();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): swipeRefreshLayoutVisible
        flag 2 (0x4L): swipeRefreshLayoutEnabled
        flag 3 (0x8L): listViewVisibility
        flag 4 (0x10L): cameraGridContentDescription
        flag 5 (0x20L): progressWheelVisibility
        flag 6 (0x40L): null
    flag mapping end*/
}
