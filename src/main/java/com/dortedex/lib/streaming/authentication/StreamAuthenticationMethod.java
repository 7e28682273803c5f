package com.dortedex.lib.streaming.authentication;

// Which method should be used to authenticate on the camera
public enum StreamAuthenticationMethod {
    /**
     * Chooses the protocol that carries the credentials.
     */
    HTTP,
    RTSP
}
