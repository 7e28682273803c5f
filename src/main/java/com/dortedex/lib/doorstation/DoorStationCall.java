package com.dortedex.lib.doorstation;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dortedex.lib.doorstation.analytics.AnalyticsCallInfo;
import com.dortedex.lib.doorstation.analytics.DoorstationAnalyticsManager;
import com.dortedex.lib.log.AxisLog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Object representing a Door Station call.
 */
public class DoorStationCall {

    /**
     * Time in milliseconds since the epoch when the remote start was received; this is the base
     * for analytics and for getDurationSinceInitiatedByRemoteReceived.
     */
    private final long initiatedByRemoteReceivedTime;
    /**
     * A copy-on-write list, so listeners can add or remove themselves while being notified without
     * breaking the loop.
     */
    private final List<DoorStationCallStateListener> listeners = new CopyOnWriteArrayList<>();
    private final DoorStationResource doorStationResource;
    private final AnalyticsCallInfo analytics;

    /**
     * Ringing is timed from when the object was created, not from incomingCall().
     */
    private Date ringingStartDate = new Date();
    private Date connectDate;
    private Date endDate;
    private boolean isCallFailed = false;
    private boolean hasIncomingCall = false;

    DoorStationCall(DoorStationResource doorStationResource, long initiatedByRemoteReceivedTime) {
        this.doorStationResource = doorStationResource;
        this.initiatedByRemoteReceivedTime = initiatedByRemoteReceivedTime;
        analytics = new AnalyticsCallInfo(initiatedByRemoteReceivedTime, doorStationResource);
    }

    DoorStationCall(DoorStationResource doorStationResource) {
        this(doorStationResource, System.currentTimeMillis());
    }

    @VisibleForTesting
    DoorStationCall(DoorStationResource doorStationResource, boolean isCallFailed, Date ringingStartDate, Date connectDate, Date endDate) {
        this(doorStationResource, System.currentTimeMillis());
        this.isCallFailed = isCallFailed;
        this.ringingStartDate = ringingStartDate;
        this.connectDate = connectDate;
        this.endDate = endDate;
    }

    /**
     * Get the door station resource which this call is handled for.
     *
     * @return the door station resource of this call.
     */
    public DoorStationResource getDoorStationResource() {
        return doorStationResource;
    }

    /**
     * Get the current state of this call.
     *
     * @return the current state of the call.
     */
    public synchronized CallState getState() {
        // Order sets priority: failed beats ended, ended beats ongoing, and ongoing beats ringing.
        // A failed call also has an end date, so the failed check must come first.
        if (isCallFailed) {
            AxisLog.d("The call has failed");
            return CallState.FAILED;
        }
        if (endDate != null) {
            AxisLog.d("The call has ended");
            return CallState.ENDED;
        }
        if (connectDate != null) {
            AxisLog.d("The call is ongoing");
            return CallState.ONGOING;
        }
        if (hasIncomingCall) {
            AxisLog.d("The call is ringing");
            return CallState.RINGING;
        }

        AxisLog.d("The call is idle");
        return CallState.IDLE;
    }

    /**
     * Whole seconds since the remote start was received, cut off rather than rounded.
     */
    public int getDurationSinceInitiatedByRemoteReceived() {
        return (int) ((System.currentTimeMillis() - initiatedByRemoteReceivedTime)/1000);
    }

    /**
     * Get the time the call was connected.
     *
     * @return a copy of the date this call was connected or {@code null} if not yet connected.
     */
    @Nullable
    public synchronized Date getConnectDate() {
        return connectDate == null ? null : new Date(connectDate.getTime());
    }

    /**
     * Get the time the call was ended or failed.
     *
     * @return a copy of the date this call was ended or failed, or {@code null} if none of those
     * states are reached.
     */
    @Nullable
    public synchronized Date getEndDate() {
        return endDate == null ? null : new Date(endDate.getTime());
    }

    /**
     * Get the duration from start of ringing until the event of the current state, in seconds.
     *
     * @return the amount of seconds for ringing duration.
     */
    public synchronized int getRingingDuration() {
        Date relativeToDate;
        // When a call ends without being connected, ringing is timed up to the end date; once
        // connected, it is timed up to the connect time.
        switch (getState()) {
            case IDLE:
            case RINGING:
                relativeToDate = new Date();
                break;
            case ONGOING:
                // We already know connectDate is not null if call is ongoing.
                //noinspection ConstantConditions
                relativeToDate = connectDate;
                break;
            case ENDED:
            case FAILED:
                if (connectDate != null) {
                    relativeToDate = connectDate;
                } else {
                    relativeToDate = endDate;
                }
                break;
            default:
                relativeToDate = new Date();
                break;
        }

        // Example: ringing started at 1 000 ms and connected at 9 500 ms gives 8 seconds.
        return (int) ((relativeToDate.getTime() - ringingStartDate.getTime()) / 1000);
    }

    /**
     * Check if this call is disconnected or not.
     *
     * @return {@code true} if disconnected (which means the state is either
     * {@link CallState#ENDED} or {@link CallState#FAILED}).
     */
    public synchronized boolean isDisconnected() {
        CallState state = getState();
        return state == CallState.ENDED || state == CallState.FAILED;
    }

    /**
     * Add a state listener for this call.
     *
     * @param listener the listener that will be notified on call state changes.
     */
    public void addListener(DoorStationCallStateListener listener) {
        // Adding the same listener twice makes it be notified twice.
        listeners.add(listener);
    }

    /**
     * Remove a state listener from this call.
     *
     * @param listener the listener that will be removed and will not be notified any more.
     */
    public void removeListener(DoorStationCallStateListener listener) {
        listeners.remove(listener);
    }

    AnalyticsCallInfo getAnalyticsCallInfo() {
        return analytics;
    }

    /**
     * Allowed only from IDLE; any other state throws IllegalStateException.
     */
    synchronized void incomingCall() {
        if (getState() != CallState.IDLE) {
            throw new IllegalStateException("Invalid state: " + getState());
        }
        hasIncomingCall = true;
        notifyListeners();
    }

    /**
     * Allowed only from RINGING, so a call must have rung before it can be connected.
     */
    synchronized void connectCall() {
        if (getState() != CallState.RINGING) {
            throw new IllegalStateException("Invalid state: " + getState());
        }
        // Cleared so that the state depends only on connectDate from now on.
        hasIncomingCall = false;
        analytics.setCallAccepted(System.currentTimeMillis());
        connectDate = new Date();
        notifyListeners();
    }

    /**
     * Call this when the call ends gracefully. Used only from manager functions, try not to make it
     * public in order to avoid different lifecycle states of the call.
     */
    synchronized void callEnded(DoorStationCallEvent event) {
        callEnded(AnalyticsCallInfo.mapAnalyticsEvent(event));
    }

    synchronized void callEnded(String analyticsReason) {
        // Ending is allowed only from RINGING or ONGOING, so a call cannot be ended twice or ended
        // after failing.
        if (getState() != CallState.RINGING && getState() != CallState.ONGOING) {
            throw new IllegalStateException("Invalid state: " + getState());
        }
        hasIncomingCall = false;
        endDate = new Date();
        // Listeners are notified before the end is logged to analytics.
        notifyListeners();
        analytics.setCallEnded(System.currentTimeMillis(), analyticsReason, true);
        DoorstationAnalyticsManager.getDoorstationAnalytics().logEndCall(analytics);
    }

    /**
     * Sets an explicit failure reason for analytics, e.g. to be combined with a call to
     * {@link #callEnded(DoorStationCallEvent)}.
     */
    synchronized public void setCallFailure(String explicitFailureReason) {
        analytics.setExplicitFailReason(explicitFailureReason);
    }

    /**
     * Call this when the call fails. Used only from manager functions, try not to make it public in
     * order to avoid different lifecycle states of the call.
     */
    synchronized void callFailed(String analyticsReason) {
        // Unlike callEnded, this has no state check and can run from any state, including after
        // the call has ended.
        isCallFailed = true;
        endDate = new Date();
        hasIncomingCall = false;
        // Unlike callEnded, the analytics end is set before listeners are notified.
        analytics.setCallEnded(System.currentTimeMillis(), analyticsReason, false);
        notifyListeners();
        DoorstationAnalyticsManager.getDoorstationAnalytics().logEndCall(analytics);
    }

    synchronized void callFailed(DoorStationCallEvent event) {
        callFailed(AnalyticsCallInfo.mapAnalyticsEvent(event));
    }

    private void notifyListeners() {
        // Runs on the caller's thread while this call's lock is held; each listener gets the state
        // as it is when it is notified.
        for (DoorStationCallStateListener listener : listeners) {
            listener.onDoorStationCallStateChanged(getState());
        }
    }

    /**
     * Listener interface to get notified when a call changes state.
     */
    public interface DoorStationCallStateListener {
        void onDoorStationCallStateChanged(CallState newState);
    }

    /**
     * Enum representing possible call states.
     */
    public enum CallState {
        /**
         * The call is neither ringing nor ongoing.
         */
        IDLE,

        /**
         * The call is ringing and can be accepted or declined.
         */
        RINGING,

        /**
         * The call is accepted and ongoing.
         */
        ONGOING,

        /**
         * The call has ended gracefully. This should be considered a final state.
         */
        ENDED,

        /**
         * The call has failed. This should be considered a final state.
         */
        FAILED;
    }
}
