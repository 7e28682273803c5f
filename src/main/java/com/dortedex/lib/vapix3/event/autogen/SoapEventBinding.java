/*
 * Client proxy for the event web service. Each public operation hands an anonymous SoapIWcfMethod
 * to execute. The callback's CreateSoapEnvelope builds a SOAP 1.2 request, execute sends it over
 * HTTP or HTTPS with the operation's SOAP action string, and the callback's ProcessResult turns
 * the reply body into a typed value. Fault replies never reach ProcessResult: convertToException
 * maps them to specific fault exceptions by the name of the detail element, and execute throws the
 * result. The url, timeOut, httpHeaders and enableLogging fields are read on every call, so
 * changing them affects later requests.
 */
package com.dortedex.lib.vapix3.event.autogen;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;
import org.kxml2.kdom.Element;

/**
 * Soap proxy representing the Event interface.
 * <p/>
 * http://www.dortedex.com/vapix/ws/event1
 */
public class SoapEventBinding {
    /**
     * Copied into the transport's debug flag on each call. When true, the raw request and response
     * text is written to the Android log.
     */
    public boolean enableLogging;
    String url;
    /**
     * Transport timeout in milliseconds; 60000 is one minute.
     */
    int timeOut;
    /**
     * Extra HTTP headers passed unchanged to every transport.call.
     */
    public List<HeaderProperty> httpHeaders;

    /**
     * Uses a built-in service endpoint and a 60000 ms timeout.
     */
    public SoapEventBinding() {
        this.url = "http://www.dortedex.com/AxisEventService/";
        this.timeOut = 60000;
    }

    public SoapEventBinding(String serviceUrl) {
        this.url = serviceUrl;
        this.timeOut = 60000;
    }

    public SoapEventBinding(String serviceUrl, int timeOut) {
        this.url = serviceUrl;
        this.timeOut = timeOut;
    }

    protected Transport createTransport() {
        Transport result = null;
        try {
            URI uri = new URI(url);
            if (uri.getScheme().equalsIgnoreCase("https")) {
                int port = uri.getPort() > 0 ? uri.getPort() : 443;
                result = new HttpsTransportSE(uri.getHost(), port, uri.getPath(), timeOut);
            } else {
                result = new HttpTransportSE(url, timeOut);
            }
        } catch (URISyntaxException e) {
            // an invalid url yields no transport
        }
        return result;
    }

    protected SoapExtendedSoapSerializationEnvelope createEnvelope() {
        // SOAP 1.2 here also makes writeProperty use the "nil" attribute name for null values.
        SoapExtendedSoapSerializationEnvelope envelope = new SoapExtendedSoapSerializationEnvelope(SoapEnvelope.VER12);
        return envelope;
    }

    /**
     * transport.call stores the parsed reply in envelope.bodyIn. execute reads the reply from
     * there and ignores the returned list.
     */
    protected List sendRequest(String methodName, SoapExtendedSoapSerializationEnvelope envelope, Transport transport)
            throws Exception {
        return transport.call(methodName, envelope, httpHeaders);
    }

    /**
     * The fault parameter holds the expected result element name, such as "TopicSet". A SoapObject
     * body with a child of that name has the child converted; a body that carries that name itself
     * is converted as a whole. A SoapPrimitive is converted only when its name matches. Every
     * other case returns null.
     */
    Object getResult(Class cl, Object obj, String fault,
                     SoapExtendedSoapSerializationEnvelope __envelope) throws Exception {
        if (obj == null)
            return null;

        if (obj instanceof SoapPrimitive) {
            SoapPrimitive soapPrimitive = (SoapPrimitive) obj;
            if (soapPrimitive.getName().equals(fault)) {
                return __envelope.get(obj, cl);
            }
        } else {
            SoapObject soapObject = (SoapObject) obj;
            // The child lookup is tried before the body's own name, so a body with a child of the
            // same name returns the child.
            if (soapObject.hasProperty(fault)) {
                Object j = soapObject.getProperty(fault);
                if (j == null) {
                    return null;
                }
                return __envelope.get(j, cl);
            }
            if ((soapObject.getName().equals(fault))) {
                return __envelope.get(obj, cl);
            }
        }
        return null;
    }

    //
    // Operation: GetEventInstances
    //
    public SoapTopicSetType GetEventInstances()
            throws Exception {
        // The request element has no children. The reply's TopicSet element becomes a
        // SoapTopicSetType through getResult.
        return (SoapTopicSetType) execute(new SoapIWcfMethod() {

            @Override
            public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                SoapExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                SoapObject __soapReq = new SoapObject("http://www.dortedex.com/vapix/ws/event1",
                        "GetEventInstances");
                __envelope.setOutputSoapObject(__soapReq);
                return __envelope;
            }

            @Override
            public Object ProcessResult(SoapExtendedSoapSerializationEnvelope __envelope, Object inObj) throws Exception {
                return (SoapTopicSetType) getResult(SoapTopicSetType.class, inObj, "TopicSet", __envelope);
            }

        }, "http://www.dortedex.com/vapix/ws/event1/GetEventInstances");
    }

    //
    // Operation: AddScheduledEvent
    //
    public String AddScheduledEvent(final SoapNewScheduledEvent NewScheduledEvent)
            throws Exception {
        return (String) execute(new SoapIWcfMethod() {

            @Override
            public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                SoapExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                // Registers the argument's class under its element name and namespace so the
                // envelope can serialize the nested object.
                __envelope.addMapping("http://www.dortedex.com/vapix/ws/event1", "NewScheduledEvent",
                        new SoapNewScheduledEvent().getClass());
                SoapObject __soapReq = new SoapObject("http://www.dortedex.com/vapix/ws/event1",
                        "AddScheduledEvent");
                __envelope.setOutputSoapObject(__soapReq);
                {
                    PropertyInfo __info = new PropertyInfo();
                    __info.namespace = "http://www.dortedex.com/vapix/ws/event1";
                    __info.name = "NewScheduledEvent";
                    __info.type = SoapNewScheduledEvent.class;
                    __info.setValue(NewScheduledEvent);
                    __soapReq.addProperty(__info);
                }
                return __envelope;
            }

            @Override
            public Object ProcessResult(SoapExtendedSoapSerializationEnvelope __envelope, Object inObj)
                    throws Exception {

                // The reply body is expected to be a SoapObject; a fault body never gets here
                // because execute throws first.
                SoapObject __destObj = (SoapObject) inObj;
                String r = null;

                // EventID may come back as a SoapPrimitive, read through its text, or as a String.
                // Any other form leaves the result null.
                Object __obj = __destObj.getProperty("EventID");
                if (__obj != null && __obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) __obj;
                    r = j.toString();
                } else if (__obj != null && __obj instanceof String) {
                    r = (String) __obj;
                }

                return r;
            }

        }, "http://www.dortedex.com/vapix/ws/event1/AddScheduledEvent");
    }

    //
    // Operation: RemoveScheduledEvent
    //
    public void RemoveScheduledEvent(final String EventID)
            throws Exception {
        // Success is signalled only by the absence of a fault; ProcessResult returns null, so
        // nothing comes back.
        execute(new SoapIWcfMethod() {

            @Override
            public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                SoapExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                SoapObject __soapReq = new SoapObject("http://www.dortedex.com/vapix/ws/event1",
                        "RemoveScheduledEvent");
                __envelope.setOutputSoapObject(__soapReq);
                {
                    PropertyInfo __info = new PropertyInfo();
                    __info.namespace = "http://www.dortedex.com/vapix/ws/event1";
                    __info.name = "EventID";
                    __info.type = PropertyInfo.STRING_CLASS;
                    __info.setValue(EventID);
                    __soapReq.addProperty(__info);
                }
                return __envelope;
            }

            @Override
            public Object ProcessResult(SoapExtendedSoapSerializationEnvelope __envelope, Object inObj)
                    throws Exception {
                return null;
            }

        }, "http://www.dortedex.com/vapix/ws/event1/RemoveScheduledEvent");
    }

    //
    // Operation: GetScheduledEvents
    //
    public SoapScheduledEvents GetScheduledEvents(final SoapScheduleFilter ScheduleFilter)
            throws Exception {
        // The reply's ScheduledEvents element becomes a SoapScheduledEvents through getResult.
        return (SoapScheduledEvents) execute(new SoapIWcfMethod() {

            @Override
            public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                SoapExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                __envelope.addMapping("http://www.dortedex.com/vapix/ws/event1", "ScheduleFilter",
                        new SoapScheduleFilter().getClass());
                SoapObject __soapReq = new SoapObject("http://www.dortedex.com/vapix/ws/event1",
                        "GetScheduledEvents");
                __envelope.setOutputSoapObject(__soapReq);
                {
                    PropertyInfo __info = new PropertyInfo();
                    __info.namespace = "http://www.dortedex.com/vapix/ws/event1";
                    __info.name = "ScheduleFilter";
                    __info.type = SoapScheduleFilter.class;
                    // A null filter becomes SoapPrimitive.NullSkip, which leaves the element out
                    // of the request. writeProperty handles null and NullNilElement by writing a
                    // nil attribute instead.
                    __info.setValue(ScheduleFilter==null?SoapPrimitive.NullSkip:ScheduleFilter);
                    __soapReq.addProperty(__info);
                }
                return __envelope;
            }

            @Override
            public Object ProcessResult(SoapExtendedSoapSerializationEnvelope __envelope, Object inObj) throws Exception {
                return (SoapScheduledEvents) getResult(SoapScheduledEvents.class, inObj, "ScheduledEvents", __envelope);
            }

        }, "http://www.dortedex.com/vapix/ws/event1/GetScheduledEvents");
    }

    //
    // Operation: ChangeVirtualInputState
    //
    public Boolean ChangeVirtualInputState(final Integer port, final Boolean active)
            throws Exception {
        // port and active are sent with integer and boolean types. The reply's stateChanged value
        // is turned into a Boolean.
        return (Boolean) execute(new SoapIWcfMethod() {

            @Override
            public SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                SoapExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                SoapObject __soapReq = new SoapObject("http://www.dortedex.com/vapix/ws/event1",
                        "ChangeVirtualInputState");
                __envelope.setOutputSoapObject(__soapReq);
                {
                    PropertyInfo __info = new PropertyInfo();
                    __info.namespace = "http://www.dortedex.com/vapix/ws/event1";
                    __info.name = "port";
                    __info.type = PropertyInfo.INTEGER_CLASS;
                    __info.setValue(port);
                    __soapReq.addProperty(__info);
                }
                {
                    PropertyInfo __info = new PropertyInfo();
                    __info.namespace = "http://www.dortedex.com/vapix/ws/event1";
                    __info.name = "active";
                    __info.type = PropertyInfo.BOOLEAN_CLASS;
                    __info.setValue(active);
                    __soapReq.addProperty(__info);
                }
                return __envelope;
            }

            @Override
            public Object ProcessResult(SoapExtendedSoapSerializationEnvelope __envelope, Object inObj)
                    throws Exception {

                SoapObject __destObj = (SoapObject) inObj;
                Boolean r = null;

                Object __obj = __destObj.getProperty("stateChanged");
                if (__obj != null && __obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) __obj;
                    // The Boolean(String) constructor gives true only for "true" in any letter
                    // case, so text such as "1" becomes false.
                    r = new Boolean(j.toString());
                } else if (__obj != null && __obj instanceof Boolean) {
                    r = (Boolean) __obj;
                }

                return r;
            }

        }, "http://www.dortedex.com/vapix/ws/event1/ChangeVirtualInputState");
    }


    /**
     * The steps run in a fixed order. The transport is created and its debug flag set before the
     * request is sent, so dumps are captured. The finally block logs them even when sending
     * throws. The reply body is checked for a fault before ProcessResult sees it.
     */
    protected Object execute(SoapIWcfMethod iWcf, String methodName) throws Exception {
        Transport transport = createTransport();
        transport.debug = enableLogging;
        SoapExtendedSoapSerializationEnvelope envelope = iWcf.CreateSoapEnvelope();
        try {
            sendRequest(methodName, envelope, transport);
        } finally {
            if (transport.debug) {
                if (transport.requestDump != null)
                    Log.i("requestDump", transport.requestDump);
                if (transport.responseDump != null)
                    Log.i("responseDump", transport.responseDump);
            }
        }
        Object resultObject = envelope.bodyIn;
        // A SoapFault body is turned into a more specific exception where possible and thrown
        // instead of being processed.
        if (resultObject instanceof SoapFault) {
            throw convertToException((SoapFault) resultObject, envelope);
        }

        return iWcf.ProcessResult(envelope, resultObject);
    }

    /**
     * Looks only at the first child of the fault detail and tries four fault names in a fixed
     * order; the first match decides the exception type. A missing or empty detail, no match, or
     * an exception while parsing all end in a plain Exception carrying the fault string.
     */
    Exception convertToException(SoapFault soapFault, SoapExtendedSoapSerializationEnvelope __envelope) {
        if (soapFault.detail != null && soapFault.detail.getChildCount() > 0) {
            SoapObject __soapObject = null;
            Element el = (Element) soapFault.detail.getChild(0);
            try {
                // GetExceptionDetail returns null when the element has no child with this
                // namespace and name, which lets the next name be tried.
                __soapObject = __envelope.GetExceptionDetail(el, "http://www.dortedex.com/vapix/ws/event1", "InvalidScheduleFault");
                if (__soapObject != null)
                    return new SoapInvalidScheduleFault(__soapObject, __envelope);

                __soapObject = __envelope.GetExceptionDetail(el, "http://www.dortedex.com/vapix/ws/event1", "InvalidScheduledEventIDFault");
                if (__soapObject != null)
                    return new SoapInvalidScheduledEventIDFault(__soapObject, __envelope);

                __soapObject = __envelope.GetExceptionDetail(el, "http://www.dortedex.com/vapix/ws/event1", "ScheduledEventAlreadyExistsFault");
                if (__soapObject != null)
                    return new SoapScheduledEventAlreadyExistsFault(__soapObject, __envelope);

                __soapObject = __envelope.GetExceptionDetail(el, "http://www.dortedex.com/vapix/ws/event1", "ScheduledEventNotFoundFault");
                if (__soapObject != null)
                    return new SoapScheduledEventNotFoundFault(__soapObject, __envelope);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The fallback whenever no specific fault class applies.
        return new Exception(soapFault.faultstring);
    }

    /**
     * Callbacks for one operation. CreateSoapEnvelope is called once before sending; ProcessResult
     * is called once afterwards, only for a reply that is not a fault.
     */
    interface SoapIWcfMethod {
        SoapExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception;

        Object ProcessResult(SoapExtendedSoapSerializationEnvelope __envelope, Object inObj) throws Exception;
    }

}
