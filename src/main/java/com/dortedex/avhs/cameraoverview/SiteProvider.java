/*
 * Runs one refresh at a time as a Bolts task chain. The chain first fetches the site, then six
 * content requests in parallel, then the PTZ presets of the devices that support PTZ, and finally
 * sends one ending event to the observers. Every step shares a token from one
 * CancellationTokenSource, so cancel reaches every request still in flight. isRefreshing is set
 * when the chain starts and cleared only in its last step. That step is a continueWith, so it runs
 * after success, failure and cancellation alike.
 */
package com.dortedex.avhs.cameraoverview;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.analytics.AnalyticsIdentifier;
import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.communication.clients.async.DeviceAsyncClient;
import com.dortedex.avhs.communication.clients.async.SiteAsyncClient;
import com.dortedex.avhs.communication.clients.async.StreamProfileAsyncClient;
import com.dortedex.avhs.data.AlarmZone;
import com.dortedex.avhs.data.Capabilities;
import com.dortedex.avhs.data.Device;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.data.StreamProfile;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.ptz.communication.PtzPreset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Refreshes the content of a site (the site itself, its alarm zones, devices, video sources,
 * stream profiles, capabilities, speaker relations and PTZ presets) and notifies the observers with
 * a ProviderEvent when a refresh starts and when it ends.
 */
public class SiteProvider extends Observable {
    /**
     * The events sent to the observers. Every event other than the first two ends a failed refresh.
     */
    public enum ProviderEvent implements AnalyticsIdentifier {
        SITE_REFRESH_STARTED, SITE_REFRESH_SUCCESS, SITE_REFRESH_FAILED, SITE_REMOVED,
        NOT_AUTHENTICATED, CONNECTIVITY_ERROR, CANCELLED;

        @Override
        @NotNull
        public String analyticsIdentifier() {
            // Locale.US keeps the lowercasing the same on every device locale. For example,
            // SITE_REFRESH_FAILED becomes site_refresh_failed.
            return name().toLowerCase(Locale.US);
        }
    }

    private final SiteAsyncClient siteAsyncClient;
    private final DeviceAsyncClient deviceAsyncClient;
    private final StreamProfileAsyncClient streamProfileAsyncClient;
    /**
     * Set by the compareAndSet in refreshSiteAsync and cleared in the chain's last step, so at
     * most one chain runs at a time.
     */
    private final AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Null until a refresh asks for a token, and again after cancel. Guarded by this.
     */
    private CancellationTokenSource cts;

    public SiteProvider() {
        this(new SiteAsyncClient(), new DeviceAsyncClient(), new StreamProfileAsyncClient());
    }

    /**
     * The clients are passed in, so the provider can run with clients other than the default ones.
     */
    SiteProvider(SiteAsyncClient siteAsyncClient, DeviceAsyncClient deviceAsyncClient,
                 StreamProfileAsyncClient streamProfileAsyncClient) {
        this.siteAsyncClient = siteAsyncClient;
        this.deviceAsyncClient = deviceAsyncClient;
        this.streamProfileAsyncClient = streamProfileAsyncClient;
    }

    public boolean isRefreshing() {
        return isRefreshing.get();
    }

    /**
     * Refresh all content of the site asynchronously. A call made while a refresh is running is
     * ignored.
     *
     * @param site The site to refresh; it is updated in place.
     */
    public void refreshSiteAsync(final Site site) {
        // The test and the set are one atomic step, so two callers racing here cannot both start a
        // chain.
        if (!isRefreshing.compareAndSet(false, true)) {
            return;
        }
        AnalyticsAPI.INSTANCE.startMeasuring(AnalyticsAPI.TimeKey.REFRESH);
        // The start event is sent on the caller's thread, before any request is made.
        setChangedAndNotifyObservers(ProviderEvent.SITE_REFRESH_STARTED);

        final CancellationToken token = getCancellationToken();
        siteAsyncClient.retrieveSite(site.getSiteId(), token)
                // A site that the portal no longer returns has been removed.
                .onSuccessTask(new Continuation<Site, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Site> task) throws Exception {
                        // Thrown as an ApiErrorException, so the fault skips the next
                        // onSuccessTask steps and reaches the final continueWith.
                        if (task.getResult() == null) {
                            throw new ApiErrorException(ApiError.SITE_REMOVED);
                        }
                        // Takes a copy of the returned device ids. The refreshed Site object from
                        // the portal is used only for those ids; the site passed in is the one
                        // updated.
                        return retrieveSiteContent(site, new ArrayList<>(task.getResult().getDeviceIds()), token);
                    }
                })
                // The presets can only be asked for once the capabilities tell which devices have
                // PTZ.
                .onSuccessTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) {
                        // Runs only when the content step succeeded, because onSuccessTask skips
                        // faulted and cancelled tasks.
                        return retrievePtzPresets(site, token);
                    }
                })
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        ProviderEvent event;
                        if (task.isCancelled()) {
                            event = ProviderEvent.CANCELLED;
                        } else if (task.isFaulted()) {
                            // The error is logged and mapped to an event. Anything that
                            // getEventFromApiError does not know becomes SITE_REFRESH_FAILED.
                            event = getEventFromApiError(ApiError.logAndGetSuitableApiError(task.getError()));
                            AnalyticsAPI.INSTANCE.logRefreshFailed(event);
                        } else {
                            // Marked as fully populated only after every step of the chain has
                            // succeeded.
                            site.setCompletelyPopulated(true);
                            event = ProviderEvent.SITE_REFRESH_SUCCESS;
                            AnalyticsAPI.INSTANCE.logRefreshSuccess(site.getNumberOfVideoSources(), site.getAlarmZones().size());
                        }
                        // Cleared before the observers are told, so they read the final state.
                        isRefreshing.set(false);
                        // continueWith is given no executor, so the observers are notified on
                        // whichever thread completed the chain, not necessarily the main thread.
                        setChangedAndNotifyObservers(event);
                        return null;
                    }
                });
    }

    /**
     * Immediately cancels the ongoing refresh. A later refresh gets a token from a new source.
     */
    synchronized void cancel() {
        // isRefreshing is left set. It is cleared when the running chain reaches its last step.
        if (cts != null) {
            AxisLog.d("Cancelling site refresh");
            cts.cancel();
            cts = null;
        }
    }

    /**
     * Retrieves the site's content in parallel and updates the site only when every request has
     * succeeded, so a failed refresh leaves the site as it was.
     */
    private Task<Void> retrieveSiteContent(final Site site, final List<String> deviceIds,
                                           final CancellationToken token) {
        // A user without the right to read alarm zones sees every camera outside of zones.
        final Task<List<AlarmZone>> alarmZonesTask = SessionPrefsHelper.getInstance().userHasRetrieveAlarmZoneRights()
                ? siteAsyncClient.retrieveAlarmZones(site.getSiteId(), token)
                : Task.forResult(Collections.<AlarmZone>emptyList());
        // Stream profiles are fetched without a device filter and are then matched to devices by
        // the site.
        final Task<List<StreamProfile>> streamProfilesTask = streamProfileAsyncClient.retrieveStreamProfiles(token);

        // An empty id list is not sent, because the portal reads it as no filter.
        final Task<List<Device>> devicesTask;
        final Task<Map<String, List<VideoSource>>> videoSourcesTask;
        final Task<List<Capabilities>> capabilitiesTask;
        final Task<Map<String, List<String>>> speakersTask;
        // For example, a site with no devices gets four empty results at once, and only the alarm
        // zone and stream profile requests go to the portal.
        if (deviceIds.isEmpty()) {
            devicesTask = Task.forResult(Collections.<Device>emptyList());
            videoSourcesTask = Task.forResult(Collections.<String, List<VideoSource>>emptyMap());
            capabilitiesTask = Task.forResult(Collections.<Capabilities>emptyList());
            speakersTask = Task.forResult(Collections.<String, List<String>>emptyMap());
        } else {
            devicesTask = deviceAsyncClient.retrieveDevices(deviceIds, token);
            videoSourcesTask = deviceAsyncClient.retrieveVideoSources(deviceIds, token);
            capabilitiesTask = deviceAsyncClient.retrieveCapabilities(deviceIds, token);
            speakersTask = deviceAsyncClient.retrieveSpeakerRelations(deviceIds, token);
        }

        // whenAll completes only after all six tasks have ended. It faults or is cancelled when
        // any one of them does, and then onSuccess does not run and the site is left untouched.
        return Task.whenAll(Arrays.asList(alarmZonesTask, streamProfilesTask, devicesTask,
                videoSourcesTask, capabilitiesTask, speakersTask))
                .onSuccess(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        // Devices go first, since the other updates attach to the site's devices.
                        site.updateDevices(devicesTask.getResult());
                        site.updateVideoSourcesForDevices(videoSourcesTask.getResult());
                        site.updateStreamProfilesForDevices(streamProfilesTask.getResult());
                        site.updateCapabilitiesForDevices(capabilitiesTask.getResult());
                        site.updateAssociatedSpeakers(speakersTask.getResult());
                        // Alarm zones are updated last, after the devices and video sources they
                        // sit with are in place.
                        site.updateAlarmZones(alarmZonesTask.getResult());
                        return null;
                    }
                });
    }

    private Task<Void> retrievePtzPresets(final Site site, final CancellationToken token) {
        // Read from the site after its capabilities were updated by retrieveSiteContent, which is
        // why this step must follow it.
        final List<String> deviceIds = site.getPtzSupportFilteredDeviceIds();
        // Filled in the same order as deviceIds, so index i pairs each device with its own preset
        // task.
        final List<Task<Map<Integer, List<PtzPreset>>>> tasks = new ArrayList<>();
        for (String deviceId : deviceIds) {
            tasks.add(deviceAsyncClient.retrievePtzPresets(deviceId, token));
        }
        // whenAll of an empty list completes at once, so a site without PTZ devices gets an empty
        // presets map.
        return Task.whenAll(tasks).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                Map<String, Map<Integer, List<PtzPreset>>> presetsMap = new HashMap<>();
                for (int i = 0; i < deviceIds.size(); i++) {
                    presetsMap.put(deviceIds.get(i), tasks.get(i).getResult());
                }
                site.updatePtzPresets(presetsMap);
                return null;
            }
        });
    }

    /**
     * Only the four listed errors get their own event. Every other ApiError becomes
     * SITE_REFRESH_FAILED.
     */
    private ProviderEvent getEventFromApiError(ApiError apiError) {
        ProviderEvent event;
        switch (apiError) {
            case SITE_REMOVED:
                event = ProviderEvent.SITE_REMOVED;
                break;
            case NOT_AUTHENTICATED:
                event = ProviderEvent.NOT_AUTHENTICATED;
                break;
            case CONNECTIVITY_ERROR:
                event = ProviderEvent.CONNECTIVITY_ERROR;
                break;
            case CANCELLED:
                event = ProviderEvent.CANCELLED;
                break;
            default:
                event = ProviderEvent.SITE_REFRESH_FAILED;
        }
        return event;
    }

    /**
     * Uses the same monitor as cancel, so a token is never taken from a source that is being
     * cancelled and dropped.
     */
    private synchronized CancellationToken getCancellationToken() {
        if (cts == null) {
            cts = new CancellationTokenSource();
        }
        return cts.getToken();
    }

    private void setChangedAndNotifyObservers(ProviderEvent event) {
        // Observable notifies only after setChanged, so every event must pass through here to
        // reach the observers.
        setChanged();
        notifyObservers(event);
    }
}
