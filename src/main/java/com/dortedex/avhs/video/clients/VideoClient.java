/*
 * Fetches streaming info for a video source, either live by stream profile or playback of a
 * recorded event, and reports progress to observers as VideoClientEvent values. Each public fetch
 * is chained behind a background task that cancels the previous chain and waits for it, so one
 * fetch chain runs at a time. A chain renews the client IP when needed, asks the media client for
 * info, and may build a direct VapixDevice from an RTSP URL and check it by reading its
 * parameters. If building or checking fails, it drops direct connection on the parent device and
 * asks again without it. Live PTZ sources without a verified direct device then get a proxy PTZ
 * device. All steps share one CancellationTokenSource, and results land in volatile and atomic
 * fields read by the getters.
 */
package com.dortedex.avhs.video.clients;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsIdentifier;
import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.communication.clients.async.DeviceAsyncClient;
import com.dortedex.avhs.communication.clients.async.MediaAsyncClient;
import com.dortedex.avhs.communication.clients.async.UserAsyncClient;
import com.dortedex.avhs.data.StorageType;
import com.dortedex.avhs.data.StreamingInfo;
import com.dortedex.avhs.data.User;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.helpers.DirectConnectionHelper;
import com.dortedex.avhs.helpers.SettingsPrefsHelper;
import com.dortedex.avhs.timeline.EventUtil;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.authentication.StreamAuthenticationMethod;
import com.dortedex.lib.timeline.EventDb;
import com.dortedex.lib.vapix3.ProxyUrlVapixDevice;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.param.ParamClient;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public class VideoClient extends Observable {
    /**
     * Events passed to observers; the analytics identifier is the lowercase name, so
     * STREAMING_INFO_FETCH_FAILED becomes "streaming_info_fetch_failed".
     */
    public enum VideoClientEvent implements AnalyticsIdentifier {
        STREAMING_INFO_FETCH_STARTED,
        STREAMING_INFO_FETCH_SUCCESS,
        STREAMING_INFO_FETCH_FAILED,
        NOT_AUTHENTICATED,
        CANCELLED;

        @Override
        public @NotNull String analyticsIdentifier() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Used both as the protocol requested for edge playback and as the scheme a URL must start
     * with before a direct device is built from it.
     */
    private static final String RTSP_PREFIX = "rtsp";
    private static final String VAPIX_PARAM_SERIAL_NUMBER = "properties.system.serialnumber";
    private static final String VAPIX_PARAM_HTTP_AUTH_RTSP_OVER_HTTP = "root.System.HTTPAuthRTSPOverHTTP";
    /**
     * Read from the device during direct verification: the serial number confirms the device's
     * identity, and the auth flag picks the stream authentication method.
     */
    private static final List<String> VAPIX_PARAMETERS =
            Arrays.asList(VAPIX_PARAM_SERIAL_NUMBER, VAPIX_PARAM_HTTP_AUTH_RTSP_OVER_HTTP);

    private final VideoSource videoSource;
    private final MediaAsyncClient mediaAsyncClient;
    private final ParamClient paramClient;
    private final DeviceAsyncClient deviceAsyncClient;
    private final UserAsyncClient userAsyncClient;
    private final DirectConnectionHelper directConnectionHelper;

    /**
     * The parameter read during verification uses this fixed two-second limit, separate from the
     * timeout the caller passes to the media client.
     */
    private static final int DIRECT_VERIFICATION_TIMEOUT_MILLIS = 2_000;

    private final Object currentTaskLock = new Object();
    /**
     * Last fetch chain started; read and replaced only under currentTaskLock, and the next fetch
     * waits for it to finish.
     */
    private Task<Void> currentTask;

    /**
     * Guarded by this object's monitor through cancel and getCancellationToken; it is null after a
     * cancel until the next token is requested.
     */
    private CancellationTokenSource cts;

    /**
     * Replaced each time the media client returns info, before any direct-connection check takes
     * place.
     */
    private volatile StreamingInfo latestStreamingInfo;
    /**
     * Starts as HTTP and changes only when a direct device passes verification; later fetches that
     * skip direct connection leave it as it was.
     */
    private volatile StreamAuthenticationMethod streamAuthenticationMethod =
            StreamAuthenticationMethod.HTTP;
    /**
     * Non-null only after a direct device passed verification; cleared when verification starts
     * and when a fetch runs without direct connection.
     */
    private final AtomicReference<VapixDevice> latestVapixDevice = new AtomicReference<>();
    /**
     * True from the start of a fetch chain until its final continuation runs.
     */
    private final AtomicBoolean isLoadingStream = new AtomicBoolean(false);
    /**
     * Set from the PTZ URL the device client returns for live PTZ sources; nothing here clears it.
     */
    private final AtomicReference<VapixDevice> ptzProxyVapixDevice = new AtomicReference<>();

    /**
     * Builds its own default collaborators; the other constructor lets tests pass their own.
     */
    public VideoClient(VideoSource source) {
        this(source, new MediaAsyncClient(), new ParamClient(), new DeviceAsyncClient(),
                new UserAsyncClient(), new DirectConnectionHelper());
    }

    @VisibleForTesting
    VideoClient(VideoSource videoSource, MediaAsyncClient mediaAsyncClient,
                ParamClient paramClient, DeviceAsyncClient deviceAsyncClient,
                UserAsyncClient userAsyncClient, DirectConnectionHelper directConnectionHelper) {
        this.videoSource = videoSource;
        this.mediaAsyncClient = mediaAsyncClient;
        this.paramClient = paramClient;
        this.deviceAsyncClient = deviceAsyncClient;
        this.userAsyncClient = userAsyncClient;
        this.directConnectionHelper = directConnectionHelper;
    }

    @Nullable
    public StreamingInfo getLatestStreamingInfo() {
        return latestStreamingInfo;
    }

    public boolean directConnectionVerified() {
        return latestVapixDevice.get() != null;
    }

    @Nullable
    public VapixDevice getLatestVapixDevice() {
        return latestVapixDevice.get();
    }

    @Nullable
    public VapixDevice getLatestPtzVapixDevice() {
        // Prefers the verified direct device; otherwise it returns the proxy device, which may be
        // null or left from an earlier fetch.
        return (directConnectionVerified() ? latestVapixDevice : ptzProxyVapixDevice).get();
    }

    @NonNull
    public StreamAuthenticationMethod getLatestStreamingAuthenticationMethod() {
        return streamAuthenticationMethod;
    }

    public boolean isLoadingStream() {
        return isLoadingStream.get();
    }

    /**
     * The returned task ends with the final continuation, which turns faults into observer events,
     * so callers learn the outcome from observers, not from the task.
     */
    public Task<Void> getLiveStreamingInfoAsync(final int streamProfileId, final int timeout) {
        synchronized (currentTaskLock) {
            currentTask = getCancelTask().continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task<Void> task) {
                    // Runs after the previous fetch chain has finished; currentTask already holds
                    // this whole chain, set under currentTaskLock.
                    return getLiveStreamingInfoTask(streamProfileId, timeout);
                }
            });
            return currentTask;
        }
    }

    /**
     * Same sequencing as the live fetch; seekTime and the event go through to the media client
     * unchanged.
     */
    public Task<Void> getPlaybackStreamingInfoAsync(@NonNull final EventDb event,
                                                    final int timeout, final long seekTime) {
        synchronized (currentTaskLock) {
            currentTask = getCancelTask().continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task<Void> task) {
                    return getPlaybackStreamingInfoTask(event, timeout, seekTime);
                }
            });
            return currentTask;
        }
    }

    /**
     * Cancels every token from the current source, then drops it so the next getCancellationToken
     * makes a fresh source and a new chain does not start out cancelled.
     */
    public synchronized void cancel() {
        if (cts != null) {
            AxisLog.d("Cancelling all tasks");
            cts.cancel();
            cts = null;
        }
    }

    /**
     * Captures currentTask before the caller replaces it; callers hold currentTaskLock while
     * calling this.
     */
    private Task<Void> getCancelTask() {
        final Task<Void> previousTask = currentTask;
        // Runs in the background because waitForCompletion blocks.
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws InterruptedException {
                if (previousTask != null) {
                    cancel();
                    // Waiting lets the old chain's final continuation clear isLoadingStream and
                    // send its event before the new chain sends STREAMING_INFO_FETCH_STARTED.
                    previousTask.waitForCompletion();
                }
                return null;
            }
        });
    }

    private Task<Void> getLiveStreamingInfoTask(final int streamProfileId,
                                                final int timeout) {
        // Taken after the cancel task nulled the old source, so the token comes from a fresh
        // source.
        final CancellationToken token = getCancellationToken();

        // Set before notifying, so observers that query isLoadingStream on STARTED see true.
        isLoadingStream.set(true);
        setChangedAndNotifyObservers(VideoClientEvent.STREAMING_INFO_FETCH_STARTED);

        // Each onSuccessTask step is skipped on a fault or cancellation, which goes straight to
        // the final continuation.
        return renewIPTask(token)
                .onSuccessTask(new Continuation<Void, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(Task<Void> task) {
                        boolean directConnection = directConnectionHelper.
                                shouldAttemptDirectConnection(videoSource);
                        return getLiveInfoVerifyWhenNeededAsync(streamProfileId, timeout,
                                directConnection, token);
                    }
                })
                .onSuccessTask(new Continuation<Boolean, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Boolean> task) {
                        // The Boolean is true only when a direct device was verified, so the proxy
                        // is fetched for PTZ sources that ended without direct connection.
                        if (videoSource.supportsPtz() && !task.getResult()) {
                            return getPtzProxyVapixDeviceTask(token);
                        } else {
                            return Task.forResult(null);
                        }
                    }
                })
                .continueWith(getStreamInfoContinuation(token));
    }

    private Task<Void> getPlaybackStreamingInfoTask(@NonNull final EventDb event,
                                                    final int timeout, final long seekTime) {
        final CancellationToken token = getCancellationToken();

        isLoadingStream.set(true);
        setChangedAndNotifyObservers(VideoClientEvent.STREAMING_INFO_FETCH_STARTED);

        return renewIPTask(token)
                .onSuccessTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) {
                        // Playback tries direct connection only when the event qualifies and the
                        // helper allows it for this source.
                        boolean directConnection =
                                EventUtil.isSuitableForDirectConnection(event) &&
                                directConnectionHelper.shouldAttemptDirectConnection(videoSource);
                        return getPlaybackInfoVerifyWhenNeededAsync(event.getId(), timeout,
                                directConnection, seekTime, EventUtil.parseStorageType(event),
                                token);
                    }
                })
                .continueWith(getStreamInfoContinuation(token));
    }

    private Task<Boolean> getLiveInfoVerifyWhenNeededAsync(final int streamProfileId,
                                                           final int timeout,
                                                           final boolean tryDirectConnection,
                                                           final CancellationToken token) {

        // Resolves to true only when a direct device was built and verified; false when direct
        // connection was not tried or was given up.
        return mediaAsyncClient.retrieveLiveStreamingInfoAsync(streamProfileId, timeout,
                tryDirectConnection, token)
                .onSuccessTask(new Continuation<StreamingInfo, Task<Boolean>>() {
                    @Override
                    public Task<Boolean> then(Task<StreamingInfo> task) {
                        latestStreamingInfo = task.getResult();
                        // Clearing the device makes getters report no direct connection and fall
                        // back to the proxy device.
                        if (!tryDirectConnection) {
                            latestVapixDevice.set(null);
                            return Task.forResult(false);
                        }

                        VapixDevice directDevice = tryCreateVapixDevice(latestStreamingInfo.getUrl());
                        if (directDevice == null) {
                            // Records on the parent device that direct connection failed, then
                            // asks again with tryDirectConnection false; that call takes the
                            // branch above, so the recursion goes one level deep at most.
                            videoSource.getParentDevice().setTryDirectConnection(false);
                            return getLiveInfoVerifyWhenNeededAsync(streamProfileId, timeout,
                                false, token);
                        }

                        return verifyDirectConnectionAsync(directDevice)
                            .continueWithTask(new Continuation<Void, Task<Boolean>>() {
                                @Override
                                public Task<Boolean> then(Task<Void> task) {
                                    // Faulted covers a failed parameter read and a serial number
                                    // mismatch.
                                    if (task.isFaulted()) {
                                        videoSource.getParentDevice().setTryDirectConnection(false);
                                        return getLiveInfoVerifyWhenNeededAsync(streamProfileId,
                                            timeout, false, token);
                                    }

                                    return Task.forResult(true);
                                }
                            });
                    }
                });
    }

    private Task<Void> getPlaybackInfoVerifyWhenNeededAsync(final String eventId,
                                                            final int timeout,
                                                            final boolean tryDirectConnection,
                                                            final long seekTime,
                                                            final StorageType storageType,
                                                            final CancellationToken token) {

        // EDGE storage asks for an rtsp playback URL; every other storage type asks for http.
        String protocol = storageType == StorageType.EDGE ? RTSP_PREFIX : "http";

        return mediaAsyncClient.retrievePlaybackStreamingInfoAsync(eventId, timeout,
                tryDirectConnection, seekTime, protocol, token)
                .onSuccessTask(new Continuation<StreamingInfo, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<StreamingInfo> task) {
                        latestStreamingInfo = task.getResult();

                        // Playback has no PTZ step, so this chain yields nothing beyond the stored
                        // info and device.
                        if (!tryDirectConnection) {
                            latestVapixDevice.set(null);
                            return Task.forResult(null);
                        }

                        VapixDevice directDevice = tryCreateVapixDevice(latestStreamingInfo.getUrl());
                        if (directDevice == null) {
                            videoSource.getParentDevice().setTryDirectConnection(false);
                            return getPlaybackInfoVerifyWhenNeededAsync(eventId, timeout,
                                    false, seekTime, storageType, token);
                        }

                        return verifyDirectConnectionAsync(directDevice)
                            .continueWithTask(new Continuation<Void, Task<Void>>() {
                                @Override
                                public Task<Void> then(Task<Void> task) {
                                    if (task.isFaulted()) {
                                        videoSource.getParentDevice().setTryDirectConnection(false);
                                        return getPlaybackInfoVerifyWhenNeededAsync(eventId, timeout,
                                            false, seekTime, storageType, token);
                                    }

                                    return Task.forResult(null);
                                }
                            });
                    }
                });
    }

    private Task<Void> verifyDirectConnectionAsync(final VapixDevice directDevice) {
        // Obtains the token from the shared source as it stands now rather than taking the chain's
        // token as a parameter.
        final CancellationToken token = getCancellationToken();

        // Cleared first so directConnectionVerified is false during the check and stays false if
        // it fails.
        latestVapixDevice.set(null);
        return paramClient
                .getParametersAsync(directDevice, token, VAPIX_PARAMETERS,
                        DIRECT_VERIFICATION_TIMEOUT_MILLIS)
                .continueWithTask(new Continuation<Map<String, String>, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Map<String, String>> task) {
                        // Checked before the fault test, so a cancelled read ends cancelled
                        // instead of reporting an error.
                        if (token.isCancellationRequested()) {
                            return Task.cancelled();
                        }
                        if (task.isFaulted()) {
                            return Task.forError(task.getError());
                        }

                        Map<String, String> paramMap = task.getResult();
                        String receivedSerialNumber = paramMap.get(VAPIX_PARAM_SERIAL_NUMBER);
                        // A missing serial parameter gives null, which does not match, so the
                        // check fails.
                        if (directDevice.getSerialNumber().equals(receivedSerialNumber)) {
                            // The auth method changes only when the serial numbers match, together
                            // with setting the verified device.
                            streamAuthenticationMethod =
                                    decideStreamAuthenticationMethod(paramMap.get(VAPIX_PARAM_HTTP_AUTH_RTSP_OVER_HTTP));
                            latestVapixDevice.set(directDevice);
                            return Task.forResult(null);
                        } else {
                            // A mismatch is raised as a generic error so the caller treats it like
                            // a failed read and retries without direct connection.
                            return Task.forError(new ApiErrorException(ApiError.GENERIC));
                        }
                    }
                });
    }

    /**
     * Uses continueWith, so a failed PTZ URL lookup leaves the proxy device unchanged and does not
     * fail the fetch.
     */
    private Task<Void> getPtzProxyVapixDeviceTask(final CancellationToken token) {
        final String deviceUUID = videoSource.getParentDevice().getId();
        return deviceAsyncClient
                .retrievePtzUrl(deviceUUID, token)
                .continueWith(new Continuation<URL, Void>() {
                    @Override
                    public Void then(Task<URL> task) {
                        if (!task.isFaulted()) {
                            URL url = task.getResult();
                            String protocol = url.getProtocol();
                            String urlString = url.toString();
                            String path = urlString.substring(urlString.indexOf(url.getHost()));
                            ptzProxyVapixDevice.set(
                                    new ProxyUrlVapixDevice(protocol, path, deviceUUID));
                        }

                        return null;
                    }
                });
    }

    /**
     * Does its work only when settings report a network change; otherwise it returns an already
     * completed task.
     */
    private Task<Void> renewIPTask(final CancellationToken token) {
        if (!SettingsPrefsHelper.Companion.getInstance().getNetworkChanged()) {
            return Task.forResult(null);
        }

        // The network-changed flag is read but not reset here.
        return userAsyncClient.retrieveUser(token)
                .onSuccess(new Continuation<User, Void>() {
                    @Override
                    public Void then(Task<User> task) {
                        // Stores the client IP the server reports and allows direct connection
                        // again for the parent device, undoing a previous
                        // setTryDirectConnection(false).
                        SettingsPrefsHelper.Companion.getInstance().setClientIpAddress(
                                task.getResult().getIp());
                        videoSource.getParentDevice().setTryDirectConnection(true);
                        return null;
                    }
                });
    }

    /**
     * Final step of both chains; continueWith makes it run on success, fault and cancellation
     * alike.
     */
    private Continuation<Void, Void> getStreamInfoContinuation(final CancellationToken token) {
        return new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                VideoClientEvent event;

                // Cancellation wins over a fault, so a chain cancelled mid-request reports
                // CANCELLED even if its task also faulted.
                if (token.isCancellationRequested()) {
                    event = VideoClientEvent.CANCELLED;
                } else if (task.isFaulted()) {
                    // A fault mapped to NOT_AUTHENTICATED gets its own event; any other error
                    // becomes STREAMING_INFO_FETCH_FAILED.
                    ApiError error = ApiError.logAndGetSuitableApiError(task.getError());
                    if (error == ApiError.NOT_AUTHENTICATED) {
                        event = VideoClientEvent.NOT_AUTHENTICATED;
                    } else {
                        event = VideoClientEvent.STREAMING_INFO_FETCH_FAILED;
                    }
                } else {
                    event = VideoClientEvent.STREAMING_INFO_FETCH_SUCCESS;
                }

                // Cleared before notifying so observers handling the event already see loading as
                // finished.
                isLoadingStream.set(false);
                setChangedAndNotifyObservers(event);

                return null;
            }
        };
    }

    /**
     * Returns null unless parsing yields entries and the URL starts with rtsp in any case, so a
     * URL starting with "RTSP" passes.
     */
    private VapixDevice tryCreateVapixDevice(final String url) {
        SparseArray<String> result = DirectConnectionHelper.parseUrl(url);
        if (result.size() == 0 || !url.toLowerCase(Locale.US).startsWith(RTSP_PREFIX)) {
            return null;
        }

        // The device is always built on the default port, whatever port the RTSP URL names.
        String address = result.get(DirectConnectionHelper.ADDRESS_KEY);
        String username = result.get(DirectConnectionHelper.USERNAME_KEY);
        String password = result.get(DirectConnectionHelper.PASSWORD_KEY);

        // Credentials come from the URL and the serial number from the parent device id, which
        // verification later compares with the device's reported serial number.
        return new VapixDevice(address, DirectConnectionHelper.DEFAULT_PORT, username, password, videoSource.getParentDevice().getId());
    }

    /**
     * Null gives HTTP; Boolean.valueOf is true only for "true" in any case, so "TRUE" gives HTTP
     * while "false", "1" or "yes" give RTSP.
     */
    private StreamAuthenticationMethod decideStreamAuthenticationMethod(String authParam) {
        if (authParam == null) {
            return StreamAuthenticationMethod.HTTP;
        }

        return Boolean.valueOf(authParam) ? StreamAuthenticationMethod.HTTP :
                StreamAuthenticationMethod.RTSP;
    }

    /**
     * Creates the source lazily; synchronized with cancel so a token never comes from a source
     * being dropped at that moment.
     */
    private synchronized CancellationToken getCancellationToken() {
        if (cts == null) {
            cts = new CancellationTokenSource();
        }

        return cts.getToken();
    }

    /**
     * Observable notifies only after setChanged, and it calls observers on the calling thread,
     * which here is usually a background task thread.
     */
    private void setChangedAndNotifyObservers(VideoClientEvent event) {
        setChanged();
        notifyObservers(event);
    }
}
