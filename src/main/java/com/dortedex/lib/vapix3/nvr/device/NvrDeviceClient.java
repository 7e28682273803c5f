/*
 * Registers a device on an NVR. The request parameters are fetched as bytes through CgiClient,
 * decoded to text and checked by ResponseParser, whose exceptions fault the returned task.
 */
package com.dortedex.lib.vapix3.nvr.device;

import androidx.annotation.VisibleForTesting;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.Map;

public class NvrDeviceClient {

    private final CgiClient cgiClient;

    public NvrDeviceClient() {
        this(new CgiClient());
    }

    @VisibleForTesting
    public NvrDeviceClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Completes with null on success, and the already-exists reply also counts as success. No
     * token is passed to onSuccess, so the validation step does not observe cancellation.
     */
    public Task<Void> createDeviceAsync(VapixDevice device, String macAddress, String description, CancellationToken cancellationToken) {
        final Map<String, String> createDeviceRequestParameters = RequestBuilder.makeCreateDeviceRequest(macAddress, description);

        return cgiClient.getDataAsync(device, NvrDeviceApi.CREATE_DEVICE_CGI_PATH, createDeviceRequestParameters, cancellationToken)
                .onSuccess(new Continuation<byte[], Void>() {
                    @Override
                    public Void then(Task<byte[]> response) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                        // Decoded with the platform's default charset.
                        final String responseString = new String(response.getResult());
                        // A new parser per reply, each with its own GeneralErrorResponseParser.
                        final ResponseParser parser = new ResponseParser();
                        parser.validateCreateDeviceResponse(responseString);
                        return null;
                    }
                });
    }
}
