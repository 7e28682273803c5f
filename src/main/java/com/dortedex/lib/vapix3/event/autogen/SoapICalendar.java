/*
 * Holds an iCalendar text value plus an optional Dialect attribute, read from an incoming ksoap2
 * container and turned back into a SoapPrimitive by getSimpleValue for writing.
 */
package com.dortedex.lib.vapix3.event.autogen;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapICalendar {
	public String value;

	public String Dialect;

	public SoapICalendar(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		if (inObj == null) return;
		AttributeContainer inSoapObject = (AttributeContainer)inObj;
		if (inSoapObject != null) {
			// The container's toString() supplies the text, which for a SoapPrimitive is its
			// content.
			this.value = inSoapObject.toString();
		}
		if (inSoapObject.hasAttribute("Dialect")) {
			Object obj = inSoapObject.getAttribute("Dialect");
			if (obj != null) {
				this.Dialect = obj.toString();
			}
		}
	}

	public SoapICalendar() {
		// default constructor for ksoap library
	}

	public Object getSimpleValue() {
		// A null value is written as an empty string, so an element is still produced. For
		// example, value null and Dialect null gives an empty value element with no attributes.
		SoapPrimitive result = new SoapPrimitive("http://www.dortedex.com/vapix/ws/event1", "value", value != null ? value.toString() : "");

		if (this.Dialect != null) {
			AttributeInfo iCalendarDialectInfo = new AttributeInfo();
			iCalendarDialectInfo.setName("Dialect");
			iCalendarDialectInfo.setValue(this.Dialect);
			iCalendarDialectInfo.setNamespace("");
			result.addAttribute(iCalendarDialectInfo);
		}
		return result;
	}
}
