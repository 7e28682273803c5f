/*
 * Adapts HttpDigestHelper to HttpURLConnection by pulling the status code, WWW-Authenticate
 * values, request method and URL from a connection. In a typical flow, a request is sent and its
 * response is checked with isResponseContainingChallenge. A session is then built with
 * createAuthenticationSessionFromChallenge, and addAuthorizationHeaderToRequest is called on a new
 * connection to the same URL before that connection sends. The methods hold no state; the session
 * is the only value carried from one request to the next.
 */
package com.dortedex.lib.http.httpdigest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Helper class making assisting with the HTTP Digest authentication process when using HttpUrlConnection.
 * <p>
 * Currently only supports the use of MD5 and quality of protection = "auth".
 * <p>
 * See RFC 2617 and RFC 7616 for more information.
 */

@SuppressWarnings("UnusedDeclaration")
public class HttpUrlConnectionDigestHelper {
    /**
     * The HttpURLConnection must have received the response headers, i.e. the {@link java.net.HttpURLConnection#getHeaderFields()} method has been called.
     * @param connection Open connection. Reponse headers have been received.
     * @return Whether or not the response received with this connection contains an HTTP Digest authentication challenge.
     */
    public static boolean isResponseContainingChallenge(HttpURLConnection connection) throws IOException {
        // getResponseCode may trigger the request and can throw IOException, which propagates to
        // the caller.
        return HttpDigestHelper.isResponseContainingChallenge(connection.getResponseCode(), getResponseHeaders(connection, HttpDigestHelper.HTTP_HEADER_WWW_AUTHENTICATE));
    }

    /**
     * Create an HTTP Digest authentication session from a received authentication challenge.
     * @param connection Open connection. The HttpURLConnection must have received the response headers, i.e. the {@link java.net.HttpURLConnection#getHeaderFields()} method has been called.
     * @return An HTTP Digest authentication session or null if the response did not contain an authentication challenge.
     */
    public static HttpDigestAuthenticationSession createAuthenticationSessionFromChallenge(HttpURLConnection connection) {
        // When no Digest value is present, the helper receives null and this method returns null.
        return HttpDigestHelper.createAuthenticationSessionFromChallenge(HttpDigestHelper.findHttpDigestChallenge(getResponseHeaders(connection, HttpDigestHelper.HTTP_HEADER_WWW_AUTHENTICATE)));
    }

    /**
     * Generate an authorization header value that authenticates the supplied connection against a server.
     * @param username HTTP username.
     * @param password HTTP password.
     * @param connection Open connection towards server.
     * @param authenticationSession Authentication session created based on a server response challenge. The authorization header value appears to be generated for the server that generated the challenge.
     * @return An authorization header value that can be used for another request (generally with an incremented nonce count) than the one which generated the authentication session.
     */
    public static String createAuthorizationRequestHeader(String username, String password, HttpURLConnection connection, HttpDigestAuthenticationSession authenticationSession) {
        // Uses the method and URL currently set on the connection, so setRequestMethod must be
        // called first; the digest uri is the URL's path and query.
        return HttpDigestHelper.createAuthorizationRequestHeader(username, password, connection.getRequestMethod(), connection.getURL(), authenticationSession);
    }

    /**
     * Add an authorization header to the connection, which will authenticate the connection against a server.
     * @param connection Open connection towards server.
     * @param username HTTP username.
     * @param password HTTP password.
     * @param authenticationSession Authentication session created based on a server response challenge. The authorization header value appears to be generated for the server that generated the challenge.
     */
    public static void addAuthorizationHeaderToRequest(HttpURLConnection connection, String username, String password, HttpDigestAuthenticationSession authenticationSession) {
        // Must run before the connection connects, since HttpURLConnection throws
        // IllegalStateException from setRequestProperty once connected.
        connection.setRequestProperty(HttpDigestHelper.HTTP_HEADER_AUTHORIZATION, createAuthorizationRequestHeader(username, password, connection, authenticationSession));
    }

    // Find the headers matching the given name in the connection. Ignores the case of the name of the
    // headers in the connection.
    private static List<String> getResponseHeaders(HttpURLConnection connection, String headerName) {
        // Map keys keep the server's casing, and the status line sits under a null key, which
        // equalsIgnoreCase treats as no match.
        Set<String> connectionHeaderKeys = connection.getHeaderFields().keySet();
        for (String connHeaderName : connectionHeaderKeys) {
            if (headerName.equalsIgnoreCase(connHeaderName)) {
                // Returns the list for the first key that matches in iteration order; an absent
                // header gives an empty list, so callers never receive null.
                return connection.getHeaderFields().get(connHeaderName);
            }
        }
        return Collections.emptyList();
    }
}
