/*
 * Captures microphone audio through a MicReader and writes it to a caller's output stream on an
 * executor, substituting zero-filled samples while dummy mode is set. startAsync creates a fresh
 * cancellation token and runs the capture loop as a background task; an exception thrown by the
 * loop faults the task and is reported to the error listener by its message. stop cancels that
 * token and stops and clears the shared micReader field, and the loop checks both the token and
 * the field to decide when to end. The reader is created lazily on the capture thread, so
 * getSampleRate reports the 16000 Hz default until it exists.
 */
package com.dortedex.lib.micaudio.source;

import androidx.annotation.Nullable;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.micaudio.ArrayData;
import com.dortedex.lib.micaudio.exception.AudioException;
import com.dortedex.lib.micaudio.exception.AudioReadException;
import com.dortedex.lib.micaudio.transcoder.AudioEncoding;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;

public class CaptureMicAudioClient implements AudioSource {
  /**
   * Also the pacing rate for dummy chunks and the value getSampleRate reports while no reader
   * exists.
   */
  private static final int DEFAULT_SAMPLE_RATE = 16000;
  private final int DEFAULT_SAMPLE_LENGTH = 300;
  /**
   * Volatile so that a change made through setSendDummyData on another thread is seen by the
   * capture loop on its next check.
   */
  private volatile boolean sendDummyData;

  /**
   * Replaced on every startAsync and null until the first start; stop reads it to cancel the
   * current run.
   */
  private CancellationTokenSource cts;

  /**
   * Set only by createMicReader on the capture thread and cleared by stop or cleanup; a null value
   * makes the read loop return.
   */
  @Nullable
  private MicReader micReader;

  @Override
  public void startAsync(final OutputStream audioOutputStream,
                         final ErrorListener listener, Executor executor) {
    AxisLog.d("Start capturing audio from the microphone.");
    cts = new CancellationTokenSource();

    Task.call(new Callable<Void>() {
      @Override
      public Void call() throws AudioException, IOException {
        startProcessingAudio(audioOutputStream);
        return null;
      }
    }, executor).continueWith(new Continuation<Void, Void>() {
      @Override
      public Void then(Task<Void> task) {
        // Only faults are reported; a loop that returns normally after cancellation or a cleared
        // reader produces no callback, and with a null listener errors go unreported.
        if (task.isFaulted() && listener != null) {
          AxisLog.w("Failed to capture mic audio");
          listener.onAudioSourceError(task.getError().getMessage());
        }
        return null;
      }
    });
  }

  @Override
  public void stop() {
    CancellationTokenSource cts = this.cts;
    if (cts == null) {
      AxisLog.d("Stop called but audio capture is not started.");
      return;
    }

    if (!cts.isCancellationRequested()) {
      AxisLog.d("Stop capturing audio from the microphone by cancelling the task.");
      this.cts.cancel();
    } else {
      AxisLog.d("Tried to stop but the audio capture task is already cancelled.");
    }

    // Clearing the field makes the read loop return on its next pass, even before it reaches the
    // cancellation check.
    MicReader micReader = this.micReader;
    if (micReader != null) {
      micReader.stop();
      this.micReader = null;
    }
  }

  @Override
  public void setSendDummyData(boolean sendDummyData) {
    AxisLog.d("Setting mute audio transmit to: " + sendDummyData);
    this.sendDummyData = sendDummyData;
  }

  @Override
  public AudioEncoding getEncoding() {
    return AudioEncoding.PCM;
  }

  @Override
  public int getSampleRate() {
    MicReader micReader = this.micReader;
    // Before the first capture and after stop this is 16000; while a reader exists it is the rate
    // its recorder opened with, 16000 or the 44100 fallback.
    return micReader == null ? DEFAULT_SAMPLE_RATE : micReader.getReadSampleRate();
  }

  /**
   * Runs on the executor: first an optional dummy phase, then the mic read loop; exits through
   * cancellation, a read failure or a write failure all close the stream via cleanup first.
   */
  private void startProcessingAudio(OutputStream audioOutputStream)
      throws AudioException, IOException {
    // While muted, silent samples are written instead of mic audio
    while (sendDummyData) {
      // Cancellation during dummy mode closes the stream and returns before any mic reader is
      // created.
      if (cts.isCancellationRequested()) {
        AxisLog.d("Task has been cancelled - no more sending dummy audio data.");
        cleanup(audioOutputStream);
        return;
      }
      // Each zero chunk is 300 samples; at 16000 Hz that is 300 * 1,000,000,000 / 16000 =
      // 18,750,000 ns, so the pause below lasts 18.75 ms.
      writeOutputData(audioOutputStream, new ArrayData(new short[DEFAULT_SAMPLE_LENGTH]));
      // Pace the silent chunks to the real-time duration of one chunk at the default rate.
      LockSupport.parkNanos(DEFAULT_SAMPLE_LENGTH * 1000000000L / DEFAULT_SAMPLE_RATE);
    }

    // Once dummy mode is off, the reader is created here; a failure is logged and rethrown so the
    // task faults and the listener is told.
    if (micReader == null) {
      try {
        createMicReader();
      } catch (AudioException e) {
        AxisLog.e("Could not initialize mic reader: " + e.getMessage());
        throw e;
      }
    }

    // Sized from the recorder's minimum buffer converted to shorts, and reused for every read.
    short[] audioBuffer = new short[micReader.getRecordingBufferSizeInShorts()];
    int readCount;

    while (true) {
      // stop() may clear the field from another thread
      MicReader micReader = this.micReader;
      if (micReader == null) {
        return;
      }
      readCount = micReader.read(audioBuffer, 0, audioBuffer.length);
      AxisLog.v("Read " + readCount + " sample(s) of audio data.");

      if (readCount == MicReader.READ_FAILURE) {
        cleanup(audioOutputStream);
        throw new AudioReadException("Failed to read audio from the mic.");
      }
      // Checked after the read, so samples read just before cancellation are dropped rather than
      // written.
      if (cts.isCancellationRequested()) {
        AxisLog.d("Task has been cancelled - capture no more audio data.");
        cleanup(audioOutputStream);
        return;
      }

      // While muted, silence of the same length replaces the mic audio.
      writeOutputData(audioOutputStream, new ArrayData(sendDummyData ? new short[readCount]
          : getAudioDataFromBuffer(audioBuffer, readCount)));
    }
  }

  private void createMicReader() throws AudioException {
    // The field is assigned only after a successful init and start.
    MicReader micReader = new MicReader();
    micReader.init();
    micReader.start();
    this.micReader = micReader;
  }

  /**
   * A write failure closes the stream and stops the reader before rethrowing, so the task faults
   * with the original IOException.
   */
  private void writeOutputData(OutputStream audioOutputStream, ArrayData data) throws IOException {
    try {
      audioOutputStream.write(data.getBytes());
    } catch (IOException e) {
      AxisLog.e("Failed to write to output stream: " + e);
      cleanup(audioOutputStream);
      throw e;
    }
  }

  /**
   * Every ending path of the loop that calls this also clears micReader, so a later getSampleRate
   * falls back to 16000.
   */
  private void cleanup(OutputStream audioOutputStream) throws IOException {
    AxisLog.d("Clean up the audio capturing. Close stream and stop/release the mic reader");
    // The stream is closed first, then the reader is stopped and the field is cleared.
    audioOutputStream.close();
    MicReader micReader = this.micReader;
    if (micReader != null) {
      micReader.stop();
      this.micReader = null;
    }
  }

  /**
   * A partial read is copied to exactly the read count, e.g. 320 of 640 gives a new 320-length
   * array; a full read hands over the buffer itself, which the next read overwrites.
   */
  private short[] getAudioDataFromBuffer(short[] audioBuffer, int bufferDataLength) {
    return bufferDataLength < audioBuffer.length
        ? Arrays.copyOf(audioBuffer, bufferDataLength)
        : audioBuffer;
  }
}
