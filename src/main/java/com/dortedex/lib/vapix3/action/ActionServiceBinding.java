/*
 * Wraps the generated SOAP action binding so that every operation travels over a
 * CgiClientSoapTransport and callers only ever see VapixException. Each override calls the
 * inherited SOAP operation. Any of the twelve listed SOAP fault types becomes an
 * InvalidRequestVapixException, and any other exception goes through
 * SoapExceptionUtils.translateSoapException. A binding is tied to one client, one device and one
 * cancellation token. ActionClient builds a new binding inside each background task, so a binding
 * serves one request.
 */
package com.dortedex.lib.vapix3.action;

import bolts.CancellationToken;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.VapixException;
import com.dortedex.lib.vapix3.action.autogen.SoapActionBinding;
import com.dortedex.lib.vapix3.action.autogen.SoapActionConfigurationIsInUseFault;
import com.dortedex.lib.vapix3.action.autogen.SoapActionConfigurationNotFoundFault;
import com.dortedex.lib.vapix3.action.autogen.SoapActionConfigurations;
import com.dortedex.lib.vapix3.action.autogen.SoapActionRuleNotFoundFault;
import com.dortedex.lib.vapix3.action.autogen.SoapActionRules;
import com.dortedex.lib.vapix3.action.autogen.SoapActionTemplateNotFoundFault;
import com.dortedex.lib.vapix3.action.autogen.SoapActionTemplates;
import com.dortedex.lib.vapix3.action.autogen.SoapBaseFaultType;
import com.dortedex.lib.vapix3.action.autogen.SoapInsufficientActivationRuleFault;
import com.dortedex.lib.vapix3.action.autogen.SoapInvalidActionConfigurationFault;
import com.dortedex.lib.vapix3.action.autogen.SoapInvalidActivationTimeoutFault;
import com.dortedex.lib.vapix3.action.autogen.SoapInvalidConditionFilterFault;
import com.dortedex.lib.vapix3.action.autogen.SoapNewActionConfiguration;
import com.dortedex.lib.vapix3.action.autogen.SoapNewActionRule;
import com.dortedex.lib.vapix3.action.autogen.SoapNewRecipientConfiguration;
import com.dortedex.lib.vapix3.action.autogen.SoapParametersMissmatchFault;
import com.dortedex.lib.vapix3.action.autogen.SoapRecipientConfigurationNotFoundFault;
import com.dortedex.lib.vapix3.action.autogen.SoapRecipientConfigurations;
import com.dortedex.lib.vapix3.action.autogen.SoapRecipientTemplateNotFoundFault;
import com.dortedex.lib.vapix3.action.autogen.SoapRecipientTemplates;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;
import com.dortedex.lib.vapix3.internal.cgi.CgiClientSoapTransport;
import com.dortedex.lib.vapix3.internal.cgi.SoapExceptionUtils;

import java.math.BigInteger;

import org.ksoap2.transport.Transport;

/**
 * SOAP binding for the Action1 API.
 */
public class ActionServiceBinding extends SoapActionBinding {

    /**
     * Request path on the device, handed to every transport this binding creates together with the
     * device, so all operations of one binding post to the same endpoint.
     */
    private static final String SOAP_PATH = "/vapix/services";

    /**
     * Supplied by the caller and passed unchanged to each transport. ActionClient gives every
     * binding its own single CgiClient, so bindings for different requests share that client.
     */
    private CgiClient cgiClient;
    /**
     * The device and token stay fixed for the binding's lifetime, so one binding cannot be pointed
     * at another camera or cancellation scope.
     */
    private final VapixDevice device;
    private final CancellationToken ct;

    /**
     * Only stores its arguments; nothing is sent until an operation method is invoked.
     */
    public ActionServiceBinding(CgiClient cgiClient, VapixDevice device, final CancellationToken ct) {
        this.cgiClient = cgiClient;
        this.device = device;
        this.ct = ct;
    }

    /**
     * Builds a fresh CgiClientSoapTransport from the stored client, device, path and token on
     * every call. Any transport obtained from this binding therefore honours the same cancellation
     * token.
     */
    @Override
    protected Transport createTransport() {
        return new CgiClientSoapTransport(cgiClient, device, SOAP_PATH, ct);
    }

    @Override
    public SoapActionTemplates GetActionTemplates() throws VapixException {
        // The fault multi-catch must stay ahead of catch (Exception). The fault types are
        // subclasses of Exception, so reversing the order would make the fault branch unreachable,
        // and Java rejects that at compile time.
        try {
            return super.GetActionTemplates();
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            // The caught fault is handed to the exception's constructor, so callers get one
            // exception type whichever of the twelve faults occurred.
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            // The helper returns an exception instead of throwing it. Throwing its result here
            // ends the method on this path, so no return value is needed after the catch.
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * Returns the new configuration's ID as the BigInteger the service produced. ActionClient
     * narrows it to int with intValue before handing it to its task.
     */
    @Override
    public BigInteger AddActionConfiguration(SoapNewActionConfiguration parameters) throws VapixException {
        try {
            // Parameters are passed through untouched; RequestBuilder has already copied the name,
            // template token and every action parameter into this object.
            return super.AddActionConfiguration(parameters);
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * The argument is the ID of the configuration to delete. ActionClient builds it with
     * BigInteger.valueOf from an int, so an id of 7 arrives as BigInteger 7. Success is signalled
     * only by the absence of an exception.
     */
    @Override
    public void RemoveActionConfiguration(BigInteger parameters) throws VapixException {
        try {
            super.RemoveActionConfiguration(parameters);
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * Returns the raw SOAP collection without conversion; unlike templates and rules, no
     * ResponseParser step is applied to it here.
     */
    @Override
    public SoapActionConfigurations GetActionConfigurations() throws VapixException {
        try {
            return super.GetActionConfigurations();
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * Recipient operations follow the same fault-then-translate pattern as the action operations,
     * so a caller can treat all ten methods alike when handling errors.
     */
    @Override
    public SoapRecipientTemplates GetRecipientTemplates() throws VapixException {
        try {
            return super.GetRecipientTemplates();
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * Returns the ID the service assigns to the new recipient configuration, unchanged as a
     * BigInteger.
     */
    @Override
    public BigInteger AddRecipientConfiguration(SoapNewRecipientConfiguration parameters) throws VapixException {
        try {
            return super.AddRecipientConfiguration(parameters);
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * Success is signalled only by returning without an exception, as with the other remove
     * operations.
     */
    @Override
    public void RemoveRecipientConfiguration(BigInteger parameters) throws VapixException {
        try {
            super.RemoveRecipientConfiguration(parameters);
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * The SOAP result is returned as-is. Any conversion to library types is left to the caller.
     */
    @Override
    public SoapRecipientConfigurations GetRecipientConfigurations() throws VapixException {
        try {
            return super.GetRecipientConfigurations();
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * Returns the new rule's ID. The rule it sends refers to configurations by ID through its
     * primary and optional failover action fields, which RequestBuilder fills in as BigIntegers.
     */
    @Override
    public BigInteger AddActionRule(SoapNewActionRule parameters) throws VapixException {
        try {
            // The rule object already holds its start event and conditions as prebuilt XML
            // elements, so this call only forwards it.
            return super.AddActionRule(parameters);
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * ActionClient passes this result straight to ResponseParser.parseSoapActionRules to build
     * VapixActionRule objects.
     */
    @Override
    public SoapActionRules GetActionRules() throws VapixException {
        try {
            return super.GetActionRules();
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * The ID arrives as BigInteger.valueOf of the int given to ActionClient.removeActionRuleAsync.
     * A fault from the device surfaces as InvalidRequestVapixException; any other failure comes
     * out through the translator below.
     */
    @Override
    public void RemoveActionRule(BigInteger parameters) throws VapixException {
        try {
            super.RemoveActionRule(parameters);
        } catch (SoapBaseFaultType | SoapActionConfigurationIsInUseFault | SoapActionConfigurationNotFoundFault
                | SoapActionRuleNotFoundFault | SoapActionTemplateNotFoundFault | SoapInsufficientActivationRuleFault
                | SoapInvalidActionConfigurationFault | SoapInvalidActivationTimeoutFault | SoapInvalidConditionFilterFault
                | SoapParametersMissmatchFault | SoapRecipientConfigurationNotFoundFault
                | SoapRecipientTemplateNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            // Any failure outside the listed fault types leaves through this translator, matching
            // every other operation of the binding.
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }
}
