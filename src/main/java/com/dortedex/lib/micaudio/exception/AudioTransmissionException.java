/*
 * Marks audio transmission failures; only the message-only constructor sets the
 * audio_transmission_failure identifier, while the cause-taking ones leave it empty.
 */
package com.dortedex.lib.micaudio.exception;

public class AudioTransmissionException extends AudioException {
  public AudioTransmissionException(String message) {
    super(message, "audio_transmission_failure");
  }

  public AudioTransmissionException(String message, Throwable cause) {
    super(message, cause);
  }

  public AudioTransmissionException(Throwable cause) {
    super(cause);
  }
}
