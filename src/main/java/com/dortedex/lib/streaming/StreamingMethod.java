package com.dortedex.lib.streaming;

/**
 * The method used for streaming requests.
 */
public enum StreamingMethod {

    /**
     * Used for progressive download using HTTP.
     */
    HTTP_PROGRESSIVE_DOWNLOAD("progressive_download"),

    /**
     * Used for RTSP over HTTPS.
     */
    RTSP_OVER_HTTPS("https"),

    /**
     * Used for RTSP over HTTP.
     */
    RTSP_OVER_HTTP("http"),

    /**
     * Used for RTSP over TCP.
     */
    RTSP_OVER_TCP("tcp");

    private final String stringValue;

    StreamingMethod(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public String toString() {
        // These strings are the values used externally, so renaming them changes behaviour, not
        // just display.
        return stringValue;
    }
}
