/*
 * Sets up process-wide state when the app starts. It first stores the application in a static
 * context that other code reads, for example Theme's static resources, and points ContextInfo and
 * the session prefs at it. It then enables file logging and initializes analytics using the stored
 * privacy choice. Finally it starts two background tasks without waiting for them, registers a
 * connectivity receiver and creates the notification channels.
 */
package com.dortedex.avhs;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.notifications.GuardianNotificationChannel;
import com.dortedex.avhs.privacy.PrivacyPrefsHelper;
import com.dortedex.avhs.storage.AccountsPrefsHelper;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.lib.analytics.DataAnalyticsManager;
import com.dortedex.lib.doorstation.analytics.DoorstationAnalyticsManager;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.multiview.analytics.MultiviewAnalyticsManager;
import com.dortedex.lib.timeline.ContextInfo;
import com.dortedex.lib.timeline.TimeboxDb;

import java.util.concurrent.Callable;

public class GuardianApplication extends Application {

    /**
     * One receiver instance is kept for the whole process and registered in onCreate.
     */
    private static final NetworkBroadcastReceiver NETWORK_BROADCAST_RECEIVER = new NetworkBroadcastReceiver();
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        // This must be set before anything touches Theme, because Theme's static initializer calls
        // getContext().getResources() and would fail on null.
        context = this;
        ContextInfo.setContext(this);
        SessionPrefsHelper.init(this);

        AxisLog.enableFileLogging(this);

        // The stored privacy choice decides whether the analytics manager collects data from its
        // very first initialization.
        boolean isDataCollectionAllowed = PrivacyPrefsHelper.isDataCollectionAllowed();

        DataAnalyticsManager.getInstance().initialize(this, isDataCollectionAllowed);
        MultiviewAnalyticsManager.INSTANCE.setMultiviewAnalytics(AnalyticsAPI.INSTANCE.multiViewAnalytics());
        DoorstationAnalyticsManager.setDoorstationAnalytics(AnalyticsAPI.INSTANCE.doorStationAnalytics());

        // Both tasks run on the Bolts background pool, so onCreate returns while they are still
        // working.
        cleanTimeBoxDatabaseAsync();
        loadPrefsAsync();

        registerReceiver(NETWORK_BROADCAST_RECEIVER, new IntentFilter(CONNECTIVITY_ACTION));
        GuardianNotificationChannel.Companion.createNotificationChannels(this);
        AxisLog.d("Application is started.");
    }

    public static Context getContext() {
        return context;
    }

    private void cleanTimeBoxDatabaseAsync() {
        Task.callInBackground(new Callable<Void>() {
            public Void call() {
                // Deletes everything in TimeboxDb at each process start, so no timeline data from
                // an earlier run remains.
                TimeboxDb.deleteAll();
                return null;
            }
        });
    }

    private void loadPrefsAsync() {
        Task.callInBackground(new Callable<Void>() {
            public Void call() {
                AxisLog.d("Loading shared preferences");

                // The returned instance is discarded; the call is made only so the
                // AccountsPrefsHelper singleton is created on a background thread before screens
                // such as the account list ask for it.
                AccountsPrefsHelper.getInstance();

                return null;
            }
        });
    }
}
