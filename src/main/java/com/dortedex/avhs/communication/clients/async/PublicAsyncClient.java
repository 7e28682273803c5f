/*
 * Runs requests as Bolts background Tasks, using either the shared ApiClient or one built for a
 * server address the caller supplies.
 */
package com.dortedex.avhs.communication.clients.async;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.data.ServerInfo;

import java.util.concurrent.Callable;

public class PublicAsyncClient {
    public Task<ServerInfo> retrieveVersion(final CancellationToken token) {
        return Task.callInBackground(new Callable<ServerInfo>() {
            public ServerInfo call() throws ApiErrorException {
                // The result is whatever ServerInfo ApiClient.shared returns.
                return ApiClient.shared.retrieveApiVersion(token);
            }
        }, token);
    }


    public Task<Void> resetPassword(final String providerAddress, final String username,
                                    final String email, final CancellationToken token) {
        return Task.callInBackground(new Callable<Void>() {
            public Void call() throws ApiErrorException {
                // A fresh ApiClient is built from providerAddress on each call, so the reset goes
                // to that address rather than to the one ApiClient.shared uses. The instance is
                // discarded afterwards.
                new ApiClient(providerAddress).resetPassword(username, email, token);
                return null;
            }
        }, token);
    }
}
