/*
 * Drives an inertial fling on an Android Handler: startAnimation stores the velocity and posts the
 * frame runnable. Each frame moves by velocity times the real elapsed milliseconds, decays the
 * velocity, and reposts itself until the speed falls below MIN_VELOCITY. stopAnimation is the one
 * exit; it clears running, removes pending frames and calls stopped. setHandler must come before
 * startAnimation.
 */
package com.dortedex.lib.util;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Keeps a fling moving after the finger lifts: the velocity (pixels per millisecond) is handed on
 * as translations, one step per frame on the given handler, and slows down until it stops.
 */
public class DecelerationHandler {

    /**
     * Told of each step of the animation, and once when it has stopped.
     */
    public interface DecelerationCallback {
        void translate(float dx, float dy);

        void stopped();
    }

    private static final long FRAME_DELAY_MILLIS = 16;
    /**
     * Part of the velocity kept after each millisecond.
     */
    private static final float FRICTION_PER_MILLI = 0.995f;
    /**
     * Below this speed, in pixels per millisecond, the animation stops.
     */
    private static final float MIN_VELOCITY = 0.01f;

    private final DecelerationCallback callback;
    private Handler handler;
    private float velocityX;
    private float velocityY;
    private long lastFrameTimeMillis;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // At least 1 ms, so a frame run at the same uptime still moves and decays a little.
            long elapsed = Math.max(1, now - lastFrameTimeMillis);
            lastFrameTimeMillis = now;

            callback.translate(velocityX * elapsed, velocityY * elapsed);

            // After a 16 ms frame, decay is 0.995^16, about 0.923, so speed drops by nearly 8% per
            // frame.
            float decay = (float) Math.pow(FRICTION_PER_MILLI, elapsed);
            velocityX *= decay;
            velocityY *= decay;
            // From 2 px/ms, the speed falls under 0.01 after about 1057 ms.
            if (Math.hypot(velocityX, velocityY) < MIN_VELOCITY) {
                stopAnimation();
            } else {
                handler.postDelayed(this, FRAME_DELAY_MILLIS);
            }
        }
    };

    public DecelerationHandler(DecelerationCallback callback) {
        this.callback = callback;
    }

    /**
     * The handler the steps run on; without one no animation is started.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startAnimation(float velocityX, float velocityY) {
        stopAnimation();
        // A too-slow fling returns before running is set, so no stopped() call comes for it.
        if (handler == null || Math.hypot(velocityX, velocityY) < MIN_VELOCITY) {
            return;
        }
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        lastFrameTimeMillis = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(frame, FRAME_DELAY_MILLIS);
    }

    public void stopAnimation() {
        if (!running) {
            return;
        }
        running = false;
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
        // Reached only if a fling was running, whether friction or a caller ended it.
        callback.stopped();
    }
}
