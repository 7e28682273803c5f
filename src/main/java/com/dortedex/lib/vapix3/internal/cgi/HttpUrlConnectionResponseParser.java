/*
 * Hands the connection back untouched for the caller to read, which needs keepConnectionOpen,
 * because otherwise MakeRequestCallable disconnects it on return.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import java.io.IOException;
import java.net.HttpURLConnection;

enum HttpUrlConnectionResponseParser implements ResponseParser<HttpURLConnection> {
    INSTANCE;

    @Override
    public HttpURLConnection parseResponse(HttpURLConnection connection, int requestId) throws IOException {
        return connection;
    }
}
