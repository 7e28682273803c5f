/*
 * Keeps an information row (a text view, an image view, an image button and their enclosing
 * layout) in step with an InfoViewViewModel. A caller hands the model to setViewModel, either
 * directly or through setVariable, which sets a dirty bit and asks for a rebind. executeBindings
 * later takes the bits, reads every value from the model and writes them all to the views in one
 * pass. The model is not observed, so changes inside it reach the views only after setViewModel or
 * invalidateAll runs again. The dirty bits in mDirtyFlags are the shared state and are changed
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

public class InfoViewBindingImpl extends InfoViewBinding  {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The wrapper has no binding expression, so mapBindings finds it by id and stores it at
        // slot 4 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.information_wrapper, 4);
    }
    /**
     * Created lazily on the first bind and then reused; each pass only swaps the model it forwards
     * clicks to.
     */
    private OnClickListenerImpl mViewModelOnRetryButtonClickedAndroidViewViewOnClickListener;

    public InfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-slot array: slots 0 to 3 from the bound views and slot 4 from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private InfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is registered for change callbacks, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tags used to locate bound views once mapping is done, so the views carry no
        // leftover tag.
        this.informationImageButton.setTag(null);
        this.informationImageView.setTag(null);
        this.informationTextView.setTag(null);
        this.inlineInformationView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but any nonzero value passes the 0x3 test in
                // executeBindings, so every view is rewritten.
                mDirtyFlags = 0x2L;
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
            setViewModel((com.dortedex.avhs.InfoViewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any other id, so the caller can tell the variable does not belong
            // to this layout.
            return variableSet;
    }

    public void setViewModel(@Nullable com.dortedex.avhs.InfoViewViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The bit is set before requestRebind, so the scheduled pass is sure to see it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so no change callback can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock, so a change that arrives during binding
            // sets a fresh bit and brings another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a null model produces: text null, colour 0, and visibilities 0,
        // which equals View.VISIBLE, so every view is shown and the button loses its listener.
        java.lang.String viewModelInfoViewText = null;
        int viewModelInfoViewTintColor = 0;
        com.dortedex.avhs.InfoViewViewModel viewModel = mViewModel;
        int viewModelInfoViewRetryButtonVisibility = 0;
        android.view.View.OnClickListener viewModelOnRetryButtonClickedAndroidViewViewOnClickListener = null;
        int viewModelInfoViewIconVisibility = 0;
        int viewModelInfoViewVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // setValue returns the cached listener now pointing at this model, so the button
                // is not given a new object on every pass.
                if (viewModel != null) {
                    // read viewModel.infoViewText
                    viewModelInfoViewText = viewModel.getInfoViewText();
                    // read viewModel.infoViewTintColor
                    viewModelInfoViewTintColor = viewModel.getInfoViewTintColor();
                    // read viewModel::onRetryButtonClicked
                    viewModelOnRetryButtonClickedAndroidViewViewOnClickListener = (((mViewModelOnRetryButtonClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnRetryButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnRetryButtonClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel.infoViewRetryButtonVisibility
                    viewModelInfoViewRetryButtonVisibility = viewModel.getInfoViewRetryButtonVisibility();
                    // read viewModel.infoViewIconVisibility
                    viewModelInfoViewIconVisibility = viewModel.getInfoViewIconVisibility();
                    // read viewModel.infoViewVisibility
                    viewModelInfoViewVisibility = viewModel.getInfoViewVisibility();
                }
        }
        // Uses the same mask as the read block, so the views are written exactly when their values
        // were read or left at the defaults.
        if ((dirtyFlags & 0x3L) != 0) {

            this.informationImageButton.setOnClickListener(viewModelOnRetryButtonClickedAndroidViewViewOnClickListener);
            this.informationImageButton.setVisibility(viewModelInfoViewRetryButtonVisibility);
            this.informationImageView.setVisibility(viewModelInfoViewIconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.informationTextView, viewModelInfoViewText);
            this.informationTextView.setTextColor(viewModelInfoViewTintColor);
            this.inlineInformationView.setVisibility(viewModelInfoViewVisibility);
            // setImageTintList needs API 21; on older devices the icons keep their tint while the
            // text colour still changes.
            if (getBuildSdkInt() >= 21) {
                this.informationImageButton.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(viewModelInfoViewTintColor));
                this.informationImageView.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(viewModelInfoViewTintColor));
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dortedex.avhs.InfoViewViewModel value;
        public OnClickListenerImpl setValue(com.dortedex.avhs.InfoViewViewModel value) {
            this.value = value;
            // Returning null for a null model leaves the button with no listener rather than one
            // that would call through null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because only a non-null setValue result is ever attached to
            // the button.
            this.value.onRetryButtonClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.null
    flag mapping end*/
}
