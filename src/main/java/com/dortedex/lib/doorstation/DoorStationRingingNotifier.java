package com.dortedex.lib.doorstation;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import com.dortedex.lib.log.AxisLog;

/**
 * Use this notifier to start a notification sequence when the door station rings.
 * The notification sequence depends on which ringer mode the user currently have.
 * If the ringer mode is:
 * <ol>
 *     <li>SILENT - no notification is started</li>
 *     <li>VIBRATE - vibration is started in a pattern</li>
 *     <li>NORMAL - ringtone is played and also vibration if this setting is enabled</li>
 * </ol>
 * Call {@link #start(boolean)} to start the ringing sequence
 * and call {@link #stop()} to stop it.
 */
class DoorStationRingingNotifier {

    /**
     * Starts at once, then vibrates 1000 ms and pauses 1000 ms, looping from index 0 because of
     * INFINITE_VIBRATION.
     */
    private static final long[] VIBRATION_PATTERN = new long[]{0L, 1000L, 1000L};
    /**
     * Repeat index into VIBRATION_PATTERN, so the waveform repeats from its start until cancelled.
     */
    private static final int INFINITE_VIBRATION = 0;
    /**
     * Missing setting reads as SYSTEM_SETTING_DOES_NOT_EXIST, so vibration in NORMAL mode only
     * happens when the setting is explicitly 1.
     */
    private static final String SYSTEM_SETTING_SHOULD_VIBRATE_FOR_EVENTS = "vibrate_when_ringing";
    private static final int SYSTEM_SETTING_ENABLED = 1;
    private static final int SYSTEM_SETTING_DOES_NOT_EXIST = 0;

    private final Context context;
    private final AudioManager audioManager;
    private final Vibrator vibrator;
    private final RingtoneRetriever ringtoneRetriever;
    private Ringtone ringtone;
    /**
     * Guards against starting a second lookup while one is pending; it is never reset, so later
     * calls only replay an already retrieved ringtone.
     */
    private boolean retrievingRingtone = false;
    private boolean routeToBluetooth = false;

    DoorStationRingingNotifier(Context context, AudioManager audioManager, Vibrator vibrator, RingtoneRetriever ringtoneRetriever) {
        this.context = context;
        this.audioManager = audioManager;
        this.vibrator = vibrator;
        this.ringtoneRetriever = ringtoneRetriever;
    }

    DoorStationRingingNotifier(Context context) {
        this(context, (AudioManager) context.getSystemService(Context.AUDIO_SERVICE), (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE), new RingtoneRetriever(context));
    }

    /**
     * Will start a notification sequence. If user has ringer mode as NORMAL
     * {@link #findRingtoneAndPlayAsync(boolean)} is called to start the ringtone.
     *
     * @param routeToBluetooth if ringtone should be played on bluetooth speaker
     */
    void start(boolean routeToBluetooth) {
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                // do nothing
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrationPattern();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // On Android O and later this returns without sound, so NORMAL mode then gives at
                // most vibration.
                findRingtoneAndPlayAsync(routeToBluetooth);

                if (shouldVibrateWhenRinging()) {
                    startVibrationPattern();
                }
                break;
            default:
                // Reads the ringer mode again for the log, so the logged value may differ from the
                // one switched on.
                AxisLog.w("Unhandled ringer mode: " + audioManager.getRingerMode());
        }
    }

    /**
     * Will stop ongoing notification sequence.
     */
    void stop() {
        // Cancel first so a pending lookup cannot start playback after stop returns.
        ringtoneRetriever.cancel();

        if (isRingtoneAvailable()) {
            // A ringtone still being looked up is null here; the cancel above keeps it from
            // playing later.
            ringtone.stop();
        }

        if (hasVibrator()) {
            vibrator.cancel();
        }
    }

    /**
     * Call this method to find and play a ringtone.
     *
     * The request is ignored on Android O and later.
     *
     * @param routeToBluetooth if stream should be routed to bluetooth
     */
    void findRingtoneAndPlayAsync(boolean routeToBluetooth) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AxisLog.d("Ignoring ringtone request");
            return;
        }

        // Stored before the lookup so the callback routes with the most recent request's choice.
        this.routeToBluetooth = routeToBluetooth;

        if (ringtone != null) {
            // A cached ringtone is reused and replayed instead of querying again.
            routeRingtoneAudio();
        } else if (!retrievingRingtone) {
            retrievingRingtone = true;
            ringtoneRetriever.retrieveRingtoneAsync(new RingtoneRetriever.RingtoneRetrieverListener() {
                @Override
                public void onRingtoneRetrieved(Ringtone ringtone) {
                    // Caches even a null result; a null leaves later calls waiting on the
                    // retrieval flag, so no new lookup starts.
                    DoorStationRingingNotifier.this.ringtone = ringtone;
                    if (DoorStationRingingNotifier.this.ringtone != null) {
                        routeRingtoneAudio();
                    }
                }
            });
        }
    }

    private void startVibrationPattern() {
        if (hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(VIBRATION_PATTERN, INFINITE_VIBRATION);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator.vibrate(VIBRATION_PATTERN, INFINITE_VIBRATION);
            }
        }
    }

    private boolean hasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }

    private boolean shouldVibrateWhenRinging() {
        return SYSTEM_SETTING_ENABLED == Settings.System.getInt(
                context.getContentResolver(),
                SYSTEM_SETTING_SHOULD_VIBRATE_FOR_EVENTS,
                SYSTEM_SETTING_DOES_NOT_EXIST);
    }

    private boolean isRingtoneAvailable() {
        return ringtone != null;
    }

    private void routeRingtoneAudio() {
        if (ringtone != null) {
            // Stops any ringtone the RingtoneManager is still playing so two never sound together.
            ringtoneRetriever.stopPrevious();

            if (routeToBluetooth) {
                // Communication mode with voice usage lets the ringtone follow the call audio
                // route, such as a bluetooth headset.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                ringtone.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build());
            } else {
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                ringtone.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build());
            }
            ringtone.play();
        }
    }
}
