/*
 * Shows one camera tile. It plays a live stream through a VideoPlayer drawing into a VideoView,
 * can show a snapshot image under the stream or in place of it, and overlays status icons, text
 * and a retry countdown. The StreamViewResource given to configure decides which features apply
 * through its config set, supplies stream requests and snapshots, and reports back through the
 * listener methods implemented here. All visible UI follows the single state field, which changes
 * only inside updateState. init must run first; the stream starts only after both configure and
 * attached. Failures pass through retry, either as a short posted quick retry or as the timed
 * RETRYING state, whose retry bar calls onTimeToRetry.
 */
package com.dortedex.lib.multiview.stream;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.multiview.R;
import com.dortedex.lib.multiview.analytics.AnalyticsVideoStreamCounter;
import com.dortedex.lib.multiview.analytics.MultiviewAnalyticsManager;
import com.dortedex.lib.multiview.stream.measurement.StreamMeasurement;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.player.VideoPlayer;
import com.dortedex.lib.streaming.player.VideoPlayerError;
import com.dortedex.lib.streaming.player.VideoPlayerState;
import com.dortedex.lib.streaming.ui.VideoView;

/**
 * StreamView represents the representation of an AXIS Camera stream. It is able to play a stream
 * and to show a snapshot. Also it runs a retry strategy if the stream stops unexpectedly.
 *
 * Use a {@link StreamViewConfig} to determine {@link StreamView} behaviour.
 *
 */
public class StreamView extends RelativeLayout implements StreamRequestListener,
        SnapshotRequestListener, VideoPlayer.StateChangedListener, VideoPlayer.ErrorListener,
        RetryProgressBar.RetryListener {

    /**
     * How many times retry() may take the quick path, counted by quickRetries, before it falls
     * back to the timed RETRYING state.
     */
    private static final int MAX_QUICK_RETRIES = 3;
    /**
     * Delay before a quick retry calls onTimeToRetry.
     */
    private static final long QUICK_RETRY_DELAY_MS = 50;

    private VideoPlayer videoPlayer;
    private VideoView videoView;
    private TextView nameView;
    private ImageView snapshot;
    private RelativeLayout statusLayout;
    private ImageView statusIcon;
    private TextView statusText;
    private ProgressBar progress;
    private RetryProgressBar retryProgressBar;
    private TextView countdownText;
    private StreamViewDebugOverlay debugOverlay;
    private StreamViewColors streamViewColors;

    /**
     * Written only by updateState. startStream reads it so it won't start while STARTING or
     * PLAYING, and onStreamRequestSuccess reads it to drop requests that arrive too late.
     */
    private StreamViewState state = StreamViewState.PENDING;

    /**
     * Set by attached and detached. While false, startStream does nothing, so configure alone
     * never starts playback.
     */
    private boolean isAttached;
    private boolean useQuickRetry = false;
    private int quickRetries = 0;
    /**
     * Countdown length passed to the retry bar on each entry into RETRYING. It defaults to 5
     * seconds.
     */
    private int retryTimeMillis = 5_000;
    private ConnectionInfo connectionInfo;
    /**
     * The connection type recorded when playback reached PLAYING. STOPPING reads it so analytics
     * reports the type that was used while playing, then clears it.
     */
    private ConnectionInfo.StreamType streamTypePlaying = null;

    private StreamViewResource streamViewResource;
    private String streamInfoName;

    private StreamMeasurement streamMeasurement;
    /**
     * Created once per view and kept across configure calls. It counts successful starts and retry
     * attempts for analytics.
     */
    private AnalyticsVideoStreamCounter analyticsVideoStreamCounter = new AnalyticsVideoStreamCounter();

    public StreamView(Context context) {
        super(context);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up child views, so it must run after the layout is inflated and before configure,
     * attached or any callback, all of which use these fields. It creates the player on the video
     * view, registers this view as its state and error listener, and applies the colours.
     */
    public void init(@NonNull StreamViewColors streamViewColors, boolean audioOn) {
        this.streamViewColors = streamViewColors;

        videoView = findViewById(R.id.video);
        progress = findViewById(R.id.progress_bar);
        retryProgressBar = findViewById(R.id.retry_progress_bar);
        retryProgressBar.setRetryListener(this);

        nameView = findViewById(R.id.name);
        snapshot = findViewById(R.id.snapshot);
        statusLayout = findViewById(R.id.status_layout);
        statusIcon = findViewById(R.id.status_icon);
        statusText = findViewById(R.id.status_text);
        countdownText = findViewById(R.id.retry_progress_counter_text);

        // We'll register as a state listener to be able to log the streaming time
        videoPlayer = new VideoPlayer(videoView);
        videoPlayer.addStateChangedListener(this);
        videoPlayer.addErrorListener(this);
        videoPlayer.setAudioOn(audioOn);

        // Color swatching
        nameView.setTextColor(streamViewColors.getItemNameTextColor());
        nameView.setShadowLayer(nameView.getShadowRadius(), nameView.getShadowDx(),
                nameView.getShadowDy(), streamViewColors.getItemNameTextShadowColor());
        DrawableCompat.setTint(statusIcon.getDrawable(), streamViewColors.getItemErrorTextColor());
        statusText.setTextColor(streamViewColors.getItemErrorTextColor());
        // SRC_IN swaps the spinner's colour for the progress colour while keeping the spinner's
        // shape.
        progress.getIndeterminateDrawable().setColorFilter(streamViewColors.getItemProgressColor(), PorterDuff.Mode.SRC_IN);
        retryProgressBar.setColors(streamViewColors.getItemProgressColor(), streamViewColors.getItemErrorTextColor());
        countdownText.setTextColor(streamViewColors.getItemErrorTextColor());

        statusLayout.setBackgroundColor(streamViewColors.getItemBackgroundColor());
        setBackgroundColor(streamViewColors.getItemBackgroundColor());
    }

    /**
     * Configures this stream view with stream and snapshot resources. Call {@link #attached()}
     * to start the stream/snapshot request.
     *
     * @param streamViewResource the stream view resource
     */
    public void configure(@NonNull StreamViewResource streamViewResource) {
        nameView.setText(streamViewResource.getStreamInfo().getName());
        AxisLog.v("Configure: " + streamInfoName);
        this.streamViewResource = streamViewResource;
        // Each configure gets a fresh measurement, so timings from the previous camera never leak
        // into the new one.
        streamMeasurement = new StreamMeasurement();
        debugOverlay = StreamViewDebugOverlay.create(this, isConfigured(StreamViewConfig.DEBUG_OVERLAY), debugOverlay);
        streamInfoName = streamViewResource.getStreamInfo().getName();

        // The stream part waits until attached() has run, but getSnapshot does not check
        // attachment and can already post its request.
        start();
    }

    /**
     * De-configures this stream view. Stops and release all server connections and state instances
     * related to this stream view.
     */
    public void deConfigure() {
        AxisLog.v("DeConfigure: " + streamInfoName);
        updateState(StreamViewState.PENDING); // needs to reset state before streamViewResource is nulled
        // Runs while streamViewResource is still set; otherwise stopStream would return early and
        // the player would keep running.
        stopStream();
        videoView.resetTexture();
        streamViewResource.cancelRequests();
        // From here isConfigured is false for every option, so startStream, stopStream and
        // getSnapshot all return early until configure is called again.
        streamViewResource = null;
        nameView.setText("");
        snapshot.setImageDrawable(null);
    }

    /**
     * StreamView containing layout/View might be detached from window/screen. If that is the case,
     * call detached() to stop an active stream/snapshot request.
     */
    public void detached() {
        // Expects a configured view, because cancelRequests is called without a null check.
        AxisLog.v("Detached: " + streamInfoName);
        isAttached = false;
        // Stopping the countdown keeps the retry bar from calling onTimeToRetry after detaching.
        retryProgressBar.stopTimer();
        stopStream();
        streamViewResource.cancelRequests();
    }

    /**
     * Called by the layout/view when it is attached to a window/screen.
     */
    public void attached() {
        AxisLog.v("Attached: " + streamInfoName);
        isAttached = true;
        // Resetting to PENDING clears a STARTING or PLAYING state left over from before detach.
        // Without it, startStream would refuse to start again.
        updateState(StreamViewState.PENDING);

        start();
    }

    /**
     * Enable the audio playback for this stream
     * @param isOn true to turn the audio on
     */
    public void setAudioOn(boolean isOn) {
        // The player exists only after init, so this may be called earlier without failing.
        if (videoPlayer != null) {
            videoPlayer.setAudioOn(isOn);
        }
    }

    public void setUseQuickRetry(boolean useQuickRetry) {
        this.useQuickRetry = useQuickRetry;
    }

    public void setConnectionInfo(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public void setRetryTimeMillis(int retryTimeMillis) {
        this.retryTimeMillis = retryTimeMillis;
    }

    public AnalyticsVideoStreamCounter getVideoStreamCountAnalytics() {
        return analyticsVideoStreamCounter;
    }

    // StreamRequestListener interface methods

    @Override
    public void onStreamRequestSuccess(StreamRequest request) {
        // Starts playback only while a stream start is still wanted. SNAPSHOT_IMAGE is accepted
        // because a snapshot success can replace STARTING while the stream request is pending.
        // Requests that arrive after an error state or a deConfigure are ignored.
        if (state == StreamViewState.STARTING || state == StreamViewState.SNAPSHOT_IMAGE) {
            AxisLog.v("Start video player async: " + streamInfoName);
            videoPlayer.startStreamAsync(request);
        }
    }

    @Override
    public void onStreamRequestError(StreamRequestStatus status) {
        // Each known status maps to a UI state, and UNSUPPORTED_QUALITY shares UNSUPPORTED_MEDIA.
        // Any other status is treated as a transient failure and retried.
        switch (status) {
            case DISCONNECTED:
                updateState(StreamViewState.DISCONNECTED);
                break;
            case DISABLED:
                updateState(StreamViewState.DISABLED);
                break;
            case UNAUTHORIZED:
                updateState(StreamViewState.UNAUTHORIZED);
                break;
            case PENDING:
                updateState(StreamViewState.PENDING);
                break;
            case UNSUPPORTED_MEDIA:
                updateState(StreamViewState.UNSUPPORTED_MEDIA);
                break;
            case UNSUPPORTED_QUALITY:
                updateState(StreamViewState.UNSUPPORTED_MEDIA);
                break;
            default:
                retry();
                break;
        }
    }

    // SnapshotRequestListener interface methods

    @Override
    public void onSnapshotRequestSuccess() {
        if (isConfigured(StreamViewConfig.STREAM) && state == StreamViewState.PLAYING) {
            // The stream is configured and is at a playing state. A snapshot request will not update the State. (PLAYING takes precedence over SNAPSHOT_IMAGE)
        } else {
            // Flow here will update State. Example: stream is off or not configured = always show snapshot image.
            updateState(StreamViewState.SNAPSHOT_IMAGE);
        }
    }

    @Override
    public void onSnapshotRequestError(@NonNull SnapshotRequestError e) {
        if (isConfigured(StreamViewConfig.STREAM)) {
            // Skip updating the state. Stream has priority
            return;
        }

        // Other snapshot errors leave the state unchanged.
        switch (e) {
            case DISCONNECTED:
                updateState(StreamViewState.DISCONNECTED);
                break;
            case UNAUTHORIZED:
                updateState(StreamViewState.UNAUTHORIZED);
                break;
        }
    }

    // VideoPlayer.StateChangeListener interface methods

    @Override
    public void onStateChanged(VideoPlayerState state) {
        switch (state) {
            case PLAYING:
                updateState(StreamViewState.PLAYING);
                // Sets the color of the stream name text based on connection type and if connection status debug overlay is enabled
                ConnectionInfo.StreamType streamType = getStreamType();
                colorStream(streamType);

                // Loading time stops before play time starts, so the two intervals don't overlap.
                // The loading duration then goes into RollingAverage under the camera name.
                streamMeasurement.stopMeasure(StreamMeasurement.MeasureType.STREAM_LOADING_TIME);
                streamMeasurement.startMeasure(StreamMeasurement.MeasureType.STREAM_PLAY_TIME);

                RollingAverage.add(streamMeasurement.getDurationMillis(StreamMeasurement.MeasureType.STREAM_LOADING_TIME), streamInfoName);

                streamTypePlaying = streamType;
                analyticsVideoStreamCounter.increaseSuccessfulStreamStarts();
                break;
            case STOPPING:
                // Ends play timing, then logs one analytics record. No record is logged if the
                // resource is already gone, or if nothing was measured and the player reports no
                // error.
                streamMeasurement.stopMeasure(StreamMeasurement.MeasureType.STREAM_PLAY_TIME);
                boolean hasValidMeasurements = streamMeasurement.hasValidMeasurements(StreamMeasurement.MeasureType.STREAM_LOADING_TIME, StreamMeasurement.MeasureType.STREAM_PLAY_TIME);

                if (streamViewResource == null) {
                    AxisLog.w("Could not log to analytics, streamViewResource was null.");
                    break;
                }

                if (!hasValidMeasurements && videoPlayer.getError() == null) {
                    // Stream was not playing or trying to play, no need to log.
                    break;
                }

                // Prefers the type recorded at PLAYING, because the current connection type may
                // have changed since then.
                if (streamTypePlaying != null) {
                    streamMeasurement.setStreamType(streamTypePlaying);
                    streamTypePlaying = null;
                } else {
                    streamMeasurement.setStreamType(getStreamType());
                }
                // The player error may be null when the stream stopped normally after playing.
                MultiviewAnalyticsManager.INSTANCE
                        .getMultiviewAnalytics()
                        .logVideoInfo(
                        streamViewResource.getStreamInfo(),
                        streamMeasurement.collectMeasurements(
                                true, true),
                        videoPlayer.getError(),
                        streamMeasurement.getStreamType(),
                        analyticsVideoStreamCounter.getCurrentStreamStartRetryAttempts()
                );


                if (hasValidMeasurements) {
                    // Successfully played
                    analyticsVideoStreamCounter.resetCurrentStreamStartRetryAttempts();
                }

                break;
            case STOPPED:
                // Only an end-of-stream stop triggers a retry. Stops caused by other reasons, such
                // as stopStream from detached or deConfigure, do not.
                if (videoPlayer.getStreamStopReason() == VideoPlayer.StreamStopReason.END_REACHED) {
                    retry();
                }
                break;
        }
    }

    // VideoPlayer.ErrorListener interface methods

    @Override
    public void onError(VideoPlayerError e) {
        if (this.handleError(e)) {
            // Error handled. No more handling for this error
            return;
        }

        // Retry not known VideoPlayer error
        AxisLog.e( "VideoPlayer error: " + e + " " + streamInfoName);
        retry();
    }

    /**
     * With quick retry on and budget left, it shows PENDING and posts onTimeToRetry after 50 ms.
     * Otherwise it enters RETRYING, where updateState starts the retry bar's countdown, and the
     * bar later calls onTimeToRetry. Example: with quick retry on, the first three calls take the
     * quick path and the fourth enters RETRYING.
     */
    private void retry() {
        if (useQuickRetry && quickRetries < MAX_QUICK_RETRIES) {
            quickRetries++;
            // PENDING shows the spinner and snapshot during the short wait, and it is not one of
            // the states that block startStream.
            updateState(StreamViewState.PENDING);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    AxisLog.v("Quick retry #" + quickRetries);
                    onTimeToRetry();
                }
            }, QUICK_RETRY_DELAY_MS);
        } else {
            // normal retry flow
            AxisLog.d("Retrying");
            updateState(StreamViewState.RETRYING);
        }
    }

    @Override
    public void onTimeToRetry() {
        startStream();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Super runs first so child positions are final before the overlap check.
        super.onLayout(changed, l, t, r, b);

        // Hide status text if it overlaps the camera name
        statusText.setAlpha(doViewsIntersect(nameView, statusText) ? 0F : 1F);
    }

    /**
     * Returns true only when ERROR_HANDLING is configured and the resource maps the error to
     * RESTART. In that case the stream restarts at once without going through retry(), so neither
     * the quick-retry count nor the retry attempts change.
     */
    private boolean handleError(VideoPlayerError e) {
        if (!isConfigured(StreamViewConfig.ERROR_HANDLING)) {
            return false;
        }

        StreamViewAction streamViewAction = streamViewResource.getStreamViewAction(e);
        switch (streamViewAction) {
            case RESTART:
                // startStream refuses to start while STARTING or PLAYING, so the state is dropped
                // to PENDING first.
                updateState(StreamViewState.PENDING);
                startStream();
                return true;
            case DEFAULT:
                return false;
            default:
                return false;
        }
    }

    /**
     * Each part checks its own config option, so a snapshot-only or stream-only setup runs just
     * its half.
     */
    private void start() {
        startStream();
        getSnapshot();
    }

    private void startStream() {
        if (!isAttached
                || state == StreamViewState.STARTING
                || state == StreamViewState.PLAYING
                || streamViewResource == null
                || !isConfigured(StreamViewConfig.STREAM)) {
            return;
        }

        // Loading time starts before the request, so it covers both the request and the player
        // start-up until PLAYING.
        streamMeasurement.startMeasure(StreamMeasurement.MeasureType.STREAM_LOADING_TIME);
        // STARTING is set before the request so the success callback, whenever it comes, passes
        // the state check in onStreamRequestSuccess.
        updateState(StreamViewState.STARTING);
        streamViewResource.getStreamRequest(this);
    }

    /**
     * Does not change state itself; the player reports back through onStateChanged with STOPPING
     * and STOPPED.
     */
    private void stopStream() {
        if (streamViewResource == null || !isConfigured(StreamViewConfig.STREAM)) {
            return;
        }

        if (isConfigured(StreamViewConfig.CAPTURE_SNAPSHOT_FROM_VIDEOPLAYER)) {
            if (videoPlayer.getState() == VideoPlayerState.PLAYING) {
                // The last frame can only be grabbed while the player is still playing, so this
                // comes before stopStreamAsync.
                streamViewResource.capturedSnapshot(videoView.takeSnapshotFromLastFrame());
            }
        }

        streamViewResource.cancelRequests();
        videoPlayer.stopStreamAsync();
    }

    /**
     * With a stream configured, the snapshot is dimmed underneath it; without one, the snapshot
     * placeholder state is shown.
     */
    private void getSnapshot() {
        if (streamViewResource == null || !isConfigured(StreamViewConfig.SNAPSHOT)) {
            return;
        }

        if (isConfigured(StreamViewConfig.STREAM)) {
            // If the StreamView is also configured with a stream we configure the snapshot to be below an
            // active stream. This is why we set a snapshot alpha lower then 1 (full opacity).
            snapshot.setAlpha(streamViewColors.getSnapshotAlpha());
        } else {
            // Since we do not have a stream, and snapshot is the main event, enabled a snapshot placeholder icon.
            updateState(StreamViewState.SNAPSHOT_PLACEHOLDER);
        }

        // The request is deferred to a later UI-thread message. The null check inside covers a
        // deConfigure that happens after posting but before the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (streamViewResource != null) {
                    streamViewResource.requestSnapshot(snapshot, StreamView.this);
                }
            }
        });
    }

    /**
     * Without a resource, every option counts as off.
     */
    private boolean isConfigured(StreamViewConfig config) {
        if (streamViewResource == null) {
            return false;
        }
        return streamViewResource.getStreamViewConfig().contains(config);
    }

    /**
     * Does nothing when the state is unchanged, so the RETRYING setup (attempt count and timer
     * start) happens once per entry. Example: two retry() calls with no state change in between
     * count one attempt.
     */
    private void updateState(StreamViewState state) {
        if (state == this.state) {
            return;
        }
        StreamViewDebugOverlay.updateState(debugOverlay, state);

        this.state = state;
        AxisLog.v("State changed to: " + state + " for camera: " + streamInfoName);

        switch (this.state) {
            case DISCONNECTED:
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_disconnected));
                DrawableCompat.setTint(statusIcon.getDrawable(), streamViewColors.getItemErrorTextColor());
                statusText.setText(getResources().getString(R.string.error_camera_disconnected));
                break;
            case DISABLED:
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_disabled));
                DrawableCompat.setTint(statusIcon.getDrawable(), streamViewColors.getItemErrorTextColor());
                statusText.setText(getResources().getString(R.string.error_camera_disabled));
                break;
            case SNAPSHOT_PLACEHOLDER:
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_snapshot_placeholder));
                DrawableCompat.setTint(statusIcon.getDrawable(), streamViewColors.getItemErrorTextColor());
                statusText.setText("");
                break;
            case UNAUTHORIZED:
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_invalid_credentials));
                DrawableCompat.setTint(statusIcon.getDrawable(), streamViewColors.getItemErrorTextColor());
                statusText.setText(getResources().getString(R.string.error_invalid_credentials));
                break;
            case UNSUPPORTED_MEDIA:
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_warning));
                DrawableCompat.setTint(statusIcon.getDrawable(), streamViewColors.getItemErrorTextColor());
                statusText.setText(getResources().getString(R.string.error_unsupported_media));
                break;
            case RETRYING:
                // Each entry into RETRYING counts as one retry attempt. The counter is reset in
                // onStateChanged after a stop that had valid measurements.
                analyticsVideoStreamCounter.increaseCurrentStreamStartRetryAttempts();
                retryProgressBar.startRetryTimer(retryTimeMillis);
                statusText.setText(getResources().getText(R.string.error_until_retry));
                break;
            // Any other state stops the countdown, so a timer started in RETRYING can't fire after
            // the view has left that state.
            default:
                statusText.setText("");
                retryProgressBar.stopTimer();
        }

        // The status layout shows in every state except PLAYING. The icon shows only for the error
        // and placeholder states. Progress and snapshot show in STARTING, PENDING and
        // SNAPSHOT_IMAGE when their option is set, and the retry bar shows only in RETRYING with
        // STREAM set.
        statusLayout.setVisibility(invisibleWhen(
                StreamViewState.PLAYING
        ));
        statusIcon.setVisibility(visibleWhen(true,
                StreamViewState.UNAUTHORIZED,
                StreamViewState.DISCONNECTED,
                StreamViewState.DISABLED,
                StreamViewState.UNSUPPORTED_MEDIA,
                StreamViewState.SNAPSHOT_PLACEHOLDER
        ));
        // Example: a snapshot-only view in SNAPSHOT_IMAGE shows the snapshot but no spinner,
        // because STREAM is not configured.
        progress.setVisibility(visibleWhen(
                isConfigured(StreamViewConfig.STREAM),
                StreamViewState.STARTING,
                StreamViewState.PENDING,
                StreamViewState.SNAPSHOT_IMAGE
        ));
        snapshot.setVisibility(visibleWhen(
                isConfigured(StreamViewConfig.SNAPSHOT),
                StreamViewState.STARTING,
                StreamViewState.PENDING,
                StreamViewState.SNAPSHOT_IMAGE
        ));
        retryProgressBar.setVisibility(visibleWhen(
                isConfigured(StreamViewConfig.STREAM),
                StreamViewState.RETRYING
        ));
    }

    /**
     * Returns VISIBLE only when the condition holds and the current state is in the list;
     * otherwise INVISIBLE, which keeps the view's layout space.
     */
    private int visibleWhen(boolean condition, StreamViewState... states) {
        if (!condition) {
            return INVISIBLE;
        }

        for (StreamViewState s : states) {
            if (this.state == s) {
                return VISIBLE;
            }
        }
        return INVISIBLE;
    }

    /**
     * The inverse without a condition: INVISIBLE when the current state is listed, VISIBLE
     * otherwise.
     */
    private int invisibleWhen(StreamViewState... states) {
        for (StreamViewState s : states) {
            if (this.state == s) {
                return INVISIBLE;
            }
        }
        return VISIBLE;
    }

    /**
     * Builds on-screen rectangles from each view's screen position and measured size. Example: a
     * name at (0,0)-(100,20) and status text at (90,10)-(200,30) overlap, so the status text is
     * hidden.
     */
    private boolean doViewsIntersect(View v1, View v2){
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];

        v1.getLocationOnScreen(loc1);
        v2.getLocationOnScreen(loc2);

        Rect rc1 = new Rect(loc1[0], loc1[1], loc1[0] + v1.getMeasuredWidth(), loc1[1] + v1.getMeasuredHeight());
        Rect rc2 = new Rect(loc2[0], loc2[1], loc2[0] + v2.getMeasuredWidth(), loc2[1] + v2.getMeasuredHeight());

        return rc1.intersect(rc2);
    }

    /**
     * Recolours the name only when CONNECTION_STATUS_DEBUG_ENABLED is set; otherwise the colour
     * set in init stays. A null type leaves the colour unchanged.
     */
    private void colorStream(@Nullable ConnectionInfo.StreamType streamType) {
        if (streamType == null) return;

        if (isConfigured(StreamViewConfig.CONNECTION_STATUS_DEBUG_ENABLED)) {
            switch (streamType) {
                case P2P:
                    nameView.setTextColor(getResources().getColor(R.color.axis_green));
                    break;
                case LOCAL:
                    nameView.setTextColor(getResources().getColor(R.color.axis_blue_4));
                    break;
                case TURN:
                    nameView.setTextColor(getResources().getColor(R.color.axis_red));
                    break;
                case OFFLINE_LOCAL:
                    nameView.setTextColor(getResources().getColor(R.color.offline_local_text));
                    break;
            }
        }
    }

    /**
     * Returns null until a ConnectionInfo is set and a resource is configured. Callers treat null
     * as unknown: colorStream skips, and STOPPING passes it to the measurement as it is.
     */
    @Nullable
    private ConnectionInfo.StreamType getStreamType() {
        if (connectionInfo == null || streamViewResource == null) {
            return null;
        }

        return connectionInfo.getStreamType(streamViewResource.getStreamInfo());
    }
}
