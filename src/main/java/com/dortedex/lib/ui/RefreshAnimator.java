/*
 * Shows a spinning progress wheel as a menu item's action view and disables the item until the
 * refresh ends. The isRefreshing flag guards both show and hide, so repeated calls change nothing.
 * With a nonzero timeout, show posts a delayed hide on a main-looper handler, so the item
 * re-enables itself if hide isn't called in time, and hide cancels that pending post.
 */
package com.dortedex.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.pnikosis.materialishprogress.ProgressWheel;

public class RefreshAnimator {

    /**
     * Zero turns the auto-hide timer off; any other value is passed to postDelayed as
     * milliseconds.
     */
    private static final int NO_ENABLE_MENU_ITEM_TIMEOUT = 0;

    private MenuItem refreshMenuItem;
    private View refreshActionView;
    private ProgressWheel progressWheel;
    private boolean isRefreshing;
    private Handler handler;
    private Runnable enableMenuItemRunnable;
    private int enableMenuItemTimeout;

    public RefreshAnimator(Context context, MenuItem refreshMenuItem) {
        this(context, refreshMenuItem, NO_ENABLE_MENU_ITEM_TIMEOUT);
    }

    @SuppressLint("InflateParams")
    public RefreshAnimator(Context context, MenuItem refreshMenuItem, int enableMenuItemTimeout) {
        this.refreshMenuItem = refreshMenuItem;
        this.enableMenuItemTimeout = enableMenuItemTimeout;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent and reused for every refresh.
        refreshActionView = inflater.inflate(R.layout.action_view_refresh, null);
        progressWheel = (ProgressWheel) refreshActionView.findViewById(R.id.login_progress_wheel);

        if (isUsingTimeoutToEnableMenuItem()) {
            // The handler exists only when a timeout is set, so the timer methods are called only
            // behind isUsingTimeoutToEnableMenuItem.
            handler = new Handler(context.getMainLooper());
        }
    }

    public void showRefreshAnimation() {
        // A second show while refreshing does nothing, so it neither restarts the wheel nor resets
        // the timer.
        if (refreshMenuItem != null && !isRefreshing) {
            refreshMenuItem.setActionView(refreshActionView);
            refreshMenuItem.setEnabled(false);
            progressWheel.spin();
            isRefreshing = true;

            if (isUsingTimeoutToEnableMenuItem()) {
                startEnableMenuItemTimer();
            }
        }
    }

    public void hideRefreshAnimation() {
        if (refreshMenuItem != null && isRefreshing) {
            refreshMenuItem.setActionView(null);
            refreshMenuItem.setEnabled(true);
            progressWheel.stopSpinning();
            isRefreshing = false;

            if (isUsingTimeoutToEnableMenuItem()) {
                // With a 5000 ms timeout, a show at t=0 posts a hide for t=5000; a hide at t=2000
                // removes it, so a new show at t=3000 isn't cut short at t=5000.
                stopEnableMenuItemTimer();
            }
        }
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    private void startEnableMenuItemTimer() {
        // Cancels any earlier runnable before posting, so at most one delayed hide is pending.
        stopEnableMenuItemTimer();

        enableMenuItemRunnable = new Runnable() {
            @Override
            public void run() {
                hideRefreshAnimation();
            }
        };
        handler.postDelayed(enableMenuItemRunnable, enableMenuItemTimeout);
    }

    private void stopEnableMenuItemTimer() {
        // The runnable is null until the first timer start.
        if (enableMenuItemRunnable != null) {
            handler.removeCallbacks(enableMenuItemRunnable);
        }
    }

    private boolean isUsingTimeoutToEnableMenuItem() {
        return enableMenuItemTimeout != NO_ENABLE_MENU_ITEM_TIMEOUT;
    }
}
