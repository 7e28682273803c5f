/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: the SOAP 1.1 / 1.2
 * Envelope, whose Header is passed over when read, and its Body. This class writes and parses the frame and turns
 * a Fault into a SoapFault; the body content itself is written and read by writeBody / readBody,
 * here as plain kdom elements.
 */
package org.ksoap2;

import java.io.IOException;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC2003 = "http://www.w3.org/2003/05/soap-encoding";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public int version;
    public String env;
    public String enc;
    public String xsi = XSI;
    public String xsd = XSD;

    public SoapEnvelope(int version) {
        this.version = version;
        env = version >= VER12 ? ENV2003 : ENV;
        enc = version >= VER12 ? ENC2003 : ENC;
    }

    /**
     * Unlike ksoap2, which declares the i, d, c and v prefixes and writes a Header element, this
     * writes only the s prefix, the Envelope and the Body.
     */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("s", env);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
        writer.flush();
    }

    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut != null) {
            ((Node) bodyOut).write(writer);
        }
    }

    /** Reads an Envelope of either SOAP version; bodyIn becomes the first Body child or a SoapFault. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        String ns = parser.getNamespace();
        if (!ENV.equals(ns) && !ENV2003.equals(ns)) {
            throw new XmlPullParserException("not a SOAP envelope: {" + ns + "}" + parser.getName(), parser, null);
        }
        parser.require(XmlPullParser.START_TAG, ns, "Envelope");
        parser.nextTag();
        // A Header is stepped over and its elements are kept nowhere, unlike ksoap2, which reads
        // them into headerIn.
        if ("Header".equals(parser.getName())) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ns, "Body");
        bodyIn = null;
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            // ksoap2 builds a SoapFault12 for version 1.2, while this parses faults of both
            // versions with SoapFault.
            if ("Fault".equals(parser.getName()) && ns.equals(parser.getNamespace())) {
                SoapFault fault = new SoapFault(version);
                fault.parse(parser);
                bodyIn = fault;
            } else {
                bodyIn = readBody(parser);
            }
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, ns, "Envelope");
    }

    /** Reads the Body child the parser is on, leaving the parser on its end tag. */
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readElement(parser);
    }

    /**
     * The element the parser is on as a kdom Element, with its namespace declarations, attributes,
     * child elements and non-blank text; leaves the parser on its end tag.
     */
    protected static Element readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        Element element = new Element();
        element.setNamespace(parser.getNamespace());
        element.setName(parser.getName());
        int depth = parser.getDepth();
        for (int i = parser.getNamespaceCount(depth - 1); i < parser.getNamespaceCount(depth); i++) {
            String prefix = parser.getNamespacePrefix(i);
            element.setPrefix(prefix == null ? "" : prefix, parser.getNamespaceUri(i));
        }
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.setAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i),
                    parser.getAttributeValue(i));
        }
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                element.addChild(Node.ELEMENT, readElement(parser));
            } else if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
                element.addChild(Node.TEXT, parser.getText());
            }
        }
        return element;
    }

    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
