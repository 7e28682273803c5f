/*
 * Reads and sets light levels on a device through one CGI endpoint. Each call builds its
 * parameters with RequestBuilder, posts them through the CgiClient, and handles the text reply in
 * an onSuccess continuation tied to the same cancellation token. A faulted or cancelled post skips
 * the continuation and passes through unchanged.
 */
package com.dortedex.lib.vapix3.lightcontrol;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.Map;

public class LightControlClient {

    private static final String LIGHT_CONTROL_CGI_PATH = "axis-cgi/lightcontrol.cgi";

    /**
     * Performs the request; the package-private constructor lets tests supply their own.
     */
    private final CgiClient cgiClient;

    public LightControlClient() {
        this(new CgiClient());
    }

    @VisibleForTesting
    LightControlClient(@NonNull CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * The check value is sent as the "check" parameter, so 3 goes out as "3". ResponseParser then
     * splits the reply into key/value pairs.
     */
    @NonNull
    public Task<Map<String, String>> getLightControlLevelAsync(@NonNull final VapixDevice device,
                                                               final int check,
                                                               @NonNull CancellationToken ct) {
        final Map<String,String> params = RequestBuilder.makeGetLightControlLevelParameters(check);

        return cgiClient.postAsync(device, LIGHT_CONTROL_CGI_PATH, params, ct)
                .onSuccess(new Continuation<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> then(Task<String> task) {
                        return ResponseParser.parseGetLightControlLevelResponse(task.getResult());
                    }
                }, ct);

    }

    @NonNull
    public Task<Void> setLightControlLevelAsync(@NonNull final VapixDevice device,
                                                       final int numlight,
                                                       final int level,
                                                       @NonNull CancellationToken ct) {
        // numlight becomes the "light" parameter, and the builder's signature widens level to
        // float.
        final Map<String,String> params = RequestBuilder.makeSetLightControlLevelParameters(numlight, level);

        return cgiClient.postAsync(device, LIGHT_CONTROL_CGI_PATH, params, ct)
                .onSuccess(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws InvalidServerResponseVapixException {
                        // Success is only an empty body. Any other text, even whitespace, is
                        // thrown here, which faults the returned task with that exception.
                        if (!task.getResult().isEmpty()) {
                            throw new InvalidServerResponseVapixException("Response was not empty: " + task.getResult());
                        }
                        return null;
                    }
                }, ct);

    }

}
