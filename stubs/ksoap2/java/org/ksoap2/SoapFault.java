/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: a Fault body of
 * either SOAP version. detail holds the Detail (1.2) or detail (1.1) element as its only child.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;
    public Node detail;
    public int version;

    public SoapFault() {
        this(SoapEnvelope.VER11);
    }

    public SoapFault(int version) {
        this.version = version;
    }

    /** Reads the Fault element the parser is on, leaving the parser on its end tag. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                faultcode = parser.nextText();
            } else if ("faultstring".equals(name)) {
                faultstring = parser.nextText();
            } else if ("faultactor".equals(name) || "Role".equals(name)) {
                faultactor = parser.nextText();
            } else if ("Code".equals(name) || "Reason".equals(name)) {
                // 1.2: Code/Value holds the code, the first Reason/Text the message.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    String child = parser.getName();
                    if ("Value".equals(child) && faultcode == null) {
                        faultcode = parser.nextText();
                    } else if ("Text".equals(child) && faultstring == null) {
                        faultstring = parser.nextText();
                    } else {
                        SoapEnvelope.skip(parser);
                    }
                }
            } else if ("detail".equals(name) || "Detail".equals(name)) {
                detail = new Node();
                detail.addChild(Node.ELEMENT, SoapEnvelope.readElement(parser));
            } else {
                SoapEnvelope.skip(parser);
            }
        }
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }
}
