/*
 * Base for VAPIX requests that opens HTTP or HTTPS connections with one timeout and a fixed
 * request header. Subclasses call openConnection and override makeRequest, which does nothing by
 * default. For HTTPS it builds a fresh TLS context around the trust manager from
 * VapixGlobalConfig. It also swaps hostname verification for a host-match and session-validity
 * check.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import androidx.annotation.NonNull;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.configuration.VapixGlobalConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

abstract class AbstractVapixRequest implements VapixRequest {

    static final int URL_CONNECTION_TIMEOUT_MILLIS = 30_000;

    /**
     * This value is used for both the connect and the read timeout, and it stays at 30 seconds
     * unless a subclass calls setConnectionTimeoutMillis before openConnection.
     */
    private int connectionTimeoutMillis = URL_CONNECTION_TIMEOUT_MILLIS;

    @Override
    public void logRequest(final int requestNumber) {
        AxisLog.d("Making request #" + requestNumber);
    }

    protected void setConnectionTimeoutMillis(final int timeoutMillis) {
        this.connectionTimeoutMillis = timeoutMillis;
    }

    @NonNull
    protected HttpURLConnection openConnection(
            @NonNull final URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            try {
                connection = initSslForConnection((HttpsURLConnection) connection);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                // Wraps the TLS setup failures in IOException so callers handle a single exception
                // type.
                throw new IOException("Failed to init ssl for url: " + url + ", error: " + e.getMessage());
            }
        }
        connection.setConnectTimeout(connectionTimeoutMillis);
        connection.setReadTimeout(connectionTimeoutMillis);
        connection.addRequestProperty("Axis-Orig-Sw", "true");
        return connection;
    }

    @NonNull
    private HttpsURLConnection initSslForConnection(
            @NonNull final HttpsURLConnection connection)
            throws NoSuchAlgorithmException, KeyManagementException {
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(
                null,
                new TrustManager[]{VapixGlobalConfig.getTrustManagerInstance()},
                new SecureRandom());
        // Only this connection gets the custom socket factory and verifier, and the process-wide
        // defaults are left as they were.
        connection.setSSLSocketFactory(sslContext.getSocketFactory());
        connection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                // The name the session was set up for must exactly equal the URL's host string,
                // and the session must still be valid.
                return connection.getURL().getHost().equals(hostname)
                        && sslSession.isValid();
            }
        });
        return connection;
    }

    @Override
    public void makeRequest(final HttpURLConnection connection) throws IOException {
    }

}
