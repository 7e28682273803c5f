/*
 * Keeps static audio/video sync state shared by all callers: whether the stream has audio, whether
 * playback is waiting for audio, and the first audio and first video timestamps. The shared
 * FirstFrameListener stores each timestamp as it arrives and, once both are known, compares them
 * and notifies the registered AudioSyncListener if audio starts too far after video.
 * resetFrameInfo must run between streams, and startBufferingTimeout clears the waiting flag after
 * a delay.
 */
package com.dortedex.lib.streaming.audio;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.util.TimeoutTask;

public class AudioSyncHelper {

    /**
     * Milliseconds handed to the TimeoutTask in startBufferingTimeout, after which the
     * waiting-for-audio flag is cleared.
     */
    private static final int BUFFERING_TIMEOUT_MILLIS = 5000;

    // Largest allowed difference between the first audio and the first video frame timestamp
    private static final long AUDIO_OUT_OF_SYNC_TS = 250000000000L;

    /**
     * Set by callers through setWaitForAudio and also cleared by the buffering timeout runnable.
     */
    private static boolean isWaitingForAudio;
    private static boolean hasAudioStream;
    private static FirstFrameListener firstFrameListener = new FirstFrameListener() {

        @Override
        public void onGotFirstAudioFrame(long ts) {

            // Each callback stores its timestamp before checking; the check only compares once
            // both flags are set, so whichever first frame arrives second triggers any report.
            firstAudioFrame = ts;
            hasFirstAudioFrame = true;

            if (isAudioOutOfSync()) {
                if (audioSyncListener != null) {
                    audioSyncListener.onAudioIsOutOfSync();
                } else {
                    AxisLog.d("AudioSyncListener is null. No one will never know that audio is out of sync now...");
                }
            }
        }

        @Override
        public void onGotFirstVideoFrame(long ts) {
            firstVideoFrame = ts;
            hasFirstVideoFrame = true;

            if (isAudioOutOfSync()) {
                if (audioSyncListener != null) {
                    audioSyncListener.onAudioIsOutOfSync();
                } else {
                    AxisLog.d("AudioSyncListener is null. No one will never know that audio is out of sync now...");
                }
            }
        }
    };

    // Used for determining whether or not the audio is too far out of sync with the video
    private static long firstVideoFrame;
    private static long firstAudioFrame;

    private static boolean hasFirstVideoFrame;
    private static boolean hasFirstAudioFrame;

    private static AudioSyncListener audioSyncListener;

    public interface FirstFrameListener {
        void onGotFirstAudioFrame(long ts);
        void onGotFirstVideoFrame(long ts);
    }

    public interface AudioSyncListener {
        void onAudioIsOutOfSync();
    }

    public static void setAudioSyncListener(AudioSyncListener listener) {
        audioSyncListener = listener;
    }

    public static boolean isWaitingForAudio() {
        return isWaitingForAudio;
    }

    public static void setWaitForAudio(boolean isWaitingForAudio) {
        AudioSyncHelper.isWaitingForAudio = isWaitingForAudio;
    }

    public static void setHasAudioStream(boolean hasAudioStream) {
        AudioSyncHelper.hasAudioStream = hasAudioStream;
    }

    public static boolean hasAudioStream() {
        return hasAudioStream;
    }

    public static void startBufferingTimeout() {
        // Each call starts a new TimeoutTask and keeps no reference to it, so a later call does
        // not cancel an earlier one, and whichever fires clears the flag.
        new TimeoutTask("AudioSyncTimeoutTask", new Runnable() {
            @Override
            public void run() {
                // Stop waiting for audio once the timeout has passed
                AudioSyncHelper.setWaitForAudio(false);
            }
        }, BUFFERING_TIMEOUT_MILLIS).start();
    }

    public static FirstFrameListener getFirstFrameListener() {
        return firstFrameListener;
    }

    /**
     * Clears both timestamps and flags so the next pair of first-frame callbacks is compared
     * afresh; without it a new stream's video timestamp would be compared with the previous
     * stream's audio one.
     */
    public static void resetFrameInfo() {
        firstVideoFrame = 0;
        hasFirstVideoFrame = false;
        firstAudioFrame = 0;
        hasFirstAudioFrame = false;
    }

    private static boolean isAudioOutOfSync() {
        if (hasFirstVideoFrame && hasFirstAudioFrame) {

            AxisLog.d("Audio-video diff: " + (firstAudioFrame - firstVideoFrame));
            AxisLog.d("Audio-video video: " + firstVideoFrame);
            AxisLog.d("Audio-video audio: " + firstAudioFrame);
            // Only audio starting later than video counts: video 0 and audio 300000000000 give a
            // difference above 250000000000 and return true, while audio earlier than video gives
            // a negative difference and returns false.
            if ((firstAudioFrame - firstVideoFrame) > AUDIO_OUT_OF_SYNC_TS) {
                AxisLog.w("Audio is to much out of sync. Do something!!");
                return true;
            }
        }
        return false;
    }
}
