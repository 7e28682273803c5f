/*
 * Opens one app-private SharedPreferences file by name for its subclasses, which read and write
 * through prefs.
 */
package com.dortedex.lib.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's preference helpers: one private SharedPreferences file per helper. Writes made
 * through clearAsync and removeAsync are applied in the background.
 */
public abstract class PrefsHelper {

    protected final SharedPreferences prefs;

    public PrefsHelper(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void clearAsync() {
        // apply changes the in-memory values at once and writes the file in the background,
        // without reporting a failure.
        prefs.edit().clear().apply();
    }

    public void removeAsync(String key) {
        prefs.edit().remove(key).apply();
    }
}
