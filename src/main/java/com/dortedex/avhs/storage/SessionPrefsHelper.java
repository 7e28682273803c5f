/*
 * Stores the current session in an encrypted preferences file: login credentials, the selected
 * site id, a version string, alarm-zone rights flags, the last video mode, and a chosen stream
 * profile id for each video source. init must run once with a context before getInstance is used.
 * Writes go through apply().
 */
package com.dortedex.avhs.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dortedex.avhs.core.R;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.data.StreamProfile;
import com.dortedex.avhs.data.VideoMode;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.security.crypto.CryptoPrefsHelper;

public class SessionPrefsHelper extends CryptoPrefsHelper {

    /**
     * Returned when no profile has been stored for a video source.
     */
    public static final int NO_STREAM_PROFILE = -1;

    private static final String AUTH_PREFS_NAME = "account_prefs_file";
    private static final String KEY_PROVIDER_ADDRESS = "address";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_SELECTED_SITE_ID = "site_id";
    private static final String KEY_GUARDIAN_VERSION = "version";
    private static final String KEY_USER_ALARM_ZONE_RETRIEVE_RIGHTS = "userAlarmZoneRetrieveRights";
    private static final String KEY_USER_ALARM_ZONE_UPDATE_RIGHTS = "userAlarmZoneUpdateRights";
    private static final String KEY_LATEST_VIDEO_MODE = "latestVideoMode";

    private static SessionPrefsHelper instance;

    private SessionPrefsHelper(final Context context) {
        super(context, AUTH_PREFS_NAME, context.getString(R.string.app_comic_url));
    }

    /**
     * The first call creates the instance and later calls return it unchanged; it keeps the
     * application context rather than the caller's context.
     */
    public static SessionPrefsHelper init(@NonNull Context context) {
        if (instance == null) {
            instance = new SessionPrefsHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static SessionPrefsHelper getInstance() {
        // Returns null until init has run.
        return instance;
    }

    public void setActiveAccount(@NonNull Account account) {
        SharedPreferences.Editor editor = prefs.edit();
        putEncrypted(editor, KEY_USERNAME, account.getUsername());
        putEncrypted(editor, KEY_PASSWORD, account.getPassword());
        // Unlike the username and password, the provider address is stored unencrypted.
        editor.putString(KEY_PROVIDER_ADDRESS, account.getProviderAddress());
        editor.apply();
    }

    public void clearAllButSelectedSiteId() {
        // The id is read before the clear so it can be written back: if site 7 was selected, site
        // 7 is still selected afterwards.
        int siteId = getSelectedSiteId();
        clearAsync();
        setSelectedSiteId(siteId);
    }

    @NonNull
    public Account getActiveAccount() {
        String address = getProviderAddress();
        String username = getUsername();
        String password = getPassword();
        return new Account(address, username, password);
    }

    @NonNull
    public String getProviderAddress() {
        return prefs.getString(KEY_PROVIDER_ADDRESS, "");
    }

    @NonNull
    public String getUsername() {
        return getEncrypted(KEY_USERNAME);
    }

    @NonNull
    public String getPassword() {
        return getEncrypted(KEY_PASSWORD);
    }

    public int getSelectedSiteId() {
        // Returns -1 when no site has been selected.
        return prefs.getInt(KEY_SELECTED_SITE_ID, -1);
    }

    public void setSelectedSiteId(int selectedSiteId) {
        prefs.edit().putInt(KEY_SELECTED_SITE_ID, selectedSiteId).apply();
    }

    public void removeSelectedSiteId() {
        removeAsync(KEY_SELECTED_SITE_ID);
    }

    public void setGuardianVersion(String version) {
        prefs.edit().putString(KEY_GUARDIAN_VERSION, version).apply();
    }

    public String getGuardianVersion() {
        return prefs.getString(KEY_GUARDIAN_VERSION, "");
    }

    public void setUserRetrieveAlarmZoneRights(boolean hasRights) {
        prefs.edit().putBoolean(KEY_USER_ALARM_ZONE_RETRIEVE_RIGHTS, hasRights).apply();
    }

    public void setUserUpdateAlarmZoneRights(boolean hasRights) {
        prefs.edit().putBoolean(KEY_USER_ALARM_ZONE_UPDATE_RIGHTS, hasRights).apply();
    }

    public boolean userHasRetrieveAlarmZoneRights() {
        return prefs.getBoolean(KEY_USER_ALARM_ZONE_RETRIEVE_RIGHTS, false);
    }

    public boolean userHasUpdateAlarmZoneRights() {
        return prefs.getBoolean(KEY_USER_ALARM_ZONE_UPDATE_RIGHTS, false);
    }

    public void setLatestVideoMode(@NonNull VideoMode videoMode) {
        // Stores the enum ordinal, so reordering the VideoMode constants changes what a stored
        // value means.
        prefs.edit().putInt(KEY_LATEST_VIDEO_MODE, videoMode.ordinal()).apply();
    }

    public VideoMode getLatestVideoMode() {
        // With nothing stored, default 0 gives the first VideoMode constant.
        return VideoMode.values()[prefs.getInt(KEY_LATEST_VIDEO_MODE, 0)];
    }

    public void storeSelectedStreamProfileId(@NonNull VideoSource videoSource, @NonNull StreamProfile streamProfile) {
        // Each video source's unique id is used directly as a key in the session file, so it must
        // not match one of the fixed key names, and clearing the session removes these entries
        // too.
        prefs.edit().putInt(videoSource.getUniqueId(), streamProfile.getId()).apply();
    }

    public int getSelectedStreamProfileId(@NonNull VideoSource videoSource) {
        return prefs.getInt(videoSource.getUniqueId(), NO_STREAM_PROFILE);
    }
}
