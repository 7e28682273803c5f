package com.dortedex.lib.vapix3.pwdgrp;

import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_ACTION;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PARAM_VALUE_GET;
import static com.dortedex.lib.vapix3.pwdgrp.VapixPwdGrpApi.PWDGRP_CGI_PATH;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Allows requests to be made to Axis devices using the VAPIX® {@code pwdgrp} API.
 */
public class PwdGrpClient {

    /**
     * This is replaceable through the public constructor, so callers can supply a configured CGI
     * client.
     */
    private CgiClient cgiClient;

    /**
     * Constructs a PwdGrpClient.
     */
    public PwdGrpClient() {
        this(new CgiClient());
    }

    /**
     * Constructs a PwdGrpClient with the given {@link CgiClient}.
     *
     * @param cgiClient custom CGI client
     */
    public PwdGrpClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Get a set of all user groups, as well as all the users that belong to each group.
     *
     * @param vapixDevice The device.
     * @param cancellationToken The cancellationToken.
     * @return A Task that contain the set of all user groups, as well as the users that belong to each group.
     */
    public Task<Map<String, Set<String>>> getGroupsAndUsersAsync(final VapixDevice vapixDevice,
                                                                 CancellationToken cancellationToken) {
        // action=get returns lines of the form group="user1,user2".
        return cgiClient.postAsync(vapixDevice, PWDGRP_CGI_PATH,
                Collections.singletonMap(PARAM_ACTION, PARAM_VALUE_GET),
                cancellationToken)
                .onSuccess(new Continuation<String, Map<String, Set<String>>>() {
                    @Override
                    public Map<String, Set<String>> then(Task<String> task) {
                        // Each group maps to an immutable set of users. A group listed with no
                        // users maps to an empty set.
                        return ResponseParser.parseGetGroupsResponse(task.getResult());
                    }
                });
    }

    /**
     * Add a new user account to the device.
     *
     * @param vapixDevice The device.
     * @param cancellationToken The cancellationToken.
     * @param vapixUser The new user object.
     * @return A Task that fails if the device reports an error.
     */
    public Task<Void> addUserAsync(final VapixDevice vapixDevice,
                                   final CancellationToken cancellationToken,
                                   final VapixUser vapixUser) {
        Map<String, String> requestParameters = RequestBuilder.makeAddUserCgiParameters(vapixUser);
        // The body is checked for an error text, because failure can arrive inside a successful
        // HTTP response. If an error is found, the task faults with InvalidRequestVapixException.
        return cgiClient.postAsync(vapixDevice, PWDGRP_CGI_PATH, requestParameters, cancellationToken)
                .onSuccess(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws InvalidRequestVapixException {
                        ResponseParser.validateAddUserAccountResponse(task.getResult());
                        return null;
                    }
                });
    }

    /**
     * Update an existing user account on the device.
     *
     * @param vapixDevice The device.
     * @param cancellationToken The cancellationToken.
     * @param vapixUser The user object.
     * @return A Task that fails if the device reports an error.
     */
    public Task<Void> updateUserAsync(final VapixDevice vapixDevice,
                                      final CancellationToken cancellationToken,
                                      final VapixUser vapixUser) {
        // This sends the same full parameter set as add. Only action differs.
        Map<String, String> requestParameters = RequestBuilder.makeUpdateUserCgiParameters(vapixUser);
        return cgiClient.postAsync(vapixDevice, PWDGRP_CGI_PATH, requestParameters, cancellationToken)
                .onSuccess(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws InvalidRequestVapixException {
                        // The same error matcher as add is used. Only the message prefix differs.
                        ResponseParser.validateUpdateUserAccountResponse(task.getResult());
                        return null;
                    }
                });
    }
}
