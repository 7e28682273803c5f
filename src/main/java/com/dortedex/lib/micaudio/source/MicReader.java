/*
 * Wraps an AudioRecord that captures mono 16-bit PCM from the voice communication source, with
 * init, start, read and stop meant to be called in that order. init sizes the buffer from the
 * platform minimum, opens the recorder at 16000 Hz and retries at 44100 Hz if that fails, and
 * tries to enable echo cancellation for the session. read maps two AudioRecord error codes to
 * READ_FAILURE, and stop releases and drops the recorder, so a later start or read throws
 * IllegalStateException until init runs again.
 */
package com.dortedex.lib.micaudio.source;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.micaudio.exception.AudioException;

class MicReader {
  /**
   * Returned by read for ERROR_INVALID_OPERATION and ERROR_BAD_VALUE; any other result from
   * AudioRecord.read is passed through as is.
   */
  static final int READ_FAILURE = -1;
  private static final int FALLBACK_READ_SAMPLE_RATE = 44100;
  private static final int OPTIMAL_READ_SAMPLE_RATE = 16000;
  private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
  private static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_MONO;
  private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

  /**
   * Null before init and after stop; start and read throw IllegalStateException while it is null.
   */
  private AudioRecord audioRecorder;

  /**
   * Size in bytes, taken straight from AudioRecord.getMinBufferSize for the rate being tried.
   */
  private int bufferSize;
  private int readSampleRate;

  /**
   * Inits the audioRecorder.
   *
   * @throws com.dortedex.lib.micaudio.exception.AudioException Thrown if it fails to init
   * the audioRecorder
   */
  void init() throws AudioException {
    setupAudioRecorder();
  }

  /**
   * Starts the audioRecorder.
   *
   * @throws IllegalStateException thrown if the audioRecorder is not inited.
   */
  void start() {
    AxisLog.d("Start record audio from the mic.");
    AudioRecord audioRecorder = this.audioRecorder;
    if (audioRecorder == null) {
      throw new IllegalStateException("init() must be called before start()");
    }
    audioRecorder.startRecording();
  }

  /**
   * Stops the audioRecorder.
   */
  void stop() {
    AxisLog.d("Stop record audio from the mic.");
    AudioRecord audioRecorder = this.audioRecorder;
    if (audioRecorder == null) {
      AxisLog.d("Audio recorder already shut down.");
      return;
    }
    // release frees the recorder rather than only stopping capture, so using it again needs init
    // first.
    audioRecorder.release();
    this.audioRecorder = null;
  }

  /**
   * Reads from the audioRecorder.
   *
   * @return number of shorts read from the audio recorder. Returns READ_FAILURE if recording have
   * stopped working.
   * @see AudioRecord#read(short[], int, int)
   */
  int read(short[] buffer, int offsetInShorts, int sizeInShorts) {
    AudioRecord audioRecorder = this.audioRecorder;
    if (audioRecorder == null) {
      throw new IllegalStateException(
          "Audio recorder not initialized. Can't call read before start");
    }
    int shortsRead = audioRecorder.read(buffer, offsetInShorts, sizeInShorts);
    switch (shortsRead) {
      case AudioRecord.ERROR_INVALID_OPERATION:
      case AudioRecord.ERROR_BAD_VALUE:
        AxisLog.e("Failed to read from audio recorder with error code: " + shortsRead);
        return READ_FAILURE;
      default:
        return shortsRead;
    }
  }

  /**
   * For example, a 1280-byte minimum buffer gives 640 shorts per read.
   */
  public int getRecordingBufferSizeInShorts() {
    return bufferSize / 2;     // bufferSize is in bytes, 1 short = 2 bytes
  }

  public int getReadSampleRate() {
    return readSampleRate;
  }

  /**
   * IllegalArgumentException, which the AudioRecord constructor can throw for unsupported
   * parameters, is caught only on the first try; at 44100 Hz it propagates as is, and an
   * AudioReadException there is logged and rethrown.
   */
  private void setupAudioRecorder() throws com.dortedex.lib.micaudio.exception.AudioReadException {
    try {
      setupAudioRecorder(OPTIMAL_READ_SAMPLE_RATE);
    } catch (com.dortedex.lib.micaudio.exception.AudioReadException | IllegalArgumentException optimalSampleRateException) {
      // Retry with the fallback sample rate
      try {
        setupAudioRecorder(FALLBACK_READ_SAMPLE_RATE);
      } catch (com.dortedex.lib.micaudio.exception.AudioReadException fallbackSampleRateException) {
        AxisLog.w("AudioRecord could not be initialized correctly with the specified parameters.");
        throw fallbackSampleRateException;
      }
    }
  }

  private void setupAudioRecorder(int sampleRateInHz)
      throws com.dortedex.lib.micaudio.exception.AudioReadException {
    // bufferSize is overwritten before the recorder opens, while readSampleRate changes only after
    // success, so it stays 0 if no attempt succeeds.
    bufferSize = calculateRecordingBufferSize(sampleRateInHz);
    initializeAudioRecorder(bufferSize, sampleRateInHz);
    readSampleRate = sampleRateInHz;
  }

  private void initializeAudioRecorder(int bufferSize, int sampleRate)
      throws com.dortedex.lib.micaudio.exception.AudioReadException {
    audioRecorder = new AudioRecord(AUDIO_SOURCE, sampleRate,
        CHANNEL_CONFIGURATION, AUDIO_FORMAT,
        bufferSize);
    // Echo cancellation is attempted before the state check, on the session of a recorder that may
    // still turn out uninitialized.
    tryEnableEchoCancellation(audioRecorder.getAudioSessionId());
    // The constructor can yield an unusable recorder without throwing; this check turns that into
    // an AudioReadException, which triggers the fallback retry.
    if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
      throw new com.dortedex.lib.micaudio.exception.AudioReadException("Failed to initialize mic audio recording");
    }
  }

  /**
   * Best effort: each outcome, from missing platform support to a failed enable, is only logged
   * and setup continues.
   */
  private void tryEnableEchoCancellation(int sessionId) {
    if (!AcousticEchoCanceler.isAvailable()) {
      AxisLog.w("Echo cancellation not available");
      return;
    }

    AcousticEchoCanceler aec = AcousticEchoCanceler.create(sessionId);
    if (aec == null) {
      AxisLog.d("Device does not implement AcousticEchoCanceler");
      return;
    }

    if (aec.getEnabled()) {
      AxisLog.d("Echo cancellation already enabled");
      return;
    }

    int result = aec.setEnabled(true);
    if (result != AudioEffect.SUCCESS) {
      AxisLog.e("Failed to enable echo cancellation, error: " + result);
    } else {
      AxisLog.d("Echo cancellation enabled successfully");
    }
  }

  private int calculateRecordingBufferSize(int sampleRate)
      throws com.dortedex.lib.micaudio.exception.AudioReadException {
    int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
        CHANNEL_CONFIGURATION,
        AUDIO_FORMAT);

    // Either error code ends this attempt with an AudioReadException, which setupAudioRecorder
    // treats as a reason to retry at the fallback rate.
    if (minBufferSize == AudioRecord.ERROR_BAD_VALUE || minBufferSize == AudioRecord.ERROR) {
      throw new com.dortedex.lib.micaudio.exception.AudioReadException(
          "Failed to determine minimum audio recorder buffer size with error code: " +
              minBufferSize);
    } else {
      return minBufferSize;
    }
  }
}
