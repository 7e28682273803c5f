/*
 * Shows one preference fragment whose switch is stored in PrivacyPrefsHelper's named preferences
 * file. The fragment points its PreferenceManager at that file before inflating the XML, and the
 * change listener applies each choice to DataAnalyticsManager with matching analytics events.
 */
package com.dortedex.avhs.privacy;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.lib.analytics.DataAnalyticsManager;

/**
 * Privacy settings: one switch that allows or stops data collection. The switch writes the flag
 * that PrivacyPrefsHelper reads, in the same preferences file and under the same key.
 */
public class PrivacyPreferenceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrivacyPreferenceFragment())
                    .commit();
        }
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.PRIVACY;
    }

    public static class PrivacyPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must come before addPreferencesFromResource. Otherwise the switch reads and
            // saves its value in the default preferences file.
            getPreferenceManager().setSharedPreferencesName(PrivacyPrefsHelper.PRIVACY_PREFS_NAME);
            addPreferencesFromResource(R.xml.privacy_preferences);

            // The key in privacy_preferences must equal DATA_COLLECTION_ALLOWED, or findPreference
            // returns null here.
            findPreference(PrivacyPrefsHelper.DATA_COLLECTION_ALLOWED).setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // The cast needs a two-state preference whose value is a Boolean.
                            boolean allowed = (Boolean) newValue;
                            // The opt-out is logged while collection is still on, the opt-in once
                            // it is on again.
                            if (!allowed) {
                                AnalyticsAPI.INSTANCE.logAnalyticsOpt(false);
                            }
                            DataAnalyticsManager.getInstance().enable(getActivity(), allowed);
                            if (allowed) {
                                AnalyticsAPI.INSTANCE.logAnalyticsOpt(true);
                            }
                            // Returning true lets the preference store the new value; returning
                            // false would keep the old one.
                            return true;
                        }
                    });
        }
    }
}
