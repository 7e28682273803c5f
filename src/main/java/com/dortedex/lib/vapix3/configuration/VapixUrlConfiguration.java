package com.dortedex.lib.vapix3.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.dortedex.lib.vapix3.VapixDevice;

import java.net.URL;

/**
 * Lets every request url be rewritten per device, for example to send many devices through one
 * proxy url. It is read from VapixGlobalConfig for each call.
 */
public interface VapixUrlConfiguration {

    /**
     * Url config method to determine the the device url. There are cases where you would like to
     * put a proxy solution and expose one url to many devices by parameter richness on a single url.
     *
     * This configuration has to be set when a Vapix call is made and vill vill be reset for the
     * next one if overridden. So based on the device and what the url address is this will configure the url.
     *
     * @param url the resulting url of the connection that is used for sending request.
     *            This is also used when custom configuration in {@link VapixConnectionConfiguration}
     * @param device the device associated for this url.
     * @return the configured url, ready to use. It has to be a valid url otherwise a MalformedUrl exception will occur.
     */
    @WorkerThread
    @NonNull URL configureUrl(@NonNull URL url, @NonNull VapixDevice device);
}
