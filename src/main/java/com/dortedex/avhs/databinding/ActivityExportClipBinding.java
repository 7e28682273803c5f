/*
 * Declares the typed view handles and view-model slot for the export-clip screen layout, plus
 * static factories that inflate that layout or attach to an already inflated view. Each factory
 * funnels into DataBindingUtil with the activity_export_clip layout, and the binding object
 * returned for that layout is cast to this type. Subclasses supply setViewModel and the update
 * logic. This class only stores the views handed to its constructor and exposes the current view
 * model.
 */
package com.dortedex.avhs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.dortedex.avhs.R;
import com.dortedex.avhs.video.export.ExportClipsViewModel;

public abstract class ActivityExportClipBinding extends androidx.databinding.ViewDataBinding {

  @NonNull
  public final Button exportCancelButton;

  @NonNull
  public final Button exportDoneOkButton;

  @NonNull
  public final TextView exportFailMessage;

  @NonNull
  public final Button exportFailOkButton;

  @NonNull
  public final RelativeLayout exportFailView;

  @NonNull
  public final ProgressBar exportProgressBar;

  @NonNull
  public final RelativeLayout exportProgressView;

  @NonNull
  public final ImageView exportResultFailImage;

  @NonNull
  public final ImageView exportResultSuccessImage;

  @NonNull
  public final TextView exportSuccessMessage;

  @NonNull
  public final RelativeLayout exportSuccessView;

  @NonNull
  public final TextView exportTitle;

  @NonNull
  public final TextView exportWarning;

  @NonNull
  public final ProgressBar preparationProgressSpinner;

  @Bindable
  protected ExportClipsViewModel mViewModel;

  /**
   * Subclasses pass the views they located in the inflated tree; _localFieldCount is how many
   * observable fields they watch, handed on to ViewDataBinding.
   */
  protected ActivityExportClipBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button exportCancelButton, Button exportDoneOkButton, TextView exportFailMessage,
      Button exportFailOkButton, RelativeLayout exportFailView, ProgressBar exportProgressBar,
      RelativeLayout exportProgressView, ImageView exportResultFailImage,
      ImageView exportResultSuccessImage, TextView exportSuccessMessage,
      RelativeLayout exportSuccessView, TextView exportTitle, TextView exportWarning,
      ProgressBar preparationProgressSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exportCancelButton = exportCancelButton;
    this.exportDoneOkButton = exportDoneOkButton;
    this.exportFailMessage = exportFailMessage;
    this.exportFailOkButton = exportFailOkButton;
    this.exportFailView = exportFailView;
    this.exportProgressBar = exportProgressBar;
    this.exportProgressView = exportProgressView;
    this.exportResultFailImage = exportResultFailImage;
    this.exportResultSuccessImage = exportResultSuccessImage;
    this.exportSuccessMessage = exportSuccessMessage;
    this.exportSuccessView = exportSuccessView;
    this.exportTitle = exportTitle;
    this.exportWarning = exportWarning;
    this.preparationProgressSpinner = preparationProgressSpinner;
  }

  /**
   * Returns whatever was last set, or null before any setViewModel call.
   */
  @Nullable
  public ExportClipsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Implementations store the view model, start observing it and schedule the views to be
   * refreshed.
   */
  public abstract void setViewModel(@Nullable ExportClipsViewModel viewModel);

  /**
   * Uses the default binding component; with attachToRoot true the inflated layout is added to
   * root, and a non-null root also supplies layout parameters.
   */
  @NonNull
  public static ActivityExportClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityExportClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return (ActivityExportClipBinding)DataBindingUtil.inflate(inflater, R.layout.activity_export_clip, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static ActivityExportClipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityExportClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityExportClipBinding)DataBindingUtil.inflate(inflater, R.layout.activity_export_clip, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_export_clip; the cast assumes the view came
   * from that layout.
   */
  public static ActivityExportClipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityExportClipBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // ViewDataBinding.bind looks up the binding for the layout id and creates it over the given
    // view.
    return (ActivityExportClipBinding)bind(component, view, R.layout.activity_export_clip);
  }
}
