package com.dortedex.lib.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.io.File;

/**
 * Provides a small wrapper around the Android NotificationManager.
 */
public class NotificationHelper {

    /**
     * @deprecated Use {@link #showNotification(Context, int, String, String, int, String)} instead. This method
     * uses an empty channel ID.
     */
    @Deprecated
    public void showNotification(Context context, int smallIconResource, String contentTitle, String contentText, int id) {
        showNotification(context, smallIconResource, contentTitle, contentText, new Intent(), id, "");
    }
    
    /**
     * Creates and displays a notification with default content intent.
     */
    public void showNotification(Context context, int smallIconResource, String contentTitle, String contentText, int id, String channelId) {
        showNotification(context, smallIconResource, contentTitle, contentText, new Intent(), id, channelId);
    }

    /**
     * @deprecated Use {@link #showGalleryNotification(Context, Uri, int, String, String, String, int, String)} instead.
     * This method uses an empty channel ID.
     */
    @Deprecated
    public void showGalleryNotification(Context context, File file, int smallIconResource, String contentTitle, String contentText, String action, int id) {
        Uri uri = Uri.fromFile(file);
        showGalleryNotification(context, uri, smallIconResource, contentTitle, contentText, action, id, "");
    }

    /**
     * @deprecated Use {@link #showGalleryNotification(Context, Uri, int, String, String, String, int, String)} instead.
     * This method uses an empty channel ID.
     */
    @Deprecated
    public void showGalleryNotification(Context context, Uri uri, int smallIconResource, String contentTitle, String contentText, String action, int id) {
          showGalleryNotification(context, uri, smallIconResource, contentTitle, contentText, action, id, "");
    }

    /**
     * Creates and displays a notification with an intent that will open the gallery.
     */
    public void showGalleryNotification(Context context, Uri uri, int smallIconResource, String contentTitle, String contentText, String action, int id, String channelId) {
        // The outer Intent copies the action and data of the inner one; setDataAndType then sets
        // the same uri with an image type, because setData alone would clear any type.
        Intent contentIntent = new Intent(new Intent(action, uri));
        contentIntent.setDataAndType(uri, "image/*");
        // Lets the app that opens the image read the uri without holding its own permission for
        // it.
        contentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        showNotification(context, smallIconResource, contentTitle, contentText, contentIntent, id, channelId);
    }

    /**
     * Creates and displays a notification with a given intent.
     *
     * No check is made to see whether it is safe to start an activity here,
     * so this should only be used when the exportedness of the activity is known, for example
     * when viewing photos in the gallery.
     */
    public void showNotification(Context context, int smallIconResource, String contentTitle, String contentText, Intent contentIntent, int id, String channelId) {

        // Request code 0 with FLAG_ONE_SHOT: the pending intent can be sent once, and calls with
        // equal intents share one pending intent.
        showNotification(context, smallIconResource, contentTitle, contentText, PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT),
                id, channelId);
    }

    public void showNotification(final Context context, final int smallIconResource, final String contentTitle, final String contentText,
                                 PendingIntent pendingIntent, int id, String channelId) {

        // channelId is passed straight to the builder; the deprecated overloads pass an empty
        // string.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(smallIconResource);
        builder.setContentIntent(pendingIntent);
        // The notification is dismissed when the user taps it.
        builder.setAutoCancel(true);

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting again with the same id replaces the earlier notification instead of adding a new
        // one.
        manager.notify(id, notification);
    }
}
