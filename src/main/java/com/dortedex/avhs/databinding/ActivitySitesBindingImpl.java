/*
 * Keeps the sites screen in step with its SitesViewModel through a bit set of dirty flags. Setters
 * and observable callbacks set bits under the object's lock, requestRebind schedules
 * executeBindings, and executeBindings takes the bits and applies only the affected updates. The
 * view model is observed as local field 0, so its property notifications come back through
 * onFieldChange. The included info_view binding is a contained child: it gets the same lifecycle
 * owner, is invalidated with this binding, counts toward pending work, and runs at the end of each
 * pass.
 */
package com.dortedex.avhs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds SitesViewModel to the sites layout: the list visibility, and the view model handed on to
 * the included info_view, which shows the empty state.
 */
public class ActivitySitesBindingImpl extends ActivitySitesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three binding slots; slot 0 (the root) includes the info_view layout, whose binding
        // lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"info_view"},
            new int[] {2},
            new int[] {com.dortedex.avhs.R.layout.info_view});
        sViewsWithIds = null;
    }
    // views
    @Nullable
    private final com.dortedex.avhs.databinding.InfoViewBinding mboundView0;

    /**
     * mapBindings walks the root and fills a three-slot array: slot 0 the root layout, slot 1 the
     * list, slot 2 the included info view binding.
     */
    public ActivitySitesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySitesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the view model.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // The layout tags used to find views are cleared once the views are held in fields.
        this.activitySites.setTag(null);
        this.mboundView0 = (com.dortedex.avhs.databinding.InfoViewBinding) bindings[2];
        setContainedBinding(this.mboundView0);
        this.sitesListView.setTag(null);
        setRootTag(root);
        // The first pass must apply every binding even with no view model yet, so the list starts
        // with visibility 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: bit 0x4 alone is enough, since every check in
                // executeBindings uses a mask that includes it; the included view is reset too.
                mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work waiting in the included view counts as pending for the whole screen.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel
        if (45 == variableId) {
            setViewModel((com.dortedex.avhs.sites.SitesViewModel) variable);
        }
        else {
            // Returning false tells the caller this binding has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dortedex.avhs.sites.SitesViewModel ViewModel) {
        // Moves the observation in slot 0: the previous view model stops reporting to this binding
        // and the new one starts, so passing null simply detaches.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 makes the next pass both reread listVisibility and hand the new view model
            // to the info view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dortedex.avhs.sites.SitesViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dortedex.avhs.sites.SitesViewModel ViewModel, int fieldId) {
        // all properties
        if (fieldId == 0) {
            // Field id 0 means every property changed, so it is treated like setting a new view
            // model.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // listVisibility
        else if (fieldId == 26) {
            synchronized(this) {
                    // A listVisibility change sets only 0x2, which updates the list but does not
                    // resend the view model to the info view; returning true asks the base class
                    // for a rebind.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes arriving while views
            // update set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dortedex.avhs.sites.SitesViewModel viewModel = mViewModel;
        // 0 is View.VISIBLE, so with no view model the list is shown.
        int viewModelListVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.listVisibility
                        viewModelListVisibility = viewModel.getListVisibility();
                    }
            }
        }
        // Mask 0x5 matches a new view model or a full invalidation, but not a bare listVisibility
        // change.
        if ((dirtyFlags & 0x5L) != 0) {

            // The included info view gets the same view model whenever the view model itself
            // changes.
            this.mboundView0.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Any of the three bits reaches here; for example flags 0x2 from a listVisibility
            // notification reread the getter and apply only this line.
            this.sitesListView.setVisibility(viewModelListVisibility);
        }
        // The included view's pending bindings run right after this one's, with the view model set
        // just above.
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.listVisibility
        flag 2 (0x4L): null
    flag mapping end*/
}
