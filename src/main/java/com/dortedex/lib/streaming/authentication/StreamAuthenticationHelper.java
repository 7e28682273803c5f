package com.dortedex.lib.streaming.authentication;

import com.dortedex.lib.streaming.StreamingMethod;

public class StreamAuthenticationHelper {

    private final StreamingMethod streamingMethod;
    private final StreamAuthenticationMethod streamAuthenticationMethod;

    public StreamAuthenticationHelper(StreamingMethod streamingMethod, StreamAuthenticationMethod streamAuthenticationMethod) {
        this.streamingMethod = streamingMethod;
        this.streamAuthenticationMethod = streamAuthenticationMethod;
    }

    /***
     * Indicates whether only RTSP authentication should be used.
     * @return True if RTSP authentication is selected and the stream is tunneled over HTTP or HTTPS.
     */
    public boolean shouldOnlyUseRtspAuthentication() {
        // Throws NullPointerException when streamingMethod is null, but a null authentication
        // method just gives false.
        return (streamAuthenticationMethod == StreamAuthenticationMethod.RTSP &&
                (streamingMethod.equals(StreamingMethod.RTSP_OVER_HTTP) ||
                        streamingMethod.equals(StreamingMethod.RTSP_OVER_HTTPS)));
    }

}
