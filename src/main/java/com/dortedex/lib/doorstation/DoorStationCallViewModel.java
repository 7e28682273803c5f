/*
 * Data-binding view model for the call screen. It reads the caller name, state and warning from
 * the call and its resource, and notifies bound properties when they change. Ticks from
 * CallDurationProvider re-notify the duration, status and warning properties. Button handlers pass
 * the user's choice to the call manager singleton, which moves the call. Accepting may first
 * signal requestMicPermissionData so its observer can ask for the microphone, then answer through
 * acceptCall. cleanup() detaches the duration callback and the call listener and drops the warning
 * listener.
 */
package com.dortedex.lib.doorstation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

public class DoorStationCallViewModel extends BaseObservable implements DoorStationCall.DoorStationCallStateListener {

    /**
     * The countdown runs 2000 ms with 1000 ms ticks. Only onFinish acts, so the warning clears 2
     * seconds after start.
     */
    private static final int CLEAR_WARNING_INTERVAL_MILLIS = 1000;
    private static final int CLEAR_WARNING_COUNTDOWN_MILLIS = 2000;

    private final DoorStationCall call;

    private final Resources resources;

    /**
     * Posting null is the signal; the Void value carries no data. postValue can be called from any
     * thread.
     */
    private final MutableLiveData<Void> requestMicPermissionData = new MutableLiveData<>();

    private final CallDurationProvider callDurationProvider;

    private DoorStationWarningChangedListener warningChangedListener;

    private CountDownTimer clearWarningTimer = new CountDownTimer(CLEAR_WARNING_COUNTDOWN_MILLIS, CLEAR_WARNING_INTERVAL_MILLIS) {
        @Override
        public void onTick(long l) {}

        @Override
        public void onFinish() {
            clearDoorStationWarning();
        }
    };

    private ObservableBoolean isActionButtonsShown = new ObservableBoolean(false);

    /**
     * The same ObservableBoolean is handed to unlockDoorResource, so both refer to one lock state.
     */
    public ObservableBoolean isDoorLocked = new ObservableBoolean(true);
    private final UnlockDoorResource unlockDoorResource;

    /**
     * Any change from the duration provider re-notifies these three properties.
     */
    private final Observable.OnPropertyChangedCallback changeListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            notifyPropertyChanged(BR.ongoingCallDurationString);
            notifyPropertyChanged(BR.statusText);
            notifyPropertyChanged(BR.isWarningVisible);
        }
    };

    public DoorStationCallViewModel(Resources resources, DoorStationCall call, DoorStationWarningChangedListener warningChangedListener) {
        this.call = call;
        this.resources = resources;
        this.warningChangedListener = warningChangedListener;
        this.unlockDoorResource = new UnlockDoorResource(isDoorLocked);
        this.callDurationProvider = new CallDurationProvider(call);
        callDurationProvider.addOnPropertyChangedCallback(changeListener);
    }

    /**
     * After this, acceptCall must not run, because it calls warningChangedListener without a null
     * check.
     */
    void cleanup() {
        callDurationProvider.cleanup();
        call.removeListener(this);
        warningChangedListener = null;
    }

    @Bindable
    public String getCallerName() {
        return call.getDoorStationResource().getStreamViewResource().getStreamInfo().getName();
    }

    @Bindable
    public String getOngoingCallDurationString() {
        // formatElapsedTime takes seconds, so a duration of 75 gives "01:15".
        return DateUtils.formatElapsedTime(callDurationProvider.getCallDuration());
    }

    @Bindable
    public String getStatusText() {
        // States not listed here give an empty string.
        switch (call.getState()) {
            case RINGING:
                return resources.getString(R.string.door_station_call_status_incoming);
            case ONGOING:
                return resources.getString(R.string.door_station_call_status_ongoing, getOngoingCallDurationString());
            case ENDED:
                return resources.getString(R.string.door_station_call_status_ended);
            case FAILED:
                return resources.getString(R.string.door_station_call_status_failed);
        }

        return "";
    }

    @Bindable
    public boolean getIsWarningVisible() {
        // The resource holds at most one warning, so visibility is just whether it is non-null.
        return call.getDoorStationResource().getWarning() != null;
    }

    @Bindable
    public String getWarningTitle() {
        @Nullable DoorStationCallWarning warning = call.getDoorStationResource().getWarning();
        return warning != null ? warning.getDisplayTitle() : null;
    }

    @Bindable
    public String getWarningText() {
        @Nullable DoorStationCallWarning warning = call.getDoorStationResource().getWarning();
        return warning != null ? warning.getDisplayText() : null;
    }

    @Bindable
    public boolean isActionButtonsShown() {
        return isActionButtonsShown.get();
    }

    public ObservableBoolean getIsActionButtonsShown() {
        return isActionButtonsShown;
    }

    public void hideActionButton() {
        isActionButtonsShown.set(false);
        notifyPropertyChanged(BR.actionButtonsShown);
    }

    public void onAcceptCallClicked(View view) {
        // With a NO_AUDIO_TRANSMIT_PERMISSION warning present, no permission request is made and
        // the call is answered even without microphone permission.
        boolean noAudioTransmitWarning = hasWarning(DoorStationCallWarningType.NO_AUDIO_TRANSMIT_PERMISSION);
        boolean hasMicrophonePermission = ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        if (!hasMicrophonePermission && !noAudioTransmitWarning) {
            requestMicPermissionData.postValue(null);
        } else {
            acceptCall(view.getContext());
        }
    }

    public void onDismissCallClicked(View view) {
        // Ringing calls are declined and ongoing ones hung up. Other states ignore the click.
        switch (call.getState()) {
            case RINGING:
                DoorStationCallManager.getInstance().declineCall();
                break;
            case ONGOING:
                DoorStationCallManager.getInstance().hangUpCall();
                break;
        }
    }

    @Override
    public void onDoorStationCallStateChanged(DoorStationCall.CallState state) {
        // Only the status text depends on the call state here; the duration is refreshed by
        // changeListener.
        notifyPropertyChanged(BR.statusText);
    }

    public void onToggleActionButtonsVisibilityClicked(View view) {
        isActionButtonsShown.set(!isActionButtonsShown.get());
        notifyPropertyChanged(BR.actionButtonsShown);
    }

    public void updateCallWithDoorStationWarning(DoorStationCallWarning warning) {
        // Replaces the resource's warning, so the three warning getters read the new one when
        // re-notified.
        call.getDoorStationResource().setWarning(warning);
        notifyPropertyChanged(BR.isWarningVisible);
        notifyPropertyChanged(BR.warningText);
        notifyPropertyChanged(BR.warningTitle);
    }

    public DoorStationCallWarning getDoorStationWarning() {
        return call.getDoorStationResource().getWarning();
    }

    public void clearDoorStationWarning() {
        call.getDoorStationResource().clearWarnings();
        notifyPropertyChanged(BR.isWarningVisible);
        notifyPropertyChanged(BR.warningText);
        notifyPropertyChanged(BR.warningTitle);
    }

    public void onAudioSetupSuccess() {
        // Only an AUDIO_TRANSMIT_FAILURE warning is cleared after a successful setup, two seconds
        // later. Other warnings stay.
        if (hasWarning(DoorStationCallWarningType.AUDIO_TRANSMIT_FAILURE)) {
            startClearWarningTimer();
        }
    }

    MutableLiveData<Void> getRequestMicPermissionData() {
        return requestMicPermissionData;
    }

    void acceptCall(Context context) {
        boolean noMicWarning = hasWarning(DoorStationCallWarningType.NO_MIC_PERMISSION);
        boolean hasMicrophonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        // A NO_MIC_PERMISSION warning becomes stale once the permission is granted, so it is
        // cleared and the listener told. The call is answered in every case.
        if (hasMicrophonePermission && noMicWarning) {
            clearDoorStationWarning();
            warningChangedListener.onCallWarningCleared();
        }

        DoorStationCallManager.getInstance().answerCall();
    }

    void unlockDoor() {
        call.getDoorStationResource().unlockDoor(unlockDoorResource);
        // Records the unlock press in the call's analytics.
        call.getAnalyticsCallInfo().pressedUnlockDoor(true);
    }

    private boolean hasWarning(DoorStationCallWarningType warning) {
        @Nullable DoorStationCallWarning currentWarning = call.getDoorStationResource().getWarning();
        // Compares only the type of the single current warning.
        return currentWarning != null && currentWarning.getWarningType() == warning;
    }

    private void startClearWarningTimer() {
        // Cancel then start restarts the countdown, so a second success within 2 seconds delays
        // clearing.
        clearWarningTimer.cancel();
        clearWarningTimer.start();
    }

    interface DoorStationWarningChangedListener {
        void onCallWarningCleared();
    }
}
