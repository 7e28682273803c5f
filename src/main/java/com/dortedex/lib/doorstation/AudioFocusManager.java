/*
 * Requests and releases transient audio focus on the music stream through the given AudioManager
 * and logs each outcome. requestFocus stores a fresh listener, and abandonFocus hands that same
 * listener back to release the request and then clears it. As a result, abandonFocus only has an
 * effect after a requestFocus.
 */
package com.dortedex.lib.doorstation;

import android.media.AudioManager;

import com.dortedex.lib.log.AxisLog;

/**
 * Manager for audio focus.
 * It is used to wrap the android audio focus system.
 */
public class AudioFocusManager {

    private final AudioManager audioManager;
    /**
     * Non-null only between requestFocus and abandonFocus; the system matches the abandon request
     * to the focus request by this listener instance.
     */
    private AudioFocusChangeListener audioFocusChangeListener;

    public AudioFocusManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public boolean requestFocus() {
        audioFocusChangeListener = new AudioFocusChangeListener();

        int result = audioManager.requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // Only an immediate grant yields true; a delayed grant is reported to the caller as a
        // failure.
        switch (result) {
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED: {
                AxisLog.e("Failed to obtain audio focus");
                return false;
            }
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED: {
                AxisLog.i("Obtained audio focus");
                return true;
            }
            case AudioManager.AUDIOFOCUS_REQUEST_DELAYED: {
                AxisLog.e("Audio focus request was DELAYED");
                return false;
            }
            default: {
                AxisLog.e("Unknown audio focus request result: " + result);
                return false;
            }
        }
    }

    public void abandonFocus() {
        if (audioFocusChangeListener == null) {
            AxisLog.d("No audio focus changed listener to report a change to.");
            return;
        }

        if (audioManager.abandonAudioFocus(audioFocusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            AxisLog.i("Audio focus abandoned");
        } else {
            AxisLog.e("Failed to abandon audio focus");
        }

        // Cleared even when abandoning fails, so a second call just logs and returns.
        audioFocusChangeListener = null;
    }

    private static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            AxisLog.v("Audio focus changed: " + focusChange);
        }
    }
}
