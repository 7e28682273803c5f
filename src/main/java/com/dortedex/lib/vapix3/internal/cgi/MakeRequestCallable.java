/*
 * Runs one request against a device and turns the HTTP outcome into a value or a typed exception.
 * call numbers the attempt and lets the request rewrite its URL. sendRequestToDevice then logs it,
 * sends it through VapixHttpDigestHelper with the device's stored digest session, and stores the
 * session returned. A 2xx response goes to the ResponseParser, while other codes and IOExceptions
 * map to VAPIX exceptions. The connection is disconnected afterwards unless keepConnectionOpen is
 * set, and a requested cancellation overrides any result.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import android.util.Pair;

import bolts.CancellationToken;

import com.dortedex.lib.http.httpdigest.HttpDigestAuthenticationSession;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.InvalidCredentialsVapixException;
import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.LockedDeviceVapixException;
import com.dortedex.lib.vapix3.NoContactVapixException;
import com.dortedex.lib.vapix3.NotFoundVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.configuration.VapixGlobalConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

class MakeRequestCallable<T> implements Callable<T> {

    /**
     * Shared by every instance and thread, so ids rise across the process starting at 1.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(0);

    private final VapixDevice device;
    private final VapixRequest request;
    private final ResponseParser<T> responseParser;
    private final boolean keepConnectionOpen;
    private final CancellationToken cancellationToken;
    private int requestId;

    MakeRequestCallable(VapixDevice device, VapixRequest request, ResponseParser<T> responseParser,
            CancellationToken cancellationToken) {
        // By default the connection is disconnected after the call.
        this(device, request, responseParser, false, cancellationToken);
    }

    MakeRequestCallable(VapixDevice device, VapixRequest request, ResponseParser<T> responseParser,
            boolean keepConnectionOpen, CancellationToken cancellationToken) {
        this.device = device;
        this.request = request;
        this.responseParser = responseParser;
        this.keepConnectionOpen = keepConnectionOpen;
        this.cancellationToken = cancellationToken;
    }

    @Override
    public T call() throws
            InvalidCredentialsVapixException,
            NoContactVapixException,
            InvalidRequestVapixException,
            NotFoundVapixException, LockedDeviceVapixException {

        // Takes a fresh id on each call, so calling the same instance twice logs two different
        // ids.
        requestId = requestCounter.incrementAndGet();

        // Runs before logRequest so the log shows the rewritten URL. Because it sits outside the
        // try, it is not wrapped as NoContactVapixException.
        request.reconfigureRequestUrl();

        try {
            return sendRequestToDevice();
        } finally {
            if (cancellationToken.isCancellationRequested()) {
                AxisLog.i("Request cancelled (request #" + requestId + ")");
            }
            // Throwing from finally replaces both a returned value and a pending exception, so
            // once cancellation is requested the caller sees only the cancellation.
            cancellationToken.throwIfCancellationRequested();
        }
    }

    private T sendRequestToDevice() throws
            InvalidCredentialsVapixException,
            NoContactVapixException,
            InvalidRequestVapixException,
            NotFoundVapixException, LockedDeviceVapixException {

        HttpURLConnection connection = null;
        try {
            request.logRequest(requestId);
            // The stored session, possibly null, is passed to the helper, and whatever session the
            // helper returns replaces it. A returned null removes the device's entry.
            HttpDigestAuthenticationSession existingSession =
                    HttpDigestAuthenticationSessions.getSessionForDevice(device);
            Pair<HttpURLConnection,HttpDigestAuthenticationSession> response =
                    VapixHttpDigestHelper.makeRequest(device, request, requestId, existingSession, cancellationToken);
            connection = response.first;
            HttpDigestAuthenticationSessions.setSessionForDevice(device, response.second);

            // Every response is logged here, errors included, before its status is judged.
            VapixGlobalConfig.getLogConfigurationInstance().logResponse(requestId, connection);

            // Any code from 200 to 299 counts as success, e.g. 204. A 3xx code such as 304 falls
            // through to the NoContactVapixException below.
            if (!isHttpResponse2xxOk(connection)) {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                    AxisLog.w("Unauthorized (request #" + requestId + ")");

                    // UnlockVerifier splits a 401 into two cases. A device that needs unlocking
                    // gives LockedDeviceVapixException, and any other 401 gives
                    // InvalidCredentialsVapixException; both carry the WWW-Authenticate challenges
                    // in the message.
                    UnlockVerifier verifier = UnlockVerifier.INSTANCE;
                    UnlockVerifier.UnlockState unlockState = verifier.getUnlockState(connection);

                    if (unlockState == UnlockVerifier.UnlockState.UNLOCK_NEEDED) {
                        AxisLog.w("Device is locked and needs to be unlocked before attempting any vapix requests " +
                                "(request #" + requestId + ")");
                        throw createLockedDeviceVapixException(device.getUsername(), connection);
                    } else {
                        throw createInvalidCredentialsException(device.getUsername(), connection);
                    }
                }

                if (connection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // The warning is skipped after cancellation, since call then throws the
                    // cancellation instead.
                    if (!cancellationToken.isCancellationRequested()) {
                        AxisLog.w("Request failed (request #" + requestId + "): " + connection.getResponseCode() +
                                ", '" + connection.getResponseMessage() + "'");
                    }
                    throw new InvalidRequestVapixException(
                            "HTTP error: " + connection.getResponseCode() +
                            ", '" + connection.getResponseMessage() + "'");
                }

                if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    if (!cancellationToken.isCancellationRequested()) {
                        AxisLog.w("Not found (request #" + requestId + "): " + connection.getResponseCode() +
                                ", '" + connection.getResponseMessage() + "'");
                    }
                    throw new NotFoundVapixException(connection.getResponseMessage());
                }

                // Any other non-2xx code, e.g. 500, becomes a NoContactVapixException carrying the
                // code and message.
                if (!cancellationToken.isCancellationRequested()) {
                    AxisLog.w("Request failed (request #" + requestId + ")");
                }
                throw new NoContactVapixException(connection.getResponseCode(), connection.getResponseMessage());
            }

            return responseParser.parseResponse(connection, requestId);
        } catch (IOException e) {
            AxisLog.w("Request failed with an IOException (request #" + requestId + "): " + e);
            throw new NoContactVapixException(e);
        } finally {
            // With keepConnectionOpen the connection also stays open on error paths. A null
            // connection means the helper threw before returning one.
            if (connection != null && !keepConnectionOpen) {
                connection.disconnect();
            }
        }
    }

    private InvalidCredentialsVapixException createInvalidCredentialsException(String username, HttpURLConnection connection) {
        return new InvalidCredentialsVapixException(getErrorMessageFromConnection(username, connection));
    }

    private LockedDeviceVapixException createLockedDeviceVapixException(String username, HttpURLConnection connection) {
        return new LockedDeviceVapixException(getErrorMessageFromConnection(username, connection));
    }

    /**
     * Header names match ignoring case, and the status-line entry with a null key is skipped
     * because equalsIgnoreCase(null) is false. Two challenges give e.g. Authentication failed for
     * user name 'admin', challenge(s): WWW-Authenticate = "Digest ...", "Basic ...".
     */
    private String getErrorMessageFromConnection(String username, HttpURLConnection connection) {
        StringBuilder challengeString = new StringBuilder();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        Set<String> headerKeys = headerFields.keySet();
        for (String k : headerKeys) {
            if ("www-authenticate".equalsIgnoreCase(k)) {
                List<String> challenges = headerFields.get(k);
                for (String challenge : challenges) {
                    if (challengeString.length() > 0) {
                        challengeString.append(", ");
                    }
                    challengeString.append("\"")
                            .append(challenge)
                            .append("\"");
                }
            }
        }

        String errMsg = "Authentication failed for user name '" + username + "'";
        if (challengeString.length() > 0) {
            errMsg += ", challenge(s): WWW-Authenticate = " + challengeString.toString();
        }
        return errMsg;
    }

    private boolean isHttpResponse2xxOk(HttpURLConnection httpConnection) throws IOException {
        return (httpConnection.getResponseCode() >= 200 && httpConnection.getResponseCode() < 300);
    }
}
