/*
 * Shows one camera stream in live view or recorded playback, with an export mode for choosing a
 * clip range on the timeline. onCreate builds the VideoPlayer, VideoClient, timeline,
 * VideoPlayerController and VideoViewModel and wires them together, and clicks from both toolbars
 * go through one listener into the view model or controller. Every view model property change
 * calls invalidateToolbars, which re-inflates the bottom menu when the mode changes and then
 * refreshes each button. Taps and player state changes show or hide the overlays (toolbars,
 * timeline, playback controller) through one main-thread handler, and they hide on their own only
 * in playback while playing. Snapshot, clip export and microphone actions first ask for a
 * permission and continue in onRequestPermissionsResult.
 */
package com.dortedex.avhs.video;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import bolts.Task;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.LinkSessionHandler;
import com.dortedex.avhs.R;
import com.dortedex.avhs.Theme;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.data.StreamProfile;
import com.dortedex.avhs.data.VideoMode;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.databinding.ActivityVideoBinding;
import com.dortedex.avhs.doorstation.DoorStationDoorClient;
import com.dortedex.avhs.helpers.MicPermissionPreferences;
import com.dortedex.avhs.helpers.PermissionHelper;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.avhs.notifications.GuardianNotificationChannel;
import com.dortedex.avhs.timeline.FetchTimeboxGuardian;
import com.dortedex.avhs.video.clients.LiveViewAudioTransmitter;
import com.dortedex.avhs.video.clients.VideoClient;
import com.dortedex.avhs.video.datetimepicker.DateTimePicker;
import com.dortedex.avhs.video.export.ExportClipsActivity;
import com.dortedex.avhs.video.player.VideoPlayerController;
import com.dortedex.avhs.video.ptz.PtzAdapter;
import com.dortedex.avhs.video.streamprofilepicker.StreamProfileBottomMenuFragment;
import com.dortedex.lib.analytics.DataAnalyticsManager;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.MediaHelper;
import com.dortedex.lib.ptz.communication.PtzCommunicator;
import com.dortedex.lib.ptz.communication.PtzModeCommunicator;
import com.dortedex.lib.ptz.presets.PtzPresetsFragment;
import com.dortedex.lib.streaming.player.VideoPlayer;
import com.dortedex.lib.streaming.player.VideoPlayerState;
import com.dortedex.lib.streaming.ui.OnTapListener;
import com.dortedex.lib.streaming.ui.SaveVideoSnapshotTask;
import com.dortedex.lib.streaming.ui.ZoomDetectionListener;
import com.dortedex.lib.timeline.TimeboxDb;
import com.dortedex.lib.timeline.TimelineView;
import com.dortedex.lib.ui.NotificationHelper;
import com.dortedex.lib.ui.fragments.OkDialogSupportFragment;
import com.dortedex.lib.ui.fragments.TwoButtonsDialogSupportFragment;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class VideoActivity extends BaseActivity implements OnTapListener {
    private static final String IMAGE_EXTENSION_PNG = ".png";

    /**
     * Request codes tell onRequestPermissionsResult which action to resume once the user answers
     * the permission prompt: 1 resumes clip export, 2 saves a snapshot and 3 starts the
     * microphone.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CLIP = 1;
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SNAPSHOT = 2;
    private static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 3;

    /**
     * Time the overlays stay up before the delayed OverlayRunnable hides them, 3000 ms after the
     * last tap or player state change.
     */
    private static final long OVERLAY_ANIMATION_DELAY_MILLIS = 3000L;
    /**
     * Item limit passed to DynamicToolbar.show each time the bottom menu is inflated or refreshed.
     */
    private static final int MAX_TOOLBAR_ITEMS = 5;

    /**
     * Every snapshot notification is posted with this same id.
     */
    private static final int SNAPSHOT_NOTIFICATION_ID = 0;

    /**
     * Directory name handed to mediaHelper for saved snapshots, taken from the app name at class
     * load.
     */
    public static final String GUARDIAN_MEDIA_DIRECTORY_NAME = Theme.getAppName();

    private ActivityVideoBinding binding;
    private VideoSource videoSource;
    private VideoPlayer videoPlayer;
    /**
     * Mode for which the bottom menu was last inflated. It starts null, so the first
     * pickMenuFromState call always clears and re-inflates the menu, including the live menu
     * inflated in onCreate.
     */
    private VideoMode storedToolbarState;
    private VideoPlayerController videoController;
    private VideoViewModel videoViewModel;
    private PtzPresetsFragment ptzFragment;
    private PtzAdapter ptzAdapter;
    private DynamicToolbar bottomToolbar;
    private Toolbar topToolbar;
    private TimelineView timeline;
    /**
     * Set when the calendar opens, because opening it stops playback; onCancel reads it to decide
     * whether to restart.
     */
    private boolean wasPlayingWhenOpeningCalendar;
    private final LiveViewAudioTransmitter audioTransmitter = new LiveViewAudioTransmitter();
    /**
     * Starts true and is flipped only by showOverlays and hideOverlays. OverlayRunnable compares
     * against it so it never repeats a show or hide that already happened.
     */
    private boolean isOverlayVisible = true;
    /**
     * The FileProvider authority is the package name plus ".fileprovider". Snapshots are written
     * through this helper, and the notification URI is built from it.
     */
    private MediaHelper mediaHelper = new MediaHelper(GuardianApplication.getContext().getPackageName() + ".fileprovider",
        GUARDIAN_MEDIA_DIRECTORY_NAME);
    /**
     * Holds only overlay runnables. cancelOngoingOverlayAnimations clears everything queued here,
     * so unrelated work posted to it would also be dropped.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by the top and bottom toolbars. The ids handled here span the live, playback and
     * export menus, and an id missing from the current menu simply never arrives.
     */
    private final Toolbar.OnMenuItemClickListener toolbarClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.video_snapshot_action_button:
                    AnalyticsAPI.INSTANCE.logClickSnapshot(videoViewModel.getVideoMode());
                    trySaveSnapshot();
                    break;
                case R.id.video_unlock_door_button:
                    videoViewModel.unlockDoor();
                    break;
                case R.id.video_toggle_mode_action_button:
                    toggleLiveViewPlayback();
                    break;
                case R.id.video_mic_button:
                    tryStartMicTransmission();
                    break;
                case R.id.video_high_resolution_action_button:
                    showStreamProfilePicker();
                    break;
                case R.id.video_ptz_action_button:
                    showPtzFragment();
                    break;
                case R.id.video_export_clip_action_button:
                    // Entering export: playback stops first, punch-in/out selection is enabled,
                    // and the mode changes before invalidateToolbars so pickMenuFromState sees
                    // EXPORT and inflates the export menu. Then the events in the punch range are
                    // searched in the background.
                    videoViewModel.stopAll();
                    timeline.enablePunchInOutMode();
                    videoViewModel.setVideoMode(VideoMode.EXPORT);

                    invalidateToolbars();
                    videoController.findEventsToExportAsync();
                    setCurrentScreenForAnalytics();
                    break;
                case R.id.video_calendar_button:
                    // Read before stopAll, since stopping would otherwise make isPlaying report
                    // false.
                    wasPlayingWhenOpeningCalendar = videoController.isPlaying();
                    videoViewModel.stopAll();
                    showDateTimePicker();
                    break;
                case R.id.export_clip_download_image_button:
                    // The export waits until the player has stopped. A one-shot listener is
                    // registered before stopAll so the STOPPED transition cannot be missed; it
                    // removes itself and then exports. The ThreadLocal acts as a holder so the
                    // anonymous listener can refer to itself for removal. An already stopped
                    // player exports at once.
                    if (videoPlayer.getState() != VideoPlayerState.STOPPED) {
                        final ThreadLocal<VideoPlayer.StateChangedListener> listener = new ThreadLocal<>();
                        listener.set(new VideoPlayer.StateChangedListener() {
                            @Override
                            public void onStateChanged(VideoPlayerState state) {
                                if (state == VideoPlayerState.STOPPED) {
                                    videoPlayer.removeStateChangedListener(listener.get());
                                    tryExportClip();
                                }
                            }
                        });
                        videoPlayer.addStateChangedListener(listener.get());
                        videoViewModel.stopAll();
                    } else {
                        tryExportClip();
                    }
                    break;
                case R.id.export_clip_start_time_image_button:
                    // Moving either punch point changes which recorded events fall inside the
                    // range, so the event search runs again.
                    timeline.setPunchInTime();
                    videoController.findEventsToExportAsync();
                    break;
                case R.id.export_clip_end_time_image_button:
                    timeline.setPunchOutTime();
                    videoController.findEventsToExportAsync();
                    break;
            }

            // Reports every click as handled, including ids that match no case.
            return true;
        }
    };

    private final AdapterView.OnItemClickListener onStreamProfileSelectedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The picker's adapter holds StreamProfile items, so the cast follows from what
            // showStreamProfilePicker passes in.
            final StreamProfile selectedProfile = (StreamProfile) parent.getAdapter().getItem(position);

            // Choosing the profile already in use does nothing: no reload and no analytics event.
            if (!selectedProfile.equals(videoController.getSelectedLiveStreamProfile())) {
                videoController.setSelectedLiveStreamProfile(selectedProfile);
                videoController.reload();

                AnalyticsAPI.INSTANCE.logQualitySelected(selectedProfile);
            }
        }
    };

    private final View.OnClickListener navigationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private final ZoomDetectionListener zoomDetectionListener = new ZoomDetectionListener() {
        @Override
        public void zoomDetected(GestureType type) {
            AnalyticsAPI.INSTANCE.logDigitalZoom(videoViewModel.getVideoMode(), type);
        }
    };

    private final DateTimePicker.DateTimePickerListener dateTimePickerListener = new DateTimePicker.DateTimePickerListener() {
        @Override
        public void onDateTimeSet(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
            // Builds the time in the device's default time zone. The month is zero-based as
            // Calendar expects, and the seconds and milliseconds are left from the current moment
            // because set does not reset them.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth, hourOfDay, minute);
            long centerTime = calendar.getTimeInMillis();

            long currentTime = System.currentTimeMillis();
            // A time in the future is clamped to now. Picking tomorrow at 10:00 centres the
            // timeline on the current time instead.
            if (centerTime >= currentTime)
                centerTime = currentTime;

            // The order matters: move the centre, drop the cached events, refresh the visible
            // timeboxes with the new centre, then reload the player at that position.
            timeline.setCenterTime(centerTime);
            videoController.invalidateEvents();
            timeline.updateUiTimeboxes(true);
            videoController.reload();

            AnalyticsAPI.INSTANCE.logCalendarTimeSelected(centerTime);
        }

        @Override
        public void onCancel() {
            // Cancelling resumes playback only if it was playing when the calendar opened; a
            // stream that was stopped stays stopped.
            if (wasPlayingWhenOpeningCalendar) {
                videoController.start();
            }
        }
    };

    private final PtzPresetsFragment.PtzPresetsFragmentListener ptzPresetListener = new PtzPresetsFragment.PtzPresetsFragmentListener() {
        @Override
        public void onHide() {
            closePtzFragment();
        }
    };
    /**
     * Attached to the bottom slide-out animation in hideOverlays. When the PTZ view is showing
     * once the animation ends, the overlays are brought back, so hiding is undone in PTZ mode.
     */
    private final Animation.AnimationListener showOverLaysAtEndIfPTZModeListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (videoViewModel.getPtzViewVisibility() == View.VISIBLE)
                showOverlays(true, true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoSource = getVideoSourceFromIntent();

        // If the received video source or the previous activity is invalid then close the activity and return to the correct activity.
        if (getPreviousActivityName() == null || videoSource == null) {
            NavigationHelper.startActivity(this, NavigationHelper.ROUTE_RESTART_NEW_TASK);
            finish();
            return;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_video);
        // The activity itself receives taps through OnTapListener.onTap, which toggles the
        // overlays.
        binding.videoView.setOnTapListener(this);
        binding.videoView.attachZoomDetectionListener(zoomDetectionListener);

        topToolbar = findViewById(R.id.top_toolbar);
        topToolbar.setNavigationIcon(R.drawable.ic_back);
        topToolbar.setTitle(videoSource.getDisplayName());
        topToolbar.inflateMenu(R.menu.menu_video);
        topToolbar.setOnMenuItemClickListener(toolbarClickListener);
        topToolbar.setNavigationOnClickListener(navigationOnClickListener);

        bottomToolbar = findViewById(R.id.bottom_toolbar);
        bottomToolbar.inflateMenu(R.menu.menu_bottom_live);
        bottomToolbar.show(MAX_TOOLBAR_ITEMS);
        bottomToolbar.setOnMenuItemClickListener(toolbarClickListener);

        // One player is shared by the controller, the view model and the PTZ adapter. The state
        // listener is attached here and removed in onDestroy.
        videoPlayer = new VideoPlayer(binding.videoView);
        videoPlayer.addStateChangedListener(videoPlayerStateChangedListener);
        VideoClient videoClient = new VideoClient(videoSource);
        timeline = findViewById(R.id.video_timeline);
        // Timeboxes for this source are fetched from the server through FetchTimeboxGuardian.
        timeline.setFetchTimeboxFromServer(new FetchTimeboxGuardian(videoSource));
        timeline.setWeekDayModeEnabled(true);

        videoController = new VideoPlayerController(videoSource, videoPlayer, timeline, videoClient);
        // The controller and the view model share the same client and timeline, and the view model
        // also gets the audio transmitter and a door client for the unlock button.
        videoViewModel = new VideoViewModel(videoPlayer, videoClient, videoSource, videoController, timeline, audioTransmitter, new DoorStationDoorClient());
        binding.setViewModel(videoViewModel);

        ptzAdapter = new PtzAdapter(videoPlayer, binding.videoView, binding.ptzView);

        // isLive is checked after this call, so playback views are set up for whatever mode the
        // view model holds once deep-link handling has run.
        videoViewModel.handleDeepLinkBehaviour();

        if (!videoViewModel.isLive()) {
            initPlaybackViews();
        }

        LinkSessionHandler.destroy(true);
        // Observers are attached only after the view model and PTZ adapter exist, because their
        // callbacks use binding, toolbars and the view model.
        videoViewModel.addOnPropertyChangedCallback(viewModelCallback);
        videoViewModel.getPreparePtzData().observe(this, ptzCommunicatorObserver);
        videoViewModel.getDialogLiveData().observe(this, dialogObserver);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only live view starts streaming on resume. Playback waits for the user, since onPause
        // stopped it.
        invalidateToolbars();
        if (videoViewModel.isLive()) {
            videoController.start();
        }
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return videoViewModel.getAnalyticsVideoModeScreenName();
    }

    @Override
    protected void onPause() {
        // Stops every stream and saves the timeline centre and width before the activity leaves
        // the foreground.
        videoViewModel.stopAll();
        timeline.saveCenterTimeAndWidth();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each reference is checked because onCreate may have finished early before creating it.
        if (binding != null && binding.videoView != null) {
            binding.videoView.detachZoomDetectionListener();
        }
        if (videoViewModel != null) {
            videoViewModel.cleanup();
            videoViewModel.removeOnPropertyChangedCallback(viewModelCallback);
        }
        if (ptzAdapter != null) {
            ptzAdapter.cleanup();
        }
        if (videoPlayer != null) {
            videoPlayer.removeStateChangedListener(videoPlayerStateChangedListener);
        }

        // Clears cached timeboxes newer than the timeline end time in the background, so the next
        // open fetches them again.
        invalidateNewTimeBoxesAsync();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AxisLog.d("Configuration Changed");
        // The boolean resource is_landscape holds the orientation after the change and is only
        // logged; setupOverlayViews then reapplies heights from dimension resources, which may
        // differ by orientation.
        final boolean isLandscapeMode = getResources().getBoolean(R.bool.is_landscape);
        AnalyticsAPI.INSTANCE.logOrientationChange(videoViewModel.getVideoMode(), isLandscapeMode);

        if (videoViewModel != null) {
            setupOverlayViews();
        }
    }

    @Override
    public void onBackPressed() {
        // In export mode back returns to playback instead of leaving the screen.
        if (videoViewModel.isExport()) {
            closeExportView();
        } else {
            videoViewModel.stopAll();
            finish();
        }
    }

    @Override
    public void onTap() {
        // Any pending show or hide is dropped first, so a tap always wins over a scheduled
        // fade-out. The overlays then flip unless export mode is active, and the auto-hide timer
        // starts again.
        cancelOngoingOverlayAnimations();

        if (!videoViewModel.isExport()) {
            postOverlayRunnableAnimated(!isOverlayVisible);
        }

        scheduleDelayedOverlayFadeout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CLIP:
                if (PermissionHelper.wasPermissionsRequestGranted(permissions, grantResults)) {
                    exportClip();
                } else {
                    showOkDialog(getString(R.string.error_clip_permission_denied));
                }
                break;
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SNAPSHOT:
                if (PermissionHelper.wasPermissionsRequestGranted(permissions, grantResults)) {
                    saveSnapshotToFile();
                } else {
                    showOkDialog(getString(R.string.error_snapshot_permission_denied));
                }
                break;
            case PERMISSIONS_REQUEST_RECORD_AUDIO:
                // The decision is recorded whether the permission was granted or denied. Only a
                // grant starts the mic, and a denial shows nothing.
                MicPermissionPreferences.setPermissionDecisionMade(true);
                if (PermissionHelper.wasPermissionsRequestGranted(permissions, grantResults)) {
                    videoViewModel.onMicButtonPressed();
                }
                break;
        }
    }

    private void showVideoController(boolean show, boolean animate) {
        // Live view never shows the playback controller, whatever show asks for.
        if (videoViewModel.isLive()) {
            binding.videoControllerContainer.setVisibility(View.GONE);
            return;
        }

        if (animate) {
            binding.videoControllerContainer.startAnimation(AnimationUtils.loadAnimation(this, show ? R.anim.fade_in : R.anim.fade_out));
        }

        binding.videoControllerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void closeExportView() {
        videoViewModel.stopAll();
        // The mode is set to PLAYBACK before invalidateToolbars so the bottom menu switches back
        // from the export menu.
        videoViewModel.setVideoMode(VideoMode.PLAYBACK);
        timeline.disablePunchInOutMode();
        setCurrentScreenForAnalytics();
        invalidateToolbars();
    }

    private void invalidateToolbars() {
        // Posted to the UI thread so it can be called from view model property callbacks and PTZ
        // mode changes on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Must run first: the lookups below search the bottom menu for the current mode,
                // and findItem returns null for ids that menu lacks, which each update method
                // skips.
                pickMenuFromState();

                MenuItem videoModeButton = topToolbar.getMenu().findItem(R.id.video_toggle_mode_action_button);
                updateToggleModeButton(videoModeButton);

                // mutate keeps the color filter from changing other users of the same drawable
                // resource. The icon becomes a cancel mark in export mode and a back arrow
                // otherwise.
                Drawable drawable = getDrawable(videoViewModel.isExport() ? R.drawable.ic_action_cancel : R.drawable.ic_back);
                drawable.mutate().setColorFilter(ContextCompat.getColor(VideoActivity.this, R.color.video_toolbar_menu_item), PorterDuff.Mode.SRC_IN);
                topToolbar.setNavigationIcon(drawable);

                Menu bottomMenu = bottomToolbar.getMenu();
                MenuItem micButton = bottomMenu.findItem(R.id.video_mic_button);
                updateMicActionButton(micButton);
                MenuItem streamProfileButton = bottomMenu.findItem(R.id.video_high_resolution_action_button);
                updateResolutionActionButton(streamProfileButton);
                MenuItem snapshotButton = bottomMenu.findItem(R.id.video_snapshot_action_button);
                updateSnapshotActionButton(snapshotButton);
                MenuItem downloadButton = bottomMenu.findItem(R.id.export_clip_download_image_button);
                updateExportDownloadButton(downloadButton);
                MenuItem ptzButton = bottomMenu.findItem(R.id.video_ptz_action_button);
                updatePtzButton(ptzButton);
                MenuItem unlockDoorButton = bottomMenu.findItem(R.id.video_unlock_door_button);
                updateUnlockDoorButton(unlockDoorButton);

                bottomToolbar.show(MAX_TOOLBAR_ITEMS);
            }
        });
    }

    @UiThread
    private void pickMenuFromState() {
        VideoMode newState = videoViewModel.getVideoMode();

        // Comparison is by reference on the enum, and null never equals a mode, so the first call
        // always inflates.
        if (newState != storedToolbarState) {
            // Clear current menu and inflate the correct menu based on state.
            bottomToolbar.getMenu().clear();

            int menuResource;
            if (videoViewModel.isExport())
                menuResource = R.menu.menu_bottom_export;
            else if (videoViewModel.isLive())
                menuResource = R.menu.menu_bottom_live;
            else
                menuResource = R.menu.menu_bottom_playback;

            bottomToolbar.inflateMenu(menuResource);
        }

        storedToolbarState = newState;
    }

    private void updateToggleModeButton(MenuItem videoModeButton) {
        if (videoModeButton == null)
            return;

        // The live/playback toggle is hidden while exporting; the icon and title come from the
        // view model for the current mode.
        videoModeButton.setVisible(!videoViewModel.isExport());
        videoModeButton.setIcon(videoViewModel.getToggleButtonIcon());
        videoModeButton.setTitle(videoViewModel.getToggleButtonTitle());
    }

    private void updateResolutionActionButton(MenuItem qualityButton) {
        if (qualityButton == null) {
            return;
        }

        // The enabled flag and the tint come from the same view model value, so a disabled button
        // also looks disabled.
        qualityButton.setEnabled(videoViewModel.isResolutionButtonEnabled());
        setMenuItemColor(qualityButton, videoViewModel.getToolbarIconColor(videoViewModel.isResolutionButtonEnabled()));
    }

    private void updateSnapshotActionButton(MenuItem snapshotButton) {
        if (snapshotButton == null)
            return;

        // Snapshots are allowed only while the view model reports the video view visible; the same
        // check guards trySaveSnapshot.
        boolean snapshotAllowed = canTakeSnapshot();

        snapshotButton.setEnabled(snapshotAllowed);
        setMenuItemColor(snapshotButton, videoViewModel.getToolbarIconColor(snapshotAllowed));
    }

    private void updateMicActionButton(MenuItem micButton) {
        if (micButton == null)
            return;

        // Visibility, enabled state, icon, checked state and tint all come from the view model, so
        // the mic's transmit state shows through these five values.
        micButton.setVisible(videoViewModel.isMicButtonVisible());
        micButton.setEnabled(videoViewModel.isMicButtonEnabled());
        micButton.setIcon(videoViewModel.getMicIcon());
        micButton.setChecked(videoViewModel.isMicButtonChecked());
        setMenuItemColor(micButton, videoViewModel.getMicButtonColor());
    }

    private void updateExportDownloadButton(MenuItem downloadButton) {
        if (downloadButton == null)
            return;

        // Download stays disabled until the event search finds at least one event in the punch
        // range; an empty list disables it.
        boolean canExport = !videoController.getExportEvents().isEmpty();
        downloadButton.setEnabled(canExport);
        setMenuItemColor(downloadButton, videoViewModel.getToolbarIconColor(canExport));
    }

    private void updatePtzButton(MenuItem button) {
        if (button != null) {
            button.setVisible(videoViewModel.isPtzButtonVisible());
            button.setEnabled(videoViewModel.isPtzButtonEnabled());
            setMenuItemColor(button, videoViewModel.getPtzButtonColor());
        }
    }

    private void updateUnlockDoorButton(MenuItem button) {
        if (button != null) {
            button.setVisible(videoViewModel.isUnlockDoorButtonVisible());
            button.setEnabled(videoViewModel.isUnlockDoorButtonEnabled());
            setMenuItemColor(button, videoViewModel.getUnlockDoorButtonColor());
        }
    }

    /**
     * Tints the icon drawable in place with SRC_IN, so the icon's shape is kept and its color
     * replaced.
     */
    private void setMenuItemColor(MenuItem menuItem, int color) {
        Drawable drawable = menuItem.getIcon();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void setupOverlayViews() {
        // Heights are set from resources so an orientation change picks up the matching dimension.
        // The timeline height is applied only outside live view, where the timeline is shown.
        final int toolbarsHeight = getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_height);
        bottomToolbar.getLayoutParams().height = toolbarsHeight;

        if (!videoViewModel.isLive()) {
            final int timelineHeight = getResources().getDimensionPixelSize(R.dimen.timeline_height);
            timeline.getLayoutParams().height = timelineHeight;
        }

        // Restarts the auto-hide timer after the layout change.
        cancelOngoingOverlayAnimations();
        scheduleDelayedOverlayFadeout();
    }

    private void showOverlays(boolean animateTopOverlay, boolean animateVideoControlOverlay) {
        // The top toolbar slides in only when asked, but the bottom container always animates in.
        if (animateTopOverlay) {
            topToolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_and_slide_in_top));
        }
        topToolbar.setVisibility(View.VISIBLE);

        binding.bottomContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_and_slide_in_bottom));
        binding.bottomContainer.setVisibility(View.VISIBLE);

        // The timeline is made visible only outside live view; in live view it stays hidden.
        if (!videoViewModel.isLive()) {
            timeline.setVisibility(View.VISIBLE);
        }

        showVideoController(true, animateVideoControlOverlay);

        isOverlayVisible = true;
    }

    private void hideOverlays(boolean animateOverlays) {
        // Both toolbars always animate out; the flag controls only the playback controller fade.
        topToolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_and_slide_out_top));
        topToolbar.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_and_slide_out_bottom);
        // This listener may show the overlays again once the slide-out ends, when the PTZ view is
        // visible.
        animation.setAnimationListener(showOverLaysAtEndIfPTZModeListener);
        binding.bottomContainer.startAnimation(animation);
        binding.bottomContainer.setVisibility(View.GONE);

        showVideoController(false, animateOverlays);

        isOverlayVisible = false;
    }

    private void toggleLiveViewPlayback() {
        videoViewModel.stopAll();

        // Let the client try a direct connection again.
        videoSource.getParentDevice().setTryDirectConnection(true);

        if (videoViewModel.isLive()) {
            AxisLog.d("Switching to Playback.");
            videoViewModel.setVideoMode(VideoMode.PLAYBACK);

            // Switching to playback lays out, shows and fills the timeline.
            initPlaybackViews();
        } else {
            AxisLog.d("Switching to Live View.");
            videoViewModel.setVideoMode(VideoMode.LIVE);

            // Switching to live cancels pending timebox loads, drops newer cached timeboxes, and
            // hides the timeline and controller that playback had shown.
            timeline.cancelTimeboxes();
            invalidateNewTimeBoxesAsync();
            timeline.setVisibility(View.GONE);
            binding.videoControllerContainer.setVisibility(View.GONE);
        }

        // Reload happens after the mode change so the controller loads the stream for the new
        // mode; the toolbars and analytics screen then follow the same mode.
        videoController.reload();
        invalidateToolbars();
        setCurrentScreenForAnalytics();
    }

    private void initPlaybackViews() {
        // Shows overlays without animation and refreshes the timeline end time before drawing its
        // timeboxes.
        setupOverlayViews();
        showOverlays(false, false);
        timeline.updateEndTime();
        timeline.updateUiTimeboxes(true);
    }

    private void tryExportClip() {
        // Without storage permission the request is sent with code 1, and export resumes from
        // onRequestPermissionsResult only if it is granted.
        if (!PermissionHelper.hasPermission(this, WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, WRITE_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CLIP);
            return;
        }

        exportClip();
    }

    private void exportClip() {
        // The punch times in milliseconds are scaled by 1000 before they are passed on. A punch-in
        // of 1,700,000,000,000 ms becomes 1,700,000,000,000,000, which is microseconds.
        long startTimeStamp = timeline.getPunchInTimeInMillis() * 1000L;
        long stopTimeStamp = timeline.getPunchOutTimeInMillis() * 1000L;

        ExportClipsActivity.startNoTransition(this, startTimeStamp, stopTimeStamp, videoSource);
    }

    private boolean canTakeSnapshot() {
        return videoViewModel.isVideoViewVisible();
    }

    private void trySaveSnapshot() {
        // Ignored silently when the video view is hidden, even before any permission check.
        if (!canTakeSnapshot())
            return;

        if (!PermissionHelper.hasPermission(this, WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, WRITE_EXTERNAL_STORAGE, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_SNAPSHOT);
            return;
        }

        saveSnapshotToFile();
    }

    private void saveSnapshotToFile() {
        // Live snapshots take the wall-clock time, while playback uses the player's current
        // position, so the file name matches the moment shown on screen.
        final long timeStamp = videoViewModel.isLive() ? System.currentTimeMillis() : videoPlayer.getCurrentTimestampMillis();
        final String fileName = MediaHelper.getFilenameForRecording(videoSource.getDisplayName(), timeStamp) + IMAGE_EXTENSION_PNG;

        binding.videoView.takeSnapshot(mediaHelper, fileName, new SaveVideoSnapshotTask.SaveVideoSnapshotTaskListener() {
            @Override
            public void onSaveSnapshotSuccess(Uri snapshotUri) {
                NotificationHelper notificationHelper = new NotificationHelper();
                // The notification opens the image through the URI built by mediaHelper for the
                // same file name.
                Uri uri = mediaHelper.getExternalImageUri(VideoActivity.this, fileName);

                notificationHelper.showGalleryNotification(VideoActivity.this, uri, R.drawable.ic_status_bar_notification,
                        getString(R.string.video_snapshot_notification_title), getString(R.string.video_snapshot_notification_text), Intent.ACTION_VIEW, SNAPSHOT_NOTIFICATION_ID, GuardianNotificationChannel.GALLERY.getId());
            }

            @Override
            public void onSaveSnapshotError() {
                Toast.makeText(getApplicationContext(), R.string.live_view_snapshot_save_error, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void tryStartMicTransmission() {
        // Three outcomes: ask for RECORD_AUDIO with code 3, send the user to a dialog that opens
        // app settings, or start the mic at once when no permission step is needed.
        if (videoViewModel.shouldRequestMicPermission(this)) {
            PermissionHelper.requestPermission(this, RECORD_AUDIO, PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else if (videoViewModel.shouldShowMicPermissionRationaleDialog(this)) {
            showRequestForMicPermissionDialog();
        } else {
            videoViewModel.onMicButtonPressed();
        }
    }

    private void showRequestForMicPermissionDialog() {
        // Only the positive button has a listener; cancel just closes the dialog.
        final DialogInterface.OnClickListener onPositiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startApplicationSettings();
            }
        };
        final String title = getString(R.string.live_view_request_for_mic_permission_title);
        final String message = getString(R.string.live_view_request_for_mic_permission_message);
        final String actionPositive = getString(R.string.live_view_request_for_mic_permission_action_positive);
        final String actionNegative = getString(android.R.string.cancel);
        final String tag = VideoActivity.class.getSimpleName();
        final FragmentManager fragmentManager = getSupportFragmentManager();

        TwoButtonsDialogSupportFragment.showDialog(title, message, actionPositive, actionNegative, tag, fragmentManager, onPositiveButtonClickListener, null);
    }

    private void startApplicationSettings() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI so the settings screen opens on this app's details page. Locale.US
        // keeps the format independent of the device language.
        intent.setData(Uri.parse(String.format(Locale.US, "package:%s", getPackageName())));
        startActivity(intent);
    }

    private void showDateTimePicker() {
        final long centerTime = timeline.getCenterTime();
        final int maxDaysInPast = getResources().getInteger(R.integer.timelineLengthInDays);
        // The picker starts at the timeline's current centre and may go back as many days as the
        // timelineLengthInDays resource allows.
        final DateTimePicker dateTimePicker = new DateTimePicker(getSupportFragmentManager(), dateTimePickerListener, centerTime, maxDaysInPast);
        dateTimePicker.show();
    }

    private void showStreamProfilePicker() {
        StreamProfile currentProfile = videoController.getSelectedLiveStreamProfile();
        List<StreamProfile> supportedProfiles = videoViewModel.getSupportedLiveStreamProfiles();
        StreamProfileBottomMenuFragment.show(getSupportFragmentManager(), supportedProfiles, currentProfile, onStreamProfileSelectedListener);
    }

    private void showPtzFragment() {
        // Does nothing until ptzCommunicatorObserver has created the fragment.
        if (ptzFragment == null) {
            return;
        }

        // The tag check keeps a second tap from adding a second copy while the presets are
        // showing.
        if (getSupportFragmentManager().findFragmentByTag("PTZ_PRESETS_FRAGMENT") != null) {
            return;
        }

        // The same slide animations play on enter, exit and back-stack pops. Adding to the back
        // stack lets the back button close the presets before onBackPressed runs.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_and_slide_in_bottom, R.anim.fade_and_slide_out_bottom, R.anim.fade_and_slide_in_bottom, R.anim.fade_and_slide_out_bottom)
                .add(R.id.ptz_presets_fragment_container, ptzFragment, "PTZ_PRESETS_FRAGMENT")
                .addToBackStack("PTZ_PRESETS_FRAGMENT")
                .commit();
    }

    private void closePtzFragment() {
        // The inclusive pop removes the presets entry itself along with anything added after it.
        getSupportFragmentManager().popBackStack("PTZ_PRESETS_FRAGMENT", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void prepareLiveViewForPtz() {
        // Digital zoom is reset only while the player is playing, so PTZ moves act on the unzoomed
        // image.
        if (videoPlayer.getState() == VideoPlayerState.PLAYING) {
            binding.videoView.resetZoomLevel();
        }
    }

    private void showOkDialog(String message) {
        OkDialogSupportFragment
                .showDialog(null, message, OkDialogSupportFragment.class.getSimpleName(),
                        getSupportFragmentManager(), null);
    }

    private void setCurrentScreenForAnalytics() {
        DataAnalyticsManager dataAnalyticsManager = DataAnalyticsManager.getInstance();
        AnalyticsAPI.ScreenName screenName = videoViewModel.getAnalyticsVideoModeScreenName();
        dataAnalyticsManager.setCurrentScreen(this, screenName.getNiceName());
    }

    private void postOverlayRunnableAnimated(boolean show) {
        // Posted at once with no controller animation; OverlayRunnable still skips it when the
        // overlays already match.
        mainHandler.post(new OverlayRunnable(show, false));
    }

    private void cancelOngoingOverlayAnimations() {
        // A null token removes every pending callback and message on mainHandler, both immediate
        // and delayed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleDelayedOverlayFadeout() {
        // Only animate overlays away if we are in playback & playing
        if (videoPlayer.getState() == VideoPlayerState.PLAYING && videoViewModel.getVideoMode() == VideoMode.PLAYBACK) {
            // The fade-out carries animateVideoControllers true, so the controller fades while the
            // toolbars slide away.
            mainHandler.postDelayed(new OverlayRunnable(false, true), OVERLAY_ANIMATION_DELAY_MILLIS);
        }
    }

    private final VideoPlayer.StateChangedListener videoPlayerStateChangedListener = new VideoPlayer.StateChangedListener() {
        @Override
        public void onStateChanged(VideoPlayerState newState) {
            cancelOngoingOverlayAnimations();

            if (newState == VideoPlayerState.STOPPED) {
                postOverlayRunnableAnimated(true);
            }

            scheduleDelayedOverlayFadeout();
        }
    };

    private void invalidateNewTimeBoxesAsync() {
        // Runs the database delete on a Bolts background thread, reading the timeline end time and
        // the device and source ids.
        Task.callInBackground(
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        TimeboxDb.deleteAll(
                                timeline.getEndTime(),
                                videoSource.getParentDevice().getId(),
                                videoSource.getId()
                        );
                        return null;
                    }
                }

        );
    }

    /**
     * Queued on mainHandler. show picks the direction and animateVideoControllers picks whether
     * the controller fades.
     */
    private class OverlayRunnable implements Runnable {
        private final boolean show;
        private final boolean animateVideoControllers;

        OverlayRunnable(boolean show, boolean animateVideoControllers) {
            this.show = show;
            this.animateVideoControllers = animateVideoControllers;
        }

        @Override
        public void run() {
            // Skips when the overlays are already in the requested state, and always skips in
            // export mode so export controls stay on screen.
            if (isOverlayVisible == show || videoViewModel.isExport()) {
                return;
            }

            if (show) {
                showOverlays(true, animateVideoControllers);
            } else {
                hideOverlays(animateVideoControllers);
            }
        }
    }

    /**
     * Refreshes the toolbars on any property change, whatever the propertyId, so every view model
     * update reaches the buttons.
     */
    private final Observable.OnPropertyChangedCallback viewModelCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            invalidateToolbars();
        }
    };

    private final Observer<PtzCommunicator> ptzCommunicatorObserver = new Observer<PtzCommunicator>() {
        @Override
        public void onChanged(PtzCommunicator ptzCommunicator) {
            // Each new communicator rebinds the PTZ view and replaces the presets fragment. If no
            // communicator is ever emitted, ptzFragment stays null and the PTZ button does
            // nothing.
            binding.ptzView.setPtzCommunicator(ptzCommunicator);

            prepareLiveViewForPtz();

            ptzFragment = PtzPresetsFragment.newInstance(ptzCommunicator, new GuardianPtzModeCommunicator());
            ptzFragment.setPtzPresetListener(ptzPresetListener);
        }
    };

    /**
     * Connects the presets fragment to the view model. Each mode change is logged with the preset
     * count, stored, resets zoom when enabled, and refreshes the toolbars.
     */
    private class GuardianPtzModeCommunicator implements PtzModeCommunicator {
        @Override
        public void onPtzModeChanged(boolean isEnabled) {
            AnalyticsAPI.INSTANCE.logPtzModeChanged(isEnabled, videoSource.getPtzPresets().size());

            videoViewModel.setPtzModeEnabled(isEnabled);

            if (isEnabled) {
                prepareLiveViewForPtz();
            }

            invalidateToolbars();
        }

        @Override
        public boolean getInitialPtzModeState() {
            // Lets the fragment start in whatever PTZ mode the view model already holds.
            return videoViewModel.isUserInPtzMode();
        }
    }

    private VideoSource getVideoSourceFromIntent() {
        // Reads the serializable "video_source" extra. Either a missing intent or a missing extra
        // gives null, which makes onCreate leave the screen.
        return getIntent() != null ? (VideoSource) getIntent().getSerializableExtra("video_source") : null;
    }
}
