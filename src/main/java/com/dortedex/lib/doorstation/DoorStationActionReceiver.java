package com.dortedex.lib.doorstation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortedex.lib.log.AxisLog;

/**
 * Broadcast receiver that will take actions according to user input on Door Station system
 * notifications.
 */
public class DoorStationActionReceiver extends BroadcastReceiver {

    static final String ACTION_CANCEL = "com.dortedex.lib.doorstation.action.CANCEL_DOOR_STATION_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        AxisLog.d("Received intent with action: " + intent.getAction());
        // Only the cancel action is handled; any other action is logged and ignored. Cancelling a
        // notification declines the current call.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            DoorStationCallManager.getInstance().declineCall();
        }
    }
}
