/*
 * Holds one process-wide analytics sink behind an enum singleton, so library code can log video
 * info without checking whether the host app registered one.
 */
package com.dortedex.lib.multiview.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.multiview.stream.ConnectionInfo;
import com.dortedex.lib.multiview.stream.StreamInfo;
import com.dortedex.lib.multiview.stream.measurement.MeasurementInfo;
import com.dortedex.lib.streaming.player.VideoPlayerError;

import java.util.List;

public enum MultiviewAnalyticsManager {
    INSTANCE;

    /**
     * Static, so it is shared through INSTANCE and survives until replaced.
     */
    static MultiviewAnalytics multiviewAnalytics;

    public void setMultiviewAnalytics(MultiviewAnalytics analytics) {
        multiviewAnalytics = analytics;
    }

    public MultiviewAnalytics getMultiviewAnalytics() {
        // When nothing is set, or after it is set to null, a new no-op stub is returned on each
        // call.
        return multiviewAnalytics != null ? multiviewAnalytics : new MultiviewAnalyticsStub();
    }

    /**
     * Discards every call, so logging is silent until a real implementation is set.
     */
    private class MultiviewAnalyticsStub implements MultiviewAnalytics {
        @Override
        public void logVideoInfo(@NonNull StreamInfo info,
                                 @NonNull List<MeasurementInfo> measurementInfoList,
                                 @Nullable VideoPlayerError error,
                                 @NonNull ConnectionInfo.StreamType type, int numberOfRetries) {}
    }
}
