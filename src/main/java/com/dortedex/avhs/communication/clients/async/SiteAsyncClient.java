/*
 * Turns ApiClient.shared's site and alarm-zone calls into Bolts background Tasks, passing the
 * token to both Task and ApiClient. Sites are addressed by int id and alarm zones by String id.
 * The two updateArmSetting overloads differ only in that parameter type. Failures reach the caller
 * as a faulted Task.
 */
package com.dortedex.avhs.communication.clients.async;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.data.AlarmZone;
import com.dortedex.avhs.data.Site;

import java.util.List;
import java.util.concurrent.Callable;

public class SiteAsyncClient {
    public Task<List<Site>> retrieveSites(final CancellationToken token) {
        return Task.callInBackground(new Callable<List<Site>>() {
            @Override
            public List<Site> call() throws ApiErrorException {
                return ApiClient.shared.retrieveSites(token);
            }
        }, token);
    }

    public Task<Site> retrieveSite(final int siteId, final CancellationToken token) {
        return Task.callInBackground(new Callable<Site>() {
            @Override
            public Site call() throws ApiErrorException {
                return ApiClient.shared.retrieveSite(siteId, token);
            }
        }, token);
    }

    /**
     * Takes a site id and returns that site's zones as ApiClient lists them.
     */
    public Task<List<AlarmZone>> retrieveAlarmZones(final int siteId, final CancellationToken token) {
        return Task.callInBackground(new Callable<List<AlarmZone>>() {
            public List<AlarmZone> call() throws ApiErrorException {
                return ApiClient.shared.retrieveAlarmZones(siteId, token);
            }
        }, token);
    }

    /**
     * The lookup is by zone id, yet the result is a List, exactly as ApiClient.retrieveAlarmZone
     * returns it.
     */
    public Task<List<AlarmZone>> retrieveAlarmZone(final String alarmZoneId, final CancellationToken token) {
        return Task.callInBackground(new Callable<List<AlarmZone>>() {
            public List<AlarmZone> call() throws ApiErrorException {
                return ApiClient.shared.retrieveAlarmZone(alarmZoneId, token);
            }
        }, token);
    }

    /**
     * Java picks this overload or the String one at compile time from the id's static type. An id
     * held in a String always reaches the alarm-zone variant, even if its text is numeric.
     */
    public Task<Void> updateArmSetting(final int siteId, final AlarmZone.ArmSetting setting, final CancellationToken token) {
        return Task.callInBackground(new Callable<Void>() {
            public Void call() throws ApiErrorException {
                ApiClient.shared.updateArmSetting(siteId, setting, token);
                return null;
            }
        }, token);
    }

    /**
     * Applies the setting to one alarm zone; a Task<Void> without error is the only success
     * signal.
     */
    public Task<Void> updateArmSetting(final String alarmZoneId, final AlarmZone.ArmSetting setting, final CancellationToken token) {
        return Task.callInBackground(new Callable<Void>() {
            public Void call() throws ApiErrorException {
                ApiClient.shared.updateArmSetting(alarmZoneId, setting, token);
                return null;
            }
        }, token);
    }
}
