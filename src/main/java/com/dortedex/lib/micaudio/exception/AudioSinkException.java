/*
 * Marks audio sink failures; only the message-only constructor sets the audio_sink_failure
 * identifier, while the cause-taking ones leave it empty.
 */
package com.dortedex.lib.micaudio.exception;

public class AudioSinkException extends AudioException {
  public AudioSinkException(String message) {
    super(message, "audio_sink_failure");
  }

  public AudioSinkException(String message, Throwable cause) {
    super(message, cause);
  }

  public AudioSinkException(Throwable cause) {
    super(cause);
  }
}
