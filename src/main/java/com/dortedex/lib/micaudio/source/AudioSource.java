package com.dortedex.lib.micaudio.source;

import com.dortedex.lib.micaudio.transcoder.AudioEncoding;

import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Captures audio into an output stream. The consumer learns the format from getEncoding and
 * getSampleRate, so those must match what is written.
 */
public interface AudioSource {
  interface ErrorListener {
    /**
     * A fatal error occurred when capturing audio from the source.
     *
     * @param errorMessage An error message describing the error.
     */
    void onAudioSourceError(String errorMessage);
  }

  /**
   * Start capturing audio. The audio will be delivered to the caller via the provided output stream,
   * until the capture is stopped by calling {@link #stop()}.
   *
   * @param audioOutputStream Output stream where the captured audio will be delivered.
   * @param listener          Listener for error handling.
   * @param executor          Executor to run the capture tasks with
   */
  void startAsync(OutputStream audioOutputStream, ErrorListener listener, Executor executor);

  /**
   * Stops the audio capture if currently active. After this method has been called the streaming of audio is expected
   * to have stopped. If it has not been started, nothing should happen.
   */
  void stop();

  /**
   * True to send dummy/empty audio data out of the audio source instead of actual audio captured
   * from the source.
   *
   * @param sendDummyData True to send empty data, or false to send real audio data.
   */
  void setSendDummyData(boolean sendDummyData);

  /**
   * Gets the encoding of the audio that will be written when
   * {@link #startAsync(OutputStream, ErrorListener, Executor)} has been called.
   */
  AudioEncoding getEncoding();

  /**
   * Gets the sample rate of the audio that will be written when
   * {@link #startAsync(OutputStream, ErrorListener, Executor)} has been called.
   */
  int getSampleRate();
}
