/*
 * Creates NVR users and changes their passwords through two CGI endpoints, returning each
 * operation as a Bolts Task with no value. Both public methods build a parameter map with
 * RequestBuilder and pass it to one shared helper. The helper fetches the response bytes through
 * CgiClient and, only on success, hands the text to a GeneralSuccessResponseParser. That parser is
 * built with the nested factory, which maps the device's NVR error codes to exception types, so a
 * rejected operation surfaces as a faulted Task.
 */
package com.dortedex.lib.vapix3.nvr.user;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;
import com.dortedex.lib.vapix3.nvr.GeneralSuccessResponseParser;
import com.dortedex.lib.vapix3.nvr.NvrExceptionFactory;

import java.util.Map;

public class NvrUserClient {

    static final String CREATE_CGI_PATH = "axis-cgi/nvr/user/create.cgi";

    static final String UPDATE_CGI_PATH = "axis-cgi/nvr/user/update.cgi";

    /**
     * Codes are kept as strings because the factory switches on the code text; any code not listed
     * here takes the factory's default branch.
     */
    private static final String ERROR_CODE_SYSTEM_LEVEL_ERROR = "10";

    private static final String ERROR_CODE_INVALID_USERNAME_OR_PASSWORD = "20";

    private static final String ERROR_CODE_USER_DOES_NOT_EXIST = "30";

    private static final String ERROR_CODE_USER_ALREADY_EXISTS = "40";

    private final GeneralSuccessResponseParser generalSuccessResponseParser;

    private final CgiClient cgiClient;

    /**
     * Builds its own CgiClient; the other constructor lets a caller supply one instead.
     */
    public NvrUserClient() {
        this(new CgiClient());
    }

    public NvrUserClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
        // The parser and its factory are created once per client and reused by every call.
        generalSuccessResponseParser = new GeneralSuccessResponseParser(new UserNvrExceptionFactory());
    }

    /**
     * Creates a VAPIX/NVR user.
     *
     * @param username Username of the VAPIX user.
     * @param password Password of the VAPIX user.
     * @return A Task that can be composed and chained with other Tasks. See the
     *      Bolts documentation for more details.
     */
    public Task<Void> createUserAsync(VapixDevice device, String username,
                                      String password, CancellationToken cancellationToken) {
        // Create and update send the same three parameters and differ only in the CGI path.
        return callGeneralSuccessCgiAsync(device, CREATE_CGI_PATH,
                RequestBuilder.makeCreateUserRequest(username, password),

                cancellationToken);
    }

    /**
     * Updates password of the VAPIX user.
     *
     * @param username Username of the VAPIX user.
     * @param password New password of the VAPIX user.
     * @return A Task that can be composed and chained with other Tasks. See the
     *      Bolts documentation for more details.
     */
    public Task<Void> updateUserAsync(VapixDevice device, String username,
                                      String password, CancellationToken cancellationToken) {
        return callGeneralSuccessCgiAsync(device, UPDATE_CGI_PATH,
                RequestBuilder.makeUpdateUserRequest(username, password),

                cancellationToken);
    }

    private Task<Void> callGeneralSuccessCgiAsync(VapixDevice device, String cgiPath,
                                                  Map<String, String> requestParams,
                                                  CancellationToken cancellationToken) {
        // onSuccess runs the continuation only when the fetch succeeded, so fetch failures and
        // cancellation pass through to the caller unchanged.
        return cgiClient.getDataAsync(device, cgiPath, requestParams, cancellationToken)
                .onSuccess(new Continuation<byte[], Void>() {
                    @Override
                    public Void then(Task<byte[]> task)
                            throws InvalidServerResponseVapixException,
                                   InvalidRequestVapixException {
                        // Decodes the bytes with the platform default charset.
                        String response = new String(task.getResult());
                        // If validation throws, Bolts turns that exception into the fault of the
                        // returned Task instead of letting it escape.
                        generalSuccessResponseParser.validateNvrResponse(response);
                        return null;
                    }
                });
    }

    private static class UserNvrExceptionFactory implements NvrExceptionFactory {

        @Override
        public Exception createException(String errorCode, String errorMessage) {
            // A null errorCode would throw NullPointerException from this string switch.
            switch (errorCode) {
            case ERROR_CODE_SYSTEM_LEVEL_ERROR:
                return new InvalidServerResponseVapixException(errorMessage);
            // Bad credentials and an unknown user both become InvalidRequestVapixException, so
            // callers cannot tell them apart by type.
            case ERROR_CODE_INVALID_USERNAME_OR_PASSWORD:
                return new InvalidRequestVapixException(errorMessage);
            case ERROR_CODE_USER_DOES_NOT_EXIST:
                return new InvalidRequestVapixException(errorMessage);
            case ERROR_CODE_USER_ALREADY_EXISTS:
                // UserAlreadyExistsException extends InvalidRequestVapixException, so a handler
                // catching the parent type also catches this case.
                return new UserAlreadyExistsException(errorMessage);
            default:
                // Unrecognised codes are treated like a system-level error, as a server-side
                // failure.
                return new InvalidServerResponseVapixException(errorMessage);
            }
        }
    }

}
