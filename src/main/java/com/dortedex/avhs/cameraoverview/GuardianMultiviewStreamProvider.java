/*
 * Adapts a list of video sources to the multiview stream provider contract. The constructor wraps
 * each source in a GuardianStreamInfo inside a GuardianStreamViewResource, and the getters index
 * into that list.
 */
package com.dortedex.avhs.cameraoverview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.multiview.MultiviewStreamProvider;
import com.dortedex.lib.multiview.stream.StreamInfo;
import com.dortedex.lib.multiview.stream.StreamViewResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides one stream view resource per video source, in the order of the given list. The
 * resources are made once, so every call for a position returns the same resource.
 */
public class GuardianMultiviewStreamProvider implements MultiviewStreamProvider {

    private final List<GuardianStreamViewResource> resources = new ArrayList<>();

    public GuardianMultiviewStreamProvider(@NonNull List<VideoSource> videoSources) {
        // The sources are read only here, so later changes to the given list do not reach this
        // provider.
        for (VideoSource videoSource : videoSources) {
            resources.add(new GuardianStreamViewResource(new GuardianStreamInfo(videoSource)));
        }
    }

    @Override
    public StreamInfo getStreamInfo(int streamPosition) {
        // Positions must lie between 0 and size() - 1; any other position throws
        // IndexOutOfBoundsException from the list.
        return resources.get(streamPosition).getStreamInfo();
    }

    @Override
    public int size() {
        return resources.size();
    }

    @Nullable
    @Override
    public StreamViewResource getStreamViewResource(int streamPosition) {
        return resources.get(streamPosition);
    }
}
