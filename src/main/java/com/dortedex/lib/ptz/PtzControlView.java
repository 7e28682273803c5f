/*
 * A touch view that turns gestures into PTZ commands for a PtzCoordinator and draws circles as
 * feedback. A confirmed single tap sends a center command with the tap point and the view size,
 * and shows a circle at the tap for 800 ms. A pinch adds up scale-factor changes while drawing a
 * circle sized by the finger span; when it ends, a center command on the last focus point is sent,
 * then a zoom command. Touches do nothing until setPtzCoordinator has been called.
 */
package com.dortedex.lib.ptz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.ptz.communication.PtzPoint;
import com.dortedex.lib.ptz.communication.PtzSize;
import com.dortedex.lib.ptz.communication.commands.PtzCenterCommand;
import com.dortedex.lib.ptz.communication.commands.PtzZoomCommand;

import java.util.Timer;
import java.util.TimerTask;

class PtzControlView extends View {
    private final static int CENTER_INDICATOR_RADIUS = 25;
    /**
     * The stroke is centred on the circle path, so with radius 25 a 50-pixel stroke covers
     * everything from the centre out to radius 50, which draws as a filled disc.
     */
    private final static int CENTER_INDICATOR_STROKE_WIDTH = 50;
    /**
     * ARGB with alpha 0x55 (85 of 255), about a third opaque white.
     */
    private final static int CENTER_INDICATOR_COLOR = 0x55FFFFFF;
    private final static int CENTER_INDICATOR_TIME_MILLIS = 800;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector zoomDetector;
    private final Paint indicatorPaint = new Paint();
    /**
     * java.util.Timer runs its tasks on its own background thread, not on the UI thread.
     */
    private final Timer timer;
    private float centerIndicatorX;
    private float centerIndicatorY;
    private boolean shouldShowCenterIndicator;
    private float zoomIndicatorX;
    private float zoomIndicatorY;
    private boolean shouldShowZoomIndicator;
    /**
     * Sum of (scaleFactor - 1) over the pinch's events, not their product: events of 1.1 and then
     * 1.2 give 0.1 + 0.2 = 0.3.
     */
    private float zoomScaleFactor;
    private float zoomSpan;
    private PtzCoordinator ptzCoordinator;
    private TimerTask hideCenterIndicatorTask;


    public PtzControlView(Context context) {
        super(context);
        indicatorPaint.setColor(CENTER_INDICATOR_COLOR);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(CENTER_INDICATOR_STROKE_WIDTH);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        timer = new Timer();
        tapDetector = new GestureDetector(context, new GestureTap());
        zoomDetector = new ScaleGestureDetector(context, new GestureZoom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches before a coordinator is set are dropped.
        if (ptzCoordinator != null) {
            // Both detectors see every event, the scale detector first, so a pinch and a tap are
            // tracked at the same time.
            zoomDetector.onTouchEvent(event);
            tapDetector.onTouchEvent(event);
        } else {
            AxisLog.d("Must use setPtzCommunicator with your own PTZ client to able to send PTZ commands.");
        }
        // Returning true even with no coordinator keeps the rest of the touch stream going to this
        // view.
        return true;
    }

    /**
     * Sets the left and top position and width and height
     */
    void setSize(int left, int top, int right, int bottom) {
        // The view must already have MarginLayoutParams; other params throw ClassCastException and
        // missing params throw NullPointerException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        layoutParams.topMargin = top;
        // Height and width come from the edges: left 10 and right 110 give a width of 100.
        layoutParams.height = bottom - top;
        layoutParams.width = right - left;
        // Changing the params in place does not trigger layout by itself, so a layout pass is
        // requested on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    void setPtzCoordinator(PtzCoordinator ptzCoordinator) {
        this.ptzCoordinator = ptzCoordinator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shouldShowCenterIndicator) {
            canvas.drawCircle(centerIndicatorX, centerIndicatorY, CENTER_INDICATOR_RADIUS, indicatorPaint);
        }
        if (shouldShowZoomIndicator) {
            // Radius is half the distance between the fingers, so the outer circle roughly passes
            // through them, with the small disc marking the focus point.
            canvas.drawCircle(zoomIndicatorX, zoomIndicatorY, zoomSpan / 2, indicatorPaint);
            canvas.drawCircle(zoomIndicatorX, zoomIndicatorY, CENTER_INDICATOR_RADIUS, indicatorPaint);
        }
    }

    private void placeCenterIndicator(float x, float y) {
        centerIndicatorX = x;
        centerIndicatorY = y;
        shouldShowCenterIndicator = true;
        // Cancelling the previous task stops an earlier tap's timer from hiding the indicator for
        // this tap too soon.
        if (hideCenterIndicatorTask != null) {
            hideCenterIndicatorTask.cancel();
        }
        hideCenterIndicatorTask = new TimerTask() {
            @Override
            public void run() {
                shouldShowCenterIndicator = false;
                // This runs on the Timer thread, so it must use postInvalidate instead of
                // invalidate.
                postInvalidate();
            }
        };
        timer.schedule(hideCenterIndicatorTask, CENTER_INDICATOR_TIME_MILLIS);
        invalidate();
    }

    private boolean placeZoomIndicator(ScaleGestureDetector detector) {
        zoomIndicatorX = detector.getFocusX();
        zoomIndicatorY = detector.getFocusY();
        zoomSpan = detector.getCurrentSpan();
        invalidate();
        return true;
    }

    @NonNull
    private PtzPoint getPoint(MotionEvent e) {
        // Coordinates are rounded to the nearest pixel here, while onScaleEnd truncates them with
        // an int cast.
        return new PtzPoint(Math.round(e.getX()), Math.round(e.getY()));
    }

    private class GestureTap extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            AxisLog.d("PTZ onTouchEvent " + e.getX() + " " + e.getY());
            ptzCoordinator.executeCommand(new PtzCenterCommand(getPoint(e), new PtzSize(getWidth(), getHeight())));
            placeCenterIndicator(e.getX(), e.getY());
            return true;
        }
    }

    private class GestureZoom extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            shouldShowZoomIndicator = true;
            // Each pinch starts its sum again from the first event's change instead of going on
            // from the last pinch.
            zoomScaleFactor = getZoomScaleFactorDifference(detector);
            return placeZoomIndicator(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomScaleFactor += getZoomScaleFactorDifference(detector);
            return placeZoomIndicator(detector);
        }

        private float getZoomScaleFactorDifference(ScaleGestureDetector detector) {
            // A factor of 1.05 adds 0.05 (spreading fingers) and 0.9 adds -0.1 (pinching in).
            return detector.getScaleFactor() - 1;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            shouldShowZoomIndicator = false;
            AxisLog.d("PTZ onScaleEnd " + zoomIndicatorX + " " + zoomIndicatorY + " zoomScaleFactor: " + zoomScaleFactor);
            PtzPoint point = new PtzPoint((int) zoomIndicatorX, (int) zoomIndicatorY);
            // The center command goes first, so the camera is moved to the focus point before the
            // zoom is applied.
            ptzCoordinator.executeCommand(new PtzCenterCommand(point, new PtzSize(getWidth(), getHeight())));
            ptzCoordinator.executeCommand(new PtzZoomCommand(zoomScaleFactor));
            invalidate();
        }
    }
}
