/*
 * Runs arm-setting changes and refreshes for alarm zones through an asynchronous site client and
 * announces each phase to its observers with an ErrorEvent. Each operation first fills the set of
 * updating zone ids and notifies NO_ERROR, then chains the server calls. A final continuation
 * empties the updating ids, records failed ids, writes retrieved zones into the Site and notifies
 * again with the outcome. Observers read per-zone state through isAlarmZoneUpdating and
 * hasAlarmZoneFailedToUpdate rather than from the event. All operations share one cancellation
 * source, so cancel aborts every request in flight.
 */
package com.dortedex.avhs.cameraoverview;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.analytics.AnalyticsIdentifier;
import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.clients.async.SiteAsyncClient;
import com.dortedex.avhs.data.AlarmZone;
import com.dortedex.avhs.data.Site;
import com.dortedex.lib.log.AxisLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * This class provides functionality for updating the alarm zones for a site and notifying the
 * observers about the outcome of each update.
 */
public class AlarmZonesUpdater extends Observable {
    /**
     * The ErrorEvents defined by AlarmZonesUpdater.
     */
    public enum ErrorEvent implements AnalyticsIdentifier {
        NO_ERROR, UPDATE_FAILED, NOT_AUTHENTICATED, CONNECTIVITY_ERROR, CANCELLED;

        @Override
        @NotNull
        public String analyticsIdentifier() {
            // Locale.US keeps the lowercasing independent of the device locale, so
            // NOT_AUTHENTICATED always becomes not_authenticated.
            return name().toLowerCase(Locale.US);
        }
    }

    private final SiteAsyncClient siteAsyncClient;
    /**
     * Synchronized wrappers make each single add, remove, contains or clear atomic; both sets hold
     * alarm zone ids.
     */
    private final Set<String> alarmZonesUpdating = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> alarmZonesUpdateFailed = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Shared by every operation; getCancellationToken creates it lazily and cancel clears it.
     */
    private CancellationTokenSource cts;

    AlarmZonesUpdater() {
        this(new SiteAsyncClient());
    }

    AlarmZonesUpdater(SiteAsyncClient siteAsyncClient) {
        this.siteAsyncClient = siteAsyncClient;
    }

    boolean isAnyAlarmZoneUpdating() {
        return !alarmZonesUpdating.isEmpty();
    }

    boolean isAlarmZoneUpdating(String alarmZoneId) {
        return alarmZonesUpdating.contains(alarmZoneId);
    }

    boolean hasAlarmZoneFailedToUpdate(String alarmZoneId) {
        return alarmZonesUpdateFailed.contains(alarmZoneId);
    }

    void resetFailedAlarmZones() {
        alarmZonesUpdateFailed.clear();
    }

    /**
     * Update the arm settings for one alarm zone asynchronously.
     *
     * @param site        The site with the alarm zone that should be updated.
     * @param alarmZoneId The alarm zone that should be updated.
     * @param armSetting  The new arm setting.
     */
    void updateArmSettingAsync(final Site site, final String alarmZoneId,
                               final AlarmZone.ArmSetting armSetting) {
        // A retry starts clean: the failed mark is dropped and the updating mark set before
        // observers are told, so a bound row swaps its status icon for a progress bar right away.
        setAlarmZoneFailedToUpdate(alarmZoneId, false);
        setAlarmZoneUpdating(alarmZoneId, true);
        setChangedAndNotifyObservers(ErrorEvent.NO_ERROR);

        final CancellationToken token = getCancellationToken();
        siteAsyncClient.updateArmSetting(alarmZoneId, armSetting, token)
                // retrieve the updated alarm zone.
                .onSuccessTask(new Continuation<Void, Task<List<AlarmZone>>>() {
                    @Override
                    public Task<List<AlarmZone>> then(Task<Void> task) throws Exception {
                        return siteAsyncClient.retrieveAlarmZone(alarmZoneId, token);
                    }
                })
                .continueWith(new Continuation<List<AlarmZone>, Void>() {
                    @Override
                    public Void then(Task<List<AlarmZone>> task) {
                        ErrorEvent event = ErrorEvent.NO_ERROR;
                        // The updating mark is removed on every outcome, before the outcome is
                        // inspected.
                        setAlarmZoneUpdating(alarmZoneId, false);

                        // A cancelled task notifies CANCELLED without marking the zone failed or
                        // logging analytics, whereas a fault whose ApiError maps to CANCELLED is
                        // still marked failed.
                        if (task.isCancelled()) {
                            event = ErrorEvent.CANCELLED;
                        } else if (task.isFaulted()) {
                            ApiError apiError = ApiError.logAndGetSuitableApiError(task.getError());
                            event = getEventFromApiError(apiError);
                            AnalyticsAPI.INSTANCE.logArmDisarmFailed(false, armSetting, event);
                            setAlarmZoneFailedToUpdate(alarmZoneId, true);
                        } else {
                            AnalyticsAPI.INSTANCE.logArmDisarmSuccess(false, armSetting);
                            // The retrieval for one id is read as yielding that zone as the first
                            // list element.
                            site.updateAlarmZone(task.getResult().get(0));
                        }
                        setChangedAndNotifyObservers(event);
                        return null;
                    }
                });
    }

    /**
     * Update the arm settings for all alarm zones for a site asynchronously.
     *
     * @param site       The site with the alarm zones that should be updated.
     * @param armSetting The new arm setting.
     */
    void updateSiteArmSettingAsync(final Site site, final AlarmZone.ArmSetting armSetting) {
        // Unlike the single-zone update, every failed mark is dropped and the updating set becomes
        // exactly this site's zone ids, replacing any ids already in it.
        alarmZonesUpdateFailed.clear();
        addAllAlarmZonesToSet(site, alarmZonesUpdating);
        setChangedAndNotifyObservers(ErrorEvent.NO_ERROR);

        final CancellationToken token = getCancellationToken();
        // The site id goes to the same client call used for single zones, and on success every
        // zone of the site is retrieved.
        siteAsyncClient.updateArmSetting(site.getSiteId(), armSetting, token)
                // retrieve alarm zones for the site
                .onSuccessTask(new Continuation<Void, Task<List<AlarmZone>>>() {
                    @Override
                    public Task<List<AlarmZone>> then(Task<Void> task) throws Exception {
                        return siteAsyncClient.retrieveAlarmZones(site.getSiteId(), token);
                    }
                })
                .continueWith(new Continuation<List<AlarmZone>, Void>() {
                    @Override
                    public Void then(Task<List<AlarmZone>> task) {
                        ErrorEvent event = ErrorEvent.NO_ERROR;
                        // Clears the whole updating set, not only this site's ids.
                        alarmZonesUpdating.clear();

                        if (task.isCancelled()) {
                            event = ErrorEvent.CANCELLED;
                        } else if (task.isFaulted()) {
                            ApiError apiError = ApiError.logAndGetSuitableApiError(task.getError());
                            event = getEventFromApiError(apiError);
                            AnalyticsAPI.INSTANCE.logArmDisarmFailed(true, armSetting, event);
                            // A fault marks every zone of the site as failed.
                            addAllAlarmZonesToSet(site, alarmZonesUpdateFailed);
                        } else {
                            AnalyticsAPI.INSTANCE.logArmDisarmSuccess(true, armSetting);
                            site.updateAlarmZones(task.getResult());
                        }
                        setChangedAndNotifyObservers(event);
                        return null;
                    }
                });
    }

    /**
     * Refresh the arm setting status for all alarm zones for a site asynchronously. The refresh
     * will also clear previously failed alarm zones.
     *
     * @param site The site with the alarm zones that should be refreshed.
     */
    void refreshSiteArmSettingAsync(final Site site) {
        // Same bookkeeping as the site-wide update, but only a retrieval is made and no analytics
        // are logged.
        alarmZonesUpdateFailed.clear();
        addAllAlarmZonesToSet(site, alarmZonesUpdating);
        setChangedAndNotifyObservers(ErrorEvent.NO_ERROR);

        final CancellationToken cancellationToken = getCancellationToken();
        siteAsyncClient.retrieveAlarmZones(site.getSiteId(), cancellationToken)
                .continueWith(new Continuation<List<AlarmZone>, Void>() {
                    @Override
                    public Void then(Task<List<AlarmZone>> task) {
                        ErrorEvent event = ErrorEvent.NO_ERROR;
                        alarmZonesUpdating.clear();

                        if (task.isCancelled()) {
                            event = ErrorEvent.CANCELLED;
                        } else if (task.isFaulted()) {
                            ApiError apiError = ApiError.logAndGetSuitableApiError(task.getError());
                            event = getEventFromApiError(apiError);
                            addAllAlarmZonesToSet(site, alarmZonesUpdateFailed);
                        } else {
                            site.updateAlarmZones(task.getResult());
                        }
                        setChangedAndNotifyObservers(event);
                        return null;
                    }
                });
    }

    /**
     * Immediately cancels the ongoing tasks' tokens.
     * This nulls the internal CancellationTokenSource so subsequent calls to
     * {@link #getCancellationToken()} return a token from a new source.
     */
    synchronized void cancel() {
        // Synchronized with getCancellationToken, so an operation starting during cancel gets
        // either the old token, which this call then cancels, or a token from a new source.
        if (cts != null) {
            AxisLog.d("Cancelling all tasks");
            cts.cancel();
            cts = null;
        }
    }

    private ErrorEvent getEventFromApiError(ApiError apiError) {
        ErrorEvent event;
        // Only three ApiError values map to their namesakes; any other becomes UPDATE_FAILED.
        switch (apiError) {
            case NOT_AUTHENTICATED:
                event = ErrorEvent.NOT_AUTHENTICATED;
                break;
            case CONNECTIVITY_ERROR:
                event = ErrorEvent.CONNECTIVITY_ERROR;
                break;
            case CANCELLED:
                event = ErrorEvent.CANCELLED;
                break;
            default:
                event = ErrorEvent.UPDATE_FAILED;
        }
        return event;
    }

    private void setAlarmZoneUpdating(String alarmZoneId, boolean isUpdating) {
        addOrRemoveFromSet(alarmZonesUpdating, alarmZoneId, isUpdating);
    }

    private void setAlarmZoneFailedToUpdate(String alarmZoneId, boolean failedToUpdate) {
        addOrRemoveFromSet(alarmZonesUpdateFailed, alarmZoneId, failedToUpdate);
    }

    private void addAllAlarmZonesToSet(Site site, Set<String> set) {
        // Clearing first makes the set equal to the site's current ids instead of a union with
        // earlier ones.
        set.clear();
        for (AlarmZone alarmZone : site.getAlarmZones()) {
            set.add(alarmZone.getAlarmZoneId());
        }
    }

    private <T> void addOrRemoveFromSet(Set<T> set, T item, boolean add) {
        if (add) {
            set.add(item);
        } else {
            set.remove(item);
        }
    }

    private synchronized CancellationToken getCancellationToken() {
        // Created lazily, so the first operation after construction or after cancel gets a live
        // token.
        if (cts == null) {
            cts = new CancellationTokenSource();
        }
        return cts.getToken();
    }

    private void setChangedAndNotifyObservers(AlarmZonesUpdater.ErrorEvent errorEvent) {
        // java.util.Observable ignores notifyObservers unless setChanged was called first, so
        // these two calls must stay in this order.
        setChanged();
        notifyObservers(errorEvent);
    }
}
