package com.dortedex.lib.micaudio;

import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.micaudio.exception.AudioException;
import com.dortedex.lib.micaudio.exception.AudioSetupException;
import com.dortedex.lib.micaudio.exception.AudioSinkException;
import com.dortedex.lib.micaudio.exception.AudioSourceException;
import com.dortedex.lib.micaudio.exception.AudioTransmissionException;
import com.dortedex.lib.micaudio.sink.AudioSink;
import com.dortedex.lib.micaudio.source.AudioSource;
import com.dortedex.lib.micaudio.transcoder.AudioTranscoder;
import com.dortedex.lib.micaudio.transcoder.PCMToMuLawEncoder;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Connects a mic audio source to a sink through a piped stream. Audio is resampled and transcoded
 * on the way. Errors are counted against a retry limit.
 */
public class AudioPipeClient implements AudioSource.ErrorListener, AudioSink.ErrorListener {

    public static final int INDETERMINATE_NBR_OF_RETRIES = -1;

    /**
     * This list is shared by all instances. The first transcoder whose encodings match wins, so
     * transcoders added later never override PCMToMuLawEncoder for the same pair.
     */
    private static final List<AudioTranscoder> TRANSCODERS = new ArrayList<>();
    static {
        TRANSCODERS.add(new PCMToMuLawEncoder());
    }

    /**
     *  {@link Executor} on which the audio source and sink run their streams.
     *  A {@link Executors#newCachedThreadPool()} uses an existing thread if
     *  possible and otherwise spawns a new one.
     */
    private static final Executor AUDIO_STREAM_EXECUTOR = Executors.newCachedThreadPool();

    private enum AudioError {
        AUDIO_SINK, AUDIO_SOURCE, AUDIO_SETUP,
    }

    /**
     * Indicator for if there occurred an audio error.
     */
    private final AtomicBoolean hasError = new AtomicBoolean(false);

    private AudioSource audioSource;
    private AudioSink audioSink;

    private AudioTranscoder transcoder;

    /**
     * Handles interaction with the caller.
     */
    private AudioPipeListener listener;

    private boolean isAudioTransmitStopped = false;
    private final Object audioTransmitLock = new Object();

    /**
     * Zero means the first transmission error stops the pipe. nbrOfRetries is never reset by
     * startAsync or by a restart.
     */
    private int maxNbrOfRetries = 0;
    private int nbrOfRetries = 0;

    /**
     * This should be called before {@link #startAsync(AudioPipeListener)} and will
     * initialize the pipe. The pipe must be properly initialized before
     * it can be started.
     *
     * @param audioSource to send captured audio from mic to the pipe
     * @param audioSink to stream audio received from the pipe
     */
    public void setUp(AudioSource audioSource, AudioSink audioSink) {
        this.audioSource = audioSource;
        this.audioSink = audioSink;
        // The transcoder is chosen now. Transcoders added after setUp are only seen on the next
        // setUp or reset.
        this.transcoder = pickTranscoder();
    }

    public static void addAudioTranscoder(AudioTranscoder transcoder) {
        TRANSCODERS.add(transcoder);
    }

    /**
     * Start capture of mic audio and transmission until {@link #stop} is called.
     * The set-up is done asynchronously and the listener is notified about success or errors.
     */
    public void startAsync(final AudioPipeListener listener) {
        // setUp must have been called with a non-null source and sink. Otherwise the listener
        // receives an AudioSetupException.
        if (audioSource != null && audioSink != null) {

            if (transcoder == null) {
                String errorMessage = String.format(
                        "No transcoder available for given input encoding: %s and output encoding: %s",
                        this.audioSource.getEncoding(), this.audioSink.getExpectedEncoding());
                AxisLog.e(errorMessage);
                listener.onAudioError(new AudioSetupException(errorMessage));
                return;
            }

            // Clearing the stopped flag under the lock means a stop() call racing with this start
            // is seen by the background task.
            synchronized (audioTransmitLock) {
                AxisLog.d("Start capture and transmission of audio");
                this.listener = listener;
                // Initiate state everything is okay before capturing mic and transmit it.
                hasError.set(false);
                isAudioTransmitStopped = false;
            }
            startAudioTransmission();
        } else {
            String errorMessage = "AudioPipeClient not properly initialized. Call set-up before starting pipe.";
            AxisLog.e(errorMessage);
            listener.onAudioError(new AudioSetupException(errorMessage));
        }
    }

    /**
     * Start capture of mic audio and transmission. Transmission errors are reported to the listener
     * as {@link AudioTransmissionException} until maxNbrOfRetries is met, after which the pipe is stopped.
     * When maxNbrOfRetries is -1, errors are reported as retriable regardless of how many have occurred.
     */
    public void startAsync(final AudioPipeListener listener, final int maxNbrOfRetries) {
        // Passing INDETERMINATE_NBR_OF_RETRIES (-1) means failures are never treated as final.
        this.maxNbrOfRetries = maxNbrOfRetries;
        startAsync(listener);
    }

    /**
     * Stops the audio sink and source and clears the listener. If invoked before the
     * pipe has been set up, the set-up is cancelled.
     */
    public void stop() {
        // The same lock as the start task is held, so stop() either runs before the pipe is wired
        // (cancelling it) or after both streams have started.
        synchronized (audioTransmitLock) {
            AxisLog.d("Stop capture and transmission of audio.");
            if (audioSink != null) {
                audioSink.stop();
            }
            if (audioSource != null) {
                audioSource.stop();
            }
            this.listener = null;
            isAudioTransmitStopped = true;
        }
    }

    /**
     * Recreates the pipe with the given audio source and sink and starts it, keeping the
     * configured maximum number of retries.
     */
    public void resetAndStartAudioPipeClient(AudioSource audioSource, AudioSink audioSink, AudioPipeListener listener) {
        this.audioSource = audioSource;
        this.audioSink = audioSink;
        this.transcoder = pickTranscoder();
        startAsync(listener, maxNbrOfRetries);
    }

    /**
     * Get the number of retries, where a retry is a re-establish of the audio transmission
     * connection, that have been done.
     *
     * @return number of times retries have been done
     */
    public int getNumberOfAudioTransmissionRetries() {
        return nbrOfRetries;
    }

    /**
     * Callback for when the audio source ends with an error.
     *
     * @param exceptionMessage reason why the transmission ended with an error
     */
    @Override
    public void onAudioSourceError(String exceptionMessage) {
        handleTransmissionError(exceptionMessage, AudioError.AUDIO_SOURCE);
    }

    /**
     * Callback for when the audio sink ends with an error.
     *
     * @param exceptionMessage reason why the transmission ended with an error
     */
    @Override
    public void onAudioSinkError(String exceptionMessage) {
        handleTransmissionError(exceptionMessage, AudioError.AUDIO_SINK);
    }

    /**
     * Encodings are compared with ==, so they must be the same instances.
     */
    private AudioTranscoder pickTranscoder() {
        for (AudioTranscoder tc : TRANSCODERS) {
            if (tc.getPreEncoding() == this.audioSource.getEncoding() &&
                    tc.getPostEncoding() == this.audioSink.getExpectedEncoding()) {
                return tc;
            }
        }
        return null;
    }

    private void startAudioTransmission() {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                // This is re-checked inside the background task because stop() may have run after
                // startAsync returned.
                synchronized (audioTransmitLock) {
                    if (isAudioTransmitStopped) {
                        AxisLog.d("Capture and transmission of audio cancelled during startAsync.");
                        return null;
                    }
                    PipedOutputStream audioPipedOutputStream = new AudioPipedOutputStream(
                            audioSource.getEncoding(),
                            audioSource.getSampleRate(),
                            audioSink.getExpectedSampleRate(),
                            transcoder
                    );
                    PipedInputStream audioPipedInputStream = new PipedInputStream();
                    // The streams must be connected before the source starts writing, or the first
                    // write would fail as unconnected.
                    audioPipedOutputStream.connect(audioPipedInputStream);
                    audioSource.startAsync(audioPipedOutputStream, AudioPipeClient.this, AUDIO_STREAM_EXECUTOR);
                    audioSink.startAsync(audioPipedInputStream, AudioPipeClient.this, AUDIO_STREAM_EXECUTOR);
                    return null;
                }
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                if (task.isFaulted()) {
                    handleTransmissionError(task.getError().getMessage(), AudioError.AUDIO_SETUP);
                } else {
                    // This also runs when the task returned early after a stop. At that point
                    // listener was set to null by stop().
                    listener.onAudioSetupSuccess();
                }
                return null;
            }
        });
    }

    private void handleError(AudioException exception) {
        // Don't notify listener twice about error.
        if (!hasError.getAndSet(true)) {
            AxisLog.d("Report mic audio transmission error and stop the transmission." + exception.getMessage());
            if (listener != null) {
                listener.onAudioError(exception);
            }
            stop();
        }
    }

    private void handleTransmissionError(String exceptionMessage, AudioError errorMode) {
        AxisLog.e("Audio transmitter ended with error: " + exceptionMessage);
        // With limit 2, the first two errors are reported as retriable AudioTransmissionException.
        // The third is reported as final and stops the pipe. A negative limit never reaches this
        // branch.
        if (maxNbrOfRetries >= 0 && maxNbrOfRetries <= nbrOfRetries) {
            switch (errorMode) {
                case AUDIO_SINK:
                    handleError(new AudioSinkException(exceptionMessage));
                    break;
                case AUDIO_SOURCE:
                    handleError(new AudioSourceException(exceptionMessage));
                    break;
                case AUDIO_SETUP:
                    handleError(new AudioSetupException(exceptionMessage));
                    break;
                default:
                    handleError(new AudioException(exceptionMessage));
                    break;
            }
        } else if (listener != null) {
            nbrOfRetries++;
            listener.onAudioError(new AudioTransmissionException(exceptionMessage));
            AxisLog.d("Report audio transmit error for transmit attempt " + nbrOfRetries + " of " + maxNbrOfRetries);
        }
    }

    /**
     * Listener that receives callbacks about the audio pipe set-up and transmission errors.
     */
    public interface AudioPipeListener {
        /**
         * Callback for error during audio set-up or transmission.
         *
         * @param exception which can be narrowed down by the caller to get the exception type
         *                  that caused the error.
         */
        void onAudioError(AudioException exception);

        /**
         * Callback for when the audio pipe has been set up successfully.
         */
        void onAudioSetupSuccess();
    }
}
