package com.dortedex.lib.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dortedex.lib.analytics.events.constants.EventType;
import com.dortedex.lib.log.AxisLog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * A singleton wrapper around Firebase Analytics and Crashlytics. Events are validated, their
 * string params are shortened, and they are always echoed to AxisLog.
 */
@SuppressWarnings("WeakerAccess")
public class DataAnalyticsManager {
    private static final String EVENT_TYPE = "event_type";

    private static final int MESSAGE_MAXIMUM_CHARACTERS = 100;

    private static final int EVENT_NAME_MAX_LENGTH = 40;
    private static final int EVENT_NAME_MIN_LENGTH = 1;

    private FirebaseAnalytics firebaseAnalytics;
    private boolean enableDebugLogs;

    private static final class DataAnalyticsManagerSingleton {
        static DataAnalyticsManager INSTANCE = new DataAnalyticsManager();
    }

    /**
     * This flag is static while the Firebase handle belongs to the instance. A replacement
     * instance set through setInstance therefore shares the enabled state.
     */
    private static boolean isEnabled;

    @VisibleForTesting
    DataAnalyticsManager() {
    }

    @NonNull
    public static DataAnalyticsManager getInstance() {
        return DataAnalyticsManagerSingleton.INSTANCE;
    }

    @VisibleForTesting
    public static void setInstance(@NonNull DataAnalyticsManager dataAnalyticsManager) {
        // Replaces the instance returned by getInstance. This is meant for tests.
        DataAnalyticsManagerSingleton.INSTANCE = dataAnalyticsManager;
    }

    /**
     * Initialize the DataAnalyticsManager, this should only be done in the Application class onCreate method.
     *
     * @param context     Any context, Application context recommended
     * @param forProd     True if prod, false if test
     * @param debugEvents If true, debug logs will be used, this is recommended for internal use only
     */
    public void initialize(Context context, boolean forProd, boolean debugEvents) {
        this.enableDebugLogs = debugEvents;
        // Collection is switched on or off only when this call returns an instance. Otherwise
        // enable() is never called and isEnabled keeps its previous value.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (firebaseAnalytics == null) {
            AxisLog.e("Failed to initialize FirebaseAnalyticsClient");
        } else {
            FirebaseApp.initializeApp(context);
            this.enable(context, forProd);
        }
    }

    /**
     * Initialize the DataAnalyticsManager, this should only be done in the Application class onCreate method.
     *
     * @param context Any context, Application context recommended
     * @param forProd True if prod, false if test
     */
    public void initialize(Context context, boolean forProd) {
        initialize(context, forProd, false);
    }

    /**
     * Enable or disable analytic logging
     *
     * @param context Any context
     * @param enable  True if the data should be logged (impacts firebase analytics and firebase crashlytics)
     */
    public void enable(Context context, boolean enable) {
        // The flag is updated even without initialization, so the Crashlytics helpers below follow
        // it regardless of Firebase state.
        isEnabled = enable;
        if (firebaseAnalytics == null) {
            AxisLog.e("Tried to enable or disable Firebase without initialization");
            return;
        }
        firebaseAnalytics.setAnalyticsCollectionEnabled(enable);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);
    }

    /**
     * Get the status of analytic logging
     *
     * @return True if the data is being logged
     */
    public static boolean isAnalyticsEnabled() {
        return isEnabled;
    }

    public void setUserProperty(String key, String value) {
        String message = "Analytics setting property: " + key + " value: " + value;
        AxisLog.v(message);

        if (firebaseAnalytics == null) {
            AxisLog.e("Tried to set Firebase userProperty without initialization");
        } else {
            firebaseAnalytics.setUserProperty(key, value);
        }
    }

    public void logEvent(String event, String paramKey, String paramValue, EventType eventType) {
        Bundle bundle = new Bundle();
        bundle.putString(paramKey, paramValue);
        logEvent(event, bundle, eventType);
    }

    /**
     * @deprecated Use the method that includes the {@link EventType} for custom parameters
     *
     * @param event id
     * @param paramKey name of the param
     * @param paramValue value for the param
     * @see DataAnalyticsManager#logEvent(String, String, String, EventType)
     */
    @Deprecated
    public void logEvent(String event, String paramKey, String paramValue) {
        Bundle bundle = new Bundle();
        bundle.putString(paramKey, paramValue);
        logEvent(event, bundle);
    }

    public void logEvent(String event, String paramKey, int paramValue, EventType eventType) {
        Bundle bundle = new Bundle();
        bundle.putInt(paramKey, paramValue);
        logEvent(event, bundle, eventType);
    }

    /**
     * @deprecated Use the method that includes the {@link EventType} for custom parameters
     *
     * @param event id
     * @param paramKey name of the param
     * @param paramValue value for the param
     * @see DataAnalyticsManager#logEvent(String, String, int, EventType)
     */
    @Deprecated
    public void logEvent(String event, String paramKey, int paramValue) {
        Bundle bundle = new Bundle();
        bundle.putInt(paramKey, paramValue);
        logEvent(event, bundle);
    }

    public void logEvent(String event, int paramValue, EventType eventType) {
        Bundle bundle = new Bundle();
        bundle.putInt("value", paramValue);
        logEvent(event, bundle, eventType);
    }

    /**
     * @deprecated Use the method that includes the {@link EventType} for custom parameters
     *
     * @param event id
     * @param paramValue value for the standard param
     * @see DataAnalyticsManager#logEvent(String, int, EventType)
     */
    @Deprecated
    public void logEvent(String event, int paramValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("value", paramValue);
        logEvent(event, bundle);
    }

    public void logEvent(String event, EventType eventType) {
        logEvent(event, new Bundle(), eventType);
    }

    /**
     * @deprecated Use the method that includes the {@link EventType} for custom parameters
     *
     * @param event name to be used for tracking, must not be empty or null
     * @see DataAnalyticsManager#logEvent(String, EventType)
     */
    @Deprecated
    public void logEvent(String event) {
        logEvent(event, (Bundle) null);
    }

    public void logEvent(String event, Bundle params, EventType eventType) {
        // The event type is added before trimming, so it is also subject to the 100-character
        // limit. A null params Bundle throws here.
        params.putString(EVENT_TYPE, eventType.getEventType());
        // Validation runs before anything is logged, so an invalid name throws and nothing is sent
        // or printed.
        validateEvent(event);
        trimParams(params);
        logToAxisLog(event, params);
        if (firebaseAnalytics == null) {
            AxisLog.e("Tried to log Firebase event without initialization");
        } else {
            firebaseAnalytics.logEvent(event, params);
        }
    }

    /**
     * @deprecated Use the method that includes the {@link EventType} for custom parameters
     *
     * @param event  name to be used for tracking, must not be empty or null
     * @param params custom tracked parameters, can be null
     * @see DataAnalyticsManager#logEvent(String, Bundle, EventType)
     */
    @Deprecated
    public void logEvent(String event, Bundle params) {
        validateEvent(event);
        trimParams(params);
        logToAxisLog(event, params);
        if (firebaseAnalytics == null) {
            AxisLog.e("Tried to log Firebase event without initialization");
        } else {
            firebaseAnalytics.logEvent(event, params);
        }
    }

    /**
     * Non-Fatal errors are logged here, an example case would be errors from an SDK
     *
     * @param throwable The error to report
     */
    public void logNonFatalError(Throwable throwable) {
        // These Crashlytics calls depend only on isEnabled, not on whether initialize() found
        // Firebase.
        if (isAnalyticsEnabled()) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * A crash log message that indicates a user event, for example a video being ended
     *
     * @param message the tracked message
     */
    public void logCrashLogMessage(String message) {
        if (isAnalyticsEnabled()) {
            FirebaseCrashlytics.getInstance().log(message);
        }
    }

    /**
     * Send screen tracking
     *
     * @param activity application activity, cannot be null
     * @param screen   name of the screen to be tracked
     */
    public void setCurrentScreen(Activity activity, String screen) {
        setCurrentScreen(activity, screen, null);
    }

    /**
     * Send screen tracking
     *
     * @param activity application activity, cannot be null
     * @param screen   name of the screen to be tracked
     * @param reason   any additional info needed beyond the screen name
     */
    @MainThread
    public void setCurrentScreen(Activity activity, String screen, String reason) {
        if (firebaseAnalytics == null) {
            AxisLog.e("Tried to log Firebase current screen event without initialization");
        } else {
            firebaseAnalytics.setCurrentScreen(activity, screen, reason);
        }
    }

    /**
     * Force a crash if analytics is enabled
     */
    public void forceCrash() {
        if (isAnalyticsEnabled()) {
            // Throws only while analytics is enabled, so test crashes cannot happen with
            // collection off.
            throw new TestAnalyticsException();
        }
    }

    private void validateEvent(String event) {
        // Null names and names outside 1 to 40 characters throw instead of being dropped. For
        // example, an empty name or a 41-character name fails.
        if (event == null || event.length() > EVENT_NAME_MAX_LENGTH || event.length() < EVENT_NAME_MIN_LENGTH) {
            throw new RuntimeException("Cannot log event: " + event);
        }
    }

    private void trimParams(@Nullable Bundle params) {
        if (params == null) {
            return;
        }
        // Only values of existing keys are overwritten, which leaves the key set unchanged during
        // the loop. Non-string values are never shortened.
        for (String paramKey : params.keySet()) {
            Object paramValue = params.get(paramKey);
            if (paramValue instanceof String) {
                String value = (String) paramValue;
                // Strings longer than 100 characters are cut to their first 100. For example, a
                // 150-character value keeps characters 0 to 99.
                if (value.length() > MESSAGE_MAXIMUM_CHARACTERS) {
                    AxisLog.w("Param " + paramKey + " is too long. Only the first " + MESSAGE_MAXIMUM_CHARACTERS + " characters will be logged.");
                    params.putString(paramKey, value.substring(0, MESSAGE_MAXIMUM_CHARACTERS));
                }
            }
        }
    }

    private void logToAxisLog(String event, Bundle params) {
        // This reports "console" when collection is disabled, although the event is still passed
        // to Firebase whenever it was initialized.
        String message = "Logging event " + event + " to " + (isEnabled ? "analytics" : "console") + " with parameters " + params;
        if (enableDebugLogs) {
            AxisLog.d(message);
        } else {
            AxisLog.v(message);
        }
    }
}
