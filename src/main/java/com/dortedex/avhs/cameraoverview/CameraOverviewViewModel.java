/*
 * Looks up the selected site once at construction and keeps one SiteProvider and one
 * AlarmZonesUpdater for its whole lifetime, sharing both with every row it creates. Provider
 * events are moved to the main thread. There they update refreshError and, on success, rebuild all
 * rows. Updater events only refresh bindings and may raise the not-authenticated dialog. The
 * bindable getters derive every visibility from three inputs: whether the site is completely
 * populated, whether the provider is refreshing, and refreshError. onCleared detaches both
 * observers and cancels their work.
 */
package com.dortedex.avhs.cameraoverview;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.databinding.Bindable;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.InfoViewViewModel;
import com.dortedex.avhs.LinkSessionHandler;
import com.dortedex.avhs.R;
import com.dortedex.avhs.URIType;
import com.dortedex.avhs.data.AlarmZone;
import com.dortedex.avhs.data.Device;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.navigation.GuardianViewModel;
import com.dortedex.avhs.navigation.NavigationBundle;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.avhs.video.VideoActivity;
import com.dortedex.lib.multiview.MultiviewAdapter;
import com.dortedex.lib.multiview.stream.StreamInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Drives the camera overview of the selected site: one row per alarm zone with the zone's cameras,
 * and a last row with the cameras outside of zones. The site is refreshed when it is opened before
 * its content has been read, and on pull to refresh; a failed refresh shows in the info view.
 */
public class CameraOverviewViewModel extends GuardianViewModel implements InfoViewViewModel {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Looked up once in the constructor and never replaced. Rows are rebuilt from it after each
     * successful refresh, so the refresh has to fill in this same object.
     */
    private final Site site;
    private final SiteProvider siteProvider = new SiteProvider();
    private final AlarmZonesUpdater alarmZonesUpdater = new AlarmZonesUpdater();
    private final AlarmZoneListRecyclerViewAdapter alarmZoneAdapter = new AlarmZoneListRecyclerViewAdapter();
    /**
     * The outcome of the last failed refresh, null after a successful one.
     */
    private SiteProvider.ProviderEvent refreshError;

    private final MultiviewAdapter.MultiviewItemClickListener cameraClickListener = new MultiviewAdapter.MultiviewItemClickListener() {
        @Override
        public void onItemClicked(StreamInfo streamInfo) {
            // The cast requires every stream info in these grids to be a GuardianStreamInfo, which
            // is what GuardianMultiviewStreamProvider and openLinkedCamera create.
            VideoSource videoSource = ((GuardianStreamInfo) streamInfo).getVideoSource();
            navigationData.setValue(new NavigationBundle.Builder()
                    .setClass(VideoActivity.class)
                    .addSerializableExtra(VideoSource.KEY, videoSource)
                    .build());
        }
    };

    /**
     * Provider events arrive on background threads; the rows are rebuilt on the main thread.
     */
    private final Observer siteProviderObserver = new Observer() {
        @Override
        public void update(Observable o, final Object arg) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleProviderEvent((SiteProvider.ProviderEvent) arg);
                }
            });
        }
    };

    private final Observer alarmZonesUpdaterObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Only the not-authenticated error raises a dialog; every updater event still
            // refreshes the bindings below.
            if (arg == AlarmZonesUpdater.ErrorEvent.NOT_AUTHENTICATED) {
                triggerNotAuthenticatedDialog((AlarmZonesUpdater.ErrorEvent) arg);
            }
            // Pull to refresh is disabled while a zone is updating.
            notifyChange();
        }
    };

    public CameraOverviewViewModel() {
        // The site must exist: CameraOverviewActivity checks this before asking for the view
        // model, and the lines below dereference it.
        site = SiteRepository.findSite(SessionPrefsHelper.getInstance().getSelectedSiteId());
        // The observer is added before any refresh is started, so the refresh-started event cannot
        // be missed.
        siteProvider.addObserver(siteProviderObserver);
        // A site whose content was already read gets its rows at once; otherwise the rows come
        // from the refresh success event.
        if (site.isCompletelyPopulated()) {
            updateAlarmZoneRows();
        } else {
            refreshSiteAsync();
        }
        notifyChange();
    }

    AlarmZoneListRecyclerViewAdapter getAlarmZoneAdapter() {
        return alarmZoneAdapter;
    }

    String getSiteName() {
        return site.getName();
    }

    @Bindable
    public String getCameraGridContentDescription() {
        return GuardianApplication.getContext().getString(R.string.camera_overview_grid_description, site.getName());
    }

    @Bindable
    public int getListViewVisibility() {
        // The list is hidden when there are no rows, and also after the site was removed even if
        // old rows remain.
        return alarmZoneAdapter.getItemCount() > 0 && refreshError != SiteProvider.ProviderEvent.SITE_REMOVED
                ? View.VISIBLE : View.GONE;
    }

    /**
     * The progress wheel shows while the site is read for the first time; later refreshes show in
     * the swipe refresh layout.
     */
    @Bindable
    public int getProgressWheelVisibility() {
        return siteProvider.isRefreshing() && !site.isCompletelyPopulated() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean isSwipeRefreshLayoutEnabled() {
        // Enabled only while no zone is updating and, for a site not yet read, only while no first
        // read runs. For example, populated and refreshing gives true, so the swipe layout can
        // show its own spinner.
        return !alarmZonesUpdater.isAnyAlarmZoneUpdating()
                && (site.isCompletelyPopulated() || !siteProvider.isRefreshing());
    }

    @Bindable
    public boolean isSwipeRefreshLayoutVisible() {
        // The swipe spinner shows only for refreshes of a site that was already read, which is the
        // opposite case to the progress wheel.
        return siteProvider.isRefreshing() && site.isCompletelyPopulated();
    }

    public void refreshSiteAsync() {
        // Bindings are refreshed right after the call, so any change in isRefreshing shows without
        // waiting for a provider event.
        siteProvider.refreshSiteAsync(site);
        notifyChange();
    }

    void updateStreams(boolean play) {
        // Called with true from onResume and with false from onPause; each row starts or stops its
        // own grid.
        for (AlarmZoneListItemViewModel viewModel : alarmZoneAdapter.getViewModels()) {
            viewModel.updateStreams(play);
        }
    }

    @Override
    @Bindable
    public int getInfoViewVisibility() {
        // An empty site counts only once it is fully read and no refresh runs, so the message does
        // not flash during the first load. For example, populated, idle and zero rows gives
        // VISIBLE.
        boolean noCameras = site.isCompletelyPopulated() && !siteProvider.isRefreshing()
                && alarmZoneAdapter.getItemCount() == 0;
        return refreshError != null || noCameras ? View.VISIBLE : View.GONE;
    }

    @Override
    @Bindable
    public int getInfoViewIconVisibility() {
        return View.VISIBLE;
    }

    @Override
    @Bindable
    public int getInfoViewRetryButtonVisibility() {
        // A removed site cannot be read again.
        return refreshError != null && refreshError != SiteProvider.ProviderEvent.SITE_REMOVED
                ? View.VISIBLE : View.GONE;
    }

    @Override
    @Bindable
    public String getInfoViewText() {
        int message;
        // With no error, the info view can only be showing for an empty site, so it says there are
        // no cameras.
        if (refreshError == null) {
            message = R.string.camera_overview_no_cameras;
        } else if (refreshError == SiteProvider.ProviderEvent.SITE_REMOVED) {
            message = R.string.camera_overview_site_removed;
        } else if (refreshError == SiteProvider.ProviderEvent.CONNECTIVITY_ERROR) {
            message = R.string.camera_overview_connectivity_error;
        } else {
            // Every other provider failure shares one generic message.
            message = R.string.camera_overview_refresh_failed;
        }
        return GuardianApplication.getContext().getString(message);
    }

    @Override
    public int getInfoViewTintColor() {
        return GuardianApplication.getContext().getColor(R.color.theme_foreground_label);
    }

    @Override
    public void onRetryButtonClicked(View view) {
        refreshSiteAsync();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The observers are removed before cancelling, so events from the cancelled work, such as
        // CANCELLED, are not handled by a cleared view model.
        siteProvider.deleteObserver(siteProviderObserver);
        siteProvider.cancel();
        // All observers are removed, not just this view model's, because the updater ends together
        // with this view model.
        alarmZonesUpdater.deleteObservers();
        alarmZonesUpdater.cancel();
    }

    private void handleProviderEvent(SiteProvider.ProviderEvent event) {
        switch (event) {
            case SITE_REFRESH_STARTED:
                // A new refresh clears the old error, so the info view and the retry button hide
                // while it runs.
                refreshError = null;
                break;
            case SITE_REFRESH_SUCCESS:
                // The zones were read again, so earlier failed updates no longer apply.
                alarmZonesUpdater.resetFailedAlarmZones();
                updateAlarmZoneRows();
                break;
            case NOT_AUTHENTICATED:
                // refreshError is left as it was, so any earlier error message stays.
                triggerNotAuthenticatedDialog(event);
                break;
            case CANCELLED:
                // A cancelled refresh changes no state but still refreshes the bindings below.
                break;
            default:
                // Any other event, such as SITE_REMOVED or CONNECTIVITY_ERROR, is kept as the
                // error that chooses the info text and the retry button.
                refreshError = event;
                break;
        }
        // The rows' arm controls are disabled while the site refreshes.
        for (AlarmZoneListItemViewModel row : alarmZoneAdapter.getViewModels()) {
            row.notifyChange();
        }
        notifyChange();
    }

    /**
     * Replaces every row, since a refresh replaces the site's zones, devices and video sources.
     */
    private void updateAlarmZoneRows() {
        // The old rows' observers are dropped with the rows.
        alarmZonesUpdater.deleteObservers();
        // Adding the observer again after deleteObservers keeps this view model listening exactly
        // once, however often the rows are rebuilt.
        alarmZonesUpdater.addObserver(alarmZonesUpdaterObserver);

        List<AlarmZone> alarmZones = new ArrayList<>(site.getAlarmZones());
        // Sorting uses AlarmZone's natural order on a copy, so the site's own list is left
        // untouched.
        Collections.sort(alarmZones);
        List<AlarmZoneListItemViewModel> rows = new ArrayList<>();
        for (AlarmZone alarmZone : alarmZones) {
            rows.add(new AlarmZoneListItemViewModel(alarmZone, site, siteProvider, alarmZonesUpdater, cameraClickListener));
        }
        if (site.hasVideoSourcesWithoutAlarmZones()) {
            // Passing null as the zone gives the extra row for cameras outside of zones, placed
            // after all sorted zones.
            rows.add(new AlarmZoneListItemViewModel(null, site, siteProvider, alarmZonesUpdater, cameraClickListener));
        }
        alarmZoneAdapter.updateViewModels(rows);
        // This runs after every rebuild, so a pending link opens once the site's devices are
        // known.
        openLinkedCamera();
    }

    /**
     * A live view or playback link opens its camera as a tap on it does; VideoActivity ends the
     * link. A link to a camera that the site does not have is dropped.
     */
    private void openLinkedCamera() {
        LinkSessionHandler link = LinkSessionHandler.currentInstance();
        // Links of any other type are ignored here and left in place.
        if (link == null || (link.getType() != URIType.LIVEVIEW && link.getType() != URIType.PLAYBACK)) {
            return;
        }
        Device device = site.getDevice(link.getDeviceId());
        VideoSource videoSource = device != null ? device.getVideoSource(link.getVideoSourceId()) : null;
        // A missing device and a missing video source both end here and close the link.
        if (videoSource == null) {
            LinkSessionHandler.destroy(true);
            return;
        }
        // Going through the same listener as a tap makes a linked camera open VideoActivity with
        // the same extras as a tapped one.
        cameraClickListener.onItemClicked(new GuardianStreamInfo(videoSource));
    }
}
