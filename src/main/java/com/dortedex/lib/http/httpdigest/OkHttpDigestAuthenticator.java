/*
 * Answers OkHttp authentication challenges with Basic or Digest credentials for one fixed username
 * and password. OkHttp calls authenticate with the challenging response, and the method either
 * returns a copy of that request carrying an Authorization header or returns null to give up. The
 * scheme the server asks for is compared with the scheme already on the rejected request, so the
 * same credentials are not retried endlessly.
 */
package com.dortedex.lib.http.httpdigest;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class OkHttpDigestAuthenticator implements Authenticator {
    private static final String AUTHENTICATION_HEADER = "WWW-Authenticate";
    private static final String BASIC_AUTHENTICATION_HEADER = "Authorization";

    private static final String HTTP_HEADER_BASIC = "Basic";
    private static final String HTTP_HEADER_DIGEST = "Digest";

    private static final String[] AUTHENTICATION_METHODS = new String[] {
            HTTP_HEADER_BASIC,
            HTTP_HEADER_DIGEST
    };

    private final String username;
    private final String password;

    public OkHttpDigestAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        Request initialRequest = response.request();
        // Null when the rejected request had no Authorization header or one using another scheme.
        String initialAuthenticationMethod = getAuthenticationMethod(initialRequest.headers());
        // Headers.get returns a single value, so only one WWW-Authenticate header is examined even
        // when the server sent several.
        String authenticationHeader = response.headers().get(AUTHENTICATION_HEADER);
        if (authenticationHeader == null) return null;
        String authenticationMethod = getAuthenticationMethod(authenticationHeader);
        if (authenticationMethod == null) return null;

        // If the rejected request already used the requested scheme, those credentials failed, and
        // returning null stops OkHttp. Example: a first attempt with no header gets a Digest
        // challenge and a Digest retry is built; a second Digest 401 then returns null.
        if (authenticationMethod.equalsIgnoreCase(initialAuthenticationMethod)) return null;

        String authenticationHeaderValue;
        if (authenticationMethod.equalsIgnoreCase(HTTP_HEADER_BASIC)) {
            authenticationHeaderValue = Credentials.basic(username, password);
            return response.request().newBuilder()
                    .header(BASIC_AUTHENTICATION_HEADER, authenticationHeaderValue)
                    .build();
        } else if (authenticationMethod.equalsIgnoreCase(HTTP_HEADER_DIGEST)) {
            // A new session for each challenge keeps the nonce count at 1, and each header draws a
            // new client nonce.
            HttpDigestAuthenticationSession session = HttpDigestHelper.createAuthenticationSessionFromChallenge(authenticationHeader);
            authenticationHeaderValue = HttpDigestHelper.createAuthorizationRequestHeader(
                    username,
                    password,
                    initialRequest.method(),
                    new URL(initialRequest.url().toString()),
                    session);
            return response.request().newBuilder()
                    .header(HttpDigestHelper.HTTP_HEADER_AUTHORIZATION, authenticationHeaderValue)
                    .build();
        }

        // Should not be reachable.
        throw new RuntimeException("This code should not be reachable.");
    }

    /**
     *
     * @param headers the header list of the request.
     * @return the name of the authentication scheme being used
     */
    private String getAuthenticationMethod(Headers headers) {
        return getAuthenticationMethod(headers.get(BASIC_AUTHENTICATION_HEADER));
    }

    /**
     *
     * @param authenticationHeaderValue the value of the authentication header as sent back by the server.
     * @return the name of the authentication scheme being used.
     */
    private String getAuthenticationMethod(String authenticationHeaderValue) {
        // Case-insensitive prefix match against Basic, then Digest; a null value returns null.
        for (String auth : AUTHENTICATION_METHODS) {
            if (startsWith(authenticationHeaderValue, auth)) return auth;
        }
        return null;
    }

    private boolean startsWith(String str, String toMatch) {
        return str != null && str.toLowerCase(Locale.US).startsWith(toMatch.toLowerCase(Locale.US));
    }
}
