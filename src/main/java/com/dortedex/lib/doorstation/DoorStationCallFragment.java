/*
 * Shows an incoming door station call with a live video stream, accept, dismiss and unlock buttons
 * and optional action buttons, and carries microphone audio to the door station while the call is
 * ongoing. The hosting activity must implement CallProvider: onCreate takes the call from it,
 * requests audio focus and starts Bluetooth SCO, and onCreateView then builds the stream view and
 * the view model and subscribes to call state changes. Each state change refreshes the buttons on
 * the UI thread and starts or stops the ringing notifier. On ONGOING it builds a pipe from the
 * microphone to the door station's audio sink; on ENDED or FAILED it tears that pipe down and
 * restores audio routing. A Bluetooth receiver keeps a headset flag that chooses between
 * speakerphone and headset routing, and showing the action buttons or unlocking the door can
 * require biometric authentication while the keyguard is locked.
 */
package com.dortedex.lib.doorstation;

import static android.Manifest.permission.RECORD_AUDIO;
import static com.dortedex.lib.doorstation.DoorStationCallWarningType.AUDIO_TRANSMIT_FAILURE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.dortedex.lib.doorstation.DoorStationCall.CallState;
import com.dortedex.lib.doorstation.databinding.FragmentDoorStationCallBinding;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.micaudio.AudioPipeClient;
import com.dortedex.lib.micaudio.exception.AudioException;
import com.dortedex.lib.micaudio.exception.AudioTransmissionException;
import com.dortedex.lib.micaudio.source.CaptureMicAudioClient;
import com.dortedex.lib.multiview.stream.StreamView;
import com.dortedex.lib.multiview.stream.StreamViewColors;

public class DoorStationCallFragment extends Fragment implements
        DoorStationCall.DoorStationCallStateListener,
        DoorStationCallViewModel.DoorStationWarningChangedListener,
        AudioPipeClient.AudioPipeListener {

    /**
     * The hosting activity must implement this; onCreate throws otherwise and takes the
     * DoorStationCall from it.
     */
    public interface CallProvider {
        DoorStationCall getCall();
    }

    public static final String FRAGMENT_TAG = "DOOR_STATION_CALL_FRAGMENT";

    /**
     * Request code that onRequestPermissionsResult matches to recognise the microphone permission
     * answer.
     */
    private static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 111;
    /**
     * Passed to the stream view as the delay between its reconnection attempts.
     */
    private static final int RETRY_INTERVAL_MILLIS = 1000;

    /**
     * Main-thread handler used to post stream view teardown, because call state callbacks may
     * arrive on another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private AudioManager audioManager;
    private AudioFocusManager audioFocusManager;
    private DoorStationRingingNotifier doorStationRingingNotifier;

    private DoorStationResource doorStationResource;
    private CaptureMicAudioClient micAudioClient;
    private DoorStationCallViewModel doorStationCallViewModel;
    private BiometricsAuthenticator biometricsAuthenticator;
    private StreamView streamView;

    private AudioPipeClient audioPipeClient;
    private DoorStationCall call;
    private FragmentDoorStationCallBinding binding;

    private ViewGroup actionButtons;

    /**
     * True from the moment requestPermissions is called until its result arrives.
     */
    private boolean requestingRecordAudioPermission;
    /**
     * Set by the Bluetooth receiver; it turns speakerphone off while true and is passed to the
     * ringing notifier to choose the route.
     */
    private boolean hasBluetoothDeviceConnected = false;
    /**
     * Latest visibility requested by the view model, kept so that the biometric success callback
     * can apply it later.
     */
    private boolean showActionButton = false;
    /**
     * Recorded in onPause so that onStop abandons the call only when the activity had window focus
     * at the moment it paused.
     */
    private boolean hasWindowFocusEnteringOnPause;

    /**
     * Keeps headset routing in step with Bluetooth headset audio and connection broadcasts; the
     * receiver is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action) ||
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing state extra gives -1, which falls to the default branch and changes
                // nothing.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A broadcast for any device that is not a headset or hands-free unit is handled
                // as a disconnect, which sends audio back to the speaker.
                if (!BluetoothHandler.INSTANCE.checkIfDeviceIsHeadsetHandsfree(bluetoothDevice)) {
                    disconnectBluetooth();
                    return;
                }
                switch (state) {
                    case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                    case BluetoothHeadset.STATE_CONNECTED:
                        connectBluetooth();
                        break;
                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        disconnectBluetooth();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Runs after a biometric prompt triggered by a request to show the action buttons.
     */
    private BiometricProtectedAction actionButtonBiometricAction = new BiometricProtectedAction() {
        @Override
        public void execute() {
            //Passed biometric authentication
            showActionButtons(showActionButton);
        }

        @Override
        public void failed() {
            // Did not pass the biometric authentication,
            //  the action button is hidden so that the user have to pass the biometric
            //  authentication in order to show them
            if (doorStationCallViewModel != null)
                doorStationCallViewModel.hideActionButton();
        }
    };

    /**
     * Used when unlockDoor needs authentication; the door is unlocked only from execute, that is,
     * after a successful prompt.
     */
    private BiometricProtectedAction unlockDoorBiometricAction = new BiometricProtectedAction() {
        @Override
        public void execute() {
            doorStationCallViewModel.unlockDoor();
        }

        @Override
        public void failed() {
            // Did not pass the biometric authentication, do not unlock the door
        }
    };

    private Observable.OnPropertyChangedCallback toggleActionButtonVisibilityObserver = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ObservableBoolean isActionButtonsShown = (ObservableBoolean) sender;
            showActionButton = isActionButtonsShown.get();
            // Hiding never needs authentication. Showing waits when a biometric dialog was opened,
            // and actionButtonBiometricAction then shows the buttons once authentication succeeds.
            if (showActionButton && !skipBiometricAuthenticationDialog(actionButtonBiometricAction))
                return;

            showActionButtons(showActionButton);
        }
    };

    /**
     * The view model emits an empty event when the microphone permission is wanted, so the value
     * is ignored.
     */
    private final Observer<Void> micPermissionObserver = new Observer<Void>() {
        @Override
        public void onChanged(@Nullable Void diff) {
            handleMicPermissionRequest();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast, because onCreate and onCreateView both depend on the call that the activity
        // provides.
        if (!(getActivity() instanceof CallProvider)) {
            throw new RuntimeException(DoorStationCallFragment.class.getSimpleName() + " cannot be used" +
                    "by an activity that does not implement " + CallProvider.class.getName());
        }

        Context context = getContext();
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            // Registered here and unregistered in onDestroy, so the receiver stays active across
            // view recreation.
            context.registerReceiver(receiver, filter);
        }

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioFocusManager = new AudioFocusManager(audioManager);
        // SCO is started before any headset broadcast arrives; connectBluetooth,
        // disconnectBluetooth and the end-of-call branch later switch or stop it.
        audioManager.startBluetoothSco();

        doorStationRingingNotifier = new DoorStationRingingNotifier(getActivity());
        call = ((CallProvider) getActivity()).getCall();

        // If focus is refused, the call is failed through the manager, but onCreate still
        // finishes, so the views are built anyway.
        if(!audioFocusManager.requestFocus()) {
            failCall("audio_focus_request_fail");
        }

        biometricsAuthenticator = new BiometricsAuthenticator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_door_station_call, container, false);
        View view = binding.getRoot();

        // Needs the call obtained in onCreate.
        doorStationResource = call.getDoorStationResource();

        streamView = (StreamView) inflater.inflate(R.layout.stream, container, false);
        binding.doorStationTextureView.addView(streamView);
        // The stream view must be initialised, configured and attached before connection info and
        // the retry time are set.
        streamView.init(getStreamViewColors(), false);
        streamView.configure(doorStationResource.getStreamViewResource());
        streamView.attached();
        streamView.setConnectionInfo(doorStationResource.getConnectionInfo());
        streamView.setRetryTimeMillis(RETRY_INTERVAL_MILLIS);

        // Runs before the view model is created, so that updateButtonsForOngoingCall can test
        // actionButtons to choose which button to reveal.
        addActionButtons();
        doorStationCallViewModel = new DoorStationCallViewModel(getResources(), call, this);

        binding.setCallViewModel(doorStationCallViewModel);

        doorStationCallViewModel.getRequestMicPermissionData()
                .observe(this, micPermissionObserver);

        doorStationCallViewModel.getIsActionButtonsShown()
                .addOnPropertyChangedCallback(toggleActionButtonVisibilityObserver);

        // The listener is added only after the view model and views exist, because state callbacks
        // touch them.
        call.addListener(this);

        // Applies the current state once, so a state the call reached before the listener was
        // added still shows.
        updateButtons();
        updateRingingNotifier();
        return view;
    }

    @Override
    public void onPause() {
        // Read before super.onPause.
        hasWindowFocusEnteringOnPause = getActivity().hasWindowFocus();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (hasWindowFocusEnteringOnPause) {
            AxisLog.d("Fragment stopped, abandoning call");
            // Stopping the ringer and releasing focus happen before the manager is told to abandon
            // the call.
            doorStationRingingNotifier.stop();
            audioFocusManager.abandonFocus();
            DoorStationCallManager.getInstance().abandonCall();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaches from the call first, so no state callback reaches views that are being torn
        // down.
        call.removeListener(this);
        doorStationCallViewModel.cleanup();
        if (streamView != null) {
            // Posted to the main handler, matching the end-of-call teardown in
            // onDoorStationCallStateChanged.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    streamView.deConfigure();
                    streamView.setVisibility(View.GONE);
                }
            });
        }

        if (audioPipeClient != null) audioPipeClient.stop();
        if (micAudioClient != null) micAudioClient.stop();
        // Leaves the audio mode at normal even if the call ended without passing through ENDED or
        // FAILED.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Context context = getContext();
        if (context != null) context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onAudioError(AudioException audioException) {
        // Transmission errors are treated as recoverable: a warning is shown, the retry count is
        // saved to the call's analytics and the pipe is restarted. Any other AudioException fails
        // the call under its analytics identifier.
        if (audioException instanceof AudioTransmissionException) {
            AxisLog.e("AudioTransmit got error: " + audioException.getMessage());
            // show warning and restart service
            doorStationCallViewModel.updateCallWithDoorStationWarning(new DoorStationCallWarning(AUDIO_TRANSMIT_FAILURE,
                    getString(R.string.door_station_audio_transmission_fail_title),
                    getString(R.string.door_station_audio_transmission_fail_text)));
            if (audioPipeClient != null) {
                call.getAnalyticsCallInfo().setAudioTransmissionRetries(audioPipeClient.getNumberOfAudioTransmissionRetries());
            }
            retryAudioTransmission();
        } else {
            AxisLog.e("Call failed due to audio transmission failure caused by: " + audioException.getMessage());
            failCall(audioException.getAnalyticsIdentifier());
        }
    }

    @Override
    public void onAudioSetupSuccess() {
        doorStationCallViewModel.onAudioSetupSuccess();
        AxisLog.v("Setup audio transmit done");
    }

    @Override
    public void onDoorStationCallStateChanged(final CallState callState) {
        // Button animations must run on the UI thread; the ringing notifier below is updated on
        // the calling thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateButtons();
            }
        });

        updateRingingNotifier();

        // Decisions use the call's current state as read here, not the callback argument.
        CallState currentState = call.getState();

        if (currentState == CallState.ENDED || currentState == CallState.FAILED) {
            AxisLog.d("Call state changed to " + currentState + ", stopping player/audio transmitter");
            // The video stream count is saved to analytics before the stream view is detached.
            call.getAnalyticsCallInfo().setAnalyticsVideoStreamCounter(streamView.getVideoStreamCountAnalytics());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    streamView.detached();
                    streamView.setVisibility(View.GONE);
                }
            });
            if (audioPipeClient != null) audioPipeClient.stop();

            // When the call as ended, release audio focus
            audioFocusManager.abandonFocus();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // After the call ends, audio returns to the speaker unless a headset is connected.
            audioManager.setSpeakerphoneOn(!hasBluetoothDeviceConnected);
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        } else if (currentState == CallState.ONGOING) {
            audioManager.setSpeakerphoneOn(!hasBluetoothDeviceConnected);
            micAudioClient = new CaptureMicAudioClient();
            // While the door station resource reports a warning the mic client sends dummy data;
            // onCallWarningCleared switches it to real capture.
            micAudioClient.setSendDummyData(doorStationResource.getWarning() != null);
            audioPipeClient = new AudioPipeClient();
            audioPipeClient.setUp(
                    micAudioClient,
                    doorStationResource.getAudioSink());
            // Communication mode is set before the pipe starts, so capture begins under that mode.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioPipeClient.startAsync(DoorStationCallFragment.this, -1);
            streamView.setAudioOn(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The call is accepted whatever the user chose, because grantResults are not read here.
        // The resource only records that the request was answered.
        if (requestCode == PERMISSIONS_REQUEST_RECORD_AUDIO) {
            requestingRecordAudioPermission = false;
            doorStationResource.recordAudioPermissionRequestHandled();
            doorStationCallViewModel.acceptCall(getContext());
        }
    }

    @Override
    public void onCallWarningCleared() {
        if (micAudioClient != null) {
            micAudioClient.setSendDummyData(false);
        }
    }

    boolean isRequestingRecordAudioPermission() {
        return requestingRecordAudioPermission;
    }

    /**
     * Permission request for speak functionality invoked
     */
    private void handleMicPermissionRequest() {
        // The rationale flag separates the cases. A first request (no decision yet) asks. An
        // earlier plain denial (decision made, rationale true) asks again. A permanent denial
        // (decision made, rationale false) accepts the call without asking.
        boolean hasRecordAudioPermissionDecisionBeenMade = doorStationResource.hasRecordAudioPermissionDecisionBeenMade();
        boolean shouldShowRequestPermissionRationale = ActivityCompat
                .shouldShowRequestPermissionRationale(getActivity(), RECORD_AUDIO);

        if (hasRecordAudioPermissionDecisionBeenMade && !shouldShowRequestPermissionRationale) {
            // The user has declared that they do not want this permission granted or the user
            // has made a permission decision (possibly implicitly by not checking the "Do not
            // ask again" checkbox and denying).
            doorStationCallViewModel.acceptCall(getContext());
        } else {
            requestingRecordAudioPermission = true;
            requestPermissions(new String[]{RECORD_AUDIO}, PERMISSIONS_REQUEST_RECORD_AUDIO);
        }
    }

    /**
     * Only ONGOING and ENDED change the buttons; RINGING, FAILED and any other state leave them as
     * they are.
     */
    private void updateButtons() {
        CallState currentState = call.getState();

        switch (currentState) {
            case ONGOING:
                updateButtonsForOngoingCall();
                break;
            case ENDED:
                updateButtonsForEndedCall();
                break;
            default:
                break;
        }
    }

    /**
     * The ringtone plays only while the call is RINGING, and every other state stops it.
     */
    private void updateRingingNotifier() {
        CallState currentState = call.getState();

        switch (currentState) {
            case RINGING:
                doorStationRingingNotifier.start(hasBluetoothDeviceConnected);
                break;
            default:
                doorStationRingingNotifier.stop();
                break;
        }
    }

    private void updateButtonsForEndedCall() {
        makeButtonUnclickableAndImplode(binding.btnDoorStationAcceptCall);
        makeButtonUnclickableAndImplode(binding.btnDoorStationUnlockDoor);
        makeButtonUnclickableAndImplode(binding.btnDoorStationDismissCall);
        makeButtonUnclickableAndImplode(binding.btnDoorStationShowActionButtons);
        makeButtonUnclickableAndImplode(actionButtons);
    }

    /**
     * actionButtons may be null. Hidden views are made unclickable without animation, and only
     * visible ones implode.
     */
    private void makeButtonUnclickableAndImplode(View button) {
        if (button == null) return;

        button.setClickable(false);
        if (button.getVisibility() == View.VISIBLE) {
            CallAnimationFactory.getImplodeAnimator(button).start();
        }
    }

    /**
     * The accept button implodes and is then replaced by either the show-action-buttons button or
     * the unlock-door button. The replacement becomes clickable only when its explode animation
     * ends, so it cannot be tapped mid-animation.
     */
    private void updateButtonsForOngoingCall() {
        final View acceptCallButton = binding.btnDoorStationAcceptCall;

        CallAnimationFactory.getImplodeAnimator(acceptCallButton, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                acceptCallButton.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The show-action-buttons button is used only when the resource supplied action
                // buttons; otherwise the unlock-door button is shown.
                View unlockDoorOrShowActionButton = actionButtons != null ?
                        binding.btnDoorStationShowActionButtons :
                        binding.btnDoorStationUnlockDoor;

                acceptCallButton.setVisibility(View.GONE);
                unlockDoorOrShowActionButton.setVisibility(View.VISIBLE);

                CallAnimationFactory.getExplodeAnimator(unlockDoorOrShowActionButton, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        unlockDoorOrShowActionButton.setClickable(true);
                    }
                }).start();
            }
        }).start();
    }

    /**
     * Expects actionButtons to have been added by addActionButtons. It is made visible before
     * exploding and set to GONE only after the implode finishes.
     */
    private void showActionButtons(boolean show) {
        ViewPropertyAnimator animator;

        if (show) {
            actionButtons.setVisibility(View.VISIBLE);
            animator = CallAnimationFactory.getExplodeAnimator(actionButtons, null);
        } else {
            animator = CallAnimationFactory.getImplodeAnimator(actionButtons, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionButtons.setVisibility(View.GONE);
                }
            });
        }

        animator.start();
    }

    private void failCall(String analyticsIdentifier) {
        DoorStationCallManager.getInstance().failCall(analyticsIdentifier);
    }

    private void addActionButtons() {
        // The resource decides whether there are action buttons; when it supplies none, the
        // container stays as the layout defines it.
        actionButtons = doorStationResource.getActionButtons(getActivity());
        if (actionButtons != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Starting at scale zero and GONE lets the first explode animation grow the buttons
            // from nothing.
            actionButtons.setScaleX(0);
            actionButtons.setScaleY(0);
            actionButtons.setVisibility(View.GONE);
            binding.doorStationActionButtonsContainer.setVisibility(View.VISIBLE);
            binding.doorStationActionButtonsContainer.addView(actionButtons, params);
        }
    }

    @NonNull
    private StreamViewColors getStreamViewColors() {
        return new StreamViewColors(
                Color.TRANSPARENT, Color.WHITE,
                Color.TRANSPARENT, Color.WHITE,
                Color.TRANSPARENT, 0.5f);
    }

    /**
     * SCO is started only if it is not already on. During RINGING the ringtone is looked up and
     * played again for the headset route.
     */
    private void connectBluetooth() {
        hasBluetoothDeviceConnected = true;
        if (!audioManager.isBluetoothScoOn()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
        audioManager.setSpeakerphoneOn(false);
        if (call.getState() == CallState.RINGING) {
            doorStationRingingNotifier.findRingtoneAndPlayAsync(hasBluetoothDeviceConnected);
        }
        if (call.getState() == CallState.ONGOING) {
            // During an ongoing call the mode stays in communication once a headset connects.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Mirrors connectBluetooth by stopping SCO only if it is on and returning to the speaker.
     */
    private void disconnectBluetooth() {
        hasBluetoothDeviceConnected = false;
        if (audioManager.isBluetoothScoOn()) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        audioManager.setSpeakerphoneOn(true);
        if (call.getState() == CallState.RINGING) {
            doorStationRingingNotifier.findRingtoneAndPlayAsync(hasBluetoothDeviceConnected);
        }
    }

    /**
     * This method will skip the biometric authentication if the device is unlocked or biometric authentication is not supported
     *
     * @return true if the action may run right away, false if the biometric authentication dialog was shown
     */
    private boolean skipBiometricAuthenticationDialog(BiometricProtectedAction action) {
        Context context = getContext();
        // With no context, the action is allowed to run rather than blocked.
        if (context == null) {
            AxisLog.e("getContext returned null");
            return true; // Just continue.
        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // A device that is not locked needs no authentication, and a missing keyguard service is
        // treated the same way.
        if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
            return true;
        }

        if (biometricsAuthenticator.isBiometricAuthPossible()) {
            String authenticateString = getString(R.string.door_station_authenticate);
            biometricsAuthenticator.showBiometricAuthenticationDialog(authenticateString, action);
            return false; // Biometrics authentication dialog shown, wait for callback
        }

        // A locked device without usable biometrics still lets the action run.
        return true;
    }

    private void retryAudioTransmission() {
        // A fresh capture client replaces the stopped one. If none exists yet, null is passed on
        // to the reset.
        if (micAudioClient != null) {
            micAudioClient.stop();
            micAudioClient = new CaptureMicAudioClient();
        }

        AxisLog.d("Attempting to restart AudioTransmit");
        // Reuses the existing pipe, which is created when the call becomes ONGOING.
        audioPipeClient.resetAndStartAudioPipeClient(micAudioClient, doorStationResource.getAudioSink(), this);
    }

    /**
     * Unlocks right away when no authentication is needed; otherwise unlockDoorBiometricAction
     * unlocks after a successful prompt.
     */
    void unlockDoor() {
        if (skipBiometricAuthenticationDialog(unlockDoorBiometricAction)) {
            doorStationCallViewModel.unlockDoor();
        }
    }
}
