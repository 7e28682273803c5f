/*
 * Loads stream profiles through ApiClient.shared on the Bolts background pool. The lookup is
 * either unfiltered or narrowed to one device and video source.
 */
package com.dortedex.avhs.communication.clients.async;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.data.StreamProfile;

import java.util.List;
import java.util.concurrent.Callable;

public class StreamProfileAsyncClient {
    public Task<List<StreamProfile>> retrieveStreamProfiles(final CancellationToken token) {
        return Task.callInBackground(new Callable<List<StreamProfile>>() {
            public List<StreamProfile> call() throws ApiErrorException {
                return ApiClient.shared.retrieveStreamProfiles(token);
            }
        }, token);
    }

    /**
     * Despite the singular name this yields a List, because it calls the retrieveStreamProfiles
     * overload that takes deviceId and videoSourceId.
     */
    public Task<List<StreamProfile>> retrieveStreamProfile(final String deviceId, final int videoSourceId, final CancellationToken token) {
        return Task.callInBackground(new Callable<List<StreamProfile>>() {
            public List<StreamProfile> call() throws ApiErrorException {
                return ApiClient.shared.retrieveStreamProfiles(deviceId, videoSourceId, token);
            }
        }, token);
    }
}
