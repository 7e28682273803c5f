/*
 * Coordinates a VideoPlayer, a VideoClient, a TimelineView and an EventProvider so the player
 * shows either the live stream or the event under the timeline's center. start() checks the
 * strategy of the current mode and then asks the client for a stream URL. The client's success
 * event is posted to the main thread, where startStreamWithLatestInfo checks the conditions and
 * the URL's age again before passing the strategy's request to the player. In playback, events
 * found by the EventProvider come back through onCurrentEventChanged, which reloads unless the
 * same event at the same center time is already requested. A stream that stops by reaching its end
 * triggers a search for the next event.
 */
package com.dortedex.avhs.video.player;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dortedex.avhs.data.StreamProfile;
import com.dortedex.avhs.data.StreamingInfo;
import com.dortedex.avhs.data.VideoMode;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.video.clients.VideoClient;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.data.Resolution;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.StreamingHelper;
import com.dortedex.lib.streaming.player.VideoPlayer;
import com.dortedex.lib.streaming.player.VideoPlayerError;
import com.dortedex.lib.streaming.player.VideoPlayerState;
import com.dortedex.lib.timeline.EventDb;
import com.dortedex.lib.timeline.EventProvider;
import com.dortedex.lib.timeline.TimelineView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Decides what the player plays: the selected stream profile of the source in live view, or the
 * event at the timeline's center in playback. Each start fetches a stream URL through the
 * VideoClient and hands the player a request built by the strategy of the current mode.
 */
public class VideoPlayerController {
    /**
     * How long a fetched stream URL stays usable.
     */
    private static final int STREAM_URL_TIMEOUT_SECONDS = 30;

    private final VideoSource videoSource;
    private final VideoPlayer videoPlayer;
    private final TimelineView timeline;
    private final VideoClient videoClient;
    private final StreamingMethodHelper streamingMethodHelper;
    /**
     * Shared by both strategies: its render timeout grows after render timeouts and is reset when
     * another live profile is picked.
     */
    private final StreamTimeoutHelper streamTimeoutHelper = new StreamTimeoutHelper();
    private final EventProvider eventProvider;
    /**
     * Client and event-provider callbacks and all change notifications are posted through this
     * handler, so they run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both strategies are inner classes that read the controller's fields; getStrategy picks one
     * by videoMode at every call.
     */
    private final StreamSetupStrategy liveStrategy = new LiveStreamSetupStrategy();
    private final StreamSetupStrategy playbackStrategy = new PlaybackStreamSetupStrategy();

    /**
     * Changing the mode does not restart anything by itself; it applies at the next start or
     * reload.
     */
    private VideoMode videoMode = VideoMode.LIVE;
    /**
     * Starts as the source's default and may be null, in which case the live strategy's conditions
     * are never met.
     */
    private StreamProfile selectedLiveStreamProfile;
    /**
     * True from start() until stop(): the user wants video to play.
     */
    private boolean playRequested;
    /**
     * The event whose stream is fetched or played in playback.
     */
    private EventDb playbackEvent;
    /**
     * The timeline's center time when the stream of the playback event was asked for.
     */
    private long playbackCenterTime;
    /**
     * True from the start that asks for the playback event's stream until the next start or the
     * end of that stream.
     */
    private boolean playbackStreamRequested;
    /**
     * Run only through notifyChanged, on the main thread; null means nobody is told.
     */
    private Runnable changeListener;

    /**
     * Listeners are registered here, so callbacks from the client, player and event provider can
     * arrive as soon as construction ends.
     */
    public VideoPlayerController(VideoSource videoSource, VideoPlayer videoPlayer, TimelineView timeline,
                                 VideoClient videoClient) {
        this.videoSource = videoSource;
        this.videoPlayer = videoPlayer;
        this.timeline = timeline;
        this.videoClient = videoClient;
        streamingMethodHelper = new StreamingMethodHelper(videoSource);
        selectedLiveStreamProfile = videoSource.getDefaultLiveStreamProfile();

        // The provider is bound to the parent device's id, this source's id and the timeline; the
        // remaining arguments are passed as null.
        eventProvider = new EventProvider(videoSource.getParentDevice().getId(), videoSource.getId(),
                timeline, null, null, null, null, null);
        eventProvider.addEventProviderListener(eventProviderListener);
        videoClient.addObserver(videoClientObserver);
        videoPlayer.addStateChangedListener(stateChangedListener);
        videoPlayer.addErrorListener(errorListener);
        videoPlayer.addTimeChangedListener(timeChangedListener);
    }

    /**
     * Told on the main thread when the events or the playing state change.
     */
    public void setChangeListener(@Nullable Runnable changeListener) {
        this.changeListener = changeListener;
    }

    public VideoMode getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(VideoMode videoMode) {
        this.videoMode = videoMode;
    }

    /**
     * Starts the stream of the current mode; in playback it starts once an event is found.
     */
    public void start() {
        playRequested = true;
        // Cleared first, so isRequestedAgain stays false until this start has asked for a stream,
        // and any current-event change in between causes a reload.
        playbackStreamRequested = false;
        StreamSetupStrategy strategy = getStrategy();
        // playRequested stays true on this path, so a current-event change found later can still
        // start playback.
        if (!strategy.initialConditionsMet()) {
            AxisLog.d("Stream not started, conditions not met in " + videoMode);
            if (videoMode == VideoMode.PLAYBACK) {
                // The event at the centre is looked up here, since a timebox that is already
                // loaded reports no status change that would look it up.
                eventProvider.findNextEventAsync();
            }
            notifyChanged();
            return;
        }

        if (videoMode == VideoMode.LIVE) {
            videoClient.getLiveStreamingInfoAsync(selectedLiveStreamProfile.getId(), STREAM_URL_TIMEOUT_SECONDS);
        } else {
            // Event and center time are kept so that isRequestedAgain can recognize this request
            // and buildStreamRequest uses this event even if the current event changes during the
            // fetch.
            playbackEvent = eventProvider.getCurrentEvent();
            playbackCenterTime = timeline.getCenterTime();
            playbackStreamRequested = true;
            // Example: center 10_500 and event start 10_000 give an offset of 500 ms; a center
            // before the start gives 0 instead of a negative offset.
            long offsetMillis = Math.max(0, playbackCenterTime - playbackEvent.getStartTimeMillis());
            // The play time is reset so the timeline does not show the previous stream's offset
            // before the new stream reports its own.
            timeline.updatePlayTime(0);
            videoClient.getPlaybackStreamingInfoAsync(playbackEvent, STREAM_URL_TIMEOUT_SECONDS, offsetMillis);
        }
        notifyChanged();
    }

    /**
     * Cancels the URL fetch and stops the stream.
     */
    public void stop() {
        // Cleared first, so a fetch that succeeds after this is ignored by
        // startStreamWithLatestInfo.
        playRequested = false;
        videoClient.cancel();
        videoPlayer.stopStreamAsync();
        notifyChanged();
    }

    /**
     * Starts again from the beginning, with the current mode, profile and timeline position.
     */
    public void reload() {
        // Because start() sets playRequested, a reload also starts playback when the controller
        // was stopped.
        videoClient.cancel();
        videoPlayer.stopStreamAsync();
        start();
    }

    /**
     * Reports the user's request, not the player's state: it is true while the URL is fetched or
     * while no event has been found yet.
     */
    public boolean isPlaying() {
        return playRequested;
    }

    public void togglePlayPause() {
        if (playRequested) {
            stop();
        } else {
            start();
        }
    }

    public boolean canJumpToNextEvent() {
        return eventProvider.forwardJumpEventExists();
    }

    public boolean canJumpToPreviousEvent() {
        return eventProvider.backwardJumpEventExists();
    }

    /**
     * The event found becomes the current event, which starts its stream while playing.
     */
    public void jumpToNextEvent() {
        eventProvider.jumpToNextEvent();
    }

    public void jumpToPreviousEvent() {
        eventProvider.jumpToPreviousEvent();
    }

    public void invalidateEvents() {
        eventProvider.invalidateEvents();
    }

    /**
     * The result arrives through onEventsToExportUpdated, which notifies the change listener;
     * getExportEvents then returns it.
     */
    public void findEventsToExportAsync() {
        eventProvider.findEventsToExportAsync();
    }

    public List<EventDb> getExportEvents() {
        return eventProvider.getExportEvents();
    }

    @Nullable
    public StreamProfile getSelectedLiveStreamProfile() {
        return selectedLiveStreamProfile;
    }

    /**
     * Takes effect at the next start or reload.
     */
    public void setSelectedLiveStreamProfile(StreamProfile selectedLiveStreamProfile) {
        this.selectedLiveStreamProfile = selectedLiveStreamProfile;
        // Resetting keeps a timeout raised for a slow profile from carrying over to the new one.
        streamTimeoutHelper.resetDefaultTimeout();
    }

    /**
     * Afterwards fetch results, player state changes and event changes no longer reach the
     * controller, and the event provider is cleaned up.
     */
    public void cleanup() {
        videoClient.deleteObserver(videoClientObserver);
        videoPlayer.removeStateChangedListener(stateChangedListener);
        eventProvider.removeEventProviderListener(eventProviderListener);
        eventProvider.cleanup();
    }

    private StreamSetupStrategy getStrategy() {
        // Every mode other than LIVE uses the playback strategy, matching the != LIVE checks in
        // the listeners.
        return videoMode == VideoMode.LIVE ? liveStrategy : playbackStrategy;
    }

    private void notifyChanged() {
        // changeListener is read when the runnable runs, so a listener set or cleared after
        // posting is the one that counts.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (changeListener != null) {
                    changeListener.run();
                }
            }
        });
    }

    private void startStreamWithLatestInfo() {
        // Drops fetch results that arrive after stop().
        if (!playRequested) {
            return;
        }
        StreamSetupStrategy strategy = getStrategy();
        StreamingInfo streamingInfo = videoClient.getLatestStreamingInfo();
        // Checked again because the source may have disconnected or the current event disappeared
        // during the fetch; without info there is no URL to play.
        if (!strategy.initialConditionsMet() || streamingInfo == null) {
            return;
        }
        // The URL's age is held against the same 30 seconds the fetch asked for; both strategies
        // fall back by reloading, which fetches a new URL.
        if (!streamingInfo.isUrlValid(STREAM_URL_TIMEOUT_SECONDS)) {
            strategy.fallbackForInvalidStreamingInfo();
            return;
        }
        videoPlayer.startStreamAsync(strategy.buildStreamRequest());
    }

    /**
     * Example: 0 or a negative rate becomes StreamingHelper.DEFAULT_FRAME_RATE; 25 stays 25.
     */
    private static int validFrameRate(int frameRate) {
        return frameRate > 0 ? frameRate : StreamingHelper.DEFAULT_FRAME_RATE;
    }

    /**
     * Only a successful fetch starts the stream; other client events are ignored here.
     */
    private final Observer videoClientObserver = new Observer() {
        @Override
        public void update(Observable observable, Object event) {
            if (event == VideoClient.VideoClientEvent.STREAMING_INFO_FETCH_SUCCESS) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startStreamWithLatestInfo();
                    }
                });
            }
        }
    };

    /**
     * True when the event, found again with the timeline where it was, is the one whose stream is
     * fetched or played already.
     */
    private boolean isRequestedAgain(EventDb event) {
        // playbackEvent is only read after playbackStreamRequested was set, and start() assigns it
        // before setting that flag. Example: same id and start time, but the center moved from
        // 10_500 to 12_000, gives false and so a reload.
        return playbackStreamRequested && event.getId().equals(playbackEvent.getId())
                && event.getStartTimeMillis() == playbackEvent.getStartTimeMillis()
                && timeline.getCenterTime() == playbackCenterTime;
    }

    private final VideoPlayer.StateChangedListener stateChangedListener = new VideoPlayer.StateChangedListener() {
        @Override
        public void onStateChanged(VideoPlayerState state) {
            // At the end of an event, playback goes on with the next one.
            if (state == VideoPlayerState.STOPPED && videoMode != VideoMode.LIVE && playRequested
                    && videoPlayer.getStreamStopReason() == VideoPlayer.StreamStopReason.END_REACHED) {
                // Cleared so the next event found is never taken for the finished one and
                // isRequestedAgain lets it reload.
                playbackStreamRequested = false;
                eventProvider.findNextEventAsync();
            }
            // Every player state change is reported, not only the end of an event.
            notifyChanged();
        }
    };

    private final VideoPlayer.ErrorListener errorListener = new VideoPlayer.ErrorListener() {
        @Override
        public void onError(VideoPlayerError error) {
            // A slow stream gets more time to render at the next start.
            if (error == VideoPlayerError.RENDER_TIMEOUT) {
                streamTimeoutHelper.increaseDefaultTimeoutIfPossible();
            }
        }
    };

    private final VideoPlayer.TimeChangedListener timeChangedListener = new VideoPlayer.TimeChangedListener() {
        @Override
        public void onTimeChanged(long playOffsetMillis) {
            // Play offsets are applied to the timeline only in playback, which start() reset to 0
            // before the stream began.
            if (videoMode != VideoMode.LIVE) {
                timeline.updatePlayTime(playOffsetMillis);
            }
        }
    };

    private final EventProvider.EventProviderListener eventProviderListener = new EventProvider.EventProviderListener() {
        @Override
        public void onCurrentEventChanged(final EventDb event) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null event, live mode or a stopped controller only leads to a
                    // notification.
                    if (event != null && videoMode == VideoMode.PLAYBACK && playRequested) {
                        // A jump lands on the start of the event.
                        if (timeline.getCenterTime() < event.getStartTimeMillis()
                                || timeline.getCenterTime() >= event.getEndTimeMillis()) {
                            timeline.setCenterTime(event.getStartTimeMillis());
                        }
                        // Skipping a repeated report of the same request avoids restarting a
                        // stream that is already being fetched or played.
                        if (!isRequestedAgain(event)) {
                            reload();
                        }
                    }
                    notifyChanged();
                }
            });
        }

        // Scrub changes are ignored.
        @Override
        public void onScrubEventChanged(EventDb event) {
        }

        @Override
        public void onJumpPlaylistUpdated() {
            notifyChanged();
        }

        @Override
        public void onEventsToExportUpdated() {
            notifyChanged();
        }
    };

    /**
     * Live view plays the selected stream profile of a connected source.
     */
    private class LiveStreamSetupStrategy implements StreamSetupStrategy {
        @Override
        public boolean initialConditionsMet() {
            return videoSource.isConnected() && selectedLiveStreamProfile != null;
        }

        @Override
        public StreamRequest buildStreamRequest() {
            StreamProfile profile = selectedLiveStreamProfile;
            // The same rate goes into the request and into the render timeout.
            int frameRate = validFrameRate(profile.getFramerate());
            // getLatestStreamingInfo is non-null here, as startStreamWithLatestInfo checks before
            // building; the resolution follows the source's orientation.
            return new StreamRequest.Builder()
                    .url(videoClient.getLatestStreamingInfo().getUrl())
                    .streamingMethod(streamingMethodHelper.getLiveViewStreamingMethod())
                    .streamAuthenticationMethod(videoClient.getLatestStreamingAuthenticationMethod())
                    .resolution(profile.getAdaptedResolution(videoSource.isLandscape()))
                    .frameRate(frameRate)
                    .renderTimeoutInMillis(streamTimeoutHelper.getRenderingTimeoutMillis(frameRate))
                    .cameraFirmwareVersion(videoSource.getDeviceFirmwareVersion())
                    .build();
        }

        @Override
        public void fallbackForInvalidStreamingInfo() {
            // The URL has expired: fetch a new one.
            reload();
        }
    }

    /**
     * Playback plays the current event of the timeline from the center time on.
     */
    private class PlaybackStreamSetupStrategy implements StreamSetupStrategy {
        @Override
        public boolean initialConditionsMet() {
            // Only checks that an event exists; the request is built from playbackEvent, the event
            // stored by start().
            return eventProvider.getCurrentEvent() != null;
        }

        @Override
        public StreamRequest buildStreamRequest() {
            EventDb event = playbackEvent;
            int frameRate = validFrameRate(event.getFrameRate());
            return new StreamRequest.Builder()
                    .url(videoClient.getLatestStreamingInfo().getUrl())
                    .streamingMethod(streamingMethodHelper.getPlaybackStreamingMethod(event))
                    .streamAuthenticationMethod(videoClient.getLatestStreamingAuthenticationMethod())
                    .resolution(new Resolution(event.getWidth(), event.getHeight()))
                    .frameRate(frameRate)
                    .renderTimeoutInMillis(streamTimeoutHelper.getRenderingTimeoutMillis(frameRate))
                    .eventStartTimeInMillis(event.getStartTimeMillis())
                    .cameraFirmwareVersion(videoSource.getDeviceFirmwareVersion())
                    .useFastForwardWhenBehind(false)
                    .build();
        }

        /**
         * Like live view, an expired URL leads to a new fetch through reload.
         */
        @Override
        public void fallbackForInvalidStreamingInfo() {
            reload();
        }
    }
}
