/*
 * Draws a scrollable, zoomable timeline whose geometry lives in one TimeDefinition: the center
 * time, the visible interval, the start and end boundaries, and the punch in and out times. Touch
 * events feed a GestureDetector for drags and taps and a ScaleGestureDetector for pinches. Both
 * change the TimeDefinition, ask TimeboxManager for the timeboxes now in view, and notify
 * listeners. Played video moves the center through a self-reposting Runnable on the main handler,
 * driven by PlayAnimationState, and stops following while a finger is down. Timebox loading
 * reports from other threads and is passed to the main thread before the view redraws.
 */
package com.dortedex.lib.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.dortedex.lib.timeline.content.Border;
import com.dortedex.lib.timeline.content.CenterMarker;
import com.dortedex.lib.timeline.content.ContentArea;
import com.dortedex.lib.timeline.content.MetricsHelper;
import com.dortedex.lib.timeline.content.OutOfBoundsArea;
import com.dortedex.lib.timeline.content.PunchInOutArea;
import com.dortedex.lib.timeline.content.TimeIntervalMarkers;
import com.dortedex.lib.timeline.content.UiTimebox;
import com.dortedex.lib.timeline.listeners.TimeChangedListener;
import com.dortedex.lib.timeline.listeners.TimeboxStatusChangedListener;
import com.dortedex.lib.timeline.listeners.TimelineUserInteractionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Horizontal timeline of the recorded events of one video source. The vertical center line marks
 * the playback time; dragging scrubs it, a tap moves it to the tapped time and a pinch zooms the
 * visible interval. Events are loaded per timebox through the FetchTimeboxFromServer that is set.
 */
public class TimelineView extends View {

    /**
     * Read by EventProvider; when false no scrub event is looked up while scrolling.
     */
    public static boolean scrubbingEnabled = true;

    /**
     * Passed to every TimeDefinition built here, together with the clip and minimum-interval
     * limits below. The durations below are in milliseconds.
     */
    private static final int DURATION_DAYS = 30;
    private static final int DEFAULT_CLIP_DURATION_MILLIS = 60 * 1000;
    private static final int MAX_CLIP_DURATION_MILLIS = 60 * 60 * 1000;
    private static final int MIN_VISIBLE_INTERVAL_MILLIS = 30 * 1000;
    /**
     * Step size handed to PlayAnimationState.getDelta on each animation tick.
     */
    private static final float PLAY_ANIMATION_STEP_MILLIS = 5f;
    /**
     * Converted to pixels once and rounded; for example, 4 dp at density 2.5 is 10 px.
     */
    private static final int SPACE_BOTTOM_DP = 4;

    /**
     * Drawing colors are ARGB ints; a top byte below 0xFF makes the color translucent over what
     * was drawn before it.
     */
    private static final int CONTENT_COLOR = 0xFF2B2B2B;
    private static final int OUT_OF_BOUNDS_COLOR = 0xFF555555;
    private static final int BACKGROUND_COLOR = 0xFF000000;
    private static final int BORDER_COLOR = 0x66FFFFFF;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int CENTER_BACKGROUND_COLOR = 0xCC000000;
    private static final int CENTER_LINE_COLOR = 0xFFFFA000;
    private static final int MARKER_LABEL_COLOR = 0xFFBBBBBB;
    private static final int MARKER_LINE_COLOR = 0x33FFFFFF;
    private static final int PUNCH_IN_OUT_COLOR = 0x99000000;
    private static final int LOADING_STRIPE_COLOR = 0xFF444444;
    private static final int LOADING_BACKGROUND_COLOR = 0xFF333333;
    private static final int ERROR_COLOR = 0xFF8B2020;
    // One color per UiEventType, PRIO_1 first.
    private static final Integer[] EVENT_COLORS = {
            0xFF4FC3F7, 0xFFE57373, 0xFFFFB74D, 0xFF81C784, 0xFFBA68C8, 0xFF90A4AE};

    /**
     * Kept by saveCenterTimeAndWidth so that the next timeline created starts at the same place.
     */
    private static long savedCenterTimeMillis;
    /**
     * Zero until saveCenterTimeAndWidth runs, which the constructor takes to mean nothing was
     * saved. Both values are static, so they are shared by every TimelineView in the process.
     */
    private static long savedVisibleTimeIntervalMillis;

    private final List<TimeboxStatusChangedListener> timeboxStatusChangedListeners = new CopyOnWriteArrayList<>();
    private final List<TimelineUserInteractionListener> userInteractionListeners = new CopyOnWriteArrayList<>();
    private final List<TimeChangedListener> timeChangedListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlayAnimationState playAnimationState = new PlayAnimationState();
    private final TimeDefinition timeDefinition;
    private final MetricsHelper metricsHelper;
    final TimeboxManager timeboxManager;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final ContentArea contentArea = new ContentArea(CONTENT_COLOR);
    private final PunchInOutArea punchInOutArea = new PunchInOutArea(PUNCH_IN_OUT_COLOR);
    private final OutOfBoundsArea outOfBoundsArea;
    private final Border border;
    private final TimeIntervalMarkers timeIntervalMarkers;
    /**
     * Width of a tap in pixels, used to tell listeners how much time one click covers.
     */
    private final int touchSlop;
    // Built once the size is known, see onSizeChanged.
    private CenterMarker centerMarker;
    private boolean punchInOutEnabled;
    private boolean userInteractionOngoing;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        metricsHelper = new MetricsHelper(density, Math.round(SPACE_BOTTOM_DP * density));

        long now = System.currentTimeMillis();
        // A positive saved interval means saveCenterTimeAndWidth has already run in this process.
        if (savedVisibleTimeIntervalMillis > 0) {
            // Math.min keeps a restored center from lying after now.
            timeDefinition = new TimeDefinition(now, Math.min(savedCenterTimeMillis, now),
                    savedVisibleTimeIntervalMillis, DEFAULT_CLIP_DURATION_MILLIS, MAX_CLIP_DURATION_MILLIS,
                    MIN_VISIBLE_INTERVAL_MILLIS, DURATION_DAYS);
        } else {
            timeDefinition = new TimeDefinition(now, DEFAULT_CLIP_DURATION_MILLIS, MAX_CLIP_DURATION_MILLIS,
                    MIN_VISIBLE_INTERVAL_MILLIS, DURATION_DAYS);
        }

        timeboxManager = new TimeboxManager(timeboxStatusChangedListener);
        outOfBoundsArea = new OutOfBoundsArea(OUT_OF_BOUNDS_COLOR, BACKGROUND_COLOR, metricsHelper);
        border = new Border(BORDER_COLOR, density);
        timeIntervalMarkers = new TimeIntervalMarkers(timeDefinition, MARKER_LABEL_COLOR, MARKER_LINE_COLOR, metricsHelper);
        // The colors are copied into a resizable ArrayList instead of handing over the fixed-size
        // Arrays.asList view.
        UiTimebox.setEventColors(new ArrayList<>(Arrays.asList(EVENT_COLORS)));
        UiTimebox.setTimeboxColors(LOADING_STRIPE_COLOR, LOADING_BACKGROUND_COLOR, ERROR_COLOR);

        // Scaled for the screen density, in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }

    public void setFetchTimeboxFromServer(FetchTimeboxFromServer fetchTimeboxFromServer) {
        timeboxManager.setFetchTimeboxFromServer(fetchTimeboxFromServer);
    }

    public void setWeekDayModeEnabled(boolean enabled) {
        // The mode is set through a static call on DateTimeUtil rather than on this view;
        // invalidate redraws the labels here.
        DateTimeUtil.setWeekDayModeEnabled(enabled);
        invalidate();
    }

    /**
     * Loads the visible timeboxes that are not loaded yet.
     *
     * @param updateAlreadyVisible also reload the visible timeboxes that reach past the end time,
     *                             since recordings may have been added to them.
     */
    public void updateUiTimeboxes(boolean updateAlreadyVisible) {
        timeboxManager.updateUiTimeboxes(timeDefinition, getMillisPerPixel(), true, updateAlreadyVisible);
        invalidate();
    }

    /**
     * Cancels and forgets all timeboxes.
     */
    public void cancelTimeboxes() {
        timeboxManager.clearTimeboxes();
        invalidate();
    }

    /**
     * Moves the end time to now.
     */
    public void updateEndTime() {
        timeDefinition.updateEndTimeBoundary(System.currentTimeMillis());
        invalidate();
    }

    public long getEndTime() {
        return timeDefinition.getEndTimeBoundaryMillis();
    }

    public long getStartTime() {
        return timeDefinition.getStartTimeBoundaryMillis();
    }

    public long getVisibleStartTime() {
        return timeDefinition.getVisibleStartTimeMillis();
    }

    public long getVisibleEndTime() {
        return timeDefinition.getVisibleEndTimeMillis();
    }

    public long getCenterTime() {
        return timeDefinition.getCenterTimeMillis();
    }

    /**
     * Moves the center to the given time, held within the start and end time.
     */
    public void setCenterTime(long centerTimeMillis) {
        // Turns the absolute time into an offset for moveCenterTime: a center of 10_000 and a
        // target of 25_000 give +15_000. Listeners are told just as for a drag.
        moveCenterTime(centerTimeMillis - timeDefinition.getCenterTimeMillis());
    }

    /**
     * Advances the center smoothly with the played video.
     *
     * @param timestampMillis timestamp of the rendered frame, counted from the stream start; 0
     *                        when a new stream starts.
     */
    public void updatePlayTime(long timestampMillis) {
        // Posting is skipped for 0, which only resets the state for a new stream. Removing the
        // callback first keeps a single animation chain on the handler.
        playAnimationState.update(timestampMillis);
        if (timestampMillis != 0 && playAnimationState.shouldStart()) {
            mainHandler.removeCallbacks(playAnimation);
            mainHandler.post(playAnimation);
        }
    }

    /**
     * @return milliseconds that one pixel stands for; before layout the view is taken to be as
     * wide as the screen.
     */
    public float getMillisPerPixel() {
        // Example: a 60_000 ms interval on a 1_200 px view is 50 ms per pixel.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return (float) timeDefinition.getVisibleTimeIntervalMillis() / width;
    }

    /**
     * @return the status of the timebox at the center time, UNKNOWN when there is none.
     */
    public TimeboxStatus getCurrentTimeboxStatus() {
        UiTimebox timebox = timeboxManager.getTimebox(timeDefinition.getCenterTimeMillis());
        return timebox == null ? TimeboxStatus.UNKNOWN : timebox.getStatus();
    }

    public boolean isUserInteractionOngoing() {
        return userInteractionOngoing;
    }

    public void saveCenterTimeAndWidth() {
        savedCenterTimeMillis = timeDefinition.getCenterTimeMillis();
        savedVisibleTimeIntervalMillis = timeDefinition.getVisibleTimeIntervalMillis();
    }

    /**
     * Shows the export interval, ending at the center time with the default clip duration.
     */
    public void enablePunchInOutMode() {
        punchInOutEnabled = true;
        timeDefinition.setDefaultExportInterval();
        invalidate();
    }

    public void disablePunchInOutMode() {
        punchInOutEnabled = false;
        invalidate();
    }

    /**
     * Sets the punch in time to the center time.
     */
    public void setPunchInTime() {
        timeDefinition.setPunchInTimeMillis();
        invalidate();
    }

    /**
     * Sets the punch out time to the center time.
     */
    public void setPunchOutTime() {
        timeDefinition.setPunchOutTimeMillis();
        invalidate();
    }

    public long getPunchInTimeInMillis() {
        return timeDefinition.getPunchInTimeMillis();
    }

    public long getPunchOutTimeInMillis() {
        return timeDefinition.getPunchOutTimeMillis();
    }

    public void addTimeboxStatusChangedListener(TimeboxStatusChangedListener listener) {
        timeboxStatusChangedListeners.add(listener);
    }

    public void removeTimeboxStatusChangedListener(TimeboxStatusChangedListener listener) {
        timeboxStatusChangedListeners.remove(listener);
    }

    public void addTimelineUserInteractionListener(TimelineUserInteractionListener listener) {
        userInteractionListeners.add(listener);
    }

    public void removeTimelineUserInteractionListener(TimelineUserInteractionListener listener) {
        userInteractionListeners.remove(listener);
    }

    public void addTimeChangedListener(TimeChangedListener listener) {
        timeChangedListeners.add(listener);
    }

    public void removeTimeChangedListener(TimeChangedListener listener) {
        timeChangedListeners.remove(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative size is ignored, and the earlier metrics and marker stay in place.
        if (w <= 0 || h <= 0) {
            return;
        }
        metricsHelper.updateMetrics(h);
        // Rebuilt on every size change, because the center line sits at half the width.
        centerMarker = new CenterMarker(timeDefinition, TEXT_COLOR, CENTER_BACKGROUND_COLOR, CENTER_LINE_COLOR,
                metricsHelper, w / 2);
        // The loading bitmap is at least as tall as the content bottom, even if the view is
        // shorter.
        UiTimebox.createLoadingIndicatorBitmap(w, Math.max(h, metricsHelper.getContentBottom()), metricsHelper);
        // Loading waits for the size, because millis per pixel, and so the set of visible
        // timeboxes, depend on the real width.
        updateUiTimeboxes(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onSizeChanged has built the center marker.
        if (centerMarker == null) {
            return;
        }
        float millisPerPixel = getMillisPerPixel();
        // Layers are painted back to front: the background areas, then the timeboxes, the interval
        // markers and the punch-in/out shade, with the border and the center marker on top.
        contentArea.draw(canvas, metricsHelper, timeDefinition, millisPerPixel);
        outOfBoundsArea.draw(canvas, timeDefinition, millisPerPixel);
        Collection<UiTimebox> timeboxes = timeboxManager.getTimeboxes();
        for (UiTimebox timebox : timeboxes) {
            timebox.draw(canvas, timeDefinition, millisPerPixel, metricsHelper);
        }
        timeIntervalMarkers.draw(canvas, millisPerPixel);
        if (punchInOutEnabled) {
            punchInOutArea.draw(canvas, timeDefinition, millisPerPixel, metricsHelper);
        }
        border.draw(canvas, metricsHelper);
        centerMarker.draw(canvas, timeDefinition);
        // Each frame, the drawn state is also handed to TestDebugSupport.
        TestDebugSupport.getInstance().updateViewTag(this, timeDefinition, timeIntervalMarkers, timeboxes,
                punchInOutEnabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. The scale detector runs first, so onScroll for the same
        // event can see a pinch in progress and skip panning.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // With the masked action, a second finger going down or up neither starts nor ends the
        // interaction; only the first DOWN and the final UP or CANCEL do.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // playAnimation reads this flag, so the center stops following playback while a
                // finger is down.
                userInteractionOngoing = true;
                for (TimelineUserInteractionListener listener : userInteractionListeners) {
                    listener.onUserInteractionStarted();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                userInteractionOngoing = false;
                for (TimelineUserInteractionListener listener : userInteractionListeners) {
                    listener.onTimelineStopped();
                }
                break;
        }
        // Always consumed, otherwise the view would not receive the rest of the gesture.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting play animation, which would otherwise keep running and keep
        // this view alive after it leaves the window.
        mainHandler.removeCallbacks(playAnimation);
        super.onDetachedFromWindow();
    }

    /**
     * Pans the visible interval, loads the timeboxes that come into view and tells the time
     * listeners, including when the end time is reached.
     */
    private void moveCenterTime(long offsetMillis) {
        // The offset is in milliseconds and may be negative. TimeDefinition holds the center
        // within the boundaries, so centerTime below is read back rather than computed.
        timeDefinition.updateVisibleTimeInterval(offsetMillis);
        updateUiTimeboxes(false);
        long centerTime = timeDefinition.getCenterTimeMillis();
        for (TimeChangedListener listener : timeChangedListeners) {
            listener.onTimeChanged(centerTime);
            // Checked for each listener after onTimeChanged, so every listener hears about the end
            // on each move that leaves the center at or past the end boundary.
            if (centerTime >= timeDefinition.getEndTimeBoundaryMillis()) {
                listener.onEndTimeReached();
            }
        }
    }

    private final Runnable playAnimation = new Runnable() {
        @Override
        public void run() {
            // With no played time the chain ends here, until updatePlayTime posts it again.
            if (!playAnimationState.hasMillis()) {
                return;
            }
            long delta = playAnimationState.getDelta(PLAY_ANIMATION_STEP_MILLIS);
            // The user's finger wins over the played time.
            if (!userInteractionOngoing) {
                moveCenterTime(delta);
            }
            // Reposts even during a touch, so following resumes by itself when the finger lifts;
            // the delay comes from the delta just used.
            mainHandler.postDelayed(this, playAnimationState.getDelay(delta));
        }
    };

    /**
     * Timeboxes change status on background threads; listeners are told on the main thread.
     */
    private final TimeboxStatusChangedListener timeboxStatusChangedListener = new TimeboxStatusChangedListener() {
        @Override
        public void onTimeboxStatusChanged(final UiTimebox timebox) {
            // invalidate must run on the main thread, and the listeners are told on that thread
            // too.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                    for (TimeboxStatusChangedListener listener : timeboxStatusChangedListeners) {
                        listener.onTimeboxStatusChanged(timebox);
                    }
                }
            });
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event is needed for GestureDetector to report the scroll
            // or tap that follows.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaleGestureDetector.isInProgress()) {
                // Pans are ignored during a pinch, so zooming does not also shift the center.
                return false;
            }
            // dx is the finger movement; moving right goes back in time.
            float dx = -distanceX;
            // A move that would push the center out of range is consumed without moving.
            if (timeDefinition.isCenterTimeOutOfBounds(dx)) {
                return true;
            }
            // distanceX is the last x minus the new x, so a drag to the right is negative: 10 px
            // right at 50 ms per pixel moves the center by -500 ms, back in time.
            moveCenterTime(Math.round(distanceX * getMillisPerPixel()));
            for (TimelineUserInteractionListener listener : userInteractionListeners) {
                listener.onTimelineScrolled(Math.round(dx));
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float millisPerPixel = getMillisPerPixel();
            // Example: a visible start of 1_000_000, a tap at x 300 and 50 ms per pixel give
            // 1_015_000, which setCenterTime then holds within the boundaries.
            long tappedTime = timeDefinition.getVisibleStartTimeMillis() + Math.round(e.getX() * millisPerPixel);
            setCenterTime(tappedTime);
            // The second value is the time that a tap covers, one touch slop wide.
            for (TimelineUserInteractionListener listener : userInteractionListeners) {
                // The center is read back after clamping. For example, a touch slop of 24 px at 50
                // ms per pixel reports 1_200 ms.
                listener.onTimelineClick(timeDefinition.getCenterTimeMillis(), Math.round(touchSlop * millisPerPixel));
            }
            return true;
        }
    };

    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener =
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Timeboxes are not loaded here but once in onScaleEnd, so a pinch does not
                    // request them on every scale step.
                    timeDefinition.updateVisibleTimeInterval(detector.getScaleFactor());
                    invalidate();
                    for (TimelineUserInteractionListener listener : userInteractionListeners) {
                        listener.onTimelineZoomed();
                    }
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    // Loads what the final zoom level shows.
                    updateUiTimeboxes(false);
                }
            };
}
