/*
 * Describes a GET request whose parameters go in the URL query. The URL is built once at
 * construction, can be rewritten by the global URL configuration before each call, and is opened
 * with the global connection configuration applied. MakeRequestCallable calls
 * reconfigureRequestUrl, then logRequest, before sending.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import bolts.CancellationToken;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.configuration.VapixGlobalConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

class HttpGetVapixRequest extends AbstractVapixRequest {

    private final VapixDevice device;
    private final CancellationToken cancellationToken;
    private URL requestUrl;

    HttpGetVapixRequest(VapixDevice device,
            String cgiPath,
            Map<String, String> parameters,
            int connectionTimeoutMillis,
            CancellationToken cancellationToken) throws MalformedURLException {
        this(device, cgiPath, parameters, cancellationToken);
        setConnectionTimeoutMillis(connectionTimeoutMillis);
    }

    HttpGetVapixRequest(VapixDevice device,
            String cgiPath,
            Map<String, String> parameters,
            CancellationToken cancellationToken) throws MalformedURLException {
        this.device = device;
        this.cancellationToken = cancellationToken;
        this.requestUrl = CgiUrlBuilder.createUrl(device, cgiPath, parameters);
    }

    @Override
    public void logRequest(int id) {
        AxisLog.d("GETing (request #" + id + ") from " + removePassword(requestUrl));
    }

    @Override
    public HttpURLConnection createAndConfigureRequest() throws IOException {
        HttpURLConnection httpRequest = openConnection(requestUrl);

        VapixGlobalConfig.getConnectionConfigurationInstance()
                .customConfiguration(httpRequest, device, cancellationToken);

        return httpRequest;
    }

    @Override
    public void reconfigureRequestUrl() {
        // Rewrites the current URL, not the one built at construction, so each call of
        // MakeRequestCallable applies configureUrl again to the previous result.
        requestUrl = VapixGlobalConfig.getUrlConfigurationInstance().configureUrl(requestUrl, device);
    }

    private String removePassword(URL url) {
        String str = null;
        if (url != null) {
            // Masks any password parameter that follows ? or &. For example,
            // ...?user=a&password=x1&b=2 becomes ...?user=a&password=<redacted>&b=2. A null URL
            // yields null.
            str = url.toString().replaceAll("([?&])password=[^&]*", "$1password=<redacted>");
        }
        return str;
    }
}
