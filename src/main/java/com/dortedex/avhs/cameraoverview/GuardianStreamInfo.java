/*
 * Wraps one VideoSource as the StreamInfo that the multiview library shows. The id and name are
 * read from the source on each call, so a change to that source object shows at the next call.
 */
package com.dortedex.avhs.cameraoverview;

import androidx.annotation.NonNull;

import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.multiview.stream.StreamInfo;

/**
 * Stream info of one video source. The id is the hash of the source's unique id ("device:source"),
 * which door station resources built from ids alone also compute.
 */
public class GuardianStreamInfo implements StreamInfo {

    private final VideoSource videoSource;

    public GuardianStreamInfo(@NonNull VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    @NonNull
    public VideoSource getVideoSource() {
        return videoSource;
    }

    @Override
    public long getId() {
        // The int hash is widened to long, so the id always lies in the int range.
        return videoSource.getUniqueId().hashCode();
    }

    @NonNull
    @Override
    public String getName() {
        return videoSource.getDisplayName();
    }
}
