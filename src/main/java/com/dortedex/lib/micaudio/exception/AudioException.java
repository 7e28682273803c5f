/*
 * Base checked exception for the audio code, carrying a message or cause plus an analytics
 * identifier that defaults to the empty string and is set only by the two-string constructor.
 */
package com.dortedex.lib.micaudio.exception;

public class AudioException extends Exception {
  private String analyticsIdentifier = "";

  public AudioException(String message) {
    super(message);
  }

  public AudioException(String message, String analyticsIdentifier) {
    super(message);
    this.analyticsIdentifier = analyticsIdentifier;
  }

  public AudioException(String message, Throwable cause) {
    super(message, cause);
  }

  public AudioException(Throwable cause) {
    super(cause);
  }

  public String getAnalyticsIdentifier() {
    return analyticsIdentifier;
  }
}
