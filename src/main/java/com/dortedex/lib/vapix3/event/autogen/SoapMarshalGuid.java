/*
 * Lets ksoap2 read and write UUID values as xsd guid elements: register ties the type to this
 * marshal, readInstance parses the element text and writeInstance prints it back.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.io.IOException;
import java.util.UUID;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("rawtypes")
public class SoapMarshalGuid implements Marshal {
	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
	throws IOException, XmlPullParserException {
		// UUID.fromString throws IllegalArgumentException when the text is not a hyphenated UUID.
		return UUID.fromString(parser.nextText());
	}

	@Override
	public void register(SoapSerializationEnvelope context) {
		context.addMapping(context.xsd, "guid", UUID.class, this);
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object obj)
	throws IOException {
		// UUID.toString gives the 36-character hyphenated form, which readInstance can parse back.
		writer.text(obj.toString());
	}
}
