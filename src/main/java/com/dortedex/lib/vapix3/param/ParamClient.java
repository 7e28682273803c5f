package com.dortedex.lib.vapix3.param;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Client for param.cgi. Every call is a POST to the same path, and the action argument chooses
 * list, update or add.
 */
public class ParamClient {

    private CgiClient cgiClient;

    public ParamClient() {
        this(new CgiClient());
    }

    public ParamClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Gets a list of parameters from a device.
     *
     * @param paramGroups Set of strings to request parameter groups from.
     * @param timeout Request will fail if completion exceeds this timeout (in ms).
     * @return A Task that can be composed and chained with other Tasks. See the
     *      Bolts documentation for more details.
     */
    public Task<Map<String, String>> getParametersAsync(VapixDevice device,
                                                        CancellationToken cancellationToken,
                                                        Collection<String> paramGroups,
                                                        int timeout) {
        // The groups are joined into one comma-separated group argument. An empty collection sends
        // an empty group value.
        Map<String, String> requestParams = RequestBuilder.makeGetCgiParameters(paramGroups);
        return cgiClient.postAsync(device, VapixParamApi.PARAMETER_CGI_PATH,
                requestParams, timeout, cancellationToken)

                .onSuccess(new Continuation<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> then(Task<String> task) {
                        return ResponseParser.parseGetParametersResponse(task.getResult());
                    }
                });
    }

    /**
     * Gets a list of parameters from a device.
     *
     * @param paramGroups Set of strings to request parameter groups from.
     * @return A Task that can be composed and chained with other Tasks. See the
     *      Bolts documentation for more details.
     */
    public Task<Map<String, String>> getParametersAsync(VapixDevice device,
            CancellationToken cancellationToken, Collection<String> paramGroups) {
        // This overload uses the standard 30000 ms timeout. The overloads without a timeout argument
        // for set and add rely on CgiClient's own default.
        return getParametersAsync(device, cancellationToken, paramGroups, CgiClient.STANDARD_TIMEOUT_MILLIS);
    }

    /**
     * Gets a list of parameters from a device.
     *
     * @param paramGroups varargs of strings containing parameter groups to request
     * @return A Task that can be composed and chained with other Tasks. See the
     *      Bolts documentation for more details.
     */
    public Task<Map<String, String>> getParametersAsync(VapixDevice device,
            CancellationToken cancellationToken, String... paramGroups) {
        // The varargs are wrapped as a list. Calling this with no groups sends an empty group
        // argument.
        return getParametersAsync(device, cancellationToken, Arrays.asList(paramGroups));
    }

    /**
     * Sets a number of parameters on a device.
     *
     * @param parameters A map of parameters and values to set. Key is parameter name, value is
     *         the new parameter value.
     * @return A Task that can be composed and chained with other Tasks. See the
     *      Bolts documentation for more details.
     */
    public Task<Void> setParametersAsync(VapixDevice device,
                                         CancellationToken cancellationToken,
                                         Map<String, String> parameters) {
        // This throws IllegalArgumentException synchronously, before any task exists, when the map
        // is empty or contains "action".
        Map<String, String> requestParams = RequestBuilder.makeSetCgiParameters(parameters);
        return cgiClient.postAsync(device, VapixParamApi.PARAMETER_CGI_PATH, requestParams, cancellationToken)

                .onSuccess(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        // The device replies with plain "OK" on full success. Anything else
                        // becomes a faulted task.
                        ResponseParser.validateSetParametersResponse(task.getResult());
                        return null;
                    }
                });
    }

    /**
     * Adds a new parameter group to the device.
     *
     * @param template path to template file on the device.
     * @param nextParameterName beginning of the new parameter group.
     * @param initialParameters set of initial parameters for the new parameter group.
     * @return A Task that can be composed and chained with other Tasks. See the
     *      Bolts documentation for more details.
     */
    public Task<String> addParametersAsync(VapixDevice device,
                                           CancellationToken cancellationToken,
                                           String template,
                                           String nextParameterName,
                                           Map<String, String> initialParameters) {
        // This throws synchronously when initialParameters is empty or uses one of the reserved
        // keys.
        Map<String, String> requestParams =
                RequestBuilder.makeAddCgiParameters(template, nextParameterName, initialParameters);
        return cgiClient.postAsync(device, VapixParamApi.PARAMETER_CGI_PATH, requestParams, cancellationToken)

                .onSuccess(new Continuation<String, String>() {
                    @Override
                    public String then(Task<String> task) throws Exception {
                        // The task yields the text before " OK" in the device's reply.
                        return ResponseParser.parseAddParametersResponse(task.getResult());
                    }
                });
    }
}
