/*
 * Supplies streams by position: a count, stream info for each position, and a view resource that
 * may be null.
 */
package com.dortedex.lib.multiview;

import androidx.annotation.Nullable;

import com.dortedex.lib.multiview.stream.StreamInfo;
import com.dortedex.lib.multiview.stream.StreamViewResource;

public interface MultiviewStreamProvider {
    StreamInfo getStreamInfo(int streamPosition);
    int size();
    @SuppressWarnings("unused")
    @Nullable StreamViewResource getStreamViewResource(int streamPosition);
}
