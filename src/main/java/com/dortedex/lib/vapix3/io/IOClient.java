package com.dortedex.lib.vapix3.io;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

public class IOClient {

    private final CgiClient cgiClient;

    public IOClient() {
        this(new CgiClient());
    }

    IOClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Makes a request to control an IO port on the provided device
     *
     * @param port           IO port number
     * @param actionScheme   action scheme to be applied
     * @param device         device (data holder object) to use the request with
     * @param cancelCallback cancellation token used for canceling the request
     * @return Task object containing results
     */
    public Task<Void> portAction(int port, VapixIOPortActionPulseScheme actionScheme, VapixDevice device, CancellationToken cancelCallback) {
        // Sends the port action and treats any response body that is not empty as an error, since
        // a successful action returns an empty body.
        return cgiClient.getDataAsync(device, VapixIOApi.PORT_CGI_PATH, RequestBuilder.makePortActionRequest(port, actionScheme), cancelCallback)
                .onSuccess(new Continuation<byte[], Void>() {
                    @Override
                    public Void then(Task<byte[]> task) throws InvalidServerResponseVapixException {
                        // An empty body counts as success; any bytes make the task fail with
                        // InvalidServerResponseVapixException.
                        if (task.getResult().length != 0) {
                            throw new InvalidServerResponseVapixException("Unexpected IO port action response");
                        }
                        return null;
                    }
                });
    }
}
