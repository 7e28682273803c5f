/*
 * Collects analytics for one call: the start time fixed at construction, accept and end times set
 * later, an end reason, success, whether unlock was pressed, audio retry count and a video stream
 * counter, in the form that DoorstationAnalytics.logEndCall receives. Unset times hold -1, and the
 * duration getters derive ringing and talk time from whichever times exist, returning -1 when they
 * cannot. The end reason starts as "none"; a reason set through setExplicitFailReason before
 * setCallEnded is kept. mapAnalyticsEvent turns a call event into one of these reason strings.
 */
package com.dortedex.lib.doorstation.analytics;

import androidx.annotation.Nullable;

import com.dortedex.lib.doorstation.DoorStationCallEvent;
import com.dortedex.lib.doorstation.DoorStationCallWarning;
import com.dortedex.lib.doorstation.DoorStationResource;
import com.dortedex.lib.multiview.analytics.AnalyticsVideoStreamCounter;

public class AnalyticsCallInfo {

    /**
     * Marks an accept or end time that was never set; because times are compared to it, a real
     * time of -1 would read as unset.
     */
    private static final long NO_TIMESTAMP = -1;

    private final long callInitiated;
    private final DoorStationResource doorStationResource;
    private long callAccepted;
    private long callEnded;
    private String callEndReason;
    private boolean hasUnlockedDoor;
    private boolean isCallSuccess;
    private int audioTransmissionRetries;
    private AnalyticsVideoStreamCounter analyticsVideoStreamCounter;

    public AnalyticsCallInfo(long callInitiated, @Nullable DoorStationResource doorStationResource) {
        this.audioTransmissionRetries = 0;
        this.callInitiated = callInitiated;
        this.doorStationResource = doorStationResource;
        this.callAccepted = NO_TIMESTAMP;
        this.callEnded = NO_TIMESTAMP;
        // The literal "none" marks an unset reason; setCallEnded compares against it to decide
        // whether to overwrite.
        this.callEndReason = "none";
        this.hasUnlockedDoor = false;
        this.isCallSuccess = false;
    }

    public AnalyticsCallInfo(long callInitiated) {
        this(callInitiated, null);
    }

    public long getCallInitiated() {
        return callInitiated;
    }

    public long getCallAccepted() {
        return callAccepted;
    }

    public void setCallAccepted(long callAccepted) {
        this.callAccepted = callAccepted;
    }

    public long getCallEnded() {
        return callEnded;
    }

    public DoorStationResource getDoorStationResource() {
        return doorStationResource;
    }

    /**
     * callEnded and isCallSuccess are overwritten on every call. For example,
     * setExplicitFailReason("x") followed by setCallEnded(t, "user_ended_call", false) leaves the
     * reason as "x".
     */
    public void setCallEnded(long callEnded, String callEndReason, boolean isCallSuccess) {
        this.callEnded = callEnded;
        // We don't want to overwrite this reason if it has manually been set before.
        if (this.callEndReason.equals("none")) {
            this.callEndReason = callEndReason;
        }
        this.isCallSuccess = isCallSuccess;
    }

    public void setAudioTransmissionRetries(int audioTransmissionRetries) {
        this.audioTransmissionRetries = audioTransmissionRetries;
    }

    public void setAnalyticsVideoStreamCounter(AnalyticsVideoStreamCounter analyticsVideoStreamCounter) {
        this.analyticsVideoStreamCounter = analyticsVideoStreamCounter;
    }

    public int getAudioTransmissionRetries() {
        return audioTransmissionRetries;
    }


    public AnalyticsVideoStreamCounter getAnalyticsVideoStreamCounter() {
        return analyticsVideoStreamCounter;
    }

    /**
     * Measured up to the accept if there was one, otherwise up to the end; for example, initiated
     * 1000, never accepted, ended 31000 gives 30000. Returns -1 when neither time is set.
     */
    public long getRingingDuration() {
        if (callAccepted != NO_TIMESTAMP) {
            return callAccepted - callInitiated;
        } else if (callEnded != NO_TIMESTAMP) {
            return callEnded - callInitiated;
        } else {
            return -1;
        }
    }

    /**
     * Defined only when both accept and end are set; initiated 1000, accepted 5000, ended 65000
     * gives 60000.
     */
    public long getCallDuration() {
        return callAccepted != NO_TIMESTAMP && callEnded != NO_TIMESTAMP ? callEnded - callAccepted : -1;
    }

    public String getCallEndReason() {
        return callEndReason;
    }

    public boolean isCallSuccess() {
        return isCallSuccess;
    }

    public boolean hasUnlockedDoor() {
        return hasUnlockedDoor;
    }

    /**
     * Records the button press, not a confirmed unlock; a later call with false clears it.
     */
    public void pressedUnlockDoor(boolean hasPressedIt) {
        hasUnlockedDoor = hasPressedIt;
    }

    /**
     * Writes the reason directly, so it wins over the reason later passed to setCallEnded, and it
     * replaces any reason that setCallEnded stored earlier.
     */
    public void setExplicitFailReason(String reason) {
        callEndReason = reason;
    }

    /**
     * Returns null when the call was created without a door station resource.
     */
    public DoorStationCallWarning getDoorStationWarning() {
        if (doorStationResource != null) {
            return doorStationResource.getWarning();
        }

        return null;
    }

    /**
     * FAILED, UNKNOWN and any value not listed all map to "unknown".
     */
    public static String mapAnalyticsEvent(DoorStationCallEvent doorStationCallEvent) {
        switch (doorStationCallEvent) {
            case ACCEPTED_BY_REMOTE:
                return "answered_by_other_device";

            case NO_ANSWER_BY_REMOTE:
                return "user_missed_call";

            case DECLINED_BY_USER:
                return "user_rejected_call";

            case HANG_UP_BY_USER:
                return "user_ended_call";

            case TIMEOUT_REACHED:
                return "user_missed_call_timeout_reached";

            case ABANDON_CALL:
                return "user_abandoned_call";

            case FAILED:
            case UNKNOWN:
            default:
                return "unknown";
        }
    }

}
