/*
 * Holds at most one door-station call and moves it between states in response to events from the
 * remote station and from the user. The public changeCallState and the package-private user and
 * failure methods all go through transitionTo, which holds currentStateLock while the switch in
 * stateTransition runs, so transitions happen one at a time. An initiating event creates the call,
 * registers this manager as its listener and shows the ringing UI: a foreground notification
 * service on Android O and later, or the call activity directly on older versions. Call state
 * callbacks then run the ringing timer while the call rings, and stop it and the notification
 * service otherwise. Ending or failing unregisters the listener and clears currentCall so the next
 * call can be initiated.
 */
package com.dortedex.lib.doorstation;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.doorstation.analytics.AnalyticsCallInfo;
import com.dortedex.lib.doorstation.analytics.DoorstationAnalyticsManager;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.ContextProvider;

public class DoorStationCallManager implements DoorStationCall.DoorStationCallStateListener {
    /**
     * 80000 ms is 80 seconds, the default for ringingTimeout.
     */
    private static final int CALL_TIMEOUT_MILLIS = 80000;

    private DoorStationCall currentCall;
    /**
     * Guards currentCall. Java monitors are reentrant, so changeCallState can call transitionTo,
     * which locks again, without deadlocking.
     */
    private final Object currentStateLock = new Object();
    private DoorStationRingingTimer doorStationRingingTimer = new DoorStationRingingTimer();
    /**
     * Passed to the ringing timer each time the call reports RINGING, and read by the notification
     * service for its auto-dismiss time, so a change only affects later starts.
     */
    private int ringingTimeout = CALL_TIMEOUT_MILLIS;

    private DoorStationCallManager() {}

    /**
     * Unlike an initiated call, the injected call is not given this manager as a listener.
     */
    DoorStationCallManager(DoorStationCall call) {
        currentCall = call;
    }

    /**
     * Holder idiom: INSTANCE is built when the nested class is first used, and JVM class
     * initialisation makes that thread-safe.
     */
    public static DoorStationCallManager getInstance() {
        return DoorStationCallManagerSingleton.INSTANCE;
    }

    /**
     * Returns false when the event comes from a resource whose id differs from the ongoing call's,
     * or when stateTransition refuses it.
     */
    public boolean changeCallState(@NonNull Context context, @NonNull DoorStationResource doorStationResource, @NonNull DoorStationCallEvent event) {
        synchronized (currentStateLock) {
            AxisLog.d(String.format("Received event: %s", event.name()));
            if(differentResourceInCurrentCall(doorStationResource)) {
                AxisLog.d("Event sender ID (" + doorStationResource.getId() + ") is different than for ongoing call, event is ignored");
                return false;
            }
            return transitionTo(context, event, doorStationResource);
        }
    }

    public boolean hasCall() {
        boolean hasCall;
        synchronized (currentStateLock) {
            hasCall = currentCall != null;
        }
        return hasCall;
    }

    /**
     * The user and failure paths pass a null context and resource; only INITIATED_BY_REMOTE reads
     * them.
     */
    void failCall() {
        transitionTo(null, DoorStationCallEvent.FAILED, null);
    }

    void failCall(String analyticsHangupReason) {
        // Expects a current call. The notification service calls this during initiation, after
        // currentCall has already been assigned.
        currentCall.setCallFailure(analyticsHangupReason);
        transitionTo(null, DoorStationCallEvent.FAILED, null);
    }

    void answerCall() {
        AxisLog.i("User answered call");
        transitionTo(null, DoorStationCallEvent.ANSWERED_BY_USER, null);
    }

    void declineCall() {
        AxisLog.i("User declined call");
        transitionTo(null, DoorStationCallEvent.DECLINED_BY_USER, null);
    }

    void hangUpCall() {
        AxisLog.i("User hung up call");
        transitionTo(null, DoorStationCallEvent.HANG_UP_BY_USER, null);
    }

    void abandonCall() {
        AxisLog.i("User abandoned call");
        transitionTo(null, DoorStationCallEvent.ABANDON_CALL, null);
    }

    void timeoutCall() {
        transitionTo(null, DoorStationCallEvent.TIMEOUT_REACHED, null);
    }

    public int getRingingTimeout() {
        return ringingTimeout;
    }

    public void setRingingTimeout(int ringingTimeout) {
        this.ringingTimeout = ringingTimeout;
    }

    DoorStationCall getCurrentCall() {
        synchronized (currentStateLock) {
            return currentCall;
        }
    }

    private boolean transitionTo(@Nullable Context context, @NonNull DoorStationCallEvent event, @Nullable DoorStationResource resource) {
        synchronized (currentStateLock) {
            return stateTransition(context, event, resource);
        }
    }

    /**
     * Returns false only when initiation is refused because a phone call is active, or when a
     * non-ringing call is accepted by the remote side. Every other path returns true, even if
     * nothing changed.
     */
    private boolean stateTransition(@Nullable Context context, DoorStationCallEvent event, DoorStationResource resource) {
        switch (event) {
            case INITIATED_BY_REMOTE:
                if (currentCall == null) {
                    if (context == null)
                        throw new NullPointerException("context is required for initiating call");

                    // Refusing here leaves currentCall null, so a later initiation can still
                    // succeed.
                    if(phoneCallOngoing(context, resource)) {
                        return false;
                    }

                    currentCall = new DoorStationCall(resource);
                    // The listener is registered before incomingCall() so any state change it
                    // reports reaches onDoorStationCallStateChanged and starts the ringing timer.
                    currentCall.addListener(this);
                    currentCall.incomingCall();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        DoorStationNotificationService.start(context, resource);
                    } else {
                        Intent intent = new Intent(context, DoorStationCallActivity.class);
                        // Needed because the context here may not be an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    AxisLog.w("Trying to initiate call when we already have one!");
                }
                break;

            case ACCEPTED_BY_REMOTE:
                // An ongoing call is left for the audio path to end. A ringing one falls through
                // and is ended below.
                if (currentCall != null && currentCall.getState() != DoorStationCall.CallState.RINGING) {
                    AxisLog.d("The call was accepted by remote but not ringing so we don't end the call. It's up to audio transmission to end/fail the call.");
                    return false;
                }
                // falls through: a ringing call accepted by remote ends like an unanswered one
            case NO_ANSWER_BY_REMOTE:
                // NO_ANSWER_BY_REMOTE only ends a call that is still ringing.
                if (currentCall != null && currentCall.getState() == DoorStationCall.CallState.RINGING) {
                    endCall(event);
                }
                break;

            case ANSWERED_BY_USER:
                if (currentCall != null) {
                    // A repeated answer does not reconnect a call that is already ongoing.
                    if (currentCall.getState() != DoorStationCall.CallState.ONGOING) {
                        currentCall.connectCall();
                    }
                }
                break;

            case TIMEOUT_REACHED:
            case ABANDON_CALL:
            case DECLINED_BY_USER:
            case HANG_UP_BY_USER:
                // These events end the call in any state; with no current call, endCall does
                // nothing.
                endCall(event);
                break;

            case FAILED:
                if (currentCall != null) {
                    // Differs from endCall in calling callFailed, so the call ends as FAILED
                    // rather than ENDED.
                    currentCall.callFailed(event);
                    currentCall.removeListener(this);
                    currentCall = null;
                }
                break;
        }
        return true;
    }

    private void endCall(DoorStationCallEvent event) {
        if(currentCall != null) {
            AxisLog.d("Ending call: " + event.toString());
            currentCall.callEnded(event);
            // The listener is removed before clearing the field, so later changes on the finished
            // call no longer reach this manager.
            currentCall.removeListener(this);
            currentCall = null;
        }
    }

    @Override
    public void onDoorStationCallStateChanged(DoorStationCall.CallState state) {
        if(currentCall == null) {
            AxisLog.e("CurrentCall is null when it shouldn't be! debug!");
            return;
        }

        // Reads the state from currentCall, not from the argument. Each RINGING report starts the
        // timer with the current ringingTimeout.
        if(currentCall.getState() == DoorStationCall.CallState.RINGING) {
            doorStationRingingTimer.start(ringingTimeout);
        }

        if(currentCall.getState() != DoorStationCall.CallState.RINGING) {
            doorStationRingingTimer.stop();
            // stop only logs and returns when the service was not started, e.g. below Android O or
            // after a refused start.
            DoorStationNotificationService.stop(ContextProvider.context);
        }
    }

    /**
     * A null resource or no current call both count as the same sender, so any station can
     * initiate when idle.
     */
    private boolean differentResourceInCurrentCall(DoorStationResource resource) {
        boolean differentSender = false;

        DoorStationCall currentCall = getCurrentCall();

        if(currentCall != null && resource != null) {
            differentSender = !TextUtils.equals(resource.getId(), this.currentCall.getDoorStationResource().getId());
        }

        return differentSender;
    }

    private boolean phoneCallOngoing(Context context, DoorStationResource resource) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // MODE_IN_CALL or MODE_RINGTONE means a phone call is active or ringing. The door call is
        // then logged to analytics as ended with reason "phone_call_ongoing", with start and end
        // both set to now.
        if(audioManager != null && (audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager.getMode() == AudioManager.MODE_RINGTONE)) {
            AxisLog.d("A phone call is ongoing, ignore doorstation initiation");
            AnalyticsCallInfo analyticsCallInfo = new AnalyticsCallInfo(System.currentTimeMillis(), resource);
            analyticsCallInfo.setCallEnded(System.currentTimeMillis(), "phone_call_ongoing", false);
            DoorstationAnalyticsManager.getDoorstationAnalytics().logEndCall(analyticsCallInfo);

            return true;
        }
        return false;
    }

    private static final class DoorStationCallManagerSingleton {
        static final DoorStationCallManager INSTANCE = new DoorStationCallManager();
    }
}
