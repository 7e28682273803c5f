/*
 * Marks audio read failures; none of its constructors pass an analytics identifier, so it keeps
 * the empty default.
 */
package com.dortedex.lib.micaudio.exception;

public class AudioReadException extends AudioException {
  public AudioReadException(String message) {
    super(message);
  }

  public AudioReadException(String message, Throwable cause) {
    super(message, cause);
  }

  public AudioReadException(Throwable cause) {
    super(cause);
  }
}
