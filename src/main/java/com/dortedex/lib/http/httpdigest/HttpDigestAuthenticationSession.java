/*
 * Holds the realm, nonce and optional algorithm from one Digest challenge, along with a
 * thread-safe count of how many Authorization headers have used that nonce. HttpDigestHelper
 * builds the session from a parsed challenge and reads all four values each time it formats a
 * header. The helper reads the count but never advances it, so a caller reusing the session must
 * call incrementNonceCount between headers.
 */
package com.dortedex.lib.http.httpdigest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class representing the data set used across the multiple requests that need to be performed to successfully authenticate against an endpoint that is using HTTP Digest.
 * This class is used with the {@link HttpDigestHelper}.
 */
public class HttpDigestAuthenticationSession {
    private final String realm;
    private final String nonce;
    private final String algorithm;
    /**
     * AtomicInteger lets several threads share one session and increment the count without losing
     * updates.
     */
    private final AtomicInteger nonceCount;

    /**
     * Create the session object.
     * @param realm Authentication realm received from server.
     * @param algorithm Authentication algorithm received from server.
     * @param nonce Nonce as received from server.
     */
    public HttpDigestAuthenticationSession(String realm, String algorithm, String nonce) {
        // Realm and nonce both feed the response hash, so both are required; algorithm may be
        // null, and it is then left out of the header.
        if (realm == null) throw new IllegalArgumentException("realm cannot be null");
        if (nonce == null) throw new IllegalArgumentException("nonce cannot be null");

        this.realm = realm;
        this.nonce = nonce;
        this.algorithm = algorithm;
        // Starts at 1, so the first header built from a fresh session sends nc=00000001.
        this.nonceCount = new AtomicInteger(1);
    }

    /**
     * Get the HTTP digest realm for this session.
     * @return Realm.
     */
    public String getRealm() {
        return realm;
    }

    /**
     * Get the algorithm for this session (specified by the server in the WWW-Authenticate header).
     * @return Algorithm or null if no algorithm was specified.
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Get the nonce for this session.
     * @return Nonce.
     */
    public String getNonce() {
        return nonce;
    }

    /**
     * Get the number indicating how many times this session has been used in an Authorization header.
     * @return Nonce count.
     */
    public int getNonceCount() {
        return nonceCount.get();
    }

    /**
     * Increment the nonce count for this session.
     * Called when this session has been used in an Authorization header.
     */
    public void incrementNonceCount() {
        nonceCount.incrementAndGet();
    }

    @Override
    public String toString() {
        return "HttpDigestAuthenticationSession" +
                "{realm='" + realm + '\'' +
                ", algorithm='" + algorithm + '\'' +
                ", nonce='" + nonce + '\'' +
                ", nonceCount=" + nonceCount +
                '}';
    }
}
