/*
 * Paces a playback animation against incoming frame timestamps. update turns each valid timestamp
 * into an interval, adds it to accumulatedMillis and a MovingAverage, and lowers speedFactor below
 * 1 when more than two average intervals are queued. getDelta draws time from accumulatedMillis in
 * stepMillis increments. hasMillis records whether anything is left as stopped, which shouldStart
 * uses to decide when a stopped animation has enough buffered. A zero timestamp resets everything.
 */
package com.dortedex.lib.timeline;

import com.dortedex.lib.log.AxisLog;

class PlayAnimationState {

    private static final int TOO_BIG_TIMESTAMP_FACTOR = 20;
    private volatile long accumulatedMillis;
    private boolean stopped = false;
    private boolean addInitialMargin;
    private float speedFactor = 1;
    private MovingAverage deltaAverage = new MovingAverage();

    private volatile long lastTimestamp;


    /**
     * @return Millis that should have passed since last frame.
     */
    public synchronized long getDelta(float stepMillis) {
        // These branches only log; the real split happens below.
        if (accumulatedMillis > 2 * deltaAverage.get()) {
            AxisLog.v("playAnimation catching up.");
        } else if (accumulatedMillis > deltaAverage.get()) {
            AxisLog.v("playAnimation in current frame.");
        } else {
            AxisLog.v("playAnimation in margin frame.");
        }

        long availableMillis;
        // When more than one average interval is buffered, one interval is held back as margin.
        // E.g. accumulated 100 and average 40 leave 60 available; at 30 or less, all of it is
        // available and normal speed resumes.
        if (accumulatedMillis > deltaAverage.get()) {
            availableMillis = accumulatedMillis - deltaAverage.get();
        } else {
            availableMillis = accumulatedMillis;
            speedFactor = 1;
        }

        // Grow the delta in steps until the delay is long enough or all available millis are used.
        long delta = 0;
        // stepMillis must be positive for delta to grow. E.g. step 16, available 60: at
        // speedFactor 1 the delta stops at 32, where the delay first reaches 25. At speedFactor
        // 0.5 it reaches 48 (delay 24), then is capped at 60.
        while (getDelay(delta) < 25 && delta < availableMillis) {
            float nextDelta = delta + stepMillis;
            if (nextDelta < availableMillis) {
                delta = (long) nextDelta;
                continue;
            }
            delta = availableMillis;
        }
        accumulatedMillis -= delta;
        return delta;
    }

    public synchronized long getDelay(long deltaMillis) {
        // Scales real millis into animation delay; below 1 it shortens delays so a backlog drains
        // faster.
        return Math.round(speedFactor * deltaMillis);
    }

    public synchronized boolean hasMillis() {
        boolean hasMillis = accumulatedMillis > 0;
        // stopped is set only here and on reset, so shouldStart can report true only after a check
        // found nothing left.
        stopped = !hasMillis;
        return hasMillis;
    }

    public boolean shouldStart() {
        // E.g. with average 40, a stopped animation restarts once 80 ms have accumulated.
        return accumulatedMillis >= 2 * deltaAverage.get() && stopped;
    }

    public synchronized void update(long timestampMillis) {
        if (timestampMillis == 0) {
            accumulatedMillis = 0;
            lastTimestamp = 0;
            deltaAverage.clear();
            addInitialMargin = true;
            stopped = true;

            return;
        }

        if (timestampMillis < 0) {
            AxisLog.w("Ignoring negativ timestamp. timestampMillis=" + timestampMillis);
            return;
        }

        // Applies only when a previous timestamp exists: with last 500, anything above 10000 is
        // ignored.
        if (lastTimestamp != 0 && lastTimestamp * TOO_BIG_TIMESTAMP_FACTOR < timestampMillis) {
            AxisLog.w("Ignoring timestamp that is bigger than excpected. timestampMillis=" + timestampMillis);
            return;
        }

        long newDelta = timestampMillis - lastTimestamp;
        lastTimestamp = timestampMillis;

        deltaAverage.add(newDelta);
        accumulatedMillis += newDelta;

        // Until MovingAverage accepts a value its average is 0, and the margin and speed logic
        // below are skipped.
        if (deltaAverage.get() == 0) {
            AxisLog.i("No valid moving average. Can't start animation yet.");
            return;
        }

        // Once after each reset, one extra average interval is added as a starting buffer.
        if (addInitialMargin) {
            addInitialMargin = false;
            accumulatedMillis += deltaAverage.get();
        }

        if (accumulatedMillis > 2 * deltaAverage.get()) {
            // E.g. average 40 and accumulated 120 give 40 / 80 = 0.5, so getDelay halves delays
            // until the backlog falls to two intervals.
            speedFactor = (float) deltaAverage.get() / (float) (accumulatedMillis - deltaAverage.get());
        } else {
            speedFactor = 1;
        }

        AxisLog.v("playAnimationState: speedFactor=" + speedFactor + 
                ", delta=" + newDelta + 
                ", averageDelta=" + deltaAverage.get() + 
                ", accumulatedMillis=" + accumulatedMillis);
    }
}
