/*
 * Provides the stream cell of one video source with its live stream request and its snapshot.
 * getStreamRequest stores the listener and profile and starts an async fetch on the VideoClient.
 * The client's events come back through videoClientObserver onto the UI thread, where
 * onVideoClientEvent answers the stored listener once and then clears it. requestSnapshot shows a
 * held player frame, or else decodes a device snapshot. cancelRequests drops the listener, cancels
 * the client and cancels the shared snapshot token source, so pending snapshot callbacks return
 * without touching the view.
 */
package com.dortedex.avhs.cameraoverview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.clients.async.DeviceAsyncClient;
import com.dortedex.avhs.data.StreamProfile;
import com.dortedex.avhs.data.StreamingInfo;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.video.clients.VideoClient;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.multiview.stream.SnapshotRequestError;
import com.dortedex.lib.multiview.stream.SnapshotRequestListener;
import com.dortedex.lib.multiview.stream.StreamRequestListener;
import com.dortedex.lib.multiview.stream.StreamRequestStatus;
import com.dortedex.lib.multiview.stream.StreamViewAction;
import com.dortedex.lib.multiview.stream.StreamViewConfig;
import com.dortedex.lib.multiview.stream.StreamViewResource;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.StreamingMethod;
import com.dortedex.lib.streaming.player.VideoPlayerError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Stream view resource of one video source: the live stream URL comes from media.php get_live
 * through a VideoClient, and the snapshot from device.php get_snapshot. The last frame of a
 * stopped stream is kept and shown as the snapshot of the next start.
 */
public class GuardianStreamViewResource implements StreamViewResource {

    /**
     * How long, in seconds, the portal keeps a live stream URL valid.
     */
    private static final int LIVE_URL_TIMEOUT_SECONDS = 30;

    /**
     * Shared by every instance and unmodifiable, so a caller of getStreamViewConfig cannot change
     * what other resources report.
     */
    private static final Set<StreamViewConfig> STREAM_VIEW_CONFIG = Collections.unmodifiableSet(
            EnumSet.of(StreamViewConfig.STREAM, StreamViewConfig.SNAPSHOT,
                    StreamViewConfig.CAPTURE_SNAPSHOT_FROM_VIDEOPLAYER));

    private final GuardianStreamInfo streamInfo;
    private final VideoClient videoClient;
    private final DeviceAsyncClient deviceAsyncClient = new DeviceAsyncClient();
    /**
     * Created on demand by getSnapshotCancellationToken and dropped by cancelRequests. Every
     * snapshot request made between two cancels shares its token, so one cancel stops them all.
     * Guarded by this.
     */
    private CancellationTokenSource snapshotCts;
    /**
     * Written on the caller's thread and read on the UI thread. Null means no stream request is
     * waiting, so client events that arrive then are dropped.
     */
    private volatile StreamRequestListener streamRequestListener;
    /**
     * Kept for buildStreamRequest, which runs after the fetch and needs the profile's resolution
     * and frame rate.
     */
    private volatile StreamProfile requestedStreamProfile;
    /**
     * Once set, every later requestSnapshot shows this bitmap without asking the device, even when
     * the source is disconnected. Passing null to capturedSnapshot sends requests to the device
     * again.
     */
    private volatile Bitmap capturedSnapshot;

    /**
     * The video client reports on background threads; the listener is called on the main thread
     * and only while the request it answers is still wanted.
     */
    private final Observer videoClientObserver = new Observer() {
        @Override
        public void update(Observable o, final Object arg) {
            // Moves handling to the UI thread. The cast expects the client to pass a
            // VideoClientEvent as the argument.
            Task.call(new Callable<Void>() {
                @Override
                public Void call() {
                    onVideoClientEvent((VideoClient.VideoClientEvent) arg);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    };

    public GuardianStreamViewResource(@NonNull GuardianStreamInfo streamInfo) {
        this.streamInfo = streamInfo;
        // One VideoClient per resource. The observer is registered once here and stays for every
        // later stream request.
        videoClient = new VideoClient(streamInfo.getVideoSource());
        videoClient.addObserver(videoClientObserver);
    }

    @NonNull
    @Override
    public GuardianStreamInfo getStreamInfo() {
        return streamInfo;
    }

    @Override
    public void getStreamRequest(@NonNull StreamRequestListener listener) {
        VideoSource videoSource = streamInfo.getVideoSource();
        // The early errors are reported on the caller's thread, before anything is stored, so an
        // earlier waiting listener stays in place.
        if (!videoSource.isConnected()) {
            listener.onStreamRequestError(StreamRequestStatus.DISCONNECTED);
            return;
        }
        StreamProfile streamProfile = videoSource.getDefaultLiveStreamProfile();
        if (streamProfile == null) {
            listener.onStreamRequestError(StreamRequestStatus.UNSUPPORTED_QUALITY);
            return;
        }
        // The profile is written before the listener. onVideoClientEvent reads the listener first,
        // so once it sees the listener it also sees this profile. A second call replaces the
        // listener, and only the newest one is answered.
        requestedStreamProfile = streamProfile;
        streamRequestListener = listener;
        videoClient.getLiveStreamingInfoAsync(streamProfile.getId(), LIVE_URL_TIMEOUT_SECONDS);
    }

    @Override
    public void requestSnapshot(@NonNull final ImageView imageView,
                                @NonNull final SnapshotRequestListener requestListener) {
        VideoSource videoSource = streamInfo.getVideoSource();
        if (capturedSnapshot != null) {
            imageView.setImageBitmap(capturedSnapshot);
            requestListener.onSnapshotRequestSuccess();
            return;
        }
        if (!videoSource.isConnected()) {
            requestListener.onSnapshotRequestError(SnapshotRequestError.DISCONNECTED);
            return;
        }
        // Without a JPEG profile the snapshot is taken with the live profile.
        StreamProfile snapshotProfile = videoSource.getSnapshotStreamProfile() != null
                ? videoSource.getSnapshotStreamProfile() : videoSource.getDefaultLiveStreamProfile();
        // Reached only when the source has neither a snapshot profile nor a live profile.
        if (snapshotProfile == null) {
            requestListener.onSnapshotRequestError(SnapshotRequestError.FAILED);
            return;
        }

        // Taken after the early returns, so a request that fails at once creates no token source.
        final CancellationToken token = getSnapshotCancellationToken();
        deviceAsyncClient.retrieveSnapshot(snapshotProfile.getId(), token)
                .onSuccess(new Continuation<InputStream, Bitmap>() {
                    @Override
                    public Bitmap then(Task<InputStream> task) throws IOException {
                        // The stream is closed whether or not decoding works. decodeStream returns
                        // null for data it cannot decode, and the next step reports that as
                        // FAILED.
                        try (InputStream inputStream = task.getResult()) {
                            return BitmapFactory.decodeStream(inputStream);
                        }
                    }
                })
                .continueWith(new Continuation<Bitmap, Void>() {
                    @Override
                    public Void then(Task<Bitmap> task) {
                        // The token is checked as well as the task, so a cancel that lands after
                        // the download has finished still stops the view from being touched.
                        if (task.isCancelled() || token.isCancellationRequested()) {
                            return null;
                        }
                        if (task.isFaulted()) {
                            // Only a NOT_AUTHENTICATED error is told apart and becomes
                            // UNAUTHORIZED. Every other failure becomes FAILED.
                            ApiError apiError = ApiError.logAndGetSuitableApiError(task.getError());
                            requestListener.onSnapshotRequestError(apiError == ApiError.NOT_AUTHENTICATED
                                    ? SnapshotRequestError.UNAUTHORIZED : SnapshotRequestError.FAILED);
                        } else if (task.getResult() == null) {
                            AxisLog.w("Snapshot could not be decoded for " + streamInfo.getName());
                            requestListener.onSnapshotRequestError(SnapshotRequestError.FAILED);
                        } else {
                            imageView.setImageBitmap(task.getResult());
                            requestListener.onSnapshotRequestSuccess();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void capturedSnapshot(Bitmap bitmap) {
        // Keeps the frame the player hands over, so a later requestSnapshot shows it without
        // asking the device.
        capturedSnapshot = bitmap;
    }

    @NonNull
    @Override
    public Set<StreamViewConfig> getStreamViewConfig() {
        return STREAM_VIEW_CONFIG;
    }

    /**
     * Player errors are left to the stream view's own retry flow.
     */
    @NonNull
    @Override
    public StreamViewAction getStreamViewAction(VideoPlayerError videoPlayerError) {
        return StreamViewAction.DEFAULT;
    }

    @Override
    public void cancelRequests() {
        // Cleared first, so a client event already queued for the UI thread finds no listener and
        // is ignored.
        streamRequestListener = null;
        videoClient.cancel();
        synchronized (this) {
            if (snapshotCts != null) {
                // A cancelled source cannot be reused, so it is dropped and the next snapshot
                // request gets a token from a new source.
                snapshotCts.cancel();
                snapshotCts = null;
            }
        }
    }

    private void onVideoClientEvent(VideoClient.VideoClientEvent event) {
        // Read once into a local, because cancelRequests may clear the field from another thread
        // while the event is handled.
        StreamRequestListener listener = streamRequestListener;
        if (listener == null) {
            return;
        }
        switch (event) {
            case STREAMING_INFO_FETCH_SUCCESS:
                // The field is cleared before the listener is called, so a listener that starts a
                // new request from inside the callback keeps its new registration.
                streamRequestListener = null;
                listener.onStreamRequestSuccess(buildStreamRequest(videoClient.getLatestStreamingInfo()));
                break;
            case NOT_AUTHENTICATED:
                streamRequestListener = null;
                listener.onStreamRequestError(StreamRequestStatus.UNAUTHORIZED);
                break;
            case STREAMING_INFO_FETCH_FAILED:
                streamRequestListener = null;
                listener.onStreamRequestError(StreamRequestStatus.FAILED);
                break;
            default:
                // Started and cancelled fetches leave the request waiting.
                break;
        }
    }

    private StreamRequest buildStreamRequest(StreamingInfo streamingInfo) {
        VideoSource videoSource = streamInfo.getVideoSource();
        // The profile stored by the getStreamRequest call whose listener is being answered.
        StreamProfile streamProfile = requestedStreamProfile;
        // A verified direct connection streams RTSP over TCP to the camera, otherwise the stream
        // is tunnelled over HTTPS through the portal.
        StreamRequest.Builder builder = new StreamRequest.Builder()
                .url(streamingInfo.getUrl())
                .streamingMethod(videoClient.directConnectionVerified()
                        ? StreamingMethod.RTSP_OVER_TCP : StreamingMethod.RTSP_OVER_HTTPS)
                .streamAuthenticationMethod(videoClient.getLatestStreamingAuthenticationMethod())
                .resolution(streamProfile.getAdaptedResolution(videoSource.isLandscape()))
                .cameraFirmwareVersion(videoSource.getDeviceFirmwareVersion())
                .requestId(videoSource.getUniqueId());
        // A zero or negative frame rate leaves the frame rate unset on the builder.
        if (streamProfile.getFramerate() > 0) {
            builder.frameRate(streamProfile.getFramerate());
        }
        return builder.build();
    }

    /**
     * Uses the same monitor as the block in cancelRequests, so a token is never taken from a
     * source while that source is being cancelled and dropped.
     */
    private synchronized CancellationToken getSnapshotCancellationToken() {
        if (snapshotCts == null) {
            snapshotCts = new CancellationTokenSource();
        }
        return snapshotCts.getToken();
    }
}
