/*
 * Shows the current door station call full screen, over the lock screen, in a kept
 * DoorStationCallFragment, and finishes itself once the call ends or fails. onCreate takes the
 * call from DoorStationCallManager before super.onCreate and listens for state changes until
 * onDestroy; the fragment gets the call through getCall. Leaving with back or the home key
 * abandons the call, except while the fragment is asking for the record audio permission.
 */
package com.dortedex.lib.doorstation;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortedex.lib.log.AxisLog;

public class DoorStationCallActivity extends AppCompatActivity implements DoorStationCallFragment.CallProvider {

    private static final String EXTRA_DISMISS_RINGING_NOTIFICATION_KEY = "dismiss_ringing_notification";

    /**
     * Delays in milliseconds before finishing after the call ends or fails, so a failure stays on
     * screen three times as long.
     */
    private static final int ENDED_DISMISS_TIME = 1000;
    private static final int FAILED_DISMISS_TIME = 3000;

    private DoorStationCall call;
    private DoorStationCallFragment callFragment;

    /**
     * With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same requestCode has its extra
     * replaced by the new dismiss flag rather than keeping the old one.
     */
    public static PendingIntent getNotificationIntent(Context context, int requestCode, boolean dismissRingingNotification) {
        Intent callActivityIntent = new Intent(context, DoorStationCallActivity.class);
        callActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callActivityIntent.putExtra(EXTRA_DISMISS_RINGING_NOTIFICATION_KEY, dismissRingingNotification);

        return PendingIntent.getActivity(context, requestCode, callActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AxisLog.d("Configuration change detected: " + newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which creates a kept fragment that asks for the call.
        call = DoorStationCallManager.getInstance().getCurrentCall();
        super.onCreate(savedInstanceState);

        // With no current call the activity finishes without a layout or listener, leaving call
        // and callFragment null, which is why onDestroy checks call.
        if (call == null) {
            AxisLog.i("No ongoing call, ending activity");
            finish();
            return;
        }

        if (getIntent().getBooleanExtra(EXTRA_DISMISS_RINGING_NOTIFICATION_KEY, false)) {
            DoorStationNotificationService.stop(this);
        }

        // Paired with removeListener in onDestroy, so a recreated activity does not leave its old
        // listener on the call.
        call.addListener(callStateListener);

        setContentView(R.layout.activity_setup_base_layout);

        configureWindow();

        createFragment();
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.removeListener(callStateListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A permission dialog also sends the activity to the background; without this check,
        // asking for record audio would abandon the call.
        if (callFragment != null && callFragment.isRequestingRecordAudioPermission()) {
            AxisLog.d("onUserLeaveHint triggered by requesting record audio permission, ignoring.");
            return;
        }
        AxisLog.d("Activity going into background because of user choice, abandoning call");
        DoorStationCallManager.getInstance().abandonCall();
    }

    @Override
    public void onBackPressed() {
        AxisLog.d("Back pressed in activity, abandoning call");
        DoorStationCallManager.getInstance().abandonCall();
        super.onBackPressed();
    }

    @Override
    public DoorStationCall getCall() {
        return call;
    }

    /**
     * callFragment is set only by createFragment, so this needs onCreate to have passed the
     * null-call check.
     */
    public void onUnlockDoorClicked(View view) {
        callFragment.unlockDoor();
    }

    private void configureWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void createFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated the existing fragment is kept, and callFragment refers
        // to it in that case.
        Fragment existingFragment = fragmentManager.findFragmentByTag("DOOR_STATION_CALL_FRAGMENT");
        // After recreation the fragment manager already holds the fragment, so adding a new one
        // here would stack a second copy in the container.
        if (existingFragment != null) {
            callFragment = (DoorStationCallFragment) existingFragment;
        } else {
            callFragment = new DoorStationCallFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, callFragment, "DOOR_STATION_CALL_FRAGMENT")
                    .commit();
        }
    }

    private final DoorStationCall.DoorStationCallStateListener callStateListener = new DoorStationCall.DoorStationCallStateListener() {
        @Override
        public void onDoorStationCallStateChanged(DoorStationCall.CallState newState) {
            // Only the two final states finish the activity; changes to RINGING or ONGOING are
            // ignored here.
            if (newState == DoorStationCall.CallState.ENDED) {
                endCall(ENDED_DISMISS_TIME);
            } else if (newState == DoorStationCall.CallState.FAILED) {
                endCall(FAILED_DISMISS_TIME);
            }
        }
    };

    private void endCall(int dismissTime) {
        // Posted to the main looper so finish runs on the main thread, whichever thread reported
        // the state. For example, FAILED finishes the activity 3000 ms later, while onCallEnded on
        // the resource runs at once.
        new Handler(Looper.getMainLooper()).postDelayed(FINISH_ACTIVITY_RUNNABLE, dismissTime);
        call.getDoorStationResource().onCallEnded();
    }

    private final Runnable FINISH_ACTIVITY_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
}
