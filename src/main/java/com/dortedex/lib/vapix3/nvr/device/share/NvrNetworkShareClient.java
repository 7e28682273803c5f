/*
 * Runs the network share CGI calls against a device asynchronously: each method builds a parameter
 * map with RequestBuilder, sends it through the CgiClient to one of the NvrNetworkShareApi paths,
 * and chains a continuation that hands the raw reply to a new ResponseParser. Because onSuccess is
 * used, the parser only runs when the request task succeeded; faulted or cancelled requests pass
 * through unchanged, and any exception the parser throws faults the returned task.
 */
package com.dortedex.lib.vapix3.nvr.device.share;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.List;

public class NvrNetworkShareClient {

    private final CgiClient cgiClient;

    /**
     * Creates its own CgiClient; the second constructor accepts a supplied one instead.
     */
    public NvrNetworkShareClient() {
        this(new CgiClient());
    }

    public NvrNetworkShareClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Adds a share with explicit credentials; a null username, password or description is left out
     * of the request, while quota is always sent. The reply bytes are decoded with the platform
     * default charset before parsing.
     */
    public Task<NvrAddedNetworkShareResponse> addNetworkShareAsync(VapixDevice device, String mac, String username, String password, String description, int quota, CancellationToken ct) {
        return cgiClient.getDataAsync(
                device,
                NvrNetworkShareApi.ADD_NETWORK_SHARE_CGI_PATH,
                RequestBuilder.makeAddNetworkShareRequest(mac, username, password, description, quota),
                ct)
                .onSuccess(new Continuation<byte[], NvrAddedNetworkShareResponse>() {
                    @Override
                    public NvrAddedNetworkShareResponse then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                        return new ResponseParser().parseAddNetworkShareResponse(new String(task.getResult()));
                    }
                });
    }

    /**
     * Same request without credentials, so only mac, description and quota are sent along with the
     * schema version.
     */
    public Task<NvrAddedNetworkShareResponse> addNetworkShareAsync(VapixDevice device, String mac, String description, int quota, CancellationToken ct) {
        return cgiClient.getDataAsync(
                device,
                NvrNetworkShareApi.ADD_NETWORK_SHARE_CGI_PATH,
                RequestBuilder.makeAddNetworkShareRequest(mac, description, quota),
                ct)
                .onSuccess(new Continuation<byte[], NvrAddedNetworkShareResponse>() {
                    @Override
                    public NvrAddedNetworkShareResponse then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                        return new ResponseParser().parseAddNetworkShareResponse(new String(task.getResult()));
                    }
                });
    }

    /**
     * Resolves to the Share entries parsed from the device's reply.
     */
    public Task<List<NvrListedNetworkShareResponse>> listNetworkSharesAsync(VapixDevice device, CancellationToken ct) {
        return cgiClient.getDataAsync(
                device,
                NvrNetworkShareApi.LIST_NETWORK_SHARES_CGI_PATH,
                RequestBuilder.makeListNetworkSharesRequest(),
                ct
        )
        .onSuccess(new Continuation<byte[], List<NvrListedNetworkShareResponse>>() {
            @Override
            public List<NvrListedNetworkShareResponse> then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                return new ResponseParser().parseListNetworkSharesResponse(new String(task.getResult()));
            }
        });
    }

    /**
     * The reply carries no data to return, so the continuation only validates it and yields null;
     * a validation failure faults the task.
     */
    public Task<Void> updateNetworkShare(VapixDevice device, String mac, String username, String password, String description, int quota, CancellationToken ct) {
        return cgiClient.getDataAsync(
            device,
            NvrNetworkShareApi.UPDATE_NETWORK_SHARE_CGI_PATH,
            RequestBuilder.makeUpdateNetworkShareRequest(mac, username, password, description, quota),
            ct
        )
        .onSuccess(new Continuation<byte[], Void>() {
            @Override
            public Void then(Task<byte[]> task) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                new ResponseParser().validateUpdateNetworkShareResponse(new String(task.getResult()));
                return null;
            }
        });
    }

    /**
     * Delegates with null credentials, so username and password are omitted; a quota of zero or
     * below is also omitted by the update builder.
     */
    public Task<Void> updateNetworkShare(VapixDevice device, String mac, String description, int quota, CancellationToken ct) {
        return updateNetworkShare(device, mac, null, null, description, quota, ct);
    }
}
