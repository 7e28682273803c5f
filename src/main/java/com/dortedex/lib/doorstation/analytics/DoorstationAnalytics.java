package com.dortedex.lib.doorstation.analytics;

import androidx.annotation.NonNull;

/**
 * Enables centralized logging of calls.
 */
public interface DoorstationAnalytics {

    /**
     * To be called when a call is finished.
     *
     * @param callInfo to be sent to the analytics service.
     */
    void logEndCall(@NonNull AnalyticsCallInfo callInfo);
}
