/*
 * Foreground service that shows the ringing call notification on Android O and later. The static
 * start and stop methods share isRunning under IS_RUNNING_LOCK, so a start request is sent only
 * when none is outstanding, and stop acts only after a start. start refuses and fails the current
 * call when the app is background-restricted. The launch intent carries the station name into
 * onStartCommand, which builds the channel and notification and calls startForeground. Below O,
 * start and stop do nothing.
 */
package com.dortedex.lib.doorstation;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dortedex.lib.log.AxisLog;

import java.util.Random;

public class DoorStationNotificationService extends Service {

    /**
     * Extra key that carries the station name from start to onStartCommand.
     */
    private static final String INTENT_EXTRA_DOOR_STATION_NAME = "door_station_name";
    private static final String ACTION_LAUNCH = "action_launch_service";

    private static final Object IS_RUNNING_LOCK = new Object();
    /**
     * Tracks requests rather than the service's real lifecycle: set before startForegroundService,
     * cleared before stopService.
     */
    private static boolean isRunning = false;

    public static void start(Context context, DoorStationResource doorStationResource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // isBackgroundRestricted exists only from API 28, hence the extra P check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted()) {
                AxisLog.w("Door station call ignored due to background execution restrictions");
                // Clears the current call through the manager with this analytics reason, so no
                // ringing UI is shown.
                DoorStationCallManager.getInstance().failCall("no_background_permission");
                return;
            }

            // Check and set happen together under the lock, so concurrent starts send only one
            // intent.
            synchronized (IS_RUNNING_LOCK) {
                if (isRunning) {
                    AxisLog.d("Tried to launch foreground service when already running");
                    return;
                }
                isRunning = true;
            }

            Intent intent = new Intent(context, DoorStationNotificationService.class);
            intent.putExtra(INTENT_EXTRA_DOOR_STATION_NAME, doorStationResource.getStreamViewResource().getStreamInfo().getName());
            intent.setAction(ACTION_LAUNCH);
            // A service started this way must call startForeground soon; launchRingingNotification
            // does so.
            context.startForegroundService(intent);
        }
    }

    public static void stop(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            synchronized (IS_RUNNING_LOCK) {
                if (!isRunning) {
                    AxisLog.d("Tried to stop foreground service when not running");
                    return;
                }
                isRunning = false;
            }

            Intent intent = new Intent(context, DoorStationNotificationService.class);
            // Stop is sent through stopService, which ends the service and removes its foreground
            // notification.
            context.stopService(intent);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts a service after killing it, so there
        // is no station name to show.
        if (intent == null) {
            AxisLog.e("Failed to start DoorStationCallLauncher");
            return super.onStartCommand(null, flags, startId);
        }

        String action = intent.getAction();

        if (action != null) {
            switch (action) {
                case ACTION_LAUNCH:
                    AxisLog.d("Launching door station notification service");
                    launchRingingNotification(intent.getStringExtra(INTENT_EXTRA_DOOR_STATION_NAME));
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void launchRingingNotification(String doorStationName) {
        // The different request codes keep the two activity PendingIntents distinct, so one does
        // not replace the other.
        PendingIntent fullScreenIntent = DoorStationCallActivity.getNotificationIntent(this, 0, false);
        PendingIntent goToAppIntent = DoorStationCallActivity.getNotificationIntent(this, 1, true);

        NotificationCompat.Action viewAction = new NotificationCompat.Action(
                0,
                getString(R.string.door_station_notification_action_go_to_app),
                goToAppIntent
        );

        Intent dismissIntent = new Intent(this, DoorStationActionReceiver.class);
        dismissIntent.setAction("com.dortedex.lib.doorstation.action.CANCEL_DOOR_STATION_NOTIFICATION");
        PendingIntent pendingDismissIntent = PendingIntent.getBroadcast(this, 0, dismissIntent, 0);
        NotificationCompat.Action dismissAction = new NotificationCompat.Action(
                0,
                getString(R.string.door_station_notification_action_ignore),
                pendingDismissIntent
        );

        Uri ringtoneUri = new RingtoneRetriever(this).retrieveRingtoneUri();

        // The builder below names the channel by its id string, which must match the channel this
        // creates.
        DoorStationCallChannel.create(this, ringtoneUri);

        // setTimeoutAfter uses the manager's ringing timeout, 80000 ms by default, so the
        // notification goes away with the ringing timer.
        Notification notification = new NotificationCompat.Builder(this, "door_station_call_channel_id")
                .setContentTitle(DoorStationCallChannel.NAME)
                .setSmallIcon(R.drawable.ic_phone)
                .setContentText(doorStationName)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .setOngoing(true)
                .setFullScreenIntent(fullScreenIntent, true)
                .addAction(dismissAction)
                .addAction(viewAction)
                .setTimeoutAfter(DoorStationCallManager.getInstance().getRingingTimeout())
                .build();

        // The notification id is not stored; stop ends the service through stopService, which
        // removes the notification.
        startForeground(new Random(System.currentTimeMillis()).nextInt(), notification);
    }
}
