/*
 * Saves one video frame as an image in the media store through MediaHelper, then reports the
 * resulting Uri or an error to an optional listener. A frame is either captured from a TextureView
 * on the main thread in onPreExecute, at a size chosen in the constructor, or taken from a bitmap
 * the caller supplies. The save runs in the background, and the bitmap is recycled afterwards.
 * onPostExecute decides success or error by whether a Uri was returned.
 */
package com.dortedex.lib.streaming.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.TextureView;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.MediaHelper;

public class SaveVideoSnapshotTask extends AsyncTask<Void,Void,Void> {

    public interface SaveVideoSnapshotTaskListener {
        void onSaveSnapshotSuccess(Uri snapshotUri);
        void onSaveSnapshotError();
    }

    /**
     * Stays null unless the save returned a Uri; onPostExecute uses it to choose which callback to
     * send.
     */
    private Uri snapshotFileUri;
    private Context context;
    private MediaHelper mediaHelper;
    private String fileName;
    private Bitmap bitmap;
    private SaveVideoSnapshotTaskListener listener;
    private TextureView textureView;
    private int mediaWidth;
    private int mediaHeight;

    public SaveVideoSnapshotTask(Context context, MediaHelper mediaHelper, String fileName, TextureView textureView, ScaleAndTranslationHandler scaleAndTranslationHandler, SaveVideoSnapshotTaskListener listener) {
        this.context = context;
        this.mediaHelper = mediaHelper;
        this.fileName = fileName;

        this.textureView = textureView;
        this.listener = listener;

        // The view's current frame is captured here only to learn its size in pixels.
        int bmWidth = textureView.getBitmap().getWidth();
        int bmHeight = textureView.getBitmap().getHeight();
        int scaledMediaWidth = scaleAndTranslationHandler.getMediaWidth();
        int scaledMediaHeight = scaleAndTranslationHandler.getMediaHeight();

        // The media size is used only if its aspect ratio is within 0.01 of the view's and it has
        // more pixels. Example: a 1080x608 view (1.776) with 1920x1080 media (1.778) is captured
        // at 1920x1080. 1280x720 media in a 1920x1080 view stays at 1920x1080.
        boolean isScaledMediaSameAspectRatio = Math.abs( (double)bmWidth / (double)bmHeight - (double)scaledMediaWidth / (double)scaledMediaHeight) < 0.01f;
        boolean isScaledMediaResoBigger = (scaledMediaWidth * scaledMediaHeight) > (bmWidth * bmHeight);

        if( isScaledMediaSameAspectRatio && isScaledMediaResoBigger) {
            this.mediaWidth = scaledMediaWidth;
            this.mediaHeight = scaledMediaHeight;
        } else {
            this.mediaWidth = bmWidth;
            this.mediaHeight = bmHeight;
        }

    }

    public SaveVideoSnapshotTask(Context context, MediaHelper mediaHelper, String fileName, Bitmap bitmap, SaveVideoSnapshotTaskListener listener) {
        this.context = context;
        this.mediaHelper = mediaHelper;
        this.fileName = fileName;

        this.bitmap = bitmap;
        mediaWidth = bitmap.getWidth();
        mediaHeight = bitmap.getHeight();

        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread, where the frame is captured. An OutOfMemoryError cancels the
        // task, so doInBackground returns at once and onPostExecute, and with it the listener, is
        // not called.
        if (bitmap == null) {
            try {
                bitmap = textureView.getBitmap(mediaWidth, mediaHeight);
            } catch (OutOfMemoryError e) {
                AxisLog.e("OutOfMemoryError");
                cancel(false);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (isCancelled()) {
            return null;
        }
        snapshotFileUri = mediaHelper.saveImageToMediaStore(bitmap, context, fileName);
        if (snapshotFileUri != null) {
            AxisLog.d("Successfully saved snapshot to file");
        } else {
            AxisLog.e("Failed to save snapshot to file");
        }
        // A bitmap given to the second constructor is recycled too, so the caller must not use it
        // after executing the task.
        if(bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        System.gc();
        return null;
    }
    @Override
    protected void onPostExecute(Void unused) {
        // With no listener, the outcome is only logged.
        if (listener != null) {
            if (snapshotFileUri != null) {
                listener.onSaveSnapshotSuccess(snapshotFileUri);
            } else {
                listener.onSaveSnapshotError();
            }
        }
    }
}
