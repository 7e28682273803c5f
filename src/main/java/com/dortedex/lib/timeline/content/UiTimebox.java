/*
 * Holds the events for one time span from start to end on a timeline, tracks its loading state and
 * draws it. A loader adds events with addUiEvent and then calls done(), loading() or error(). Each
 * of these status changes is reported to the one TimeboxStatusChangedListener, if one is set.
 * cancel() sets a flag that is never reset and notifies the cancel listeners once. draw() renders
 * the sorted events when DONE, slices of a shared striped bitmap while INIT or LOADING, and a
 * filled band on ERROR. The paints and the stripe bitmap are static, so the color setters and
 * createLoadingIndicatorBitmap configure every timebox at once and must run before drawing.
 */
package com.dortedex.lib.timeline.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.log.LogFormat;
import com.dortedex.lib.timeline.TimeDefinition;
import com.dortedex.lib.timeline.TimeboxStatus;
import com.dortedex.lib.timeline.UiEventType;
import com.dortedex.lib.timeline.listeners.TimeboxCancelListener;
import com.dortedex.lib.timeline.listeners.TimeboxStatusChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UiTimebox {
    /**
     * Shared by all instances and filled only by setEventColors, which stores one paint per
     * UiEventType; draw skips any event whose type has no entry.
     */
    private static Map<UiEventType, Paint> uiEventPrioPaints = new HashMap<>();
    private static Paint errorPaint = new Paint();
    private static Paint loadingBackgroundPaint = new Paint();
    private static Paint loadingStripePaint = new Paint();
    /**
     * Set by createLoadingIndicatorBitmap; drawLoadingIndicator copies slices from it, so that
     * method must run before any INIT or LOADING box is drawn.
     */
    private static Bitmap loadingIndicatorBitmap;

    public final long start;
    public final long end;

    /**
     * Kept in insertion order until done() sorts it.
     */
    protected List<UiEvent> uiEvents = new ArrayList<UiEvent>();
    protected TimeboxStatus status = TimeboxStatus.INIT;

    /**
     * Set only by cancel() and never cleared, so a cancelled box stays cancelled.
     */
    protected boolean cancel;
    private List<TimeboxCancelListener> cancelListeners = new ArrayList<TimeboxCancelListener>();
    private TimeboxStatusChangedListener statusChangedListener;

    public UiTimebox(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public synchronized List<UiEvent> getUiEvents() {
        return uiEvents;
    }

    /**
     * ERROR counts as finished too, so callers waiting for completion stop on a failure as well.
     */
    public synchronized boolean isDone() {
        return TimeboxStatus.DONE.equals(status) || TimeboxStatus.ERROR.equals(status);
    }

    public synchronized boolean isCancelled() {
        return cancel;
    }

    public synchronized void addUiEvent(UiEvent uiEvent) {
        uiEvents.add(uiEvent);
    }

    /**
     * Sorting before the status change means the listener and the next draw both see the events in
     * order.
     */
    public synchronized void done() {
        AxisLog.v("done(), start=" + LogFormat.millisToString(start) + ", end=" + LogFormat.millisToString(end));
        Collections.sort(uiEvents);
        setStatus(TimeboxStatus.DONE);
    }

    public synchronized void loading() {
        AxisLog.v("loading(), start=" + LogFormat.millisToString(start) + ", end=" + LogFormat.millisToString(end));
        setStatus(TimeboxStatus.LOADING);
    }

    public synchronized void error() {
        AxisLog.v("error(), start=" + LogFormat.millisToString(start) + ", end=" + LogFormat.millisToString(end));
        setStatus(TimeboxStatus.ERROR);
    }

    public synchronized TimeboxStatus getStatus() {
        return status;
    }

    /**
     * Listeners run while the lock is held and are then dropped, so each registered listener fires
     * at most once.
     */
    public synchronized void cancel() {
        AxisLog.v("cancel(), start=" + LogFormat.millisToString(start) + ", end=" + LogFormat.millisToString(end));
        cancel = true;
        for (TimeboxCancelListener listener : cancelListeners) {
            listener.onTimeboxCancel();
        }
        cancelListeners.clear();
    }

    public synchronized void setTimeboxStatusChangedListener(TimeboxStatusChangedListener listener) {
        statusChangedListener = listener;
    }

    public synchronized void addTimeboxCancelListener(TimeboxCancelListener l) {
        // A listener added after cancellation is called at once and not stored, so it is still
        // notified exactly once.
        if (cancel) {
            l.onTimeboxCancel();
            return;
        }
        cancelListeners.add(l);
    }

    public synchronized void removeTimeboxCancelListeners() {
        cancelListeners.clear();
    }

    /**
     * Skips the whole box when its span is off screen; otherwise the status alone picks the
     * rendering, so a loading box switches to its events on the first draw after done().
     */
    public void draw(Canvas canvas, TimeDefinition timeDefinition, float millisPerPixel, MetricsHelper metricsHelper) {
        if (!timeDefinition.isVisible(start, end)) {
            return;
        }
        if (TimeboxStatus.DONE == status) {
            for (UiEvent uiEvent : uiEvents) {
                if (timeDefinition.isVisible(uiEvent.start, uiEvent.end) && !timeDefinition.isOutOfBounds(uiEvent.start, uiEvent.end) && uiEventPrioPaints.get(uiEvent.type) != null) {
                    // A type that has no entry in setEventColors has no paint and is not drawn.
                    uiEvent.draw(canvas, timeDefinition, millisPerPixel, uiEventPrioPaints.get(uiEvent.type), metricsHelper, this);
                }
            }
        } else if (TimeboxStatus.LOADING == status || TimeboxStatus.INIT == status) {
            // INIT is treated like LOADING, so a box not yet requested already shows the striped
            // placeholder.
            drawLoadingIndicator(canvas, timeDefinition, metricsHelper, millisPerPixel);
        } else if (TimeboxStatus.ERROR == status) {
            drawErrorIndicator(canvas, timeDefinition, millisPerPixel, metricsHelper, errorPaint);
        }
    }

    /**
     * Pairs colors with UiEventType.values() in declaration order and stops when either runs out.
     * With three colors, the first three types get paints and any later type is not drawn. Extra
     * colors are ignored. The map is cleared first, so a shorter list also removes paints set
     * earlier.
     */
    public static void setEventColors(ArrayList<Integer> priorityColors) {
        uiEventPrioPaints.clear();
        Iterator<Integer> iterator = priorityColors.iterator();
        UiEventType[] values = UiEventType.values();
        for (int i = 0; i < values.length; i++) {
            if (!iterator.hasNext()) break;

            Paint paint = new Paint();
            paint.setColor(iterator.next());
            uiEventPrioPaints.put(values[i], paint);
        }
    }

    /**
     * Mutates the shared paints in place, so every timebox picks up the new colors on its next
     * draw.
     */
    public static void setTimeboxColors(int loadingStripeColor, int loadingBgColor, int errorColor) {
        loadingStripePaint.setColor(loadingStripeColor);
        loadingStripePaint.setStyle(Paint.Style.FILL);
        loadingBackgroundPaint.setColor(loadingBgColor);
        errorPaint.setColor(errorColor);
    }

    /**
     * Paints a background band from the golden child content top down to the content bottom, then
     * overlays slanted stripes across the full width. Boxes later copy pieces of this bitmap
     * instead of drawing stripes themselves.
     */
    public static void createLoadingIndicatorBitmap(int width, int height, MetricsHelper metricsHelper) {
        loadingIndicatorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(loadingIndicatorBitmap);
        float goldenChildContentTop = metricsHelper.getGoldenChildContentTop();
        float loadingContentBottom = metricsHelper.getContentBottom();
        c.drawRect(0, goldenChildContentTop, c.getWidth(), loadingContentBottom, loadingBackgroundPaint);

        Path path = new Path();
        Point topMiddle = new Point();
        Point bottomMiddle = new Point();
        Point topRight = new Point();
        Point bottomRight = new Point();

        int halfContentHeight = metricsHelper.getGoldenChildContentHeight() / 2;
        // Half of a stripe's horizontal thickness in pixels, derived from halfContentHeight.
        int width4Slant = (int) Math.round(Math.round(halfContentHeight * 0.5f) / Math.sin(45.0)) / 2;
        // Starts one step left of zero so that the first increment places the first stripe at x =
        // 0. getGoldenChildContentHeight() must be at least 2; with 0 or 1 the step is 0 and the
        // loop does not end.
        int x = -halfContentHeight;
        // Draw slanted stripes until one lies past the right edge of the bitmap
        while (true) {
            // x is stepped before the test. With width 100 and halfContentHeight 20, x takes 0,
            // 20, …, 100 while inside is true, and then 120 makes inside false. That last stripe
            // is still drawn before the break, so stripes cover the right edge.
            boolean inside = (c.getWidth() - (x += halfContentHeight)) >= 0;
            // Each stripe is a parallelogram. With h = halfContentHeight and w = width4Slant, its
            // top edge runs from x+h−w to x+h+w and its bottom edge from x−h−w to x−h+w. So it
            // leans right going up and is 2w wide at every height.
            topMiddle.set((x - halfContentHeight) - width4Slant, metricsHelper.getGoldenChildContentBottom());
            bottomMiddle.set((x + halfContentHeight) - width4Slant, metricsHelper.getGoldenChildContentTop());
            topRight.set((x + halfContentHeight) + width4Slant, metricsHelper.getGoldenChildContentTop());
            bottomRight.set((x - halfContentHeight) + width4Slant, metricsHelper.getGoldenChildContentBottom());

            path.moveTo(topMiddle.x, topMiddle.y);
            path.lineTo(bottomMiddle.x, bottomMiddle.y);
            path.lineTo(topRight.x, topRight.y);
            path.lineTo(bottomRight.x, bottomRight.y);
            path.close();
            c.drawPath(path, loadingStripePaint);
            if (!inside) {
                break;
            }
        }
    }

    /**
     * Called only from synchronized methods, so the listener runs while this box's lock is held.
     */
    private void setStatus(TimeboxStatus status) {
        this.status = status;
        if (statusChangedListener != null) {
            statusChangedListener.onTimeboxStatusChanged(this);
        }
    }

    private void drawLoadingIndicator(Canvas canvas, TimeDefinition timeDefinition, MetricsHelper metricsHelper, float millisPerPixel) {
        // src and dst are the same rectangle, so the part of the stripe bitmap under the box's
        // pixel span is copied in place. This keeps the stripes lined up across neighbouring
        // boxes.
        Rect src = new Rect(
            // start
            Math.round(getTimeboxStartPixelPos(timeDefinition, millisPerPixel)),
            // top
            metricsHelper.getGoldenChildContentTop(),
            // end
            Math.round(getTimeboxEndPixelPos(timeDefinition, millisPerPixel)),
            // bottom
            metricsHelper.getGoldenChildContentBottom());
        Rect dst = new Rect(src);
        canvas.drawBitmap(loadingIndicatorBitmap, src, dst, null);

    }

    private void drawErrorIndicator(Canvas canvas, TimeDefinition timeDefinition, float millisPerPixel, MetricsHelper metricsHelper, Paint errorPaint) {
        float startPos = getTimeboxStartPixelPos(timeDefinition, millisPerPixel);
        float endPos = getTimeboxEndPixelPos(timeDefinition, millisPerPixel);
        canvas.drawRect(startPos, metricsHelper.getGoldenChildContentTop(), endPos, metricsHelper.getGoldenChildContentBottom(), errorPaint);
    }

    private float getTimeboxStartPixelPos(TimeDefinition timeDefinition, float millisPerPixel) {
        // Offset from the visible start, converted to pixels. Example: a visible start of 10,000
        // ms, getVisibleBoundedStart(start) of 12,000 ms and 50 ms per pixel give (12,000 −
        // 10,000) / 50 = 40 px.
        long boxStart = timeDefinition.getVisibleBoundedStart(start) - timeDefinition.getVisibleStartTimeMillis();

        // When start lies outside the timeline bounds but the start boundary is on screen, the box
        // begins at that boundary instead.
        if (timeDefinition.isOutOfBounds(start) && timeDefinition.isVisible(timeDefinition.getStartTimeBoundaryMillis())) {
            boxStart = timeDefinition.getStartTimeBoundaryMillis() - timeDefinition.getVisibleStartTimeMillis();
        }

        return boxStart / millisPerPixel;
    }

    private float getTimeboxEndPixelPos(TimeDefinition timeDefinition, float millisPerPixel) {
        long boxEnd = timeDefinition.getVisibleBoundedEnd(end) - timeDefinition.getVisibleStartTimeMillis();

        // Mirror of the start rule: an out-of-bounds end is moved to the end boundary when that
        // boundary is visible.
        if (timeDefinition.isOutOfBounds(end) && timeDefinition.isVisible(timeDefinition.getEndTimeBoundaryMillis())) {
            boxEnd = timeDefinition.getEndTimeBoundaryMillis() - timeDefinition.getVisibleStartTimeMillis();
        }

        return boxEnd / millisPerPixel;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UiTimebox [");
        sb.append("start=").append(start).append(", ");
        sb.append("end=").append(end).append(", ");
        sb.append("uiEventsSize=").append(uiEvents.size()).append(", ");
        sb.append("status=").append(status).append(", ");
        sb.append("cancel=").append(cancel);
        sb.append("]");
        return sb.toString();
    }
}
