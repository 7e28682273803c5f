package com.dortedex.avhs;

import android.net.Uri;
import android.os.Bundle;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.avhs.privacy.SensitiveInformationHelper;
import com.dortedex.lib.log.AxisLog;

/**
 * Separate {@link BaseActivity} for dealing with incoming {@link android.content.Intent}s which contains
 * URIs for deeplinking into Hosted Video App.
 * <br>
 * <br>
 * Since there is a one and only one possible "expected" scheme (as defined by
 * {@link #GUARDIAN_SCHEME} the
 * URI handling is managed in this class alone.
 */
public class StartFromUriActivity extends BaseActivity {
    private static final String GUARDIAN_SCHEME = "hostedvideo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();

        // Any other scheme or a missing URI is ignored, and the app still restarts normally.
        if (uri != null && GUARDIAN_SCHEME.equals(uri.getScheme())) {
            AxisLog.d("Starting from uri=" + SensitiveInformationHelper.redactToString(uri));
            LinkSessionHandler.newInstance(uri);
        }

        // The intent is cleared so its URI is not handled again if the activity is recreated.
        setIntent(null);

        // Restarts the app in a new task, which reads the link through
        // LinkSessionHandler.currentInstance.
        NavigationHelper.startActivity(this, NavigationHelper.ROUTE_RESTART_NEW_TASK);
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.URI;
    }
}
