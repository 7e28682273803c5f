/*
 * Registers the high-importance notification channel for door station calls, with the given
 * ringtone, a vibration pattern sized from the call manager's ringing timeout, no badge and full
 * lock-screen visibility.
 */
package com.dortedex.lib.doorstation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.ContextProvider;

class DoorStationCallChannel {

    static void create(@NonNull Context context, @Nullable Uri ringTone) {
        // Notification channels exist only from API 26, so older versions get no channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        if (notificationManager == null){
            AxisLog.e("Could not get notification manager, door station call notifications not registered");
            return;
        }

        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                NAME,
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(DESCRIPTION);

        AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
        channel.setShowBadge(false);
        channel.enableVibration(true);
        channel.setVibrationPattern(VIBRATION_PATTERN);
        channel.setSound(ringTone, attrs);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Static fields and the block below run in textual order on first use of the class, so
     * ContextProvider.context and the call manager must already be set by then.
     */
    private static final String DESCRIPTION = ContextProvider.context.getString(R.string.door_station_notification_channel_description);
    static final String CHANNEL_ID = "door_station_call_channel_id";
    private static final long[] VIBRATION_PATTERN;
    static final String NAME;

    static {
        // The timeout in milliseconds becomes whole seconds: 5000 gives 5 and the pattern
        // [0,1000,1000,1000,1000,0], which means no initial delay and then alternating one-second
        // vibrate and pause.
        int ringingTimeout = DoorStationCallManager.getInstance().getRingingTimeout() / 1000;
        VIBRATION_PATTERN = new long[ringingTimeout + 1];
        VIBRATION_PATTERN[0] = 0;
        for (int i = 1; i < ringingTimeout; i++) {
            VIBRATION_PATTERN[i] = 1000;
        }

        NAME = ContextProvider.context.getString(R.string.door_station_notification_channel_name);
    }
}
