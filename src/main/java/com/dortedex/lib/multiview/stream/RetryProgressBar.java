/*
 * Shows a retry countdown: a progress bar that fills linearly over the wait and a counter of whole
 * seconds left, then calls the RetryListener when the wait ends. startRetryTimer drives both. A
 * java.util.Timer ticks once a second off the main thread and posts each step to a main-looper
 * Handler. stopTimer cancels the ticks.
 */
package com.dortedex.lib.multiview.stream;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.lib.multiview.R;

import java.util.Timer;
import java.util.TimerTask;

public class RetryProgressBar extends RelativeLayout {

    private static final String PROGRESS_PROPERTY = "progress";
    private static final int PROGRESS_MIN = 0;
    private static final int COUNTDOWN_PERIOD_MILLIS = 1000;

    /**
     * Timer ticks run on the Timer's own thread, so posting through this main-looper handler keeps
     * countdown and view updates on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar progressBar;
    private final TextView counterText;
    private final ObjectAnimator progressAnimator;
    private RetryListener retryListener;
    private Timer timer;
    private int countdown = 0;

    public RetryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        final View layout = LayoutInflater.from(context).inflate(R.layout.retry_progress_bar, this, true);
        progressBar = layout.findViewById(R.id.the_retry_progress_bar);
        counterText = layout.findViewById(R.id.retry_progress_counter_text);
        // Animates the bar's progress from zero to its max. With auto-cancel, starting this
        // animator cancels any other one running on the same target and property.
        progressAnimator = ObjectAnimator.ofInt(progressBar, PROGRESS_PROPERTY, PROGRESS_MIN, progressBar.getMax());
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setAutoCancel(true);
    }

    void startRetryTimer(int millis) {
        progressAnimator.setDuration(millis);

        countdown = millis;
        counterText.setText(stringifyMillisToSeconds(countdown));

        // Cancels the timer from any earlier call, so only one countdown ticks at a time.
        stopTimer();

        progressAnimator.start(); // will fill, not empty
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For 2500 ms, ticks at 1, 2 and 3 seconds leave 1500 (shows 1), 500
                        // (shows 0), then -500, which stops the timer and fires the listener.
                        countdown -= COUNTDOWN_PERIOD_MILLIS;
                        if (countdown <= 0) {
                            stopTimer();
                            if (retryListener != null) {
                                retryListener.onTimeToRetry();
                            }
                        } else {
                            counterText.setText(stringifyMillisToSeconds(countdown));
                        }
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(timerTask, COUNTDOWN_PERIOD_MILLIS, COUNTDOWN_PERIOD_MILLIS);
    }

    void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    void setColors(int progressBarColor, int progressBarBackground) {
        // SRC_IN paints the given color over the drawable while keeping its own alpha.
        progressBar.getProgressDrawable().setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
        progressBar.getBackground().setColorFilter(progressBarBackground, PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    private String stringifyMillisToSeconds(int millis) {
        // Integer division truncates, so 1999 ms shows as 1.
        return String.valueOf(millis / 1000);
    }

    interface RetryListener {
        void onTimeToRetry();
    }
}
