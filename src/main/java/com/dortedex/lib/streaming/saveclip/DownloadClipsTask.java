/*
 * Exports a list of recorded clips, one after another, into .mp4 files in a media directory, on
 * the AsyncTask background thread, using a single native RTSP client. Listener callbacks are
 * posted to the main looper. Progress is weighted by clip length: the lengths of finished clips
 * plus the fraction of the current clip, over the total length. A 30-second inactivity timeout is
 * started before the loop, reset on every progress callback and stopped after it; when it fires it
 * calls abort(). A null event, a negative export result or an abort reports an error and cancels
 * the task, and success is reported only when the loop ran without failure or cancellation.
 */
package com.dortedex.lib.streaming.saveclip;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.MediaHelper;
import com.dortedex.lib.streaming.StreamingMethod;
import com.dortedex.lib.streaming.authentication.StreamAuthenticationHelper;
import com.dortedex.lib.streaming.authentication.StreamAuthenticationMethod;
import com.dortedex.lib.util.TimeoutTask;
import com.dortedex.mobileapps.rtspclient.lib.NativeRtspClient;
import com.dortedex.mobileapps.rtspclient.lib.ProgressChangedListener;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadClipsTask extends AsyncTask<List<ExportEvent>, Void, Void> {

	/**
	 * All four callbacks arrive on the main thread; in onError the first count is the number of
	 * clips before the one that failed.
	 */
	public interface DownloadClipsListener {
		void onFileDownloaded(int numberOfFilesDownloaded, int numberOfFiles, File file);
		void onProgress(int numberOfFilesCompleted, int numberOfFiles, double cumulativeProgress);
		void onSuccess(int numberOfFiles);
		void onError(int numberOfFilesCompleted, int numberOfFiles);
	}

	/**
	 * Milliseconds without a progress callback before the timeout fires and calls abort().
	 */
	private static final int DOWNLOAD_TIMEOUT_MILLIS = 30_000;

	private static final String VIDEO_EXTENSION = ".mp4";

	/**
	 * Volatile because abort() runs on the timeout thread or a caller thread, while the background
	 * loop reads the flag after exportClip returns.
	 */
	private volatile boolean abort = false;

	/**
	 * currentFileIndex is the 1-based index of the clip being worked on; numberOfFiles counts
	 * every list entry, including nulls and skipped clips.
	 */
	private int numberOfFiles, currentFileIndex;
	/**
	 * All in milliseconds: totalLength sums the non-null clip lengths, currentFileProgress sums
	 * the clips already exported, and currentLength is the clip in progress.
	 */
	private long totalLength, currentLength, currentFileProgress;

	private final NativeRtspClient rtspClient;
	private DownloadClipsListener downloadClipsListener;
	private TimeoutTask downloadTimeoutTask = new TimeoutTask("DownloadTimeoutTask", new Runnable() {
		@Override
		public void run() {
			abort();
		}
	}, DOWNLOAD_TIMEOUT_MILLIS);
	private List<ExportEvent> eventsToDownload;
	/**
	 * Set on a null event or a failed export; it keeps the success callbacks from being sent.
	 */
	private boolean fail = false;
	private String mediaDir;
	private StreamAuthenticationMethod streamAuthenticationMethod;

	/**
	 * @deprecated Use constructor without activity parameter.
	 */
	@Deprecated
	public DownloadClipsTask(Activity activity,
	                         DownloadClipsListener downloadClipsListener,
	                         String mediaDirectory,
	                         StreamAuthenticationMethod streamAuthenticationMethod) {
		this(downloadClipsListener, mediaDirectory, streamAuthenticationMethod);
	}

	/**
	 * One NativeRtspClient is created per task and reused for every clip in the list.
	 */
	public DownloadClipsTask(DownloadClipsListener downloadClipsListener,
	                         String mediaDirectory,
	                         StreamAuthenticationMethod streamAuthenticationMethod) {
		this.downloadClipsListener = downloadClipsListener;
		this.mediaDir = mediaDirectory;
		this.streamAuthenticationMethod = streamAuthenticationMethod;
		rtspClient = new NativeRtspClient();
	}

	@Override
	public Void doInBackground(List<ExportEvent>... params) {
		// Only the first list passed to execute() is used.
		eventsToDownload = params[0];
		currentFileIndex = 0;
		numberOfFiles = eventsToDownload.size();

		// An empty list is reported as an error at once, without starting the timeout, posted
		// to the main looper like the other callbacks.
		if (numberOfFiles == 0) {
			reportErrorUi(0, numberOfFiles);
			return null;
		}

		// Example: clips of 10000 and 30000 ms give 40000; halfway through the second, progress is
		// (10000 + 0.5 * 30000) / 40000 = 0.625. The division only happens during an export, which
		// needs a clip of at least 1000 ms, so totalLength is then positive.
		totalLength = getTotalLength(eventsToDownload);
		reportProgressUi(currentFileIndex, numberOfFiles, 0);

		ProgressChangedListener progressChangeListener = new ProgressChangedListener() {
			@Override
			public void onProgressChanged(double progress) {
				/*
				Start counting on progress from the already finished files progress
				(*currentFileProgress*) before adding the current file progress (*progress * currentLength*).
				 */
				double totalProgress =
						(currentFileProgress + (progress * currentLength)) / totalLength;

				/*
				Reset the inactivity timeout on every progress update.
				 */
				downloadTimeoutTask.reset();

				reportProgressUi(currentFileIndex, numberOfFiles, totalProgress);

				// AsyncTask.cancel alone does not stop the native export, so each progress
				// callback passes a cancellation on to the client.
				if (isCancelled()) {
					rtspClient.cancel();
				}
			}
		};

		// Registered once and shared by all clips; currentFileProgress and currentLength are
		// changed between exports so the same listener keeps adding up correctly.
		rtspClient.registerProgressListener(progressChangeListener);

		downloadTimeoutTask.start();
		for (ExportEvent exportEvent : eventsToDownload) {

			if(isCancelled()) {
				break;
			}

			// Incremented before the checks, so it is the 1-based index of the clip being worked
			// on; error counts below use currentFileIndex - 1.
			++currentFileIndex;
			if (exportEvent == null ) {
				AxisLog.w("Failure requested for clip #" + currentFileIndex + ", failing now");
				fail = true;

				reportErrorUi(currentFileIndex - 1, numberOfFiles);
				cancel(true);
				break;
			}

			// Integer division truncates: 2500 ms gives an offset of 2 s, and a 1999 ms clip is
			// exported as 1 s.
			long timeOffsetSeconds = exportEvent.offsetMillis / 1000;
			currentLength = exportEvent.lengthMillis;
			long lengthSeconds = currentLength / 1000;

			// Clips shorter than one second are skipped
			if (lengthSeconds == 0) {
				// A skipped clip gets no file callback and adds nothing to currentFileProgress,
				// but it still counts in numberOfFiles and in currentFileIndex.
				continue;
			}

			// The name uses the clip's absolute start, which is the event start plus its offset.
			String filename = MediaHelper.getFilenameForRecording(exportEvent.name, exportEvent.startMillis + exportEvent.offsetMillis);

			File mediaFile = new File(mediaDir, filename + VIDEO_EXTENSION);

			String exportRtspUrl = exportEvent.rtspUrl;
			StreamingMethod streamingMethod = exportEvent.streamingMethod;
			Map<String, String> additionalHeaders = exportEvent.additionalHeaders;
			String fileFullPath = mediaFile.getAbsolutePath();

			AxisLog.d("exportEvent=" + exportEvent);

			StreamAuthenticationHelper streamAuthenticationHelper = new StreamAuthenticationHelper(streamingMethod, streamAuthenticationMethod);
			boolean onlyRtsp = streamAuthenticationHelper.shouldOnlyUseRtspAuthentication();
			int exportResult = rtspClient.exportClip(exportRtspUrl, streamingMethod.toString(),
													additionalHeaders, fileFullPath, timeOffsetSeconds,
													lengthSeconds, onlyRtsp);


			// abort() and the inactivity timeout make the export return early through cancel(),
			// so it is treated as a failure even if the return code is not negative.
			if (exportResult < 0 || abort) {
				// This check comes before the cancellation check, so a cancelled export whose
				// return code is negative is still reported as an error.
				AxisLog.e("Native export clip error: " + rtspClient.getErrorMessageForCode(exportResult));

				rtspClient.closeStream();
				fail = true;
				reportErrorUi(currentFileIndex - 1, numberOfFiles);
				cancel(true);
				break;
			}

			// Cancelled without an error: the stream is closed and neither an error nor a success
			// callback is sent.
			if (isCancelled()) {
				rtspClient.closeStream();
				break;
			}

			//Finished file progress, regardless of if its current or not
			currentFileProgress += exportEvent.lengthMillis;
			reportFileDownloaded(currentFileIndex, numberOfFiles, new File(fileFullPath));
		}

		// Runs however the loop ended, so the timeout cannot fire after the task is done.
		downloadTimeoutTask.stop();
		rtspClient.unregisterProgressListener(progressChangeListener);

		if (!fail && !isCancelled()) {
			reportProgressUi(numberOfFiles, numberOfFiles, 1);
			// With no break, every entry incremented the index, so this equals numberOfFiles,
			// skipped clips included.
			reportSuccessUi(currentFileIndex);
		}

		return null;
	}

	/**
	 * The flag is set before the native cancel so the loop sees it once exportClip returns.
	 */
	public void abort() {
		abort = true;
		rtspClient.cancel();
	}

	/**
	 * Stops the running export, then marks the task cancelled so the loop stops before the next
	 * clip.
	 */
	public void cancel() {
		rtspClient.cancel();
		cancel(true);
	}

	private void reportProgressUi(final int filesCompleted, final int totalFiles, final double progress) {
		postToMainLooper(new Runnable() {
			@Override
			public void run() {
				downloadClipsListener.onProgress(filesCompleted, totalFiles, progress);
			}
		});
	}

	private void reportFileDownloaded(final int filesDownloaded, final int totalFiles, final File file) {
		postToMainLooper(new Runnable() {
			@Override
			public void run() {
				downloadClipsListener.onFileDownloaded(filesDownloaded, totalFiles, file);
			}
		});
	}

	private void reportSuccessUi(final int totalFiles) {
		postToMainLooper(new Runnable() {
			@Override
			public void run() {
				downloadClipsListener.onSuccess(totalFiles);
			}
		});
	}

	private void reportErrorUi(final int completedFiles, final int totalFiles) {
		postToMainLooper(new Runnable() {
			@Override
			public void run() {
				downloadClipsListener.onError(completedFiles, totalFiles);
			}
		});
	}


	/**
	 * Null entries add nothing here; the loop fails when it reaches them.
	 */
	private long getTotalLength(List<ExportEvent> eventsToDownload) {
		long total = 0;
		for (ExportEvent event : eventsToDownload) {
			if (event != null) {
				total += event.lengthMillis;
			}
		}
		return total;
	}

	/**
	 * Posts to the main looper's queue, so callbacks run on the UI thread in the order they were
	 * reported.
	 */
	private void postToMainLooper(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

}
