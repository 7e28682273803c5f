/*
 * Drives the export-clip screen from an ExportClipsViewModel: progress, success and failure
 * panels, a progress bar and its value, a spinner and a title. Setting the view model or receiving
 * one of its property notifications only sets bits in mDirtyFlags and schedules a rebind.
 * executeBindings then takes and clears the bits under the lock, calls only the getters whose bits
 * are set, and applies the results to the matching views. Nine bits are used: seven for observed
 * properties, 0x1 for a replaced view model and 0x100 for a full invalidation.
 */
package com.dortedex.avhs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;

public class ActivityExportClipBindingImpl extends ActivityExportClipBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts; views the layout does not tag are located through sViewsWithIds
        // instead and fill binding slots 7 to 14.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.export_warning, 7);
        sViewsWithIds.put(R.id.export_cancel_button, 8);
        sViewsWithIds.put(R.id.export_success_message, 9);
        sViewsWithIds.put(R.id.export_result_success_image, 10);
        sViewsWithIds.put(R.id.export_done_ok_button, 11);
        sViewsWithIds.put(R.id.export_fail_message, 12);
        sViewsWithIds.put(R.id.export_result_fail_image, 13);
        sViewsWithIds.put(R.id.export_fail_ok_button, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityExportClipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: 0 the root frame, 1 to 6 tagged views, 7 to 14 the id-mapped views listed
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityExportClipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order; for example
        // exportCancelButton comes from slot 8 and preparationProgressSpinner from slot 4.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[14]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            );
        // Only the tagged views (slots 0 to 6) have their tags cleared; the id-mapped views
        // carried no binding tag.
        this.exportFailView.setTag(null);
        this.exportProgressBar.setTag(null);
        this.exportProgressView.setTag(null);
        this.exportSuccessView.setTag(null);
        this.exportTitle.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.preparationProgressSpinner.setTag(null);
        setRootTag(root);
        // Sets only bit 0x100, which every mask in executeBindings includes, so the first pass
        // reads every getter and sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // With no included bindings, only this binding's own bits decide whether work is pending.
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
        // Only variable id 45 is accepted; other ids return false and leave the view model
        // unchanged.
        if (45 == variableId) {
            setViewModel((com.dortedex.avhs.video.export.ExportClipsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dortedex.avhs.video.export.ExportClipsViewModel ViewModel) {
        // Moves observation to the new view model on local field 0 so its property notifications
        // arrive through onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 sits in every mask, so replacing the view model refreshes all seven bound
            // view properties.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is watched; other ids return false, which requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dortedex.avhs.video.export.ExportClipsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dortedex.avhs.video.export.ExportClipsViewModel ViewModel, int fieldId) {
        // Maps each recognised property id to one bit and returns true to request a rebind.
        // Example: id 77 sets 0x4; only mask 0x105 tests it, so only getProgress is called and
        // only setProgress runs. Id 0 sets 0x1, refreshing everything. Unknown ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 52) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags out under the lock means bits set while this pass runs trigger a
            // later pass instead of being cleared unprocessed.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null view model these all stay 0: progress 0, View.VISIBLE for every visibility
        // and 0 for the title.
        int viewModelFailureViewVisibility = 0;
        int viewModelProgress = 0;
        int viewModelProgressBarVisibility = 0;
        int viewModelProgressViewVisibility = 0;
        int viewModelSuccessViewVisibility = 0;
        int viewModelProgressTitle = 0;
        int viewModelSpinnerVisibility = 0;
        com.dortedex.avhs.video.export.ExportClipsViewModel viewModel = mViewModel;

        // 0x1ff covers all nine bits; every inner mask is one property bit plus 0x1 and 0x100.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x109 = 0x100 | 0x8 | 0x1: the progress bar visibility is re-read on full
            // invalidation, a new view model, or property id 41 setting bit 0x8.
            if ((dirtyFlags & 0x109L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressBarVisibility
                        viewModelProgressBarVisibility = viewModel.getProgressBarVisibility();
                    }
            }
            if ((dirtyFlags & 0x111L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressTitle
                        viewModelProgressTitle = viewModel.getProgressTitle();
                    }
            }
            if ((dirtyFlags & 0x121L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.spinnerVisibility
                        viewModelSpinnerVisibility = viewModel.getSpinnerVisibility();
                    }
            }
            if ((dirtyFlags & 0x103L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressViewVisibility
                        viewModelProgressViewVisibility = viewModel.getProgressViewVisibility();
                    }
            }
            if ((dirtyFlags & 0x105L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgress = viewModel.getProgress();
                    }
            }
            // 0x181 = 0x100 | 0x80 | 0x1; bit 0x80 comes from property id 54.
            if ((dirtyFlags & 0x181L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.failureViewVisibility
                        viewModelFailureViewVisibility = viewModel.getFailureViewVisibility();
                    }
            }
            if ((dirtyFlags & 0x141L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.successViewVisibility
                        viewModelSuccessViewVisibility = viewModel.getSuccessViewVisibility();
                    }
            }
        }
        // Each view update uses the same mask as its read above, so a view is touched only when
        // its value was just re-read.
        if ((dirtyFlags & 0x181L) != 0) {

            this.exportFailView.setVisibility(viewModelFailureViewVisibility);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            this.exportProgressBar.setProgress(viewModelProgress);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            this.exportProgressBar.setVisibility(viewModelProgressBarVisibility);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            this.exportProgressView.setVisibility(viewModelProgressViewVisibility);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            this.exportSuccessView.setVisibility(viewModelSuccessViewVisibility);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            // The title is an int, so TextView.setText(int) treats it as a string resource id.
            this.exportTitle.setText(viewModelProgressTitle);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            this.preparationProgressSpinner.setVisibility(viewModelSpinnerVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): progressViewVisibility
        flag 2 (0x4L): progress
        flag 3 (0x8L): progressBarVisibility
        flag 4 (0x10L): progressTitle
        flag 5 (0x20L): spinnerVisibility
        flag 6 (0x40L): successViewVisibility
        flag 7 (0x80L): failureViewVisibility
        flag 8 (0x100L): null
    flag mapping end*/
}
