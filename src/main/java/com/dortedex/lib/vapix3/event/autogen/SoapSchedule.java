/*
 * Wraps one iCalendar schedule for ksoap2. The constructor looks for an ICalendar child that
 * arrived as a SoapPrimitive and asks the envelope to convert it to SoapICalendar. On output the
 * field is written as property 0 through SoapICalendar.getSimpleValue, so its Dialect attribute
 * travels with the text.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")
public class SoapSchedule extends AttributeContainer implements KvmSerializable {
	public SoapICalendar ICalendar;

	@SuppressWarnings("unchecked")
	public SoapSchedule(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		if (inObj == null) return;
		AttributeContainer inSoapObject = (AttributeContainer)inObj;
		if (inSoapObject instanceof SoapObject) {
			SoapObject soapObject = (SoapObject)inSoapObject;
			int size = soapObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				PropertyInfo curProperty = soapObject.getPropertyInfo(i);
				Object obj = curProperty.getValue();
				// Only a SoapPrimitive child is accepted, so a complex or null ICalendar value is
				// ignored and the field stays null.
				if (curProperty.name.equals("ICalendar") && obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive =(SoapPrimitive) obj;
					if(primitive.toString() != null){
						this.ICalendar = (SoapICalendar) envelope.get(primitive, SoapICalendar.class);
					}
				}
			}
		}
	}

	public SoapSchedule() {
		// default constructor for ksoap library
	}

	@Override
	public Object getProperty(int index) {
		// An unset ICalendar yields plain null, not the NullSkip marker used by the text fields in
		// the sibling classes.
		if (index == 0) return this.ICalendar != null ? this.ICalendar.getSimpleValue() : null;
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		if (index == 0) {
			info.type = SoapICalendar.class;
			info.name = "ICalendar";
			info.namespace = "http://www.dortedex.com/vapix/ws/event1";
		}
	}

	@Override
	public void setProperty(int index, Object value) {}
}
