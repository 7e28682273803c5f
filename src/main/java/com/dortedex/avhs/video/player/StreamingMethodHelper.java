/*
 * Picks the streaming method for one video source. For playback, an event whose method is HTTP
 * progressive download keeps that method, and any other event falls back to the live-view choice.
 * For live view, the method is RTSP over TCP when the connection helper says a direct connection
 * should be tried, and RTSP over HTTPS otherwise.
 */
package com.dortedex.avhs.video.player;

import androidx.annotation.VisibleForTesting;

import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.helpers.DirectConnectionHelper;
import com.dortedex.avhs.timeline.EventUtil;
import com.dortedex.lib.streaming.StreamingMethod;
import com.dortedex.lib.timeline.EventDb;

class StreamingMethodHelper {
    private final VideoSource videoSource;
    private final DirectConnectionHelper directConnectionHelper;

    StreamingMethodHelper(VideoSource videoSource) {
        // Production path; the other constructor lets a different DirectConnectionHelper be
        // supplied.
        this(videoSource, new DirectConnectionHelper());
    }

    @VisibleForTesting
    StreamingMethodHelper(
            VideoSource videoSource, DirectConnectionHelper directConnectionHelper) {
        this.videoSource = videoSource;
        this.directConnectionHelper = directConnectionHelper;
    }

    StreamingMethod getPlaybackStreamingMethod(EventDb event) {
        return EventUtil.getStreamingMethod(event) == StreamingMethod.HTTP_PROGRESSIVE_DOWNLOAD
                ? StreamingMethod.HTTP_PROGRESSIVE_DOWNLOAD : getLiveViewStreamingMethod();
    }

    StreamingMethod getLiveViewStreamingMethod() {
        return directConnectionHelper.shouldAttemptDirectConnection(videoSource)
                ? StreamingMethod.RTSP_OVER_TCP : StreamingMethod.RTSP_OVER_HTTPS;
    }
}
