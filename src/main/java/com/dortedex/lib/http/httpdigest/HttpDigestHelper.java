/*
 * Parses HTTP Digest challenges from WWW-Authenticate values and builds matching Authorization
 * header values using MD5 and qop=auth. Callers first test a response with
 * isResponseContainingChallenge or findHttpDigestChallenge. They then turn the chosen value into
 * an HttpDigestAuthenticationSession and pass that session, with credentials, method and URL, to
 * createAuthorizationRequestHeader. That method hashes username:realm:password and method:uri
 * separately, combines both with the nonce, count, client nonce and qop into the response hash,
 * and lays all directives out as a comma-separated value. The only shared state is a SecureRandom
 * for client nonces, reached through a synchronized method.
 */
package com.dortedex.lib.http.httpdigest;

import android.annotation.SuppressLint;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Helper class assisting with the HTTP Digest authentication process.
 * <p>
 * Currently only supports the use of MD5 and quality of protection = "auth".
 * <p>
 * See RFC 2617 and RFC 7616 for more information.
 */

@SuppressWarnings("UnusedDeclaration")
public class HttpDigestHelper {

    /**
     * Lowercase names; HTTP header names compare case-insensitively, and
     * HttpUrlConnectionDigestHelper matches response header names with equalsIgnoreCase.
     */
    public static final String HTTP_HEADER_AUTHORIZATION = "authorization";
    public static final String HTTP_HEADER_WWW_AUTHENTICATE = "www-authenticate";

    /**
     * Compared case-insensitively with the first six characters of a header value. Its length is
     * also the number of characters parseChallenge strips before reading directives.
     */
    private static final String WWW_AUTHENTICATE_CHALLENGE_START = "digest";
    private static final String AUTHORIZE_HEADER_START = "Digest ";

    private static final String DIGEST_DIRECTIVE_REALM = "realm";
    private static final String DIGEST_DIRECTIVE_NONCE = "nonce";
    private static final String DIGEST_DIRECTIVE_QOP = "qop";
    private static final String DIGEST_DIRECTIVE_NC = "nc";
    private static final String DIGEST_DIRECTIVE_CNONCE = "cnonce";
    private static final String DIGEST_DIRECTIVE_RESPONSE = "response";
    private static final String DIGEST_DIRECTIVE_USERNAME = "username";
    private static final String DIGEST_DIRECTIVE_URI = "uri";
    private static final String DIGEST_DIRECTIVE_ALGORITHM = "algorithm";

    // Only qop=auth is supported.
    private static final String QUALITY_OF_PROTECTION = "auth";

    /**
     * Bytes of randomness per client nonce; hex encoding turns them into 16 characters.
     */
    private static final int CLIENT_NONCE_LENGTH = 8;
    @SuppressLint("TrulyRandom")
    private static final Random clientNonceRandom = new SecureRandom();

    /**
     * Return whether or not the response indicates that the server is using HTTP Digest as authentication method and if the delivered challenge is an HTTP Digest challenge.
     * @param httpStatusCode HTTP status code as received from server.
     * @param headers Headers received from server.
     * @return Whether the supplied information indicates that HTTP Digest is used and that the supplied headers actually contains an HTTP Digest challenge.
     */
    public static boolean isResponseContainingChallenge(int httpStatusCode, Collection<String> headers) {
        // Any status other than 401 returns false without scanning the headers.
        if (httpStatusCode != 401) return false;
        String challenge = findHttpDigestChallenge(headers);
        return challenge != null;
    }

    /**
     * Parse all supplied headers and extract any WWW-Authenticate header delivering a HTTP Digest challenge and return it.
     * @param wwwAuthenticateHeaderValues Headers received from server.
     * @return WWW-Authenticate header value containing an HTTP Digest challenge or null if no supplied header contained such a value.
     */
    public static String findHttpDigestChallenge(Collection<String> wwwAuthenticateHeaderValues) {
        // Returns the first Digest value in iteration order, so values for other schemes such as
        // Basic are skipped; an empty collection yields null.
        for (String wwwAuthenticateHeaderValue : wwwAuthenticateHeaderValues) {
            if (isWwwAuthenticateHeaderHttpDigestChallenge(wwwAuthenticateHeaderValue)) return wwwAuthenticateHeaderValue;
        }
        return null;
    }

    /**
     * Create an HTTP digest authentication session from an challenge. The challenge is supposed to have been received with a response to a HTTP request.
     * @param challenge Authentication challenge string as received from a server.
     * @return {@link com.dortedex.lib.http.httpdigest.HttpDigestAuthenticationSession} containing the needed data to create an authorization header matching the challenge.
     */
    public static HttpDigestAuthenticationSession createAuthenticationSessionFromChallenge(String challenge) {
        // A null challenge parses to an empty map, so this method then returns null rather than
        // throwing.
        Map<String, String> challengeParams = parseChallenge(challenge);
        String realm = challengeParams.get(DIGEST_DIRECTIVE_REALM);
        String algorithm = challengeParams.get(DIGEST_DIRECTIVE_ALGORITHM);
        String nonce = challengeParams.get(DIGEST_DIRECTIVE_NONCE);

        // Returns null instead of letting the session constructor throw when realm or nonce is
        // absent; algorithm is optional.
        if (realm != null && nonce != null) {
            return new HttpDigestAuthenticationSession(realm, algorithm, nonce);
        }
        else {
            return null;
        }
    }

    /**
     * Create an authorization request header. The session should be acquired from a previous response.
     * A random client nonce is generated for the header.
     * @param username HTTP username.
     * @param password HTTP password.
     * @param httpMethod HTTP method of request for which to generate the authorization header.
     * @param httpRequestUrl URL of the request for which to generate the authorization header. Only path and query string is used from this URL.
     * @param authenticationSession HTTP Digest session.
     * @return Created authorization header (e.g. to use with the <code>Authorization</code> header of the next HTP request).
     */
    public static String createAuthorizationRequestHeader(String username, String password, String httpMethod, URL httpRequestUrl, HttpDigestAuthenticationSession authenticationSession) {
        // Each call draws a fresh client nonce, so two headers built from the same session differ
        // in cnonce and response even when the count is unchanged.
        return createAuthorizationRequestHeader(username, password, httpMethod, httpRequestUrl, createRandomNonce(), authenticationSession);
    }

    /**
     * Create an authorization request header. The session should be acquired from a previous response.
     * This is the method that is used from the other overload.
     * @param username HTTP username.
     * @param password HTTP password.
     * @param httpMethod HTTP method of request for which to generate the authorization header.
     * @param httpRequestUrl URL of the request for which to generate the authorization header. Only path and query string is used from this URL.
     * @param clientNonce Custom client generated nonce. This value should be the same in any authorization header used for a particular request and any subsequent authenticated requests refering to the same session by using a higher value for the nonce count.
     * @param authenticationSession HTTP Digest session.
     * @return Created authorization header (e.g. to use with the <code>Authorization</code> header of the next HTP request).
     */
    public static String createAuthorizationRequestHeader(String username, String password, String httpMethod, URL httpRequestUrl, String clientNonce, HttpDigestAuthenticationSession authenticationSession) {
        String realm = authenticationSession.getRealm();
        String nonce = authenticationSession.getNonce();
        // Reads but does not advance the session count; a fresh session gives "00000001" until
        // incrementNonceCount is called.
        String nc = formatNonceCount(authenticationSession.getNonceCount());
        String digestUri = httpRequestUrl.getFile();

        String response = createResponse(username, password, realm, httpMethod, digestUri, nonce, clientNonce, nc, QUALITY_OF_PROTECTION);

        StringBuilder sb = new StringBuilder();
        sb.append(AUTHORIZE_HEADER_START);
        sb.append(DIGEST_DIRECTIVE_USERNAME + "=" + quote(username) + ",");
        sb.append(DIGEST_DIRECTIVE_REALM + "=" + quote(realm) + ",");
        sb.append(DIGEST_DIRECTIVE_NONCE + "=" + quote(nonce) + ",");
        sb.append(DIGEST_DIRECTIVE_URI + "=" + quote(digestUri) + ",");
        sb.append(DIGEST_DIRECTIVE_CNONCE + "=" + quote(clientNonce) + ",");
        sb.append(DIGEST_DIRECTIVE_NC + "=" + nc + ",");
        // nc, qop and algorithm go out unquoted, while the other values are wrapped in double
        // quotes.
        sb.append(DIGEST_DIRECTIVE_QOP + "=" + QUALITY_OF_PROTECTION + ",");

        // The algorithm is copied from the challenge only when the server named one; the hashing
        // below is always MD5 regardless.
        if (authenticationSession.getAlgorithm() != null) {
            sb.append(DIGEST_DIRECTIVE_ALGORITHM + "=" + authenticationSession.getAlgorithm() + ",");
        }

        // response is appended last with no trailing comma, which is why every earlier directive
        // ends with one.
        sb.append(DIGEST_DIRECTIVE_RESPONSE + "=" + quote(response));

        return sb.toString();
    }

    // Parses a WWW-Authenticate challenge header.
    private static Map<String, String> parseChallenge(String challenge) {
        // Expects the value to start with the scheme token, as callers choose it through a Digest
        // prefix test; the leading six characters are dropped by length alone.
        if (challenge == null || challenge.length() < WWW_AUTHENTICATE_CHALLENGE_START.length()) {
            return Collections.emptyMap();
        }
        Map<String, String> challengeValues = new HashMap<String, String>();

        String challengeContents = challenge.substring(WWW_AUTHENTICATE_CHALLENGE_START.length());

        // Example: ` realm="api", nonce="ab==", qop="auth"` splits into three pairs, and the limit
        // of 2 in the next split keeps the '=' inside "ab==".
        String[] nextPairStrings = challengeContents.split(",");
        for (String pairString : nextPairStrings) {
            String[] keyValuePair = pairString.split("=", 2);
            // Pieces without '=' are ignored. Keys are lowercased so "Realm" and "realm" both
            // match the lookups, while values keep their case; a repeated key keeps its last
            // value.
            if (keyValuePair.length == 2) {
                String key = trimAndUnquote(keyValuePair[0]);
                String value = trimAndUnquote(keyValuePair[1]);
                challengeValues.put(key.toLowerCase(Locale.US), value);
            }
        }

        return challengeValues;
    }

    /**
     * Case-insensitive prefix test; values shorter than six characters are rejected before
     * substring could throw.
     */
    private static boolean isWwwAuthenticateHeaderHttpDigestChallenge(String wwwAuthenticateHeader) {
        if (wwwAuthenticateHeader.length() < WWW_AUTHENTICATE_CHALLENGE_START.length()) {
            return false;
        }
        return wwwAuthenticateHeader.substring(0, WWW_AUTHENTICATE_CHALLENGE_START.length()).equalsIgnoreCase(WWW_AUTHENTICATE_CHALLENGE_START);
    }

    /**
     * Computes MD5(HA1:nonce:nc:cnonce:qop:HA2) as lowercase hex, where HA1 =
     * MD5(username:realm:password) and HA2 = MD5(method:uri). One MessageDigest instance serves
     * all three hashes, because hash resets it before each use.
     */
    private static String createResponse(String username, String password, String authenticationRealm, String httpMethod, String digestUri, String nonce, String clientNonce, String nc, String qop) {
        MessageDigest messageDigest = createMd5MessageDigest();

        String ha1 = createHashedA1(username, authenticationRealm, password, messageDigest);
        String ha2 = createHashedA2(httpMethod, digestUri, messageDigest);

        return hash(joinWithColon(ha1,
                joinWithColon(nonce, nc, clientNonce, qop),
                ha2), messageDigest);
    }

    private static String createHashedA1(String username, String authenticationRealm, String password, MessageDigest messageDigest) {
        return hash(joinWithColon(username, authenticationRealm, password), messageDigest);
    }

    private static String createHashedA2(String httpMethod, String digestUri, MessageDigest messageDigest) {
        return hash(joinWithColon(httpMethod, digestUri), messageDigest);
    }

    /**
     * MD5 is a MessageDigest algorithm every Java platform must provide, so the checked exception
     * is rewrapped unchecked rather than declared.
     */
    private static MessageDigest createMd5MessageDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static String hash(String data, MessageDigest messageDigest) {
        // reset discards any earlier input, so each hash covers only data.
        messageDigest.reset();
        messageDigest.update(data.getBytes());
        return encodeHexString(messageDigest.digest());
    }

    /**
     * Writes two lowercase hex digits per byte with no separators.
     */
    private static String encodeHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking before the shift keeps sign extension out. For example, byte 0xAB is -85;
            // (-85 & 0xF0) >> 4 gives 10, printed "a", and (-85 & 0xF) gives 11, printed "b".
            builder.append(Integer.toHexString((b & 0xF0) >> 4));
            builder.append(Integer.toHexString((b & 0xF)));
        }
        return builder.toString();
    }

    /**
     * Puts ':' only between items, never before the first one; a null item is appended as the text
     * "null".
     */
    private static String joinWithColon(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            if (sb.length() != 0) {
                sb.append(":");
            }
            sb.append(str);
        }
        return sb.toString();
    }

    private static String formatNonceCount(int nonceCount) {
        // Eight zero-padded lowercase hex digits, e.g. 1 gives "00000001" and 26 gives "0000001a".
        return String.format("%08x", nonceCount);
    }

    // Surrounds the supplied string with quotes, e.g. <code>test</code> becomes <code>"test"</code>.
    private static String quote(String str) {
        return "\"" + str + "\"";
    }

    // Trims both trailing and leading whitespace and trailing and leading quotes of the supplied string.
    private static String trimAndUnquote(String str) {
        String trimmed = str.trim();
        // Requires at least two characters, so a lone '"' is returned unchanged instead of
        // producing an inverted substring.
        if (trimmed.length() >= 2 && trimmed.charAt(0) == '\"' && trimmed.charAt(trimmed.length() - 1) == '\"') {
            return trimmed.substring(1, trimmed.length() - 1);
        }
        else {
            return trimmed;
        }
    }

    /**
     * synchronized serialises use of the shared SecureRandom across threads.
     */
    private static synchronized String createRandomNonce() {
        byte[] bytes = new byte[CLIENT_NONCE_LENGTH];
        clientNonceRandom.nextBytes(bytes);
        return encodeHexString(bytes);
    }
}
