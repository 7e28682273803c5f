/*
 * Runs the user lookup and login against ApiClient.shared as Bolts background Tasks.
 */
package com.dortedex.avhs.communication.clients.async;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.data.User;

import java.util.concurrent.Callable;

public class UserAsyncClient {
    public Task<User> retrieveUser(final CancellationToken token) {
        return Task.callInBackground(new Callable<User>() {
            public User call() throws ApiErrorException {
                return ApiClient.shared.retrieveUser(token);
            }
        }, token);
    }

    public Task<Void> login(final String username, final String password, final CancellationToken token) {
        return Task.callInBackground(new Callable<Void>() {
            public Void call() throws ApiErrorException {
                // Nothing is returned. A Task that completes without error is the success signal,
                // and any ApiErrorException from ApiClient faults the task instead.
                ApiClient.shared.login(username, password, token);
                return null;
            }
        }, token);
    }
}
