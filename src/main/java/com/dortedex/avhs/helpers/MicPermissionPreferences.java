/*
 * Persists in a private SharedPreferences file whether a microphone permission decision has been
 * made, reading false until one is stored.
 */
package com.dortedex.avhs.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortedex.avhs.GuardianApplication;

public class MicPermissionPreferences {
	private static final String SHARED_PREFERENCES_NAME = "com_dortedex_avhs_mic_permission_preferences";
	private static final String PERMISSION_DECISION_KEY = "permission_decision";
	/**
	 * Opened when the class is first loaded, so GuardianApplication's context must already be
	 * available by then.
	 */
	private static final SharedPreferences prefs = GuardianApplication.getContext()
            .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

    private MicPermissionPreferences() {}

    public static void setPermissionDecisionMade(boolean permissionDecisionMade) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean(PERMISSION_DECISION_KEY, permissionDecisionMade).apply();
    }

    public static boolean isPermissionDecisionMade() {
        return prefs.getBoolean(PERMISSION_DECISION_KEY, false);
    }
}
