package com.dortedex.lib.vapix3.configuration;

import androidx.annotation.NonNull;

import bolts.CancellationToken;

import com.dortedex.lib.vapix3.VapixDevice;

import java.net.HttpURLConnection;

/**
 * Interface for configuring the HTTP(s) connection with something like self signed certificates,
 * proxy or other general connection configurations.
 *
 * The implementation is heavily response for setting configs in general that fits every request.
 *
 * If this is not set explicitly these implementations will be used:
 * {@link com.dortedex.lib.vapix3.configuration.VapixGlobalConfig.DefaultConfigurationInstance}
 * and {@link com.dortedex.lib.vapix3.configuration.VapixGlobalConfig.DefaultTrustManagerInstance}
 */
@SuppressWarnings("WeakerAccess")
public interface VapixConnectionConfiguration {

    /**
     * Configuration method of HTTP(s) connection. As there is no default implementation in place,
     * some configuration is needed for a https connection, add proxy or other general connection
     * configurations. This method is used every time an Vapix request is done.
     *
     * @param connection The HTTP(s) connection that will be used.
     * @param device The device instance that the request is sent to.
     * @param token The cancellation token if the operation is cancelled for some reason.
     */
    void customConfiguration(@NonNull HttpURLConnection connection,
                             @NonNull VapixDevice device,
                             @NonNull CancellationToken token);
}
