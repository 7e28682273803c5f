package com.dortedex.lib.vapix3.action;

import bolts.CancellationToken;
import bolts.Task;

import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.VapixException;
import com.dortedex.lib.vapix3.action.autogen.SoapNewActionConfiguration;
import com.dortedex.lib.vapix3.action.autogen.SoapNewActionRule;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * VAPIX client for action services.
 */
public class ActionClient {
    /**
     * Shared by every call; each request builds its own short-lived ActionServiceBinding around
     * it, so no per-device state lives in this client.
     */
    private final CgiClient cgiClient;

    /**
     * Uses a fresh CgiClient; pass one in to share connection settings or to substitute a test
     * double.
     */
    public ActionClient() {
        this(new CgiClient());
    }

    public ActionClient(CgiClient cgiClient) {
        this.cgiClient = cgiClient;
    }

    /**
     * Asynchronously adds an action configuration to the camera.
     *
     * @param device The camera to communicate with.
     * @param configuration The configuration to add.
     * @param ct The token to use for cancellation.
     * @return A task which as a result has the ID of the newly created configuration.
     */
    public Task<Integer> addActionConfigurationAsync(final VapixDevice device, final VapixActionConfiguration configuration, final CancellationToken ct) {
        // The SOAP call blocks, so it runs on the background executor; a VapixException thrown
        // inside becomes the task's error rather than reaching the caller.
        return Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws VapixException {
                // The configuration is converted on the background thread, so a faulty
                // configuration shows up as a failed task, not as a throw from this method.
                SoapNewActionConfiguration soapActionConfiguration =
                        RequestBuilder.createSoapNewActionConfiguration(configuration);
                // The camera returns the ID as a BigInteger; intValue() keeps only the low 32
                // bits, so an ID above Integer.MAX_VALUE would come back wrapped.
                return new ActionServiceBinding(cgiClient, device, ct).AddActionConfiguration(soapActionConfiguration).intValue();
            }
        });
    }

    /**
     * Asynchronously adds an action rule to the camera. I.e. binds an existing configuration with events (conditions)
     * so that the configuration gets activated by them.
     *
     * @param device The camera to communicate with.
     * @param rule The rule to add.
     * @param ct The token to use for cancellation.
     * @return A task that results with the ID of the newly added rule.
     */
    public Task<Integer> addActionRuleAsync(final VapixDevice device, final VapixActionRule rule, final CancellationToken ct) {
        return Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws VapixException {
                SoapNewActionRule soapActionRule = RequestBuilder.createSoapNewActionRule(rule);
                // Like configuration IDs, the rule ID is narrowed from BigInteger to int.
                return new ActionServiceBinding(cgiClient, device, ct).AddActionRule(soapActionRule).intValue();
            }
        });
    }

    /**
     * Asynchronously gets all defined action templates found in the camera.
     *
     * @param device The camera to communicate with.
     * @param ct The token to use for cancellation.
     * @return A task that results with a list of the existing action templates.
     */
    public Task<List<VapixActionTemplate>> getActionTemplatesAsync(final VapixDevice device, final CancellationToken ct) {
        return Task.callInBackground(new Callable<List<VapixActionTemplate>>() {
            @Override
            public List<VapixActionTemplate> call() throws VapixException {
                return ResponseParser.parseSoapActionTemplates(new ActionServiceBinding(cgiClient, device, ct).GetActionTemplates());
            }
        });
    }

    /**
     * Asynchronously gets all action rules defined in the camera.
     *
     * @param device The camera to communicate with.
     * @param ct The token to use for cancellation.
     * @return A task which has as result a list of the action rules found in the camera.
     */
    public Task<List<VapixActionRule>> getActionRulesAsync(final VapixDevice device, final CancellationToken ct) {
        return Task.callInBackground(new Callable<List<VapixActionRule>>() {
            @Override
            public List<VapixActionRule> call() throws VapixException {
                ActionServiceBinding binding = new ActionServiceBinding(cgiClient, device, ct);
                // A new binding per call means each request gets a transport tied to this device
                // and this token.
                return ResponseParser.parseSoapActionRules(binding.GetActionRules());
            }
        });
    }

    /**
     * Asynchronously removes an action rule from the camera.
     *
     * @param ruleId The ID of the rule to remove.
     * @param device The camera to communicate with.
     * @param ct The token to use for cancellation.
     * @return A task that completes when the action rule is removed from the camera.
     */
    public Task<Void> removeActionRuleAsync(final int ruleId, final VapixDevice device, final CancellationToken ct) {
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws VapixException {
                // The int ID is widened to BigInteger, as the SOAP binding expects; any int value
                // converts exactly.
                new ActionServiceBinding(cgiClient, device, ct).RemoveActionRule(BigInteger.valueOf(ruleId));
                // Void tasks must return null; completion alone signals that the camera accepted
                // the removal.
                return null;
            }
        });
    }

    /**
     * Asynchronously removes an action configuration from the camera.
     *
     * @param configurationId The id of the configuration to remove.
     * @param device The camera to communicate with.
     * @param ct The token to use for cancellation.
     * @return A task that completes when the action configuration is removed from the camera.
     */
    public Task<Void> removeActionConfigurationAsync(final int configurationId, final VapixDevice device, final CancellationToken ct) {
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws VapixException {
                // Removing a configuration still referenced by a rule is answered with a SOAP
                // fault, which the binding turns into InvalidRequestVapixException.
                new ActionServiceBinding(cgiClient, device, ct).RemoveActionConfiguration(BigInteger.valueOf(configurationId));
                return null;
            }
        });
    }

}
