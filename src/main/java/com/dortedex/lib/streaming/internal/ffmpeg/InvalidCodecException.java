package com.dortedex.lib.streaming.internal.ffmpeg;

/**
 * Exception that should be thrown when an unknown codec is found in the stream.
 */
public class InvalidCodecException extends Exception {
    /**
     * The message names the codec that could not be handled.
     */
    public InvalidCodecException(String string) {
        super(string);
    }
}
