package com.dortedex.lib.multiview.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.multiview.stream.ConnectionInfo;
import com.dortedex.lib.multiview.stream.StreamInfo;
import com.dortedex.lib.multiview.stream.measurement.MeasurementInfo;
import com.dortedex.lib.streaming.player.VideoPlayerError;

import java.util.List;

public interface MultiviewAnalytics {
    /**
     * Error is null when playback had no error; numberOfRetries is the number of retries the stream
     * needed to start.
     */
    void logVideoInfo(@NonNull StreamInfo info, @NonNull List<MeasurementInfo> measurementInfoList,
                      @Nullable VideoPlayerError error, @NonNull ConnectionInfo.StreamType type,
                      int numberOfRetries);
}
