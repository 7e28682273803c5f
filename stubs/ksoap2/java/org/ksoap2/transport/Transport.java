/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: sends an envelope and
 * parses the answer into it. Subclasses do the sending; this class turns an envelope into bytes
 * and bytes back into the envelope's bodyIn, keeping both as text when debug is set.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Transport {
    public boolean debug;
    public String requestDump;
    public String responseDump;
    protected String url;
    protected int timeout = 20000;

    public Transport() {
    }

    public Transport(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    public List call(String soapAction, SoapEnvelope envelope, List headers)
            throws IOException, XmlPullParserException {
        return call(soapAction, envelope, headers, null);
    }

    /**
     * Posts envelope with soapAction and the HeaderProperty list headers (may be null), fills
     * envelope.bodyIn from the answer (saved to outputFile too when given) and returns the
     * answer's headers.
     */
    public abstract List call(String soapAction, SoapEnvelope envelope, List headers, File outputFile)
            throws IOException, XmlPullParserException;

    public abstract ServiceConnection getServiceConnection() throws IOException;

    protected byte[] createRequestData(SoapEnvelope envelope, String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(out, encoding);
        envelope.write(serializer);
        byte[] data = out.toByteArray();
        if (debug) {
            requestDump = new String(data, encoding);
        }
        return data;
    }

    protected void parseResponse(SoapEnvelope envelope, InputStream is) throws XmlPullParserException, IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = is.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        if (debug) {
            responseDump = buffer.toString("UTF-8");
        }
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(buffer.toByteArray()), null);
        envelope.parse(parser);
    }
}
