/*
 * Reads whether data collection is allowed from a private preferences file, and falls back to the
 * theme's default when no choice has been stored.
 */
package com.dortedex.avhs.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.R;
import com.dortedex.avhs.Theme;

public class PrivacyPrefsHelper {
    static final String PRIVACY_PREFS_NAME = "privacy_prefs";
    /**
     * The key and the default are resolved once, when the class loads, so the application context
     * must already be available at that point.
     */
    static final String DATA_COLLECTION_ALLOWED =
            GuardianApplication.getContext().getString(R.string.data_collection_allowed_key);
    private static final boolean DATA_COLLECTION_ALLOWED_DEFAULT =
            Theme.isDataCollectionAllowedByDefault();

    private PrivacyPrefsHelper() {
    }

    public static boolean isDataCollectionAllowed() {
        return getPrefs().getBoolean(DATA_COLLECTION_ALLOWED, DATA_COLLECTION_ALLOWED_DEFAULT);
    }

    /**
     * Called on every read; the platform returns the same SharedPreferences instance for the same
     * file name.
     */
    private static SharedPreferences getPrefs() {
        return GuardianApplication.getContext().getSharedPreferences(PRIVACY_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
