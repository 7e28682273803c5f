/*
 * Runs SoapEventBinding against an in-process HttpServer. The server records each request body and
 * its SOAPAction header, then replies with the current answer wrapped in a SOAP 1.2 Envelope and
 * Body, using the current status. Each test sets answer, and status where needed, before calling
 * the binding. It then checks the parsed result or the thrown fault, and in one case re-parses the
 * recorded request with a namespace-aware DOM parser to inspect its structure.
 */
package com.dortedex.lib.vapix3.event;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dortedex.lib.vapix3.event.autogen.SoapEventBinding;
import com.dortedex.lib.vapix3.event.autogen.SoapICalendar;
import com.dortedex.lib.vapix3.event.autogen.SoapNewScheduledEvent;
import com.dortedex.lib.vapix3.event.autogen.SoapSchedule;
import com.dortedex.lib.vapix3.event.autogen.SoapScheduledEventNotFoundFault;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/** The event binding's SOAP requests and answers, through the ksoap2 stand-in over local HTTP. */
public class SoapEnvelopeTest {
    /**
     * The SOAP 1.2 namespace, used both to wrap answers and to check the root of the request, so
     * the binding is expected to send 1.2 envelopes.
     */
    private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    private static final String EV = "http://www.dortedex.com/vapix/ws/event1";

    private HttpServer server;
    /**
     * Volatile because the handler writes and reads these fields on the server's dispatcher thread
     * while the test thread reads and sets them.
     */
    private volatile String request, action, answer;
    /**
     * Stays 200 unless a test sets it; the fault test uses 500.
     */
    private volatile int status = 200;

    @Before public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served, so the URL built in binding must end with it.
        server.createContext("/vapix/services", exchange -> {
            request = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            action = exchange.getRequestHeaders().getFirst("SOAPAction");
            // The answer is pasted in as raw XML, so it must be a well-formed Body child; if
            // answer is left null the body would contain the literal text "null".
            byte[] body = ("<env:Envelope xmlns:env='" + ENV + "'><env:Body>" + answer
                    + "</env:Body></env:Envelope>").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            // Passing body.length sends a fixed-length response, and that must match the bytes
            // written next.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /**
     * A delay of 0 stops the server at once, so the next test binds a fresh port.
     */
    @After public void stopServer() { server.stop(0); }

    private SoapEventBinding binding() {
        return new SoapEventBinding("http://127.0.0.1:" + server.getAddress().getPort() + "/vapix/services");
    }

    private static Element child(Element parent, String name) {
        // Returns the first descendant at any depth with this local name in the event namespace,
        // or null when there is none; the EventID check relies on that null.
        return (Element) parent.getElementsByTagNameNS(EV, name).item(0);
    }

    @Test
    public void addScheduledEventWritesEnvelopeAndReadsEventId() throws Exception {
        SoapNewScheduledEvent event = new SoapNewScheduledEvent();
        event.Name = "Every minute";
        event.Schedule = new SoapSchedule();
        event.Schedule.ICalendar = new SoapICalendar();
        event.Schedule.ICalendar.value = "DTSTART:19700101T000000\nRRULE:FREQ=MINUTELY";
        event.Schedule.ICalendar.Dialect = "http://www.dortedex.com/vapix/ws/ical1";
        answer = "<AddScheduledEventResponse xmlns='" + EV + "'><EventID>Event1</EventID>"
                + "</AddScheduledEventResponse>";
        assertEquals("Event1", binding().AddScheduledEvent(event));
        // The SOAPAction header must be the event namespace followed by the operation name.
        assertEquals(EV + "/AddScheduledEvent", action);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getNamespaceURI, getLocalName and getElementsByTagNameNS
        // would not match the namespaced request elements.
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.getBytes(UTF_8)))
                .getDocumentElement();
        assertEquals(ENV + " Envelope", root.getNamespaceURI() + " " + root.getLocalName());
        Element body = (Element) root.getElementsByTagNameNS(ENV, "Body").item(0);
        Element newEvent = child(child(body, "AddScheduledEvent"), "NewScheduledEvent");
        assertEquals("Every minute", child(newEvent, "Name").getTextContent());
        // An EventID left unset must be omitted entirely rather than written as an empty element.
        assertEquals(null, child(newEvent, "EventID"));
        Element iCalendar = child(child(newEvent, "Schedule"), "ICalendar");
        // The ICalendar value travels as element text, newline included, and Dialect travels as an
        // attribute of the same element.
        assertEquals("DTSTART:19700101T000000\nRRULE:FREQ=MINUTELY", iCalendar.getTextContent());
        assertEquals("http://www.dortedex.com/vapix/ws/ical1", iCalendar.getAttribute("Dialect"));
    }

    @Test
    public void eventInstancesAnswerIsParsedIntoTopics() throws Exception {
        // One Device topic containing a VirtualInput topic. Its message has a source item, port,
        // with two values, and a data item, active, marked as the property state.
        answer = "<GetEventInstancesResponse xmlns='" + EV + "'><wstop:TopicSet xmlns:aev='" + EV + "'"
                + " xmlns:wstop='http://docs.oasis-open.org/wsn/t-1' xmlns:tns1='http://www.onvif.org/ver10/topics'>"
                + "<tns1:Device aev:NiceName='Device'>"
                + "<tns1:VirtualInput wstop:topic='true' aev:NiceName='Virtual input'>"
                + "<aev:MessageInstance aev:isProperty='true'><aev:SourceInstance>"
                + "<aev:SimpleItemInstance aev:NiceName='Port' Type='xsd:int' Name='port'>"
                + "<aev:Value aev:UserString='First'>1</aev:Value><aev:Value>2</aev:Value></aev:SimpleItemInstance>"
                + "</aev:SourceInstance><aev:DataInstance>"
                + "<aev:SimpleItemInstance Type='xsd:boolean' Name='active' isPropertyState='true'/>"
                + "</aev:DataInstance></aev:MessageInstance></tns1:VirtualInput></tns1:Device>"
                + "</wstop:TopicSet></GetEventInstancesResponse>";
        // The value that carries UserString "First" becomes ("First","1"). The value without a
        // UserString uses its own text "2" for both fields. Port has no isPropertyState, so it
        // gets false.
        VapixSimpleItem port = new VapixSimpleItem(SimpleItemType.INTEGER, "port", "Port", false,
                asList(new VapixLegalValue("First", "1"), new VapixLegalValue("2", "2")));
        // Active has no NiceName, so its name "active" is expected in that place too.
        VapixSimpleItem active = new VapixSimpleItem(SimpleItemType.BOOLEAN, "active", "active", true, emptyList());
        VapixMessage message = new VapixMessage(true, singletonList(port), emptyList(), singletonList(active));
        VapixTopic input = new VapixTopic(Namespace.ONVIF, "VirtualInput", "Virtual input", message, true, emptyList());
        // Device has no MessageInstance and no wstop:topic attribute, so it is expected with a
        // null message and false.
        VapixTopic device = new VapixTopic(Namespace.ONVIF, "Device", "Device", null, false, singletonList(input));
        // Compares the whole topic tree through equals, parsed from the any content of the answer.
        assertEquals(singletonList(device), ResponseParser.parseTopics(binding().GetEventInstances().any));
    }

    @Test
    public void faultDetailBecomesItsFaultException() {
        // A 500 response with a Fault whose Detail holds ScheduledEventNotFoundFault must surface
        // as that specific exception type.
        status = 500;
        answer = "<env:Fault xmlns:env='" + ENV + "'><env:Code><env:Value>env:Receiver</env:Value></env:Code>"
                + "<env:Reason><env:Text xml:lang='en'>No such event</env:Text></env:Reason>"
                + "<env:Detail><aev:ScheduledEventNotFoundFault xmlns:aev='" + EV + "'/></env:Detail></env:Fault>";
        assertThrows(SoapScheduledEventNotFoundFault.class, () -> binding().RemoveScheduledEvent("Event9"));
    }
}
