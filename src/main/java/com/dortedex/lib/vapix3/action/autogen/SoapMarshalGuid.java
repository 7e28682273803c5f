/*
 * Converts between UUID objects and the text of elements typed guid in the envelope's XML Schema
 * namespace, once registered with a ksoap2 envelope.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.io.IOException;
import java.util.UUID;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapMarshalGuid implements Marshal {

    public Object readInstance(XmlPullParser parser, String namespace, String name,
            PropertyInfo expected) throws IOException, XmlPullParserException {

        // Parses the element's text. Text that is not in UUID form makes UUID.fromString throw
        // IllegalArgumentException.
        return UUID.fromString(parser.nextText());
    }

    public void register(SoapSerializationEnvelope cm) {

        // After this call the envelope reads guid elements through readInstance and writes UUID
        // values through writeInstance.
        cm.addMapping(cm.xsd, "guid", UUID.class, this);
    }

    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {

        // UUID.toString gives the same hyphenated form that fromString accepts, so written values
        // read back unchanged.
        writer.text(obj.toString());
    }

}
