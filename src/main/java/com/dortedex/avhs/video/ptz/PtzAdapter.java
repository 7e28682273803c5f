/*
 * Connects a PtzView to a video player and its video view. The PTZ controls accept input only
 * while the player reports PLAYING. The control area is resized to the video view's bounds on
 * every layout change. The constructor registers both listeners, and cleanup removes them.
 */
package com.dortedex.avhs.video.ptz;

import android.view.View;

import com.dortedex.lib.ptz.PtzView;
import com.dortedex.lib.streaming.player.VideoPlayer;
import com.dortedex.lib.streaming.player.VideoPlayerState;
import com.dortedex.lib.streaming.ui.VideoView;

/**
 * Adapts and connects a PtzView.
 */
public class PtzAdapter implements VideoPlayer.StateChangedListener,
        View.OnLayoutChangeListener {
    private final VideoPlayer videoPlayer;
    private final PtzView ptzView;
    private final VideoView videoView;

    public PtzAdapter(VideoPlayer player, VideoView videoView, PtzView ptzView) {
        this.videoPlayer = player;
        this.videoPlayer.addStateChangedListener(this);

        this.ptzView = ptzView;

        this.videoView = videoView;
        this.videoView.addOnLayoutChangeListener(this);

        // Controls start inactive and stay so until a state change reports PLAYING.
        this.ptzView.setControlViewActive(false);
    }

    public void cleanup() {
        videoPlayer.removeStateChangedListener(this);
        videoView.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onStateChanged(VideoPlayerState videoPlayerState) {
        ptzView.setControlViewActive(videoPlayerState == VideoPlayerState.PLAYING);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Only the new bounds are passed on; the old ones are ignored.
        ptzView.resizeControlView(left, top, right, bottom);
    }
}
