/*
 * Wraps the player, the stream client, the playback controller, the talk transmitter and the door
 * client, and exposes toolbar, control and info-view state for data binding. Every listener
 * registered in the constructor ends in notifyChange, so each derived getter is simply re-read.
 * Apart from the PTZ toggle, the only state kept here is errorMessage. Player errors and fetch
 * failures set it; a mode change, play/pause, retry, a fetch start and reaching PLAYING clear it.
 * Client events arrive on background threads and are moved to the main looper. cleanup undoes the
 * constructor's registrations.
 */
package com.dortedex.avhs.video;

import static android.Manifest.permission.RECORD_AUDIO;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.InfoViewViewModel;
import com.dortedex.avhs.LinkSessionHandler;
import com.dortedex.avhs.R;
import com.dortedex.avhs.URIType;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.data.Device;
import com.dortedex.avhs.data.StreamProfile;
import com.dortedex.avhs.data.VideoMode;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.dialogs.DialogManager;
import com.dortedex.avhs.doorstation.DoorStationDoorClient;
import com.dortedex.avhs.helpers.MicPermissionPreferences;
import com.dortedex.avhs.helpers.PermissionHelper;
import com.dortedex.avhs.navigation.GuardianViewModel;
import com.dortedex.avhs.video.clients.LiveViewAudioTransmitter;
import com.dortedex.avhs.video.clients.VideoClient;
import com.dortedex.avhs.video.player.VideoPlayerController;
import com.dortedex.avhs.video.ptz.DirectPtzCommunicator;
import com.dortedex.lib.ptz.communication.PtzCommunicator;
import com.dortedex.lib.streaming.player.VideoPlayer;
import com.dortedex.lib.streaming.player.VideoPlayerError;
import com.dortedex.lib.streaming.player.VideoPlayerState;
import com.dortedex.lib.timeline.TimelineView;
import com.dortedex.lib.vapix3.VapixDevice;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * State of the video screen: the mode (live, playback, export), the toolbar buttons, the playback
 * controls and the info view that tells why no video shows.
 */
public class VideoViewModel extends GuardianViewModel implements InfoViewViewModel {

    /**
     * Client events are reposted through this handler because notifyChange and
     * MutableLiveData.setValue in preparePtzIfSupported must run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoPlayer videoPlayer;
    private final VideoClient videoClient;
    private final VideoSource videoSource;
    private final VideoPlayerController videoController;
    private final TimelineView timeline;
    private final LiveViewAudioTransmitter audioTransmitter;
    private final DoorStationDoorClient doorClient;
    /**
     * Once set, it is never replaced here. Its non-null value also gates the PTZ button and the
     * PTZ view.
     */
    private final MutableLiveData<PtzCommunicator> preparePtzData = new MutableLiveData<>();

    /**
     * Only the user's toggle; the PTZ view also needs live mode and a prepared communicator.
     */
    private boolean ptzModeEnabled;
    /**
     * Why the last stream failed, null while there is nothing to tell.
     */
    private Integer errorMessage;

    public VideoViewModel(VideoPlayer videoPlayer, VideoClient videoClient, VideoSource videoSource,
                          VideoPlayerController videoController, TimelineView timeline,
                          LiveViewAudioTransmitter audioTransmitter, DoorStationDoorClient doorClient) {
        this.videoPlayer = videoPlayer;
        this.videoClient = videoClient;
        this.videoSource = videoSource;
        this.videoController = videoController;
        this.timeline = timeline;
        this.audioTransmitter = audioTransmitter;
        this.doorClient = doorClient;

        videoPlayer.addStateChangedListener(stateChangedListener);
        videoPlayer.addErrorListener(errorListener);
        videoClient.addObserver(videoClientObserver);
        audioTransmitter.addObserver(audioTransmitterObserver);
        videoController.setChangeListener(changeListener);
        // Publishes the initial state once all listeners are attached.
        notifyChange();
    }

    public LiveData<PtzCommunicator> getPreparePtzData() {
        return preparePtzData;
    }

    public VideoMode getVideoMode() {
        return videoController.getVideoMode();
    }

    public void setVideoMode(VideoMode videoMode) {
        videoController.setVideoMode(videoMode);
        // The old error belonged to the previous mode's stream.
        errorMessage = null;
        notifyChange();
    }

    public boolean isLive() {
        return getVideoMode() == VideoMode.LIVE;
    }

    public boolean isExport() {
        return getVideoMode() == VideoMode.EXPORT;
    }

    public AnalyticsAPI.ScreenName getAnalyticsVideoModeScreenName() {
        switch (getVideoMode()) {
            case PLAYBACK:
                return AnalyticsAPI.ScreenName.PLAYBACK;
            case EXPORT:
                return AnalyticsAPI.ScreenName.EXPORT;
            default:
                return AnalyticsAPI.ScreenName.LIVE;
        }
    }

    /**
     * A playback link opens the screen in playback at the linked time.
     */
    public void handleDeepLinkBehaviour() {
        LinkSessionHandler link = LinkSessionHandler.currentInstance();
        if (link != null && link.getType() == URIType.PLAYBACK) {
            setVideoMode(VideoMode.PLAYBACK);
            // Set after the mode switch so that the centre time applies to playback.
            timeline.setCenterTime(link.getTimestamp());
        }
    }

    /**
     * Stops the stream, its URL fetch and the talk.
     */
    public void stopAll() {
        videoController.stop();
        audioTransmitter.stop();
    }

    public void cleanup() {
        // The stream and the talk are stopped first; then every registration made in the
        // constructor is removed, and the null change listener stops callbacks from the
        // controller.
        stopAll();
        videoPlayer.removeStateChangedListener(stateChangedListener);
        videoClient.deleteObserver(videoClientObserver);
        audioTransmitter.deleteObserver(audioTransmitterObserver);
        videoController.setChangeListener(null);
        videoController.cleanup();
    }

    public List<StreamProfile> getSupportedLiveStreamProfiles() {
        return videoSource.getLiveStreamProfiles();
    }

    public boolean isVideoViewVisible() {
        return videoPlayer.getState() == VideoPlayerState.PLAYING;
    }

    public int getToolbarIconColor(boolean enabled) {
        return color(enabled ? R.color.video_toolbar_menu_item : R.color.video_toolbar_menu_item_disabled);
    }

    public int getToggleButtonIcon() {
        return isLive() ? R.drawable.ic_schedule : R.drawable.ic_live;
    }

    public String getToggleButtonTitle() {
        return GuardianApplication.getContext().getString(isLive() ? R.string.menu_playback : R.string.menu_live);
    }

    public boolean isResolutionButtonEnabled() {
        // With only one live profile there is nothing to choose, so more than one is required.
        return isLive() && videoSource.isConnected() && getSupportedLiveStreamProfiles().size() > 1;
    }

    // ----- PTZ -----

    public boolean isUserInPtzMode() {
        return ptzModeEnabled;
    }

    public void setPtzModeEnabled(boolean enabled) {
        ptzModeEnabled = enabled;
        notifyChange();
    }

    @Bindable
    public int getPtzViewVisibility() {
        // Example: with PTZ mode on, switching to playback hides the view but keeps the flag, so
        // returning to live shows it again once a communicator exists.
        return ptzModeEnabled && isLive() && preparePtzData.getValue() != null ? View.VISIBLE : View.GONE;
    }

    public boolean isPtzButtonVisible() {
        return isLive() && videoSource.supportsPtz();
    }

    public boolean isPtzButtonEnabled() {
        return preparePtzData.getValue() != null && videoPlayer.getState() == VideoPlayerState.PLAYING;
    }

    public int getPtzButtonColor() {
        if (!isPtzButtonEnabled()) {
            return color(R.color.video_toolbar_menu_item_disabled);
        }
        return color(ptzModeEnabled ? R.color.video_toolbar_menu_item_active : R.color.video_toolbar_menu_item);
    }

    // ----- Talk -----

    public boolean isMicButtonVisible() {
        Device device = videoSource.getParentDevice();
        return isLive() && device != null && device.supportsTwoWayAudio();
    }

    public boolean isMicButtonEnabled() {
        return videoSource.isConnected() && !videoClient.isLoadingStream();
    }

    public boolean isMicButtonChecked() {
        // Any state other than IDLE counts as checked, so the end-call icon shows while the talk
        // is still starting.
        return audioTransmitter.getState() != LiveViewAudioTransmitter.LiveViewAudioTransmitterState.IDLE;
    }

    public int getMicIcon() {
        return isMicButtonChecked() ? R.drawable.ic_end_call : R.drawable.ic_phone;
    }

    public int getMicButtonColor() {
        if (!isMicButtonEnabled()) {
            return color(R.color.video_toolbar_menu_item_disabled);
        }
        return color(isMicButtonChecked() ? R.color.video_toolbar_menu_item_active : R.color.video_toolbar_menu_item);
    }

    /**
     * Asked for while no decision is known, or again while the system still lets the app explain.
     */
    public boolean shouldRequestMicPermission(Activity activity) {
        // Example: never asked gives true. Denied while the system still allows a rationale gives
        // true. Denied with a recorded decision and no rationale allowed gives false, and the
        // caller can then use the rationale dialog.
        if (PermissionHelper.hasPermission(activity, RECORD_AUDIO)) {
            return false;
        }
        return !MicPermissionPreferences.isPermissionDecisionMade()
                || PermissionHelper.shouldShowRequestPermissionRationale(activity, RECORD_AUDIO);
    }

    /**
     * A refused permission that may not be asked for again is changed in the settings.
     */
    public boolean shouldShowMicPermissionRationaleDialog(Activity activity) {
        // True whenever the permission is missing, whatever decision was recorded.
        return !PermissionHelper.hasPermission(activity, RECORD_AUDIO);
    }

    /**
     * Starts the talk, directly to a verified camera or through the portal, or stops it.
     */
    public void onMicButtonPressed() {
        if (isMicButtonChecked()) {
            audioTransmitter.stop();
            return;
        }
        // A device from the client's last fetch means the talk can go to the camera directly.
        VapixDevice directDevice = videoClient.getLatestVapixDevice();
        if (directDevice != null) {
            audioTransmitter.startDirectAsync(directDevice, audioErrorListener);
        } else {
            // The portal transmits to the camera's speaker; a door station is its own speaker.
            Device device = videoSource.getParentDevice();
            // With several associated speakers, only the first one is used.
            audioTransmitter.startRemoteAsync(device.hasAssociatedSpeakers()
                    ? device.getAssociatedSpeakerIds().get(0) : device.getId(), audioErrorListener);
        }
    }

    // ----- Door -----

    public boolean isUnlockDoorButtonVisible() {
        Device device = videoSource.getParentDevice();
        return isLive() && device != null && device.canUnlockDoor();
    }

    public boolean isUnlockDoorButtonEnabled() {
        // Stays disabled while the door client reports the door as unlocked.
        return videoSource.isConnected() && !doorClient.isDoorUnlocked();
    }

    public int getUnlockDoorButtonColor() {
        return getToolbarIconColor(isUnlockDoorButtonEnabled());
    }

    public void unlockDoor() {
        // notifyChange runs right after the call and again in the completion callback, so the
        // enabled state refreshes both when the unlock starts and when it ends.
        doorClient.unlockDoorAsync(videoSource.getParentDevice(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                notifyChange();
                return Unit.INSTANCE;
            }
        });
        notifyChange();
    }

    // ----- Video area and playback controls -----

    @Bindable
    public int getCoverViewVisibility() {
        return videoPlayer.getState() == VideoPlayerState.PLAYING ? View.GONE : View.VISIBLE;
    }

    @Bindable
    public int getProgressWheelVisibility() {
        // Example: a failed fetch sets errorMessage, so the wheel hides even while the client
        // still reports loading. Export never shows the wheel.
        boolean loading = videoClient.isLoadingStream() || videoPlayer.getState() == VideoPlayerState.STARTING;
        return loading && errorMessage == null && !isExport() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getPlayButtonVisibility() {
        return isLive() ? View.GONE : View.VISIBLE;
    }

    @Bindable
    public boolean isPlayButtonEnabled() {
        return !isExport();
    }

    @Bindable
    public int getPlayButtonIcon() {
        return videoController.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play;
    }

    @Bindable
    public String getPlayButtonTitle() {
        return GuardianApplication.getContext().getString(videoController.isPlaying() ? R.string.video_pause : R.string.video_play);
    }

    @Bindable
    public int getPlayButtonColor() {
        return getToolbarIconColor(isPlayButtonEnabled());
    }

    @Bindable
    public int getJumpButtonsVisibility() {
        return isLive() ? View.GONE : View.VISIBLE;
    }

    @Bindable
    public boolean isJumpToNextButtonEnabled() {
        return !isExport() && videoController.canJumpToNextEvent();
    }

    @Bindable
    public int getJumpToNextButtonColor() {
        return getToolbarIconColor(isJumpToNextButtonEnabled());
    }

    @Bindable
    public boolean isJumpToPreviousButtonEnabled() {
        return !isExport() && videoController.canJumpToPreviousEvent();
    }

    @Bindable
    public int getJumpToPreviousButtonColor() {
        return getToolbarIconColor(isJumpToPreviousButtonEnabled());
    }

    public void onPlayButtonClicked(View view) {
        AnalyticsAPI.INSTANCE.logClickPlayPause();
        errorMessage = null;
        videoController.togglePlayPause();
        notifyChange();
    }

    public void onJumpToNextButtonClicked(View view) {
        AnalyticsAPI.INSTANCE.logClickJumpToNext();
        videoController.jumpToNextEvent();
    }

    public void onJumpToPreviousButtonClicked(View view) {
        AnalyticsAPI.INSTANCE.logClickJumpToPrevious();
        videoController.jumpToPreviousEvent();
    }

    // ----- Info view -----

    @Nullable
    private Integer getInfoMessage() {
        // A disconnected camera in live mode takes priority over any stored stream error.
        if (isLive() && !videoSource.isConnected()) {
            return R.string.error_camera_disconnected;
        }
        return errorMessage;
    }

    @Override
    @Bindable
    public int getInfoViewVisibility() {
        return getInfoMessage() != null ? View.VISIBLE : View.GONE;
    }

    @Override
    @Bindable
    public int getInfoViewIconVisibility() {
        return View.VISIBLE;
    }

    @Override
    @Bindable
    public int getInfoViewRetryButtonVisibility() {
        // A disconnected camera cannot be retried from here.
        boolean disconnected = isLive() && !videoSource.isConnected();
        // Example: a playback error gives a visible retry button; in live mode with the camera
        // disconnected it stays hidden even if an error is stored.
        return errorMessage != null && !disconnected ? View.VISIBLE : View.GONE;
    }

    @Override
    @Bindable
    public String getInfoViewText() {
        Integer message = getInfoMessage();
        // An empty string when there is no message, matching the GONE visibility above.
        return message == null ? "" : GuardianApplication.getContext().getString(message);
    }

    @Override
    public int getInfoViewTintColor() {
        return color(R.color.video_info_view_tint);
    }

    @Override
    public void onRetryButtonClicked(View view) {
        errorMessage = null;
        videoController.reload();
        notifyChange();
    }

    private static int color(int colorRes) {
        // Context.getColor needs API level 23.
        return GuardianApplication.getContext().getColor(colorRes);
    }

    private final Runnable changeListener = new Runnable() {
        @Override
        public void run() {
            notifyChange();
        }
    };

    private final VideoPlayer.StateChangedListener stateChangedListener = new VideoPlayer.StateChangedListener() {
        @Override
        public void onStateChanged(VideoPlayerState state) {
            // Only PLAYING clears the error; other states leave it in place.
            if (state == VideoPlayerState.PLAYING) {
                errorMessage = null;
            }
            notifyChange();
        }
    };

    private final VideoPlayer.ErrorListener errorListener = new VideoPlayer.ErrorListener() {
        @Override
        public void onError(VideoPlayerError error) {
            // Only media codec configuration failures get the unsupported-media message; every
            // other player error shows the generic playback error.
            errorMessage = error == VideoPlayerError.CONFIGURING_MEDIA_CODEC
                    ? R.string.error_unsupported_media : R.string.video_error_playback;
            notifyChange();
        }
    };

    /**
     * Fetch events come on background threads.
     */
    private final Observer videoClientObserver = new Observer() {
        @Override
        public void update(Observable observable, final Object arg) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The client must pass a VideoClientEvent as the notify argument.
                    handleVideoClientEvent((VideoClient.VideoClientEvent) arg);
                }
            });
        }
    };

    private void handleVideoClientEvent(VideoClient.VideoClientEvent event) {
        switch (event) {
            case STREAMING_INFO_FETCH_STARTED:
                errorMessage = null;
                break;
            case STREAMING_INFO_FETCH_SUCCESS:
                // Runs after every successful fetch; preparePtzIfSupported returns at once if a
                // communicator already exists.
                preparePtzIfSupported();
                break;
            case STREAMING_INFO_FETCH_FAILED:
                errorMessage = R.string.video_error_stream_url;
                break;
            case NOT_AUTHENTICATED:
                triggerNotAuthenticatedDialog(event);
                break;
            default:
                break;
        }
        // Runs for every event, including those in the default case.
        notifyChange();
    }

    /**
     * PTZ commands go to the verified camera, or else through the portal's PTZ proxy.
     */
    private void preparePtzIfSupported() {
        // Skipped outside live mode, for sources without PTZ, and once a communicator exists.
        if (!isLive() || !videoSource.supportsPtz() || preparePtzData.getValue() != null) {
            return;
        }
        VapixDevice ptzDevice = videoClient.getLatestPtzVapixDevice();
        if (ptzDevice != null) {
            // setValue is allowed here because this runs on the main handler. Without a PTZ device
            // from the fetch nothing is set, and the PTZ button stays disabled.
            preparePtzData.setValue(new DirectPtzCommunicator(videoSource, ptzDevice));
        }
    }

    private final Observer audioTransmitterObserver = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            notifyChange();
        }
    };

    private final LiveViewAudioTransmitter.ErrorListener audioErrorListener = new LiveViewAudioTransmitter.ErrorListener() {
        @Override
        public void onLiveViewAudioTransmissionError(Reason reason) {
            if (reason == Reason.NOT_AUTHENTICATED) {
                triggerNotAuthenticatedDialog(reason);
            } else {
                // postValue works from whatever thread the transmitter reports on.
                dialogLiveData.postValue(new DialogManager.OKDialogData(R.string.app_default_error_title,
                        R.string.video_talk_failed, reason));
            }
        }
    };
}
