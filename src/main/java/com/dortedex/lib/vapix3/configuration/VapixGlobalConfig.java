package com.dortedex.lib.vapix3.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationToken;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.VapixDevice;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Holds process-wide configuration for every vapix3 call. Setters are synchronized, but getters
 * read the fields without a lock, so a call that is already running may still see the previous
 * instance.
 */
@SuppressWarnings("WeakerAccess")
public class VapixGlobalConfig {

    // There is no default implementation of creating ssl socket etc, as this this not supported
    // by the lib. It has to be added explicitly and if the trust manager is invalid, a custom
    // implementation has to be added. If this is not done, https will fail.
    private static VapixConnectionConfiguration vapixConnectionConfigurationInstance =
            new DefaultConfigurationInstance();

    /**
     * Each field always holds an instance; passing null to a setter puts the matching default
     * back, so getters never return null.
     */
    private static VapixLogConfiguration vapixLogConfigurationInstance =
            new DefaultLogConfigurationInstance();

    private static VapixUrlConfiguration vapixUrlConfigurationInstance =
            new DefaultUrlConfigurationInstance();

    /**
     * The default trust manager rejects every certificate, so https calls fail until a custom one
     * is set.
     */
    private static X509TrustManager vapixTrustManagerInstance = new DefaultTrustManagerInstance();

    /**
     * Sets connection configuration for all vapix calls. Can also be cleared and reset by setting
     * the value to null.
     *
     * Note: If additional Apis/libraries have been added, this might have a bearing on those in
     * case an error occurs. To isolate from other changes, it is safer to reset the configuration
     * after each individual Vapix call!
     */
    public static synchronized void setConnectionConfiguration(@Nullable VapixConnectionConfiguration
                                                                       vapixConnectionConfigurationInstance) {

        AxisLog.d("Reconfiguring vapix connections, this change will affect all outgoing vapix3 calls");

        // Null means reset, so callers can undo a custom configuration without keeping a reference
        // to the default.
        if (vapixConnectionConfigurationInstance == null) {
            VapixGlobalConfig.vapixConnectionConfigurationInstance = new DefaultConfigurationInstance();
        } else {
            VapixGlobalConfig.vapixConnectionConfigurationInstance = vapixConnectionConfigurationInstance;
        }
    }

    /**
     * Configuration for vapix logging. Will update the logging for all vapix calls.
     *
     * Note: If additional Apis/libraries have been added, this might have a bearing on those in
     * case an error occurs. To isolate from other changes, it is safer to reset the configuration
     * after each individual Vapix call!
     */
    public static synchronized void setLogConfiguration(@Nullable VapixLogConfiguration vapixLogConfigurationInstance) {

        AxisLog.d("Reconfiguring vapix logging, this change will affect request and repsonse logging");

        // Null brings back the default logger, which logs only the response status line.
        if (vapixLogConfigurationInstance == null) {
            VapixGlobalConfig.vapixLogConfigurationInstance = new DefaultLogConfigurationInstance();
        } else {
            VapixGlobalConfig.vapixLogConfigurationInstance = vapixLogConfigurationInstance;
        }
    }

    /**
     * Configuration for url in the vapix calls. Will update the url for all vapix calls.
     *
     * Note: If additional Apis/libraries have been added, this might have a bearing on those in
     * case an error occurs. To isolate from other changes, it is safer to reset the configuration
     * after each individual Vapix call!
     */
    public static synchronized void setUrlConfiguration(@Nullable VapixUrlConfiguration vapixUrlConfigurationInstance) {

        AxisLog.d("Reconfiguring vapix Urls, this change will affect all outgoing vapix3 calls");

        // Null brings back the default, which returns the url unchanged.
        if (vapixUrlConfigurationInstance == null) {
            VapixGlobalConfig.vapixUrlConfigurationInstance = new DefaultUrlConfigurationInstance();
        } else {
            VapixGlobalConfig.vapixUrlConfigurationInstance = vapixUrlConfigurationInstance;
        }
    }

    /**
     * Sets trust manager that is responsible to enable https for the vapix calls. Will be applied
     * on all vapix calls that uses https.
     *
     * Note: If additional Apis/libraries have been added, this might have a bearing on those in
     * case an error occurs. To isolate from other changes, it is safer to reset the configuration
     * after each individual Vapix call!
     */
    public static synchronized void setTrustManagerInstance(@Nullable X509TrustManager vapixTrustManagerInstance) {

        AxisLog.d("Reconfiguring vapix connections, this change will affect all outgoing vapix3 calls using https");

        // Null brings back the rejecting default, which turns https off again.
        if (vapixTrustManagerInstance == null) {
            VapixGlobalConfig.vapixTrustManagerInstance = new DefaultTrustManagerInstance();
        } else {
            VapixGlobalConfig.vapixTrustManagerInstance = vapixTrustManagerInstance;
        }
    }

    @NonNull
    public static VapixConnectionConfiguration getConnectionConfigurationInstance() {
        return vapixConnectionConfigurationInstance;
    }

    @NonNull
    public static VapixLogConfiguration getLogConfigurationInstance() {
        return vapixLogConfigurationInstance;
    }

    @NonNull
    public static VapixUrlConfiguration getUrlConfigurationInstance() {
        return vapixUrlConfigurationInstance;
    }

    @NonNull
    public static X509TrustManager getTrustManagerInstance() {
        return vapixTrustManagerInstance;
    }

    private static class DefaultLogConfigurationInstance implements VapixLogConfiguration {

        /**
         * Left empty on purpose: by default no extra request details are logged.
         */
        @Override
        public void logRequestDetails(int requestNumber, @NonNull HttpURLConnection connection) {

        }

        @Override
        public void logResponse(int requestNumber, @NonNull HttpURLConnection connection) throws IOException {
            // Calling getResponseCode may throw IOException if the connection has failed; it is
            // declared, so the caller has to handle it.
            AxisLog.d("Response (request #" + requestNumber + "): " + connection.getResponseCode() + " " + connection.getResponseMessage());
        }
    }

    private static class DefaultConfigurationInstance implements VapixConnectionConfiguration {

        /**
         * Left empty on purpose: by default the connection is used exactly as created.
         */
        @Override
        public void customConfiguration(@NonNull HttpURLConnection connection,
                                        @NonNull VapixDevice device,
                                        @NonNull CancellationToken token) {

        }
    }

    private static class DefaultUrlConfigurationInstance implements VapixUrlConfiguration {

        @Override
        public @NonNull
        URL configureUrl(@NonNull URL url, @NonNull VapixDevice device) {
            return url;
        }
    }

    private static class DefaultTrustManagerInstance implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Both checks throw, so no certificate chain is ever accepted by this default.
            throw new CertificateException("To use https a custom trust manager has to be implemented");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("To use https a custom trust manager has to be implemented");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns null rather than an empty array; code that iterates the accepted issuers
            // must allow for that.
            return null;
        }
    }
}
