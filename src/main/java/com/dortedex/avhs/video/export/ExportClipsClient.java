/*
 * Runs one clip export as a chain of Bolts tasks and broadcasts its stages to java.util.Observable
 * observers as ClipsClientEvent values. exportClipAsync first creates a media container and adds
 * the recording between the two times. It then finalizes the container to get a zip stream and its
 * size, and hands that to ClipExporter to save the clips. A final continuation maps the outcome to
 * one terminal event, clears the exporting flag and logs analytics. Each event is stored as the
 * latest event and notified on the UI thread. A CancellationTokenSource is created lazily and
 * dropped on cancel, so the next export gets a fresh one.
 */
package com.dortedex.avhs.video.export;

import androidx.annotation.VisibleForTesting;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.analytics.AnalyticsIdentifier;
import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.clients.async.MediaAsyncClient;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.log.AxisLog;

import java.io.InputStream;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Client for exporting recorded clips.
 */

public class ExportClipsClient extends Observable {

    /**
     * An export emits PREPARING, then DOWNLOADING if it gets that far, then one terminal event.
     * The analytics id is the lowercase name, e.g. EXPORT_CLIP_SUCCESS becomes
     * export_clip_success.
     */
    public enum ClipsClientEvent implements AnalyticsIdentifier {
        EXPORT_CLIP_PREPARING,
        EXPORT_CLIP_DOWNLOADING,
        EXPORT_CLIP_SUCCESS,
        EXPORT_CLIP_FAILED,
        EXPORT_CLIP_SAVE_FAILED,
        NOT_AUTHENTICATED,
        CANCELLED;


        @NotNull
        @Override
        public String analyticsIdentifier() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Set true on the calling thread when an export starts, and false in the final continuation;
     * it is atomic so other threads can read it.
     */
    private final AtomicBoolean isExportingClips = new AtomicBoolean();
    private final AtomicReference<ClipsClientEvent> latestEvent = new AtomicReference<>();
    private final MediaAsyncClient mediaAsyncClient;
    private final ClipExporter clipExporter;
    /**
     * Read and written only inside the synchronized cancel and getCancellationToken.
     */
    private CancellationTokenSource cts;

    /**
     * Lets tests pass in their own media client and exporter.
     */
    @VisibleForTesting
    ExportClipsClient(MediaAsyncClient asyncClient, ClipExporter clipExporter) {
        this.mediaAsyncClient = asyncClient;
        this.clipExporter = clipExporter;
    }

    ExportClipsClient() {
        this(new MediaAsyncClient(), new ClipExporter());
    }

    public void setProgressListener(ClipExporter.ProgressListener listener) {
        clipExporter.setProgressListener(listener);
    }

    /**
     * Creates a media container with the requested recording added to it.
     * Downloads and unzips the files and saves the clips to device's storage.
     *
     * @param videoSource The video source (camera) to request recordings from.
     */
    void exportClipAsync(final VideoSource videoSource, final long startTime, final long stopTime) {
        // If a source exists and has not been cancelled, this export shares its token with any
        // export still running.
        final CancellationToken token = getCancellationToken();
        isExportingClips.set(true);
        setChangedAndNotifyObservers(ClipsClientEvent.EXPORT_CLIP_PREPARING);
        // Carries the container id from the first step to the finalize step, since the second step
        // returns only Void.
        final Capture<String> containerIdCapture = new Capture<>();

        AnalyticsAPI.INSTANCE.startMeasuring("export_clip");
        mediaAsyncClient.createMediaContainerAsync(token).onSuccessTask(new Continuation<String, Task<Void>>() {
            @Override
            public Task<Void> then(Task<String> task) {
                containerIdCapture.set(task.getResult());
                return mediaAsyncClient.addMediaToContainerAsync(task.getResult(), videoSource, startTime, stopTime, token);
            }
        }).onSuccessTask(new Continuation<Void, Task<Pair<InputStream, Long>>>() {
            @Override
            public Task<Pair<InputStream, Long>> then(Task<Void> task) {
                return mediaAsyncClient.finalizeMediaContainer(containerIdCapture.get(), token);
            }
        }).onSuccessTask(new Continuation<Pair<InputStream, Long>, Task<Integer>>() {
            @Override
            public Task<Integer> then(Task<Pair<InputStream, Long>> task) {
                // The token is not passed to saveExportClips, so this is the last point at which
                // cancelling stops the chain before saving.
                if (token.isCancellationRequested())
                    return Task.cancelled();

                setChangedAndNotifyObservers(ClipsClientEvent.EXPORT_CLIP_DOWNLOADING);
                return Task.forResult(clipExporter.saveExportClips(task.getResult()));
            }
        }).continueWith(new Continuation<Integer, Void>() {
            // continueWith runs whether the chain succeeded, faulted or was cancelled.
            @Override
            public Void then(Task<Integer> task) {
                ClipsClientEvent logEvent;
                // Cancellation is checked first, so a fault that follows a cancel reports
                // CANCELLED rather than FAILED. A -1 from ClipExporter gives SAVE_FAILED, while 0
                // saved clips still counts as success.
                if (token.isCancellationRequested()) {
                    logEvent = ExportClipsClient.ClipsClientEvent.CANCELLED;
                } else if (task.isFaulted()) {
                    ApiError error = ApiError.logAndGetSuitableApiError(task.getError());
                    if (error == ApiError.NOT_AUTHENTICATED) {
                        logEvent = ClipsClientEvent.NOT_AUTHENTICATED;
                    } else {
                        logEvent = ExportClipsClient.ClipsClientEvent.EXPORT_CLIP_FAILED;
                    }
                } else if (task.getResult() < 0) {
                    logEvent = ExportClipsClient.ClipsClientEvent.EXPORT_CLIP_SAVE_FAILED;
                } else {
                    logEvent = ExportClipsClient.ClipsClientEvent.EXPORT_CLIP_SUCCESS;
                }
                // The flag is cleared before the terminal event is posted, so observers see
                // isExportingClips as false.
                isExportingClips.set(false);
                // task.getResult() is null after a fault or cancel; logExport uses it only on
                // success.
                logExport(logEvent, startTime, stopTime, task.getResult());
                setChangedAndNotifyObservers(logEvent);
                return null;
            }
        });
    }

    boolean isExportingClips() {
        return isExportingClips.get();
    }

    ClipsClientEvent getLatestEvent() {
        return latestEvent.get();
    }

    /**
     * Cancelling the old source still reaches every task holding its token, and dropping it means
     * the next export gets a new token.
     */
    synchronized void cancel() {
        if (cts != null) {
            AxisLog.d("Cancelling all tasks");
            cts.cancel();
            cts = null;
        }
    }

    private synchronized CancellationToken getCancellationToken() {
        if (cts == null) {
            cts = new CancellationTokenSource();
        }
        return cts.getToken();
    }

    private void logExport(ClipsClientEvent event, long startTime, long stopTime, Integer result) {
        // The times are in microseconds; 5 s is 5,000,000.
        int durationMs = (int) ((stopTime - startTime) / 1000L);
        // Example: a 5 s range gives a durationMs of 5000, and a success also logs the saved clip
        // count.
        if (event == ClipsClientEvent.EXPORT_CLIP_SUCCESS) {
            AnalyticsAPI.INSTANCE.logExportClipSuccess(durationMs, result);
        } else {
            AnalyticsAPI.INSTANCE.logExportClipFailure(durationMs, event);
        }
    }

    private void setChangedAndNotifyObservers(final ClipsClientEvent event) {
        // Notify observers on the UI thread.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // latestEvent is set on the UI thread just before the notify, so getLatestEvent
                // can lag behind an event that was just posted.
                latestEvent.set(event);
                // java.util.Observable ignores notifyObservers unless setChanged was called first.
                ExportClipsClient.this.setChanged();
                ExportClipsClient.this.notifyObservers(event);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
