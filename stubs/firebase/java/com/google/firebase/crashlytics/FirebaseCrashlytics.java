/*
 * Stand-in for the Firebase Crashlytics client (not the real SDK): the crash-reporting service
 * cannot be reached from here, and the served SDK needs a real Firebase project to start. It keeps
 * the members that the app calls and writes reports to the device log under the tag
 * "FirebaseCrashlytics" instead of sending them, while collection is enabled.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.w(TAG, "non-fatal", throwable);
        }
    }

    /**
     * The real client keeps these messages in a buffer that is sent with the next report; here
     * each one goes straight to logcat.
     */
    public void log(String message) {
        if (collectionEnabled) {
            Log.i(TAG, message);
        }
    }
}
