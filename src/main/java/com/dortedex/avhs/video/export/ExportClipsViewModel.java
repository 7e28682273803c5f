/*
 * Runs one clip export and turns its state into values for data binding. The constructor attaches
 * an observer and a progress listener to an ExportClipsClient and then starts the export at once.
 * Both callbacks call notifyChange. The bindable getters compute their results from the client's
 * isExportingClips flag, its latest event and the last reported progress. The failure view is the
 * fallback for any finished state that is neither success nor a user cancel.
 */
package com.dortedex.avhs.video.export;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.databinding.Bindable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.ObservableViewModel;
import com.dortedex.avhs.R;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.log.AxisLog;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as an exported clip model handling union of client presenter and view while providing
 * client events.
 */

public class ExportClipsViewModel extends ObservableViewModel {

    /**
     * Read once, when the class is loaded, from an integer resource through the application
     * context, so that context must exist before this class is first used.
     */
    private final static int PROGRESS_MAX = GuardianApplication.getContext().getResources().getInteger(R.integer.exportProgressMax);
    private final ExportClipsClient clipsClient;
    /**
     * Set only by activelyCancelExport; while true, the failure view stays hidden after the export
     * stops.
     */
    private boolean activelyCancelled = false;
    private final Observer clientObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            notifyChange();
        }
    };
    private final ClipExporter.ProgressListener progressListener = new ClipExporter.ProgressListener() {
        @Override
        public void onProgress(double progress) {
            // Stored raw and scaled only in getProgress, so the stored value keeps its full
            // precision.
            exportProgress = progress;
            notifyChange();
        }
    };
    private double exportProgress = 0;

    @VisibleForTesting
    ExportClipsViewModel(ExportClipsClient clipsClient, VideoSource videoSource, long startTimestamp, long endTimestamp) {
        this.clipsClient = clipsClient;
        // The observer and listener are attached before exportClipAsync below, so updates from the
        // very start of the export reach this model.
        this.clipsClient.addObserver(clientObserver);
        this.clipsClient.setProgressListener(progressListener);
        clipsClient.exportClipAsync(videoSource, startTimestamp, endTimestamp);
        AxisLog.d("Exporting clips...");
    }

    private ExportClipsViewModel(VideoSource videoSource, long startTimestamp, long endTimestamp) {
        this(new ExportClipsClient(), videoSource, startTimestamp, endTimestamp);
    }

    @Bindable
    public int getProgressViewVisibility() {
        return getVisibility(isProgressViewVisible());
    }

    @Bindable
    public int getProgressBarVisibility() {
        // INVISIBLE rather than GONE keeps the bar's layout space while the spinner phase is
        // shown.
        return isProgressBarVisible() ? View.VISIBLE : View.INVISIBLE;
    }

    @Bindable
    public int getProgressTitle() {
        return isProgressBarVisible() ? R.string.export_progress_title_downloading : R.string.export_progress_title_preparing;
    }

    @Bindable
    public int getSpinnerVisibility() {
        return getVisibility(isSpinnerVisible());
    }

    @Bindable
    public int getSuccessViewVisibility() {
        return getVisibility(isSuccessViewVisible());
    }

    @Bindable
    public int getFailureViewVisibility() {
        return getVisibility(isFailureViewVisible());
    }

    @Bindable
    public int getProgress() {
        // The cast truncates toward zero: if PROGRESS_MAX were 100, a progress of 0.257 would give
        // 25.
        return (int) (exportProgress * PROGRESS_MAX);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaching the observer stops client changes from reaching a model that has been cleared.
        clipsClient.deleteObserver(clientObserver);
    }

    void activelyCancelExport() {
        // The flag is set before cancelling, so any notification the cancel causes already finds
        // the failure view suppressed.
        activelyCancelled = true;
        cancelExport();
    }

    /**
     * Unlike activelyCancelExport, this leaves the flag false, so the failure view can still
     * appear once the export stops.
     */
    void cancelExport() {
        clipsClient.cancel();
    }

    ExportClipsClient getClient() {
        return clipsClient;
    }

    private boolean isProgressViewVisible() {
        return clipsClient.isExportingClips();
    }

    private boolean isProgressBarVisible() {
        return clipsClient.getLatestEvent() == ExportClipsClient.ClipsClientEvent.EXPORT_CLIP_DOWNLOADING;
    }

    private boolean isSpinnerVisible() {
        return clipsClient.getLatestEvent() == ExportClipsClient.ClipsClientEvent.EXPORT_CLIP_PREPARING;
    }

    private boolean isSuccessViewVisible() {
        // Success needs both a finished export and a last event of EXPORT_CLIP_SUCCESS.
        return !isProgressViewVisible() && clipsClient.getLatestEvent() == ExportClipsClient.ClipsClientEvent.EXPORT_CLIP_SUCCESS;
    }

    private boolean isFailureViewVisible() {
        // With no active cancel, every non-exporting state other than success counts as failure,
        // including a stop after cancelExport.
        return !activelyCancelled && !isProgressViewVisible() && !isSuccessViewVisible();
    }

    static ViewModelProvider.NewInstanceFactory getFactory(final VideoSource videoSource, final long startTimestamp, final long endTimestamp) {
        return new ViewModelProvider.NewInstanceFactory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked") // It is a new instance for the provided type anyway.
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // modelClass is ignored: this factory builds only this view model, through the
                // private constructor that creates its own client.
                return (T) new ExportClipsViewModel(videoSource, startTimestamp, endTimestamp);
            }
        };
    }

    private int getVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }
}
