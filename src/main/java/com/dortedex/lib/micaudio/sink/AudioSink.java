package com.dortedex.lib.micaudio.sink;

import com.dortedex.lib.micaudio.transcoder.AudioEncoding;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Plays audio read from an input stream. Callers should feed data in the encoding and sample rate
 * this sink reports.
 */
public interface AudioSink {
  interface ErrorListener {
    /**
     * A fatal error occurred during decoding or streaming audio through the sink.
     *
     * @param errorMessage An error message describing the error.
     */
    void onAudioSinkError(String errorMessage);
  }

  /**
   * Start decoding and streaming the audio from the input stream.
   *
   * @param serverAudioStream Input stream providing the audio data.
   * @param errorListener     Listener for error handling.
   * @param executor          Executor to run the decoding and streaming
   */
  void startAsync(InputStream serverAudioStream, ErrorListener errorListener,
                  Executor executor);

  /**
   * Stop decoding and streaming of the audio.
   */
  void stop();

  /**
   * Gets the audio encoding that is expected to be fed via
   * {@link #startAsync(InputStream, ErrorListener, Executor)}.
   */
  AudioEncoding getExpectedEncoding();

  /**
   * Gets the sample rate of the audio that is expected to be fed via
   * {@link #startAsync(InputStream, ErrorListener, Executor)}.
   */
  int getExpectedSampleRate();
}
