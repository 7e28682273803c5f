/*
 * Marks audio source failures; only the message-only constructor sets the audio_source_failure
 * identifier, while the cause-taking ones leave it empty.
 */
package com.dortedex.lib.micaudio.exception;

public class AudioSourceException extends AudioException {

  public AudioSourceException(String message) {
    super(message, "audio_source_failure");
  }

  public AudioSourceException(String message, Throwable cause) {
    super(message, cause);
  }

  public AudioSourceException(Throwable cause) {
    super(cause);
  }
}
