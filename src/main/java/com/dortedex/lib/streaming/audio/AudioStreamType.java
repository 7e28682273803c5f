/*
 * Maps the audio stream choice to the AudioManager stream-type int that getValue returns; music is
 * the only choice.
 */
package com.dortedex.lib.streaming.audio;

import android.media.AudioManager;

/**
 * The audio stream that stream audio is played on; the value is the AudioManager stream type.
 */
public enum AudioStreamType {
    STREAM_MUSIC(AudioManager.STREAM_MUSIC);

    private final int value;

    AudioStreamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
