package com.dortedex.lib.vapix3.internal.cgi;

import android.util.Pair;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.lib.http.httpdigest.HttpDigestAuthenticationSession;
import com.dortedex.lib.http.httpdigest.HttpUrlConnectionDigestHelper;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.configuration.VapixGlobalConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

class VapixHttpDigestHelper {

    /**
     * Helper method for making requests including "longer" HTTP digest authentication procedure.
     *
     * @param device     device to make request against
     * @param request    prepared request object with ability to create connection, send request and log
     *                   sent request properties
     * @param requestNumber number of the request, for internal logging
     * @param oldSession existing HTTP digest authentication session object, or null
     * @param token      cancellation token used for canceling the request
     * @return A {@link Pair} containing the {@link HttpURLConnection} used to make the request, and
     * the {@link HttpDigestAuthenticationSession} object to be used for the following requests.
     * @throws IOException if creating or sending the request fails
     */
    static Pair<HttpURLConnection, HttpDigestAuthenticationSession> makeRequest(VapixDevice device, final VapixRequest request,
                                                                                int requestNumber,
                                                                                HttpDigestAuthenticationSession oldSession,
                                                                                CancellationToken token) throws IOException {
        // Holds the current connection so cancellation can disconnect whichever one is active,
        // including the one made after a retry.
        final AtomicReference<HttpURLConnection> connectionRef = new AtomicReference<>();
        token.register(new Runnable() {
            @Override
            public void run() {
                // Disconnect runs on a background thread rather than on the thread that cancelled.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() {
                        HttpURLConnection connection = connectionRef.get();
                        if (connection != null) {
                            connection.disconnect();
                        }
                        return null;
                    }
                });
            }
        });

        HttpURLConnection connection = request.createAndConfigureRequest();
        connectionRef.set(connection);
        // A GET request with output enabled is rejected before anything is sent.
        if (connectionRef.get().getDoOutput() && connectionRef.get().getRequestMethod().equalsIgnoreCase("get")) {
            throw new IllegalArgumentException("Request is illegal, using GET with output");
        }

        // Reusing a session sends credentials up front and skips the challenge round trip; it is
        // skipped when the device uses a proxy URL.
        if (oldSession != null && !device.usesProxyUrl()) {
            connection = connectionRef.get();
            HttpUrlConnectionDigestHelper
                    .addAuthorizationHeaderToRequest(connection,
                            device.getUsername(),
                            device.getPassword(),
                            oldSession);
            // The nonce count must rise after each use of the session so the next request sends a
            // new value.
            oldSession.incrementNonceCount();
        }

        token.throwIfCancellationRequested();
        VapixGlobalConfig.getLogConfigurationInstance().logRequestDetails(requestNumber, connectionRef.get());
        request.makeRequest(connectionRef.get());

        boolean responseContainingChallenge = false;
        // If checking for a challenge fails, the connection is closed before the error is
        // rethrown.
        try {
            responseContainingChallenge = HttpUrlConnectionDigestHelper.isResponseContainingChallenge(connectionRef.get());
        } catch (Exception e) {
            connectionRef.get().disconnect();
            throw e;
        }
        // On a challenge, a new session is built from it and the request is sent once more on a
        // fresh connection; it is never retried a second time.
        if (responseContainingChallenge && !device.usesProxyUrl()) {

            AxisLog.d("HTTP digest challenge received for request to " + removePassword(connection.getURL().toString()));
            connection.disconnect();

            oldSession = HttpUrlConnectionDigestHelper
                    .createAuthenticationSessionFromChallenge(connection);

            connection = request.createAndConfigureRequest();
            connectionRef.set(connection);

            HttpUrlConnectionDigestHelper.addAuthorizationHeaderToRequest(connection,
                    device.getUsername(), device.getPassword(), oldSession);

            oldSession.incrementNonceCount();

            AxisLog.d("Resending request to " + removePassword(connection.getURL().toString()));

            token.throwIfCancellationRequested();

            request.makeRequest(connection);
        }

        // Returns the session used, or the new one, so the caller can reuse it for later requests.
        return new Pair<>(connectionRef.get(), oldSession);
    }

    /**
     * Hides the value of any "&password=" query parameter before logging; a null URL stays null.
     */
    private static String removePassword(String url) {
        return url != null ? url.replaceAll("&password=[^&]*", "&password=<redacted>") : null;
    }
}
