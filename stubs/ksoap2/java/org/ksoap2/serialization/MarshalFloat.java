/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: xsd:float, xsd:double
 * and xsd:decimal as Float, Double and BigDecimal.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalFloat implements Marshal {
    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
            throws IOException, XmlPullParserException {
        String text = parser.nextText().trim();
        if ("decimal".equals(name)) {
            return new BigDecimal(text);
        }
        // This trims the text and reads INF and -INF as infinities. ksoap2 passes the raw text to
        // Float or Double, which reject INF.
        double d = "INF".equals(text) ? Double.POSITIVE_INFINITY
                : "-INF".equals(text) ? Double.NEGATIVE_INFINITY : Double.parseDouble(text);
        return "float".equals(name) ? (Object) (float) d : (Object) d;
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        String text = instance.toString();
        writer.text(text.equals("Infinity") ? "INF" : text.equals("-Infinity") ? "-INF" : text);
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd, "float", Float.class, this);
        envelope.addMapping(envelope.xsd, "double", Double.class, this);
        envelope.addMapping(envelope.xsd, "decimal", BigDecimal.class, this);
    }
}
