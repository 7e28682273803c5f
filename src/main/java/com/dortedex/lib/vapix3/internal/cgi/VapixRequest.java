/*
 * A request that can build its connection, send over it, rebuild its URL and log itself.
 * createAndConfigureRequest may be called twice for one request when a digest challenge forces a
 * resend.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import java.io.IOException;
import java.net.HttpURLConnection;

interface VapixRequest {
    public HttpURLConnection createAndConfigureRequest() throws IOException;

    public void makeRequest(HttpURLConnection connection) throws IOException;

    public void reconfigureRequestUrl();

    public void logRequest(int requestNumber);
}
