package com.dortedex.lib.vapix3.configuration;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Class for configurating logging further on a Vapix call. Useful if there is a need to log request
 * headers or response headers.
 *
 * The implementation is mainly used for logging special headers for each request that fits.
 *
 * If this is not set explicitly {@link com.dortedex.lib.vapix3.configuration.VapixGlobalConfig.DefaultLogConfigurationInstance}
 * is used.
 */
public interface VapixLogConfiguration {

    /**
     * Logs additional request details other then already logged ones. This is either called before a
     * request is made through the selected transport or regardless if the transport fails or not.
     * So input parameter {@link HttpURLConnection} can be unusable at some points.
     *
     * @param requestNumber The number of the request which can be useful for keeping track of the
     *                      request in question.
     * @param connection the actual http connection that is used for logging request details.
     * @throws IOException exceptions may occur when request details is fetched.
     */
    void logRequestDetails(int requestNumber, @NonNull HttpURLConnection connection) throws IOException;

    /**
     * Logs the response details other then already logged ones. This is either called after a
     * response if received through the selected transport or regardless if the transport fails or not.
     * So input parameter {@link HttpURLConnection} can be unusable at some points.
     *
     * @param requestNumber The number of the request which this response is for, useful for keeping
     *                      track of the request in question.
     * @param connection the actual http connection that is used for logging request details.
     * @throws IOException exceptions may occur when response details is fetched.
     */
    void logResponse(int requestNumber, @NonNull HttpURLConnection connection) throws IOException;
}
