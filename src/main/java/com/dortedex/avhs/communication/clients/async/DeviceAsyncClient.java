/*
 * Wraps each blocking device query or command on ApiClient.shared in a Bolts Task that runs on the
 * Bolts background pool, so callers get a Task instead of waiting. Every method captures its
 * arguments as final locals for the anonymous Callable. Each passes the token twice: to
 * Task.callInBackground, which cancels the task if cancellation is requested before the call runs,
 * and to the ApiClient method itself. An ApiErrorException thrown inside faults the returned Task.
 * The class has no fields, so any instance behaves the same.
 */
package com.dortedex.avhs.communication.clients.async;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.data.Capabilities;
import com.dortedex.avhs.data.Device;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.ptz.communication.PtzPreset;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DeviceAsyncClient {
    /**
     * Passes the given ids through; the overload below instead calls the ApiClient variant that
     * takes no ids.
     */
    public Task<List<Device>> retrieveDevices(final List<String> deviceIds,
                                              final CancellationToken token) {
        return Task.callInBackground(new Callable<List<Device>>() {
            public List<Device> call() throws ApiErrorException {
                return ApiClient.shared.retrieveDevices(deviceIds, token);
            }
        }, token);
    }

    public Task<List<Device>> retrieveDevices(final CancellationToken token) {
        return Task.callInBackground(new Callable<List<Device>>() {
            public List<Device> call() throws ApiErrorException {
                return ApiClient.shared.retrieveDevices(token);
            }
        }, token);
    }

    /**
     * The map comes back exactly as ApiClient builds it; nothing is merged or filtered here.
     */
    public Task<Map<String, List<VideoSource>>> retrieveVideoSources(final List<String> deviceIds,
                                                                     final CancellationToken token) {
        return Task.callInBackground(new Callable<Map<String, List<VideoSource>>>() {
            public  Map<String, List<VideoSource>> call() throws ApiErrorException {
                return ApiClient.shared.retrieveVideoSources(deviceIds, token);
            }
        }, token);
    }

    public Task<List<Capabilities>> retrieveCapabilities(final List<String> deviceIds,
                                                         final CancellationToken token) {
        return Task.callInBackground(new Callable<List<Capabilities>>() {
            public List<Capabilities> call() throws ApiErrorException {
                return ApiClient.shared.retrieveCapabilities(deviceIds, token);
            }
        }, token);
    }

    /**
     * The snapshot is returned as an open InputStream, so whoever takes the Task result reads it
     * and closes it.
     */
    public Task<InputStream> retrieveSnapshot(final int streamProfileId,
                                              final CancellationToken token) {
        return Task.callInBackground(new Callable<InputStream>() {
            public InputStream call() throws ApiErrorException {
                return ApiClient.shared.retrieveSnapshot(streamProfileId, token);
            }
        }, token);
    }

    /**
     * Only looks up the URL; nothing is sent to it here.
     */
    public Task<URL> retrieveAudioTransmitUrl(final String deviceId, final CancellationToken token) {
        return Task.callInBackground(new Callable<URL>() {
            public URL call() throws ApiErrorException {
                return ApiClient.shared.retrieveAudioTransmitUrl(deviceId, token);
            }
        }, token);
    }

    /**
     * Same pattern as the audio URL lookup, but it calls retrievePtzUrl.
     */
    public Task<URL> retrievePtzUrl(final String deviceId, final CancellationToken token) {
        return Task.callInBackground(new Callable<URL>() {
            public URL call() throws ApiErrorException {
                return ApiClient.shared.retrievePtzUrl(deviceId, token);
            }
        }, token);
    }

    /**
     * Presets come back grouped in a map with Integer keys, as ApiClient returns them.
     */
    public Task<Map<Integer, List<PtzPreset>>> retrievePtzPresets(final String deviceId,
                                                                     final CancellationToken token) {
        return Task.callInBackground(new Callable<Map<Integer, List<PtzPreset>>>() {
            public Map<Integer, List<PtzPreset>> call() throws ApiErrorException {
                return ApiClient.shared.retrievePtzPresets(deviceId, token);
            }
        }, token);
    }

    /**
     * The name differs from the ApiClient method it calls, retrieveRelatedSpeakers, which a search
     * for either name should take into account.
     */
    public Task<Map<String, List<String>>> retrieveSpeakerRelations(final List<String> deviceIds,
                                                                    final CancellationToken token) {
        return Task.callInBackground(new Callable<Map<String, List<String>>>() {
            public Map<String, List<String>> call() throws ApiErrorException {
                return ApiClient.shared.retrieveRelatedSpeakers(deviceIds, token);
            }
        }, token);
    }

    /**
     * action and portId are forwarded unchanged. A Task that completes without error is the only
     * sign the state was set.
     */
    public Task<Void> setOutputState(final String deviceId, final String action, final int portId,
                                     final CancellationToken token) {
        return Task.callInBackground(new Callable<Void>() {
            public Void call() throws ApiErrorException {
                ApiClient.shared.setOutputState(deviceId, action, portId, token);
                return null;
            }
        }, token);
    }
}
