/*
 * Concrete binding for activity_video that keeps its views in step with a VideoViewModel through a
 * bit mask of dirty flags. setViewModel and the model's change callbacks (onFieldChange, then
 * onChangeViewModel) set bits and request a rebind. executeBindings then takes and clears the mask
 * under the lock, calls only the getters whose bits are set, and writes those values into the
 * views. The included info_view binding receives the same model and lifecycle owner and is
 * executed at the end of each pass. Three small listener classes forward button clicks to the
 * model and are reused across passes.
 */
package com.dortedex.avhs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dortedex.avhs.R;

public class ActivityVideoBindingImpl extends ActivityVideoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The 15 slots match the size of the bindings array. Slot 0, the root, includes info_view,
    // whose binding lands at index 10.
    sIncludes = new ViewDataBinding.IncludedLayouts(15);
    sIncludes.setIncludes(0, 
        new String[] {"info_view"},
        new int[] {10},
        new int[] {R.layout.info_view});
    // Views that carry ids but no expressions, mapped to their index in the bindings array. For
    // example, R.id.video_view goes to index 11, which the constructor casts to VideoView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bottom_toolbar, 8);
    sViewsWithIds.put(R.id.top_toolbar, 9);
    sViewsWithIds.put(R.id.video_view, 11);
    sViewsWithIds.put(R.id.video_controller_container, 12);
    sViewsWithIds.put(R.id.video_timeline, 13);
    sViewsWithIds.put(R.id.ptz_presets_fragment_container, 14);
  }
  // variables
  @Nullable
  private final com.dortedex.avhs.databinding.InfoViewBinding mboundView1;
  // listeners
  private OnClickListenerImpl mViewModelOnJumpToPreviousButtonClickedAndroidViewViewOnClickListener;
  /**
   * These three listener fields start null and are created on the first pass with a non-null
   * model. Later passes reuse them and only swap their target through setValue.
   */
  private OnClickListenerImpl1 mViewModelOnJumpToNextButtonClickedAndroidViewViewOnClickListener;
  private OnClickListenerImpl2 mViewModelOnPlayButtonClickedAndroidViewViewOnClickListener;

  /**
   * mapBindings walks the root's tree and fills a 15-element array using sIncludes and
   * sViewsWithIds. The private constructor then picks its views out of that array.
   */
  public ActivityVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivityVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot is declared, slot 0, which setViewModel fills through
    // updateRegistration(0, ...). The array indices fix which view each field gets; for example,
    // index 5 is the next button, 4 the previous button and 3 the play button.
    super(bindingComponent, root, 1
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.LinearLayout) bindings[7]
      , (android.view.View) bindings[8]
      , (android.widget.FrameLayout) bindings[14]
      , (com.dortedex.lib.ptz.PtzView) bindings[1]
      , (android.view.View) bindings[9]
      , (android.widget.RelativeLayout) bindings[12]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.ImageView) bindings[4]
      , (android.widget.ImageView) bindings[3]
      , (android.view.View) bindings[2]
      , (android.widget.ProgressBar) bindings[6]
      , (com.dortedex.lib.timeline.TimelineView) bindings[13]
      , (com.dortedex.lib.streaming.ui.VideoView) bindings[11]
      );
    // Clears the tags through which these views were found during mapping.
    this.activityVideo.setTag(null);
    this.bottomContainer.setTag(null);
    // Index 10 holds the included info_view binding. setContainedBinding makes it a child, so its
    // rebind requests are routed through this binding.
    this.mboundView1 = (com.dortedex.avhs.databinding.InfoViewBinding) bindings[10];
    setContainedBinding(this.mboundView1);
    this.ptzView.setTag(null);
    this.videoControllerJumpToNextButton.setTag(null);
    this.videoControllerJumpToPreviousButton.setTag(null);
    this.videoControllerPlayButton.setTag(null);
    this.videoCoverVideoView.setTag(null);
    this.videoProgress.setTag(null);
    // Stores this binding on the root so a later lookup from the view returns this instance.
    setRootTag(root);
    // Forces the first pass to read every property and write every view.
    invalidateAll();
  }

  /**
   * Sets only flag 14 (0x4000), which every mask in executeBindings includes. This replaces any
   * pending bits, but nothing is lost because every getter runs. The child binding is invalidated
   * as well, so both refresh on the next pass.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4000L;
    }
    mboundView1.invalidateAll();
    requestRebind();
  }

  /**
   * Reports pending work if any bit is set here or the included binding has pending work of its
   * own.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mboundView1.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  /**
   * Id 45 is the only variable this binding accepts. Any other id returns false so the caller can
   * tell the variable is not part of this layout, and a value of the wrong type fails the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // viewModel
    if (45 == variableId) {
      setViewModel((com.dortedex.avhs.video.VideoViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * updateRegistration(0, ...) moves the change listener from the previous model to the new one,
   * so only the current model's notifications reach onFieldChange. Bit 0 then makes the next pass
   * reread every property and rebuild the listeners. Finally, notifyPropertyChanged(45) informs
   * observers of this binding and requestRebind schedules executeBindings.
   */
  @Override
  public void setViewModel(@Nullable com.dortedex.avhs.video.VideoViewModel ViewModel) {
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView1.setLifecycleOwner(lifecycleOwner);
  }

  /**
   * Slot 0 is the only registered observable, so any other slot is ignored.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((com.dortedex.avhs.video.VideoViewModel) object, fieldId);
    }
    return false;
  }
  /**
   * A fieldId of 0 marks the whole model as changed by setting bit 0, which every mask in
   * executeBindings tests, so all views refresh. Each named property sets only its own bit. An
   * unknown id returns false, which tells the caller no rebind is needed.
   */
  private boolean onChangeViewModel(com.dortedex.avhs.video.VideoViewModel ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 17) { // ptzViewVisibility
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 57) { // coverViewVisibility
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 68) { // playButtonTitle
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 43) { // playButtonEnabled
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 78) { // playButtonIcon
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 61) { // playButtonColor
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == 71) { // playButtonVisibility
      synchronized(this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    else if (fieldId == 18) { // jumpToPreviousButtonEnabled
      synchronized(this) {
        mDirtyFlags |= 0x100L;
      }
      return true;
    }
    else if (fieldId == 39) { // jumpToPreviousButtonColor
      synchronized(this) {
        mDirtyFlags |= 0x200L;
      }
      return true;
    }
    else if (fieldId == 22) { // jumpButtonsVisibility
      synchronized(this) {
        mDirtyFlags |= 0x400L;
      }
      return true;
    }
    else if (fieldId == 58) { // jumpToNextButtonEnabled
      synchronized(this) {
        mDirtyFlags |= 0x800L;
      }
      return true;
    }
    else if (fieldId == 49) { // jumpToNextButtonColor
      synchronized(this) {
        mDirtyFlags |= 0x1000L;
      }
      return true;
    }
    else if (fieldId == 16) { // progressWheelVisibility
      synchronized(this) {
        mDirtyFlags |= 0x2000L;
      }
      return true;
    }
    return false;
  }

  /**
   * The mask is copied and zeroed inside the lock, so a change that arrives during the pass sets a
   * bit for the next pass instead of being lost. The local defaults (0, false, null) are what the
   * views receive when the model is null.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int viewModelPlayButtonVisibility = 0;
    int viewModelPlayButtonIcon = 0;
    com.dortedex.avhs.video.VideoViewModel viewModel = mViewModel;
    int viewModelProgressWheelVisibility = 0;
    int viewModelCoverViewVisibility = 0;
    int viewModelPtzViewVisibility = 0;
    boolean viewModelPlayButtonEnabled = false;
    int viewModelJumpButtonsVisibility = 0;
    int viewModelJumpToNextButtonColor = 0;
    int viewModelPlayButtonColor = 0;
    boolean viewModelJumpToNextButtonEnabled = false;
    java.lang.String viewModelPlayButtonTitle = null;
    int viewModelJumpToPreviousButtonColor = 0;
    boolean viewModelJumpToPreviousButtonEnabled = false;
    OnClickListenerImpl2 viewModelOnPlayButtonClickedAndroidViewViewOnClickListener = null;
    OnClickListenerImpl viewModelOnJumpToPreviousButtonClickedAndroidViewViewOnClickListener = null;
    OnClickListenerImpl1 viewModelOnJumpToNextButtonClickedAndroidViewViewOnClickListener = null;

    // 0x7fff covers bits 0 through 14, so this block runs whenever any flag is set.
    if ((dirtyFlags & 0x7fffL) != 0) {


        // Each mask is the property's own bit plus 0x1 (new model) and 0x4000 (full invalidation).
        // The listeners depend only on the model, so they use 0x4001.
        if ((dirtyFlags & 0x4001L) != 0) {

                // With a null model the listeners stay null, and the later setOnClickListener
                // calls remove any click handling.
                if (viewModel != null) {
                    // read viewModel::onJumpToPreviousButtonClicked
                    viewModelOnJumpToPreviousButtonClickedAndroidViewViewOnClickListener = (((mViewModelOnJumpToPreviousButtonClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnJumpToPreviousButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnJumpToPreviousButtonClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onJumpToNextButtonClicked
                    viewModelOnJumpToNextButtonClickedAndroidViewViewOnClickListener = (((mViewModelOnJumpToNextButtonClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnJumpToNextButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnJumpToNextButtonClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onPlayButtonClicked
                    viewModelOnPlayButtonClickedAndroidViewViewOnClickListener = (((mViewModelOnPlayButtonClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnPlayButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelOnPlayButtonClickedAndroidViewViewOnClickListener).setValue(viewModel));
                }
        }
        // Example: a playButtonIcon change sets only 0x20. Since 0x20 & 0x4021 is non-zero, this
        // getter runs, while a mask such as 0x4041 gives zero and its getter is skipped.
        if ((dirtyFlags & 0x4021L) != 0) {

                if (viewModel != null) {
                    // read viewModel.playButtonIcon
                    viewModelPlayButtonIcon = viewModel.getPlayButtonIcon();
                }
        }
        if ((dirtyFlags & 0x4081L) != 0) {

                if (viewModel != null) {
                    // read viewModel.playButtonVisibility
                    viewModelPlayButtonVisibility = viewModel.getPlayButtonVisibility();
                }
        }
        // 0x6001 is bit 13 (0x2000) for progressWheelVisibility, combined with 0x4001.
        if ((dirtyFlags & 0x6001L) != 0) {

                if (viewModel != null) {
                    // read viewModel.progressWheelVisibility
                    viewModelProgressWheelVisibility = viewModel.getProgressWheelVisibility();
                }
        }
        if ((dirtyFlags & 0x4005L) != 0) {

                if (viewModel != null) {
                    // read viewModel.coverViewVisibility
                    viewModelCoverViewVisibility = viewModel.getCoverViewVisibility();
                }
        }
        if ((dirtyFlags & 0x4003L) != 0) {

                if (viewModel != null) {
                    // read viewModel.ptzViewVisibility
                    viewModelPtzViewVisibility = viewModel.getPtzViewVisibility();
                }
        }
        if ((dirtyFlags & 0x4011L) != 0) {

                if (viewModel != null) {
                    // read viewModel.playButtonEnabled
                    viewModelPlayButtonEnabled = viewModel.isPlayButtonEnabled();
                }
        }
        if ((dirtyFlags & 0x4401L) != 0) {

                if (viewModel != null) {
                    // read viewModel.jumpButtonsVisibility
                    viewModelJumpButtonsVisibility = viewModel.getJumpButtonsVisibility();
                }
        }
        if ((dirtyFlags & 0x5001L) != 0) {

                if (viewModel != null) {
                    // read viewModel.jumpToNextButtonColor
                    viewModelJumpToNextButtonColor = viewModel.getJumpToNextButtonColor();
                }
        }
        if ((dirtyFlags & 0x4041L) != 0) {

                if (viewModel != null) {
                    // read viewModel.playButtonColor
                    viewModelPlayButtonColor = viewModel.getPlayButtonColor();
                }
        }
        if ((dirtyFlags & 0x4801L) != 0) {

                if (viewModel != null) {
                    // read viewModel.jumpToNextButtonEnabled
                    viewModelJumpToNextButtonEnabled = viewModel.isJumpToNextButtonEnabled();
                }
        }
        if ((dirtyFlags & 0x4009L) != 0) {

                if (viewModel != null) {
                    // read viewModel.playButtonTitle
                    viewModelPlayButtonTitle = viewModel.getPlayButtonTitle();
                }
        }
        if ((dirtyFlags & 0x4201L) != 0) {

                if (viewModel != null) {
                    // read viewModel.jumpToPreviousButtonColor
                    viewModelJumpToPreviousButtonColor = viewModel.getJumpToPreviousButtonColor();
                }
        }
        if ((dirtyFlags & 0x4101L) != 0) {

                if (viewModel != null) {
                    // read viewModel.jumpToPreviousButtonEnabled
                    viewModelJumpToPreviousButtonEnabled = viewModel.isJumpToPreviousButtonEnabled();
                }
        }
    }
    // The child receives the same model object, and the listeners are attached or cleared together
    // with it.
    if ((dirtyFlags & 0x4001L) != 0) {

        this.mboundView1.setViewModel(viewModel);
        this.videoControllerJumpToNextButton.setOnClickListener(viewModelOnJumpToNextButtonClickedAndroidViewViewOnClickListener);
        this.videoControllerJumpToPreviousButton.setOnClickListener(viewModelOnJumpToPreviousButtonClickedAndroidViewViewOnClickListener);
        this.videoControllerPlayButton.setOnClickListener(viewModelOnPlayButtonClickedAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x4003L) != 0) {

        this.ptzView.setVisibility(viewModelPtzViewVisibility);
    }
    if ((dirtyFlags & 0x4801L) != 0) {

        this.videoControllerJumpToNextButton.setEnabled(viewModelJumpToNextButtonEnabled);
    }
    // The tint is set through setImageTintList only on API 21 and above. Below that the color is
    // not applied and the image keeps its own colors.
    if ((dirtyFlags & 0x5001L) != 0) {

        if (getBuildSdkInt() >= 21) {
            this.videoControllerJumpToNextButton.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(viewModelJumpToNextButtonColor));
        }
    }
    if ((dirtyFlags & 0x4401L) != 0) {

        this.videoControllerJumpToNextButton.setVisibility(viewModelJumpButtonsVisibility);
        this.videoControllerJumpToPreviousButton.setVisibility(viewModelJumpButtonsVisibility);
    }
    if ((dirtyFlags & 0x4101L) != 0) {

        this.videoControllerJumpToPreviousButton.setEnabled(viewModelJumpToPreviousButtonEnabled);
    }
    if ((dirtyFlags & 0x4201L) != 0) {

        if (getBuildSdkInt() >= 21) {
            this.videoControllerJumpToPreviousButton.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(viewModelJumpToPreviousButtonColor));
        }
    }
    // The title becomes the play button's content description, which accessibility services read
    // aloud.
    if ((dirtyFlags & 0x4009L) != 0) {

        if (getBuildSdkInt() >= 4) {
            this.videoControllerPlayButton.setContentDescription(viewModelPlayButtonTitle);
        }
    }
    if ((dirtyFlags & 0x4011L) != 0) {

        this.videoControllerPlayButton.setEnabled(viewModelPlayButtonEnabled);
    }
    // The project's android:src adapter sets the icon as a drawable resource id.
    if ((dirtyFlags & 0x4021L) != 0) {

        com.dortedex.avhs.databinding.ImageViewBindingAdapters.setImageResource(this.videoControllerPlayButton, viewModelPlayButtonIcon);
    }
    if ((dirtyFlags & 0x4041L) != 0) {

        if (getBuildSdkInt() >= 21) {
            this.videoControllerPlayButton.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(viewModelPlayButtonColor));
        }
    }
    if ((dirtyFlags & 0x4081L) != 0) {

        this.videoControllerPlayButton.setVisibility(viewModelPlayButtonVisibility);
    }
    if ((dirtyFlags & 0x4005L) != 0) {

        this.videoCoverVideoView.setVisibility(viewModelCoverViewVisibility);
    }
    if ((dirtyFlags & 0x6001L) != 0) {

        this.videoProgress.setVisibility(viewModelProgressWheelVisibility);
    }
    // Runs the child's pending bindings after this binding's own views are written, within the
    // same pass.
    executeBindingsOn(mboundView1);
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to, replaced on each pass through setValue.
         */
        private com.dortedex.avhs.video.VideoViewModel value;
        /**
         * Returns null for a null model, so executeBindings installs no listener rather than one
         * with no target.
         */
        public OnClickListenerImpl setValue(com.dortedex.avhs.video.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Passes the clicked view on to the model's previous-button handler.
         */
        @Override
        public void onClick(android.view.View arg0) {
            value.onJumpToPreviousButtonClicked(arg0);
        }
    }
  /**
   * Same pattern as above, but forwards clicks to onJumpToNextButtonClicked.
   */
  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.dortedex.avhs.video.VideoViewModel value;
        public OnClickListenerImpl1 setValue(com.dortedex.avhs.video.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onJumpToNextButtonClicked(arg0);
        }
    }
  /**
   * Same pattern as above, but forwards clicks to onPlayButtonClicked.
   */
  public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.dortedex.avhs.video.VideoViewModel value;
        public OnClickListenerImpl2 setValue(com.dortedex.avhs.video.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onPlayButtonClicked(arg0);
        }
    }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): viewModel.ptzViewVisibility
      flag 2 (0x4L): viewModel.coverViewVisibility
      flag 3 (0x8L): viewModel.playButtonTitle
      flag 4 (0x10L): viewModel.playButtonEnabled
      flag 5 (0x20L): viewModel.playButtonIcon
      flag 6 (0x40L): viewModel.playButtonColor
      flag 7 (0x80L): viewModel.playButtonVisibility
      flag 8 (0x100L): viewModel.jumpToPreviousButtonEnabled
      flag 9 (0x200L): viewModel.jumpToPreviousButtonColor
      flag 10 (0x400L): viewModel.jumpButtonsVisibility
      flag 11 (0x800L): viewModel.jumpToNextButtonEnabled
      flag 12 (0x1000L): viewModel.jumpToNextButtonColor
      flag 13 (0x2000L): viewModel.progressWheelVisibility
      flag 14 (0x4000L): invalidateAll
    flag mapping end*/
}
