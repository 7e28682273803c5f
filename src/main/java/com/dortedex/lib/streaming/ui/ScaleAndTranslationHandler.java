/*
 * Turns touch input on a video view into zoom and pan: a ScaleGestureDetector drives pinch zoom
 * around the focus point, a GestureDetector toggles zoom on double tap, one-finger moves pan, and
 * a DecelerationHandler carries a fling on after release. Every scale change goes through
 * setScaleFactor, which clamps the scale and refreshes the scaled media size, and then through
 * update, which clamps the offset and applies it. A DewarpTextureView child receives normalized
 * pan, rotation and zoom through navigate, while any other child gets its layout size, scale and
 * translation set directly. setMediaSize and setDisplaySize must supply nonzero sizes before a fit
 * can be computed.
 */
package com.dortedex.lib.streaming.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamingMathUtils;
import com.dortedex.lib.util.DecelerationHandler;

/**
 * Handles interaction with view, dealing with things like scale and translation (pinch to zoom and swipe).
 *
 */
public class ScaleAndTranslationHandler implements View.OnTouchListener {

    /**
     * Upper bound for scaleFactor, which is in the same units as minScaleFactor (view pixels per
     * media pixel).
     */
    private final static float MAX_SCALE_FACTOR = 10f;
    /**
     * Exponent applied to each pinch step, so a 1.1 step becomes 1.21; it also halves the
     * double-tap target in onDoubleTap.
     */
    private final static int ZOOM_SPEED_FACTOR = 2;
    private static String TAG = "ScaleAndTranslationHandler";
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Unit passed to computeCurrentVelocity, so fling velocities are in pixels per millisecond.
     */
    private static final int TIME_UNIT_MILLIS = 1;

    /**
     * Last zoom gesture seen, reported on the next ACTION_UP if hasZoomed is set.
     */
    private ZoomDetectionListener.GestureType gestureType;
    private ZoomDetectionListener zoomDetectionListener;
    private ZoomListener zoomListener;

    /**
     * Set and cleared within setDisplaySize: it marks that the view was fully zoomed out, so it is
     * reset to the new minimum after the size change.
     */
    private boolean keepMinimumScaleFactorWhenRotating;
    private boolean hasZoomed = false;
    /**
     * Scale after the first step of a pinch; later steps compare against it to choose the reported
     * gesture type.
     */
    private float zoomStartScaleFactor = 1.0f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private DecelerationHandler decelerationHandler;
    private VelocityTracker velocityTracker;

    /**
     * Position of the tracked pointer at the previous event, used to compute the pan and rotation
     * for each move.
     */
    private float lastTouchX;
    private float lastTouchY;
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * Media size times scaleFactor; the old pair holds the size from just before the last
     * setScaleFactor call, which scale() needs to keep the focus point fixed.
     */
    private float scaledWidth;
    private float scaledHeight;
    private float oldScaledWidth;
    private float oldScaledHeight;

    // Handle multiple scale and translation gestures between inter frame updates.
    private float scaleFactor = 1.0f;
    /**
     * x and y are the scaled image's top-left offset in the parent, kept by adjustX and adjustY
     * either centered or edge-clamped; deltaX and deltaY (fractions of the parent size) and
     * deltaRotation (degrees) collect motion not yet passed to DewarpTextureView.
     */
    private float x, y, deltaX, deltaY, deltaRotation;

    private int mediaWidth;
    private int mediaHeight;
    private View parent;
    private View child;
    /**
     * Layout size that fits the media aspect ratio inside the parent, computed by
     * adjustMinScaleFactor.
     */
    private int textureViewWidth;
    private int textureViewHeight;
    /**
     * Scale at which the media just fits the parent; adjustScaleFactor keeps scaleFactor at or
     * above it.
     */
    private float minScaleFactor = 1.0f;
    private float mediaRatio = 16/9f;

    /**
     * The decelerationCallbacks field initializer runs before the constructor body, so the
     * callbacks already exist when they are handed to DecelerationHandler here.
     */
    public ScaleAndTranslationHandler(Context context, View parent, View child) {
        this.parent = parent;
        this.child = child;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
        decelerationHandler = new DecelerationHandler(decelerationCallbacks);
    }

    /**
     * Turns off double-tap zoom; onTouch checks for null before forwarding events.
     */
    public void disableGestureDetector() {
        gestureDetector = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Both detectors see every event first, so pinch and double-tap state is current before
        // the pan logic below reads isInProgress or isScaled.
        scaleDetector.onTouchEvent(ev);

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x, y;
                // The pointer id is kept rather than its index, because indices shift as other
                // pointers come and go.
                activePointerId = ev.getPointerId(0);
                if (scaleDetector.isInProgress()) {
                    x = scaleDetector.getFocusX();
                    y = scaleDetector.getFocusY();
                } else {
                    x = ev.getX();
                    y = ev.getY();
                }
                lastTouchX = x;
                lastTouchY = y;
                deltaRotation = 0;
                // A new touch halts any running fling and starts a fresh velocity sample;
                // ACTION_UP recycles the tracker.
                decelerationHandler.stopAnimation();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                // While zoomed in, the parent is asked not to intercept, so drags pan the image
                // instead of being taken by an ancestor view.
                if (isScaled()) {
                    stopParentInterceptTouch();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // Skips the event if the tracked pointer is no longer present, for example when
                // findPointerIndex returns -1.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final int pointerCount = ev.getPointerCount();

                if (pointerIndex < 0 || pointerIndex >= pointerCount) {
                    AxisLog.e("Pointer index " + pointerIndex + " out of bounds. Count: " + pointerCount);
                    break;
                }

                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                final float diffX = x - lastTouchX;
                final float diffY = y - lastTouchY;

                // Rotation accumulates only on one-finger moves, as the angle the pointer sweeps
                // around the view center between its last and current positions.
                if (!scaleDetector.isInProgress()) {
                    float centerX = v.getWidth() / 2f;
                    float centerY = v.getHeight() / 2f;
                    float angle = angleBetweenTouches(
                            lastTouchX - centerX, lastTouchY - centerY, x - centerX, y - centerY);
                    deltaRotation += angle;
                }
                // Panning also runs during a pinch and moves x and y with the tracked finger, but
                // translate leaves deltaX and deltaY untouched then.
                translate(diffX, diffY, v.getWidth(), v.getHeight());

                this.lastTouchX = x;
                this.lastTouchY = y;

                velocityTracker.addMovement(ev);

                // Checked again on each move, because a pinch may have zoomed in or back out to
                // the minimum.
                if (isScaled()) {
                    stopParentInterceptTouch();
                } else {
                    letParentInterceptTouch();
                }

                //Apply translation changes immediately.
                update();

                break;
            }
            case MotionEvent.ACTION_UP: {
                // Reports the zoom gesture, then starts a fling from the release velocity;
                // DecelerationHandler feeds its steps back through
                // decelerationCallbacks.translate.
                triggerZoomCallbackIfApplicable();
                activePointerId = INVALID_POINTER_ID;
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(TIME_UNIT_MILLIS);
                decelerationHandler.startAnimation(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                velocityTracker.recycle();
                letParentInterceptTouch();
                break;
            }
            // Cancel only drops the pointer: no fling starts and the velocity tracker is not
            // recycled here.
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Reads which pointer lifted from the index bits of the action.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    //Pick a different pointer just to know it when the following ACTION_MOVE is received.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        // Returning false lets the view's own touch handling receive the event as well.
        return false;
    }

    /**
     * Reacts only to a real size change; for example, 1920x1080 gives mediaRatio 1.78. For a
     * DewarpTextureView child the sizes are stored, but the fit, reset and update are skipped.
     */
    public void setMediaSize(int newMediaWidth, int newMediaHeight) {
        AxisLog.d(TAG, "newMediaWidth="+newMediaWidth+", newMediaHeight="+ newMediaHeight);
        if (mediaWidth != newMediaWidth || mediaHeight != newMediaHeight) {
            mediaRatio = (float) newMediaWidth / newMediaHeight;
            mediaWidth = newMediaWidth;
            mediaHeight = newMediaHeight;

            if (child instanceof DewarpTextureView) {
                return;
            }

            adjustMinScaleFactor();

            // New media resets the zoom to the new minimum and applies the layout again.
            reset();
            update();
        }
    }

    public void setDisplaySize(int width, int height, int oldWidth, int oldHeight) {
        AxisLog.d(TAG, "width="+width+", height="+ height+", oldWidth="+ oldWidth+", oldHeight="+oldHeight);

        // Hands the parent's Handler to DecelerationHandler so fling steps run on it; this happens
        // before the size guard.
        decelerationHandler.setHandler(parent.getHandler());

        // Nothing can be fitted until both the parent and the media have nonzero size.
        if (parent.getWidth() == 0 || parent.getHeight() == 0 || mediaWidth == 0 || mediaHeight == 0) {
            return;
        }
        // At full zoom-out the view stays fully zoomed out after the change; otherwise the offset
        // moves by half the size change to keep the same content centered, for example width 1080
        // to 1920 adds 420 to x.
        if (scaleFactor == minScaleFactor) {
            keepMinimumScaleFactorWhenRotating = true;
        } else {
            x += ((width - oldWidth) / 2f);
            y += ((height - oldHeight) / 2f);
        }

        //Base min zoom level on new width and height.
        adjustMinScaleFactor();

        // reset uses the minimum just recomputed, because adjustMinScaleFactor runs first.
        if (keepMinimumScaleFactorWhenRotating) {
            keepMinimumScaleFactorWhenRotating = false;
            reset();
        }

        //Apply the scroll position compensation immediately.
        update();
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    /**
     * Called from setScaleFactor with the clamped scale and the current minimum on every scale
     * change.
     */
    @Deprecated
    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public float getMinScaleFactor() {
        return minScaleFactor;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Records the old scaled size before changing scale so scale() can compute the focus shift,
     * then clamps into [minScaleFactor, MAX_SCALE_FACTOR] and recomputes the scaled size; the
     * listener sees the clamped value.
     */
    private void setScaleFactor(float newScaleFactor) {
        oldScaledWidth = mediaWidth * scaleFactor;
        oldScaledHeight = mediaHeight * scaleFactor;

        scaleFactor = newScaleFactor;
        adjustScaleFactor();
        if (zoomListener != null) {
            zoomListener.onZoom(scaleFactor, minScaleFactor);
        }
        scaledWidth = mediaWidth * scaleFactor;
        scaledHeight = mediaHeight * scaleFactor;
    }

    public void resetZoomLevel() {
        reset();
        update();
    }

    public void setZoomDetectionListener(ZoomDetectionListener zoomDetectionListener) {
        this.zoomDetectionListener = zoomDetectionListener;
    }

    public void removeZoomDetectionListener() {
        this.zoomDetectionListener = null;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Squares the detector's step factor so pinching zooms faster, for example 0.9 becomes
            // 0.81.
            float newScaleFactor = (float) Math.pow(scaleGestureDetector.getScaleFactor(), ZOOM_SPEED_FACTOR);
            scale(newScaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            // The first step of a gesture sets the reference scale, and each later step compares
            // against it.
            if (!hasZoomed) {
                zoomStartScaleFactor = scaleFactor;
                hasZoomed = true;
            }
            gestureType = zoomStartScaleFactor < scaleFactor ? ZoomDetectionListener.GestureType.PINCH_IN : ZoomDetectionListener.GestureType.PINCH_OUT;
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles: when zoomed in it resets to fit, otherwise it zooms toward the
            // tapped point.
            hasZoomed = true;
            if (isScaled()) {
                gestureType = ZoomDetectionListener.GestureType.DOUBLE_TAP_OUT;
                reset();
            } else {
                //Zoom in towards the tapped point.
                final float scale = MAX_SCALE_FACTOR / (ZOOM_SPEED_FACTOR * minScaleFactor);
                AxisLog.d(TAG, "double tap, scale="+scale+", minScaleFactor="+minScaleFactor+", MAX_SCALE_FACTOR="+ MAX_SCALE_FACTOR);
                // This branch runs at minScaleFactor, so multiplying by MAX_SCALE_FACTOR /
                // (ZOOM_SPEED_FACTOR * minScaleFactor) lands on MAX_SCALE_FACTOR /
                // ZOOM_SPEED_FACTOR; for example, minimum 0.5625 gives scale 8.89 and a final
                // scaleFactor of 5.
                scale(scale, e.getX(), e.getY());
                gestureType = ZoomDetectionListener.GestureType.DOUBLE_TAP_IN;
            }
            // Clamps the new offset and applies the result at once.
            update();
            return super.onDoubleTap(e);
        }
    }

    /**
     * Picks the limiting side. For example, a 1080x1920 parent (ratio 0.5625) with 1920x1080 media
     * (ratio 1.78) is width-limited, so minScaleFactor is 1080/1920 = 0.5625 and the texture view
     * is 1080x607.
     */
    private void adjustMinScaleFactor() {
        if (child instanceof DewarpTextureView) {
            return;
        }

        // safeDivision returns 1 for a parent of zero height, so the comparison still gets a
        // finite ratio.
        float parentRatio = safeDivision(parent.getWidth(), parent.getHeight());
        if (parentRatio < mediaRatio) {
            minScaleFactor = (float) parent.getWidth() / mediaWidth;
            textureViewWidth = parent.getWidth();
            textureViewHeight = (int) (textureViewWidth / mediaRatio);
        } else {
            minScaleFactor = (float) parent.getHeight() / mediaHeight;
            textureViewHeight = parent.getHeight();
            textureViewWidth = (int) (textureViewHeight * mediaRatio);
        }

        AxisLog.d(TAG, "minScaleFactor="+minScaleFactor);
        // Clamps the current scale again against the new minimum and refreshes the scaled size.
        setScaleFactor(scaleFactor);
    }

    /**
     * Each fling step from DecelerationHandler pans the image and is applied immediately; stopped
     * needs no work.
     */
    DecelerationHandler.DecelerationCallback decelerationCallbacks = new DecelerationHandler.DecelerationCallback() {

        @Override
        public void translate(float dx, float dy) {
            ScaleAndTranslationHandler.this.translate(dx, dy, parent.getWidth(), parent.getHeight());
            ScaleAndTranslationHandler.this.update();
        }

        @Override
        public void stopped() {
        }
    };

    /**
     * Always moves the offset; the normalized deltas are only collected outside a pinch, for
     * example 54 px in a 1080 px parent adds 0.05.
     */
    private void translate(float dx, float dy, float parentWidth, float parentHeight) {
        x += dx;
        y += dy;
        if (!scaleDetector.isInProgress()) {
            deltaX += dx / parentWidth;
            deltaY += dy / parentHeight;
        }
    }

    /**
     * Scales, then shifts the offset so the media point under the focus stays under it. Example: x
     * = 0, focus 100, width 1000 to 2000 gives x = 0 - 100/1000 * 1000 = -100, so the point 10%
     * into the image, now at 200, stays on screen at 100.
     */
    private void scale(float scale, float screenFocusX, float screenFocusY) {
        setScaleFactor(scaleFactor * scale);

        float newScaledWidth = scaledWidth;
        float oldScaledWidth = this.oldScaledWidth;
        float newScaledHeight = scaledHeight;
        float oldScaledHeight = this.oldScaledHeight;

        /**
         * If the new scale factor is different than the old scalefactor, we should
         * shift the translation of the image relative to how much the scalefactor changed.
         * The shift factor is determined by the translation, the focus point, the
         * old scaled image size and the new scaled image size.
         */
        x = x - (-x + screenFocusX) / oldScaledWidth * (newScaledWidth - oldScaledWidth);
        y = y - (-y + screenFocusY) / oldScaledHeight * (newScaledHeight - oldScaledHeight);
    }

    private void reset() {
        // Returns to the fit scale; the next update centers or clamps the offset.
        setScaleFactor(minScaleFactor);
    }

    // Fit video to view, adjust translation.
    private void update() {
        // Adjust translation.
        adjustY();
        adjustX();

        // DewarpTextureView gets the pending pan and rotation plus zoom as a 0..1 fraction; for
        // example, scaleFactor 5.5 with minimum 1 gives 0.5.
        if (child instanceof DewarpTextureView) {
            final float dX = deltaX;
            final float dY = deltaY;
            final float dR = deltaRotation;
            ((DewarpTextureView) child).navigate(
                    dX,
                    dY,
                    dR,
                    (scaleFactor - minScaleFactor) / (MAX_SCALE_FACTOR - minScaleFactor),
                  scaleFactorWhenTextureFillsScreen(parent.getWidth(), parent.getHeight(), mediaWidth, mediaHeight));
            // The snapshots are subtracted rather than the fields set to zero, so only what was
            // passed to navigate is consumed.
            deltaX -= dX;
            deltaY -= dY;
            deltaRotation -= dR;
        } else {
            // The child is laid out at the fitted size and then scaled relative to that fit, so
            // scaleFactor / minScaleFactor is the visible zoom.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            marginLayoutParams.width = textureViewWidth;
            marginLayoutParams.height = textureViewHeight;
            child.setLayoutParams(marginLayoutParams);

            //Make a quick fix if the child havn't sync with ScaleAndTranslationHandler yet;
            if (Float.isNaN(scaleFactor / minScaleFactor)) {
                // A NaN ratio, as from 0/0 or Infinity/Infinity, sets minScaleFactor to 1 and
                // clamps scaleFactor again so the view scale is finite.
                minScaleFactor = 1.0f;
                adjustScaleFactor();
            }

            // View stuff.
            child.setScaleX(scaleFactor / minScaleFactor);
            child.setScaleY(scaleFactor / minScaleFactor);
            // Adds half of the scaled size's overflow beyond the parent to x and y, turning the
            // top-left offset into the view's translation.
            child.setTranslationX(x + ((scaledWidth - parent.getWidth()) / 2));
            child.setTranslationY(y + ((scaledHeight - parent.getHeight()) / 2));
        }
    }

    private void adjustScaleFactor() {
        // Clamps to [minScaleFactor, MAX_SCALE_FACTOR]; if the minimum exceeds the maximum, the
        // minimum wins because max is applied last.
        scaleFactor = Math.max(minScaleFactor, Math.min(scaleFactor, MAX_SCALE_FACTOR));
    }

    /**
     * Centers the image vertically when it is shorter than the parent; otherwise keeps y in
     * [-(scaledHeight - parentHeight), 0] so no gap shows at either edge, for example 2000 in 1080
     * allows -920 to 0.
     */
    private void adjustY() {
        if (scaledHeight < parent.getHeight()) {
            y = (parent.getHeight() - scaledHeight) / 2;
        } else {
            float maxY = scaledHeight - parent.getHeight();
            y = Math.max(Math.min(y, 0), -maxY);
        }
    }

    /**
     * Same rule applied horizontally.
     */
    private void adjustX() {
        if (scaledWidth < parent.getWidth()) {
            x = (parent.getWidth() - scaledWidth) / 2;
        } else {
            float maxX = scaledWidth - parent.getWidth();
            x = Math.max(Math.min(x, 0), -maxX);
        }
    }

    /**
     * False at full zoom-out, since scaleFactor is clamped at the minimum.
     */
    private boolean isScaled() {
        return minScaleFactor < scaleFactor;
    }

    /**
     * Addresses the child's parent, which is not necessarily the view passed to onTouch.
     */
    private void stopParentInterceptTouch() {
        child.getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void letParentInterceptTouch() {
        child.getParent().requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Runs on ACTION_UP, and parent must be a VideoView here or the cast throws
     * ClassCastException; clearing hasZoomed means each gesture is reported once.
     */
    private void triggerZoomCallbackIfApplicable() {
        if (!hasZoomed) { // No zoom action has been performed. No callback should be triggered.
            return;
        }

        if (zoomDetectionListener != null) {
            zoomDetectionListener.zoomDetected(gestureType);
        }
        TestDebugSupport.getInstance().updateViewTag((VideoView) parent, this);
        hasZoomed = false;
    }

    /**
     * Computes widthRatio = textureRatio / displayRatio and maps it through
     * StreamingMathUtils.normalize from [minScaleFactor, MAX_SCALE_FACTOR] to [0, 1]; for example,
     * a 16:9 texture on a 9:16 display gives widthRatio 3.16. A texture no wider than the display
     * yields 0.
     */
    private float scaleFactorWhenTextureFillsScreen(float displayWidth, float displayHeight, float textureWidth, float textureHeight) {

        float displayRatio = displayWidth / displayHeight;
        float textureRatio = textureWidth / textureHeight;

        if (displayRatio < textureRatio) { // width fills screen
            float widthRatio = textureRatio / displayRatio;
            return StreamingMathUtils.normalize(widthRatio, minScaleFactor, MAX_SCALE_FACTOR, 0.0f, 1.0f);
        } else {
            return 0.0f;
        }
    }

    /**
     * @param previousX x value of the pointer's previous position
     * @param previousY y value of the pointer's previous position
     * @param currentX x value of the pointer's current position
     * @param currentY y value of the pointer's current position
     * @return the angle in degrees between the two vectors.
     */
    private float angleBetweenTouches(float previousX, float previousY, float currentX, float currentY) {
        // Subtracts the current atan2 angle from the previous one and converts to degrees, so with
        // y pointing down, (1,0) to (0,1) gives -90; the remainder after % 360 goes to
        // wrap360Degrees.
        return StreamingMathUtils.wrap360Degrees(
                (float) (Math.toDegrees(
                        (float) Math.atan2(previousY, previousX) - (float) Math.atan2(currentY, currentX)
                ) % 360d));
    }

    /**
     * Returns 1 when the divisor is 0, instead of Infinity or NaN.
     */
    private float safeDivision(float nmr, float dnmr) {
        return dnmr != 0 ? nmr / dnmr : 1.0f;
    }
}
