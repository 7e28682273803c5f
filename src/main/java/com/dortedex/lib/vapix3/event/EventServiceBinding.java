/*
 * Connects the generated SOAP event binding to a device through the CGI client, so every SOAP call
 * goes to the services path on that device with an optional cancellation token. Each overridden
 * operation wraps the inherited call so that callers only ever see VapixException subclasses. The
 * four schedule-related SOAP faults become InvalidRequestVapixException, and any other exception
 * goes to SoapExceptionUtils for translation. A binding holds one device and one token, which is
 * why EventClient builds a fresh binding for each request.
 */
package com.dortedex.lib.vapix3.event;

import bolts.CancellationToken;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.VapixException;
import com.dortedex.lib.vapix3.event.autogen.SoapEventBinding;
import com.dortedex.lib.vapix3.event.autogen.SoapInvalidScheduleFault;
import com.dortedex.lib.vapix3.event.autogen.SoapInvalidScheduledEventIDFault;
import com.dortedex.lib.vapix3.event.autogen.SoapNewScheduledEvent;
import com.dortedex.lib.vapix3.event.autogen.SoapScheduleFilter;
import com.dortedex.lib.vapix3.event.autogen.SoapScheduledEventAlreadyExistsFault;
import com.dortedex.lib.vapix3.event.autogen.SoapScheduledEventNotFoundFault;
import com.dortedex.lib.vapix3.event.autogen.SoapScheduledEvents;
import com.dortedex.lib.vapix3.event.autogen.SoapTopicSetType;
import com.dortedex.lib.vapix3.internal.cgi.CgiClient;
import com.dortedex.lib.vapix3.internal.cgi.CgiClientSoapTransport;
import com.dortedex.lib.vapix3.internal.cgi.SoapExceptionUtils;

import org.ksoap2.transport.Transport;

/**
 * The binding to the soap services that VAPIX3 exposes at this endpoint.
 * <p/>
 * Used to get all supported event instances to enable event instance subscription.
 */
public class EventServiceBinding extends SoapEventBinding {

    /**
     * Request path on the device that is handed to the transport for every SOAP call made through
     * this binding.
     */
    private static final String SOAP_PATH = "/vapix/services";

    private final CgiClient cgiClient;
    private final VapixDevice device;

    /**
     * CancellationToken (nullable)
     */
    private final CancellationToken ct;

    /**
     * Only stores the collaborators; no request is made here. createTransport later builds the
     * transport from these fields.
     */
    public EventServiceBinding(CgiClient cgiClient, VapixDevice device, CancellationToken ct) {
        this.cgiClient = cgiClient;
        this.device = device;
        this.ct = ct;
    }

    @Override
    protected Transport createTransport() {
        // The token may be null, as the field notes, and is passed on unchanged.
        return new CgiClientSoapTransport(cgiClient, device, SOAP_PATH, ct);
    }

    /**
     * Override that translates SOAP exceptions into VapixExceptions.
     *
     * @return The parsed response object.
     */
    @Override
    public SoapTopicSetType GetEventInstances() throws VapixException {
        try {
            // The inherited method performs the SOAP exchange over the transport from
            // createTransport and parses the reply.
            return super.GetEventInstances();
        } catch (SoapInvalidScheduledEventIDFault |
                SoapInvalidScheduleFault |
                SoapScheduledEventAlreadyExistsFault |
                SoapScheduledEventNotFoundFault e) {
            // The same four schedule faults map to an invalid-request error whichever operation
            // raised them, so this mapping applies even to GetEventInstances.
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            // The translator's result is thrown rather than returned. This catch must stay after
            // the fault catch, because Java rejects a catch for a subtype placed after a catch for
            // Exception.
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    @Override
    public String AddScheduledEvent(SoapNewScheduledEvent newScheduledEvent) throws VapixException {
        try {
            return super.AddScheduledEvent(newScheduledEvent);
        } catch (SoapInvalidScheduledEventIDFault |
                SoapInvalidScheduleFault |
                SoapScheduledEventAlreadyExistsFault |
                SoapScheduledEventNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    /**
     * Nothing is returned, so a failure surfaces only as the thrown VapixException.
     */
    @Override
    public void RemoveScheduledEvent(String id) throws VapixException {
        try {
            super.RemoveScheduledEvent(id);
        } catch (SoapInvalidScheduledEventIDFault |
                SoapInvalidScheduleFault |
                SoapScheduledEventAlreadyExistsFault |
                SoapScheduledEventNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    @Override
    public SoapScheduledEvents GetScheduledEvents(SoapScheduleFilter filter) throws VapixException {
        try {
            return super.GetScheduledEvents(filter);
        } catch (SoapInvalidScheduledEventIDFault |
                SoapInvalidScheduleFault |
                SoapScheduledEventAlreadyExistsFault |
                SoapScheduledEventNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }

    @Override
    public Boolean ChangeVirtualInputState(Integer virtualInputID, Boolean value) throws VapixException {
        try {
            return super.ChangeVirtualInputState(virtualInputID, value);
        } catch (SoapInvalidScheduledEventIDFault |
                SoapInvalidScheduleFault |
                SoapScheduledEventAlreadyExistsFault |
                SoapScheduledEventNotFoundFault e) {
            throw new InvalidRequestVapixException(e);
        } catch (Exception e) {
            throw SoapExceptionUtils.translateSoapException(e);
        }
    }
}
