/*
 * Turns a connection's response into a result of type T.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import java.io.IOException;
import java.net.HttpURLConnection;

interface ResponseParser<T> {
    T parseResponse(HttpURLConnection connection, int requestNumber) throws IOException;
}
