package com.dortedex.lib.doorstation;

import android.os.Handler;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs repeating timer while call is ongoing and notifies all bindings when the call duration is
 * updated. Make sure to call {@link #cleanup()} when not used anymore, in order to release all
 * resources.
 */
class CallDurationProvider extends BaseObservable implements DoorStationCall.DoorStationCallStateListener {

    /**
     * Period in milliseconds between duration updates, so the shown seconds change once per
     * second.
     */
    private static final int ONGOING_CALL_UPDATE_PERIOD = 1000;

    private final DoorStationCall call;
    /**
     * Created on the constructing thread's looper, so that thread must have one; timer ticks are
     * posted here so bindings are notified on that thread instead of the timer thread.
     */
    private final Handler timerHandler = new Handler();
    private final Runnable notifyChangeRunnable = new Runnable() {
        @Override
        public void run() {
            notifyPropertyChanged(BR.callDuration);
        }
    };
    private Timer ongoingCallTimer;

    public CallDurationProvider(DoorStationCall call) {
        this.call = call;
        // Registers itself on the call, so cleanup() must be called to remove this listener and
        // stop the timer.
        call.addListener(this);

        // To make sure start values are correct:
        updateFromCallState();
    }

    /**
     * Get the call duration in seconds.
     * It will update every second when the call is ongoing.
     *
     * @return the call duration in seconds.
     */
    @Bindable
    int getCallDuration() {
        // Returns 0 before connection; after the end date it stays fixed, e.g. connect at 10 000
        // ms and end at 75 500 ms gives 65 seconds, with the remainder cut off.
        Date connectDate = call.getConnectDate();
        if (connectDate == null) {
            return 0;
        }

        Date endDate = call.getEndDate();
        if (endDate == null) {
            endDate = new Date(); // Update relative to now.
        }

        return (int) ((endDate.getTime() - connectDate.getTime()) / 1000);
    }

    public void cleanup() {
        cancelOngoingTimer();
        call.removeListener(this);
    }

    private void updateFromCallState() {
        if (call.getState() == DoorStationCall.CallState.ONGOING) {
            startTimer();
        } else {
            cancelOngoingTimer();
        }

        // Notifies bindings once even when no timer runs, so the final value is shown after the
        // call ends.
        notifyChangeRunnable.run();
    }

    private void startTimer() {
        // Make sure no timer is already active.
        cancelOngoingTimer();

        ongoingCallTimer = new Timer();
        // A delay of 0 gives a first tick at once, then one every second.
        ongoingCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.post(notifyChangeRunnable);
            }
        }, 0, ONGOING_CALL_UPDATE_PERIOD);
    }

    private void cancelOngoingTimer() {
        if (ongoingCallTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startTimer always creates
            // a new one.
            ongoingCallTimer.cancel();
        }
    }

    @Override
    public void onDoorStationCallStateChanged(DoorStationCall.CallState newState) {
        updateFromCallState();
    }
}
