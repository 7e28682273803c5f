/*
 * Handles every connectivity broadcast the same way, whatever the intent carries: it writes a log
 * line and sets a shared settings flag. Acting on the change is left to whoever later reads that
 * flag.
 */
package com.dortedex.avhs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortedex.avhs.helpers.SettingsPrefsHelper;
import com.dortedex.lib.log.AxisLog;

/**
 * Registered by GuardianApplication for connectivity changes. It only marks the network as
 * changed; VideoClient then fetches the client IP again before it decides on a direct connection.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AxisLog.d("Network connectivity changed");
        SettingsPrefsHelper.Companion.getInstance().setNetworkChanged(true);
    }
}
