package com.dortedex.lib.doorstation.analytics;

import androidx.annotation.NonNull;

/**
 * Handles a static instance of {@link DoorstationAnalytics}.
 */
public class DoorstationAnalyticsManager {

    /**
     * Not synchronized; the latest set wins and null falls back to the stub.
     */
    private static DoorstationAnalytics INSTANCE;

    /**
     * Set the instance of {@link DoorstationAnalytics} that will be used as the log client.
     *
     * @param doorstationAnalytics the instance to be used.
     */
    public static void setDoorstationAnalytics(DoorstationAnalytics doorstationAnalytics) {
        INSTANCE = doorstationAnalytics;
    }

    /**
     * Get the instance of {@link DoorstationAnalytics}. The stub will be returned if none has been
     * set.
     *
     * @return the instance of {@link DoorstationAnalytics} to be used for logging.
     */
    public static DoorstationAnalytics getDoorstationAnalytics() {
        // A new stub is created on each call while none is set, so callers never get null.
        return INSTANCE != null ? INSTANCE : new DoorstationAnalyticsStub();
    }

    /**
     * Stub implementation meant to be default.
     */
    private static class DoorstationAnalyticsStub implements DoorstationAnalytics {
        @Override
        public void logEndCall(@NonNull AnalyticsCallInfo callInfo) {
            // Default empty implementation that does nothing.
        }
    }
}
