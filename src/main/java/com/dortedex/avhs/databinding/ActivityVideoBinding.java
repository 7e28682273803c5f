/*
 * Typed view holder for the activity_video layout. It holds fourteen non-null view references,
 * assigned once in the constructor, and a bindable VideoViewModel slot whose setter a subclass
 * must supply. The static inflate and bind factories resolve R.layout.activity_video through
 * DataBindingUtil or ViewDataBinding.bind and cast the result to this type. Callers therefore get
 * whatever concrete binding the framework maps to that layout, with the views already looked up.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortedex.avhs.R;
import com.dortedex.avhs.video.VideoViewModel;
import com.dortedex.lib.ptz.PtzView;
import com.dortedex.lib.streaming.ui.VideoView;
import com.dortedex.lib.timeline.TimelineView;

public abstract class ActivityVideoBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityVideo;

  @NonNull
  public final LinearLayout bottomContainer;

  /**
   * Typed as plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View bottomToolbar;

  @NonNull
  public final FrameLayout ptzPresetsFragmentContainer;

  @NonNull
  public final PtzView ptzView;

  @NonNull
  public final View topToolbar;

  @NonNull
  public final RelativeLayout videoControllerContainer;

  @NonNull
  public final ImageView videoControllerJumpToNextButton;

  @NonNull
  public final ImageView videoControllerJumpToPreviousButton;

  @NonNull
  public final ImageView videoControllerPlayButton;

  /**
   * Plain View whose visibility the subclass drives from the model's coverViewVisibility.
   */
  @NonNull
  public final View videoCoverVideoView;

  @NonNull
  public final ProgressBar videoProgress;

  @NonNull
  public final TimelineView videoTimeline;

  @NonNull
  public final VideoView videoView;

  /**
   * Backing field for getViewModel; the subclass's setViewModel writes it and registers for the
   * model's change notifications.
   */
  @Bindable
  protected VideoViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass may register.
   * The views are stored exactly as passed, in the same order as the fields.
   */
  protected ActivityVideoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout activityVideo, LinearLayout bottomContainer, View bottomToolbar,
      FrameLayout ptzPresetsFragmentContainer, PtzView ptzView, View topToolbar,
      RelativeLayout videoControllerContainer, ImageView videoControllerJumpToNextButton,
      ImageView videoControllerJumpToPreviousButton, ImageView videoControllerPlayButton,
      View videoCoverVideoView, ProgressBar videoProgress, TimelineView videoTimeline,
      VideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityVideo = activityVideo;
    this.bottomContainer = bottomContainer;
    this.bottomToolbar = bottomToolbar;
    this.ptzPresetsFragmentContainer = ptzPresetsFragmentContainer;
    this.ptzView = ptzView;
    this.topToolbar = topToolbar;
    this.videoControllerContainer = videoControllerContainer;
    this.videoControllerJumpToNextButton = videoControllerJumpToNextButton;
    this.videoControllerJumpToPreviousButton = videoControllerJumpToPreviousButton;
    this.videoControllerPlayButton = videoControllerPlayButton;
    this.videoCoverVideoView = videoCoverVideoView;
    this.videoProgress = videoProgress;
    this.videoTimeline = videoTimeline;
    this.videoView = videoView;
  }

  /**
   * Subclasses must store the model, mark bindings dirty and schedule a rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable VideoViewModel viewModel);

  /**
   * Returns null until setViewModel has been called with a non-null model.
   */
  @Nullable
  public VideoViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, the inflated tree is added to root. The cast expects the
    // framework to produce an ActivityVideoBinding for this layout.
    return (ActivityVideoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_video, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attachToRoot false, the root view is not attached anywhere, and its
    // XML layout params are not resolved against a parent.
    return (ActivityVideoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_video, null, false, bindingComponent);
  }

  /**
   * Binds to an already inflated view tree using the default component.
   */
  public static ActivityVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityVideoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an activity_video layout, since the lookup uses that layout id.
    return (ActivityVideoBinding)bind(bindingComponent, view, R.layout.activity_video);
  }
}
