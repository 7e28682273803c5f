package com.dortedex.lib.streaming;

import androidx.annotation.Nullable;

import com.dortedex.lib.data.Version;
import com.dortedex.lib.media.data.Resolution;
import com.dortedex.lib.streaming.audio.AudioStreamType;
import com.dortedex.lib.streaming.authentication.StreamAuthenticationMethod;
import com.dortedex.lib.streaming.data.DewarpInfo;
import com.dortedex.lib.streaming.internal.VideoController;

import java.util.Map;

/**
 * Stores all information needed to request a live stream.
 * <p/>
 * The required information is the {@link #url}, {@link #streamingMethod},
 * {@link #resolution} and {@link #streamAuthenticationMethod} of the request.
 * Everything else is optional.
 */
public class StreamRequest {

    /**
     * 30 000 ms, used as the builder default for renderTimeoutInMillis.
     */
    public static final int DEFAULT_RENDER_TIMEOUT = 30 * 1000;
    private static final Version VERSION_UNKNOWN = Version.ZERO_VERSION;

    private final String url;
    private final StreamingMethod streamingMethod;
    private final Map<String, String> additionalHeaders;
    private final AudioStreamType audioStreamType;
    private final StreamAuthenticationMethod streamAuthenticationMethod;
    private final long targetTimeInMillis;
    private final long eventStartTimeInMillis;
    private final Resolution resolution;
    private final int renderTimeoutInMillis;
    private final Version cameraFirmwareVersion;
    private final int frameRate;
    private final boolean useFastForwardWhenBehind;
    private final String certFilepath;
    private final String keyFilepath;
    private final String caFilepath;
    private final boolean verifyTLS;
    private final String requestId;
    private final DewarpInfo dewarpInfo;
    private final boolean pauseAfterFirstFrameRendered;
    /**
     * Not final, unlike the other request fields, though nothing here reassigns it after
     * construction.
     */
    private boolean enableNativeDebug;
    /**
     * Set after building rather than through the builder, so it is null until setVideoController
     * is called.
     */
    private VideoController videoController;

    private StreamRequest(String url,
                          StreamingMethod streamingMethod,
                          Map<String, String> additionalHeaders,
                          AudioStreamType audioStreamType,
                          StreamAuthenticationMethod authenticationMethod,
                          long targetTimeInMillis,
                          long eventStartTimeInMillis,
                          Resolution resolution,
                          int renderTimeoutInMillis,
                          Version cameraFirmwareVersion,
                          int frameRate,
                          boolean useFastForwardWhenBehind,
                          String certFilepath,
                          String keyFilepath,
                          String caFilepath,
                          boolean verifyTLS,
                          String requestId,
                          DewarpInfo dewarpInfo,
                          boolean pauseAfterFirstFrameRendered,
                          boolean enableNativeDebug) {
        this.url = url;
        this.streamingMethod = streamingMethod;
        this.additionalHeaders = additionalHeaders;
        this.audioStreamType = audioStreamType;
        this.streamAuthenticationMethod = authenticationMethod;
        this.targetTimeInMillis = targetTimeInMillis;
        this.eventStartTimeInMillis = eventStartTimeInMillis;
        this.resolution = resolution;
        this.renderTimeoutInMillis = renderTimeoutInMillis;
        this.cameraFirmwareVersion = cameraFirmwareVersion;
        this.frameRate = frameRate;
        this.useFastForwardWhenBehind = useFastForwardWhenBehind;
        this.certFilepath = certFilepath;
        this.keyFilepath = keyFilepath;
        this.caFilepath = caFilepath;
        this.verifyTLS = verifyTLS;
        this.requestId = requestId;
        this.dewarpInfo = dewarpInfo;
        this.pauseAfterFirstFrameRendered = pauseAfterFirstFrameRendered;
        this.enableNativeDebug = enableNativeDebug;
    }

    /**
     * @return the URL to the resource.
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the {@link StreamingMethod} the stream should be requested with.
     */
    public StreamingMethod getStreamingMethod() {
        return streamingMethod;
    }

    /**
     * @return the audio stream type for this stream request
     */
    public AudioStreamType getAudioStreamType() {
        return audioStreamType;
    }

    /**
     * @return the epoch time (in milliseconds) that this stream request should seek to.
     */
    public long getTargetTimeInMillis() {
        return targetTimeInMillis;
    }

    /**
     * @return the epoch time (in milliseconds) that this stream event begins
     */
    public long getEventStartTimeInMillis() {
        return eventStartTimeInMillis;
    }

    /**
     * @return the {@link Resolution} the stream should be rendered in.
     */
    public Resolution getResolution() {
        return resolution;
    }

    /**
     * @return the time (in milliseconds) that rendering should timeout.
     */
    public int getRenderTimeoutInMillis() {
        return renderTimeoutInMillis;
    }

    public void setVideoController(VideoController vc) {
        videoController = vc;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Used to indicate that client wants catch-up-mode enabled.
     *
     * @return {@code true} if fast-forwarding to the head of the stream when behind,
     * {@code false} otherwise.
     */
    public boolean useFastForwardWhenBehind() {
        return useFastForwardWhenBehind;
    }

    /**
     * @return the {@link Version} of the camera firmware
     */
    public Version getCameraFirmwareVersion() {
        return cameraFirmwareVersion;
    }

    /**
     * Returns the frame rate the client wishes to receive.
     *
     * @return the wanted frame rate.
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Returns the {@link StreamAuthenticationMethod} that is going to be used
     * for this request.
     *
     * @return The authentication method.
     */
    public StreamAuthenticationMethod getStreamAuthenticationMethod() {
        return streamAuthenticationMethod;
    }

    /**
     * Returns a map with additional headers that need to be added when contacting
     * the server. Keys of the map is used as header names and values in the map is
     * used as the header values.
     *
     * @return Map containing header names mapped to their values.
     */
    public Map<String, String> getAdditionalHeaders() {
        // The map is kept as given, so later changes by the caller are seen here; it may be null
        // if never set.
        return additionalHeaders;
    }

    /**
     * @return Filepath to the certificate the client should present
     * to the server.
     */
    public String getCertFilepath() {
        return certFilepath;
    }

    /**
     * @return Filepath to the private key that is used to
     * provide TLS handshake.
     */
    public String getKeyFilepath() {
        return keyFilepath;
    }

    /**
     * @return Filepath to the CA(s) used to verify certificate and
     * their signer.
     */
    public String getCaFilepath() {
        return caFilepath;
    }

    /**
     * @return {@code true} if certificates should be verified for
     * requests using TLS.
     */
    public boolean verifyTLS() {
        return verifyTLS;
    }

    /**
     * @return {@code true} if native code is allowed to log verbose
     * debug messages.
     */
    public boolean nativeDebugEnabled() {
        return enableNativeDebug;
    }

    @Nullable
    public DewarpInfo getDewarpInfo() {
        return dewarpInfo;
    }

    /**
     * @return a string used as identifier for this request
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return value for whether or not to pause after the first frame has been rendered
     */
    public boolean pauseAfterFirstFrameRendered() {
        return pauseAfterFirstFrameRendered;
    }


    /**
     * Builder class for {@link StreamRequest} objects. All data needed for a streaming request is
     * set through this class.
     */
    public static class Builder {

        /**
         * Compared with renderTimeoutInMillis in build(); since the constructor sets a default and
         * the setter rejects negatives, this check never fires.
         */
        private static final int NO_VALUE_SET = -1;

        private String url;

        private StreamingMethod streamingMethod;

        private Map<String, String> additionalHeaders;

        private AudioStreamType audioStreamType;

        private StreamAuthenticationMethod streamAuthenticationMethod;

        private long targetTimeInMillis;
        private long eventStartTimeInMillis;

        private Resolution resolution;

        private boolean useFastForwardWhenBehind;

        private Version cameraFirmwareVersion;

        private int renderTimeoutInMillis;

        private int frameRate;

        private String certFilepath;
        private String keyFilepath;
        private String caFilepath;
        private String requestId;
        private boolean enableNativeDebug;
        private boolean verifyTLS;
        private DewarpInfo dewarpInfo;
        private boolean pauseAfterFirstFrameRendered;

        public Builder() {
            audioStreamType = AudioStreamType.STREAM_MUSIC;
            // -1 marks "no target time"; the setter rejects negatives, so callers can never set
            // this sentinel themselves.
            targetTimeInMillis = -1;
            useFastForwardWhenBehind = true; // Activated by default unless disabled
            // Defaults to the zero version so the field is never null, matching the null check in
            // cameraFirmwareVersion().
            cameraFirmwareVersion = VERSION_UNKNOWN;
            renderTimeoutInMillis = DEFAULT_RENDER_TIMEOUT;
            // 15 fps unless changed by frameRate().
            frameRate = StreamingHelper.DEFAULT_FRAME_RATE;
            enableNativeDebug = false;
            // Verification is on by default and can only be switched off via disableTLSVerify();
            // there is no way back to true on the same builder.
            verifyTLS = true;
            pauseAfterFirstFrameRendered = false;
        }

        /**
         * @param url the URL of the stream to be fetched.
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if URL is null.
         */
        public Builder url(String url) {
            if (url == null) {
                throw new IllegalArgumentException("url must not be null");
            }
            this.url = url;
            return this;
        }

        /**
         * @param streamingMethod the method for fetching the stream.
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if streaming method is null.
         */
        public Builder streamingMethod(StreamingMethod streamingMethod) {
            if (streamingMethod == null) {
                throw new IllegalArgumentException("streamingMethod must not be null");
            }
            this.streamingMethod = streamingMethod;
            return this;
        }

        /**
         * @param audioStreamType the audio stream type used for playback
         * @return the builder object for chained setting.
         */
        public Builder audioStreamType(AudioStreamType audioStreamType) {
            this.audioStreamType = audioStreamType;
            return this;
        }

        /**
         * @param target time to be used when seeking in the stream.
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if target time is negative.
         */
        public Builder targetTimeInMillis(long target) {
            if (target < 0) {
                throw new IllegalArgumentException("targetTimeInMillis must not be less than 0.");
            }
            targetTimeInMillis = target;
            return this;
        }

        /**
         * @param start time for current stream event
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if start time is negative.
         */
        public Builder eventStartTimeInMillis(long start) {
            if (start < 0) {
                throw new IllegalArgumentException(
                        "eventStartTimeInMillis must not be less than 0.");
            }
            eventStartTimeInMillis = start;
            return this;
        }

        /**
         * @param resolution the resolution the stream should be rendered in.
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if resolution is null.
         */
        public Builder resolution(Resolution resolution) {
            if (resolution == null) {
                throw new IllegalArgumentException("resolution must not be null");
            }
            this.resolution = resolution;
            return this;
        }

        /**
         * Sets catch-up mode to fast-forward to the head of the stream when behind.
         *
         * @param enable to use catch-up mode.
         * @return the builder object for chained setting.
         */
        public Builder useFastForwardWhenBehind(boolean enable) {
            this.useFastForwardWhenBehind = enable;
            return this;
        }

        /**
         * @param version the firmware version of the camera.
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if camera firmware version is null.
         */
        public Builder cameraFirmwareVersion(Version version) {
            if (version == null) {
                throw new IllegalArgumentException("cameraFirmwareVersion must not be null");
            }
            cameraFirmwareVersion = version;
            return this;
        }

        /**
         * @param timeoutInMillis the time (in milliseconds) performing the rendering
         *                        should timeout if pending options exists.
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if timeout is negative.
         */
        public Builder renderTimeoutInMillis(int timeoutInMillis) {
            if (timeoutInMillis < 0) {
                throw new IllegalArgumentException(
                        "renderTimeoutInMillis must not be less than 0.");
            }
            renderTimeoutInMillis = timeoutInMillis;
            return this;
        }

        /**
         * @param rate the wanted frame rate.
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if frame rate is negative.
         */
        public Builder frameRate(int rate) {
            if (rate < 0) {
                throw new IllegalArgumentException("frameRate must not be less than 0.");
            }
            frameRate = rate;
            return this;
        }

        /**
         * @param requestId a string used as identification for this request
         * @return the builder object for chained setting
         */
        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * @param method the {@link StreamAuthenticationMethod} that is going to be
         *               used in this request.
         * @return the builder object for chained setting.
         * @throws java.lang.IllegalArgumentException if authentication method is null.
         */
        public Builder streamAuthenticationMethod(StreamAuthenticationMethod method) {
            if (method == null) {
                throw new IllegalArgumentException("streamAuthenticationMethod must not be null");
            }
            streamAuthenticationMethod = method;
            return this;
        }

        /**
         * Adds a map containing header names mapped to header values that are needed
         * to consume the stream.
         *
         * @param headers the map with headers mapped to values.
         * @return the builder object for chained setting.
         */
        public Builder additionalHeaders(Map<String, String> headers) {
            additionalHeaders = headers;
            return this;
        }

        /**
         * @param filepath to the certificate to be used for TLS handshake.
         * @return the builder object for chained setting.
         */
        public Builder certFilepath(String filepath) {
            certFilepath = filepath;
            return this;
        }

        /**
         * @param filepath to the key to be used for TLS handshake.
         * @return the builder object for chained setting.
         */
        public Builder keyFilepath(String filepath) {
            keyFilepath = filepath;
            return this;
        }

        /**
         * @param filepath to the CA(s) to be used to verify TLS connections.
         * @return the builder object for chained setting.
         */
        public Builder caFilepath(String filepath) {
            caFilepath = filepath;
            return this;
        }

        /**
         * @return the builder object for chained setting.
         */
        public Builder disableTLSVerify() {
            verifyTLS = false;
            return this;
        }

        /**
         * @return the builder object for chained setting.
         */
        public Builder enableNativeDebug() {
            enableNativeDebug = true;
            return this;
        }

        /**
         * @param info about the lense/mount of the camera
         * @return the builder object for chained setting.
         */
        public Builder dewarpInfo(DewarpInfo info) {
            this.dewarpInfo = info;
            return this;
        }

        /**
         * @param value for whether or not to pause after the first frame has been rendered
         * @return the builder object for chained setting.
         */
        public Builder pauseAfterFirstFrameRendered(boolean value) {
            this.pauseAfterFirstFrameRendered = value;
            return this;
        }

        /**
         * @return A {@link StreamRequest} according to the configuration made.
         * @throws java.lang.IllegalArgumentException if a mandatory parameter is missing.
         */
        public StreamRequest build() {
            // Mandatory fields are checked only here, so an incomplete builder fails at build
            // time, not when setters are skipped.
            if (url == null) {
                throw new IllegalArgumentException("Mandatory parameter url missing");
            }

            if (streamingMethod == null) {
                throw new IllegalArgumentException("Mandatory parameter streamingMethod missing");
            }

            if (renderTimeoutInMillis == NO_VALUE_SET) {
                throw new IllegalArgumentException(
                        "Mandatory parameter renderTimeoutInMillis missing");
            }

            if (resolution == null) {
                throw new IllegalArgumentException("Mandatory parameter resolution missing");
            }

            if (streamAuthenticationMethod == null) {
                throw new IllegalArgumentException(
                        "Mandatory parameter streamAuthenticationMethod missing");
            }

            return new StreamRequest(
                    url, streamingMethod, additionalHeaders, audioStreamType,
                    streamAuthenticationMethod, targetTimeInMillis, eventStartTimeInMillis,
                    resolution, renderTimeoutInMillis, cameraFirmwareVersion, frameRate,
                    useFastForwardWhenBehind, certFilepath, keyFilepath, caFilepath, verifyTLS,
                    requestId, dewarpInfo, pauseAfterFirstFrameRendered, enableNativeDebug);
        }

        /**
         * @param ignored not used
         * @return the builder object for chained setting.
         * @deprecated has no effect.
         * @see #frameRate(int)
         */
        @Deprecated
        public Builder useFrameDrop(boolean ignored) {
            return this;
        }
    }
}
