/*
 * Marks audio setup failures; only the message-only constructor sets the audio_setup_failure
 * identifier, while the cause-taking ones leave it empty.
 */
package com.dortedex.lib.micaudio.exception;

public class AudioSetupException extends AudioException {
  public AudioSetupException(String message) {
    super(message, "audio_setup_failure");
  }

  public AudioSetupException(String message, Throwable cause) {
    super(message, cause);
  }

  public AudioSetupException(Throwable cause) {
    super(cause);
  }
}
