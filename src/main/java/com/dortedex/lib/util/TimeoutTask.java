package com.dortedex.lib.util;

import android.os.Handler;
import android.os.Looper;

import com.dortedex.lib.log.AxisLog;

/**
 * Class to run a task after set delayMillis, if not it's stopped or reset meanwhile.
 */
public class TimeoutTask implements Runnable {
    private final static String TAG = TimeoutTask.class.getSimpleName();
    private String name;
    private Runnable runnable;
    private int delayMillis;
    private TimeoutState timeoutState = TimeoutState.CREATED;
    /**
     * Number of started tasks across all instances that have not been stopped yet. When stop() or
     * a triggered timeout brings it to zero, the shared scheduling thread is quit.
     */
    private static int taskCounter;
    /**
     * One scheduling thread is shared by every TimeoutTask. It is created on the first start and
     * set back to null when the last started task is stopped.
     */
    private static SchedulingThread schedulingThread;

    /**
     * Represents the state of the timeout task.
     */
    private enum TimeoutState {
        CREATED, STARTED, STOPPED,
    }

    /**
     * Create a timeout task.
     * @param name  Name of timeout.
     * @param r     {@link Runnable} to run after timeout is done.
     * @param delayMillis timeout in milliseconds
     */
    public TimeoutTask(String name, Runnable r, int delayMillis) {
        this.name = name;
        this.runnable = r;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // Locks on the class rather than the instance because the counter and the scheduling
        // thread are static and shared.
        synchronized (TimeoutTask.class) {
            AxisLog.e(TAG, "Timeout triggered. name="+name);
            AxisLog.logStackTrace();
            taskCounter--;
            timeoutState = TimeoutState.STOPPED;

            // Run the scheduled task.
            runnable.run();

            quitSchedulingThreadIfUnused();
        }
    }

    /**
     * Starts the timeout, to be called once.
     */
    public void start() {
        synchronized (TimeoutTask.class) {
            // Only a task in CREATED can start, so a stopped task is never restarted. Create a new
            // instance to time out again.
            if (timeoutState != TimeoutState.CREATED) {
                AxisLog.e(TAG, "Trying to start a timeout thats not in CREATED state. name="+name);
                return;
            }
            AxisLog.d(TAG, "Starting timeouttask name="+name);

            // The thread is null before the first start and again after the last stop quit it, so
            // a fresh thread is made in either case.
            if (schedulingThread == null) {
                AxisLog.d(TAG, "Starting SchedulingThread. name="+name);
                schedulingThread = new SchedulingThread();
                schedulingThread.setName(TAG);
                schedulingThread.start();
            }

            timeoutState = TimeoutState.STARTED;
            taskCounter++;
            // getHandler blocks until the newly started thread has prepared its looper and created
            // the handler.
            schedulingThread.getHandler().postDelayed(this, delayMillis);
        }
    }

    /**
     * Stops the timeout from running.
     */
    public void stop() {
        synchronized (TimeoutTask.class) {
            // A second stop, or a stop before start, only logs. This keeps the counter decremented
            // exactly once per started task.
            if (timeoutState != TimeoutState.STARTED) {
                AxisLog.w(TAG, "Trying to stop a timout that is not in STARTED state. name="+name);
                return;
            }
            AxisLog.d(TAG, "Stopping timeouttask name="+name);

            schedulingThread.getHandler().removeCallbacks(this);
            taskCounter--;
            timeoutState = TimeoutState.STOPPED;

            quitSchedulingThreadIfUnused();
        }
    }

    /**
     * Called with the class lock held. Quitting the looper also discards any other messages still
     * queued on it.
     */
    private void quitSchedulingThreadIfUnused() {
        if (taskCounter == 0 && schedulingThread != null) {
            AxisLog.d(TAG, "Stopping SchedulingThread. name="+name);
            schedulingThread.getHandler().getLooper().quit();
            schedulingThread = null;
        }
    }

    /**
     * Resets the timeout to start counting from zero.
     *
     * Has to be started before calling this function.
     */
    public void reset() {
        synchronized (TimeoutTask.class) {
            if (timeoutState != TimeoutState.STARTED) {
                AxisLog.e(TAG, "Trying to reset a timeout that is not in STARTED state. name="+name);
                AxisLog.logStackTrace();
                return;
            }
            AxisLog.v(TAG, "Reset timeouttask name="+name);
            // Removing before posting keeps a single pending post, so the delay restarts from
            // zero. For example, a reset 800 ms into a 1000 ms timeout fires 1000 ms after the
            // reset.
            schedulingThread.getHandler().removeCallbacks(this);
            schedulingThread.getHandler().postDelayed(this, delayMillis);
        }
    }

    /**
     * Sets the name of timeout handler.
     * @param name timeout handler name.
     */
    public void setName(String name) {
        this.name = name;
    }

    private static class SchedulingThread extends Thread {

        /**
         * Volatile so that the handler written on the scheduling thread is seen by callers polling
         * in getHandler.
         */
        private volatile Handler handler;

        public Handler getHandler() {
            // Wait until the thread has prepared its looper and created the handler.
            while (handler == null) {
                try {
                    // Polls every millisecond. An interrupt is only logged, and polling continues.
                    sleep(1);
                    AxisLog.d(TAG, "Slept for handler.");
                } catch (InterruptedException e) {
                    AxisLog.exception(e);
                }
            }
            return handler;
        }

        @Override
        public void run() {
            // The looper must be prepared on this thread before a Handler built without a looper
            // argument can be created here.
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }
    }
}
