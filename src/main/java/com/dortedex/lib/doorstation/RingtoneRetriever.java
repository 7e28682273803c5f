/*
 * Finds a playable ringtone for the device: it first checks whether the default ringtone URI
 * resolves to a row through the content resolver, then falls back to
 * RingtoneManager.getValidRingtoneUri. retrieveRingtoneAsync runs that check through an
 * AsyncQueryHandler and passes the resulting Ringtone, or null, to a listener. retrieveRingtoneUri
 * makes the same decision on the caller's thread and returns a URI instead. The cancelRequested
 * flag and the queryHandler field let cancel drop both a pending query and a late result.
 * stopPrevious stops the ringtone that the shared RingtoneManager last returned.
 */
package com.dortedex.lib.doorstation;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;

class RingtoneRetriever {
    /**
     * The instance is needed for the position-based lookup in the fallback and to stop the
     * ringtone it last returned; the constructor sets it to stop the previous ringtone whenever a
     * new one is fetched by position.
     */
    private final RingtoneManager ringtoneManager;
    private final Context context;
    /**
     * The same token goes to startQuery and cancelOperation, so cancel can drop a query that has
     * not completed yet.
     */
    private static final int URI_LOOKUP_TOKEN = 1;
    private UriLookupAsyncQueryHandler queryHandler;
    /**
     * Checked in the query callback and again before the listener is notified, so a result that
     * arrives after cancel is dropped.
     */
    private boolean cancelRequested = false;

    interface RingtoneRetrieverListener {
        void onRingtoneRetrieved(Ringtone ringtone);
    }

    RingtoneRetriever(Context context) {
        this.context = context;
        this.ringtoneManager = new RingtoneManager(context);
        this.ringtoneManager.setStopPreviousRingtone(true);
    }

    /**
     * Returns at once; the listener later gets a Ringtone, or null when neither the default nor
     * any valid ringtone exists. Each call replaces queryHandler, so cancel only reaches the
     * latest query.
     */
    void retrieveRingtoneAsync(final RingtoneRetrieverListener listener) {
        if (listener == null && ringtoneManager == null) {
            return;
        }

        // Resolved once here, so the query and the later getRingtone call use the same URI.
        final Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        queryHandler = new UriLookupAsyncQueryHandler(context.getContentResolver(), new UriLookupAsyncQueryHandler.UriLookupAsyncQueryListener() {
            @Override
            public void onUriLookupCompleted(boolean ringtoneFound) {
                if (cancelRequested) {
                    return;
                }

                if (ringtoneFound) {
                    // The static getRingtone below keeps no state in this manager, so the ringtone
                    // this manager returned earlier is stopped by hand first.
                    ringtoneManager.stopPreviousRingtone();
                    Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
                    notifyRingtoneRetrieverListener(listener, ringtone);
                } else {
                    AxisLog.d("Default ringtone not available, trying to find any valid ringtone");
                    Uri validRingtoneUri = RingtoneManager.getValidRingtoneUri(context);
                    if (validRingtoneUri != null) {
                        // The fallback URI is turned into a cursor position so that the instance
                        // getRingtone is used, which stops the previous ringtone as set in the
                        // constructor.
                        int index = ringtoneManager.getRingtonePosition(validRingtoneUri);
                        Ringtone ringtone = ringtoneManager.getRingtone(index);
                        notifyRingtoneRetrieverListener(listener, ringtone);
                    } else {
                        AxisLog.d("Failed to find valid ringtone");
                        notifyRingtoneRetrieverListener(listener, null);
                    }
                }
            }
        });
        // No projection or selection is needed; onQueryComplete only checks whether the cursor has
        // a first row.
        queryHandler.startQuery(URI_LOOKUP_TOKEN, null, ringtoneUri, null, null, null, null);
    }

    /**
     * This method will retrieve a ringtone uri for the current device.
     * It first tries to get the default ringtone from the device and
     * if that fails it will try to get a system valid ringtone uri.
     *
     * In case both of those fails, null is returned instead.
     *
     * @return the uri for the found ringtone or null if no success
     */
    @Nullable
    Uri retrieveRingtoneUri() {
        // Same decision as the async path, but it blocks the calling thread and returns a URI
        // rather than a Ringtone.
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // try-with-resources closes the cursor on every return; a null cursor counts as not found.
        try (Cursor cursor = context.getContentResolver().query(defaultRingtoneUri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return defaultRingtoneUri;
            }

            // Unable to retrieve default ringtone, getting any valid one instead
            AxisLog.d("Default ringtone not available, trying to find any valid ringtone");
            Uri validRingtoneUri = RingtoneManager.getValidRingtoneUri(context);
            if (validRingtoneUri != null) {
                return validRingtoneUri;
            }

            // We didn't manage to get any ringtone, log the error and return null
            AxisLog.d("Failed to find valid ringtone uri");
        }
        return null;
    }

    /**
     * The flag is set first, so a callback that is already queued still sees the cancel;
     * cancelOperation only affects a query that has not completed.
     */
    void cancel() {
        cancelRequested = true;
        if (queryHandler != null) {
            queryHandler.cancelOperation(URI_LOOKUP_TOKEN);
        }
    }

    /**
     * Called by the notifier before it plays a retrieved ringtone, so an earlier one from this
     * manager does not keep sounding.
     */
    void stopPrevious() {
        if (ringtoneManager != null) {
            ringtoneManager.stopPreviousRingtone();
        }
    }

    /**
     * Cancel can happen between the lookup and this call, so the flag is checked again here; a
     * null listener is skipped.
     */
    private void notifyRingtoneRetrieverListener(RingtoneRetrieverListener listener, Ringtone ringtone) {
        if (!cancelRequested && listener != null) {
            listener.onRingtoneRetrieved(ringtone);
        }
    }

    /**
     * Reduces the query cursor to a found or not-found flag and closes the cursor itself, so the
     * listener never handles it.
     */
    private static class UriLookupAsyncQueryHandler extends AsyncQueryHandler {
        private UriLookupAsyncQueryListener listener;

        private interface UriLookupAsyncQueryListener {
            void onUriLookupCompleted(boolean ringtoneFound);
        }

        UriLookupAsyncQueryHandler(ContentResolver cr, UriLookupAsyncQueryListener listener) {
            super(cr);
            this.listener = listener;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor and an empty cursor both give false, which sends the outer callback to
            // its fallback lookup.
            boolean isRingtoneAvailable = false;
            if (cursor != null) {
                isRingtoneAvailable = cursor.moveToFirst();
                cursor.close();
            }
            notifyUriLookupListener(isRingtoneAvailable);
        }

        private void notifyUriLookupListener(boolean isRingtoneAvailable) {
            if (listener != null) {
                listener.onUriLookupCompleted(isRingtoneAvailable);
            }
        }
    }
}
