/*
 * Models a scheduled event read from or sent to the service: an id, a name and a schedule. Parsing
 * walks an incoming SoapObject's children, taking EventID and Name as text from either a
 * SoapPrimitive or a String, and passing Schedule's raw value to the envelope for conversion.
 * Output exposes the same fields as ksoap2 properties 0 to 2, with getProperty and getPropertyInfo
 * sharing that numbering.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")
public class SoapScheduledEvent extends AttributeContainer implements KvmSerializable {
	public String EventID;

	public String Name;

	public SoapSchedule Schedule;

	@SuppressWarnings("unchecked")
	public SoapScheduledEvent(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		if (inObj == null) return;
		// Casting fails with ClassCastException for input that is not a container, and containers
		// other than SoapObject leave every field null.
		AttributeContainer inSoapObject = (AttributeContainer)inObj;
		if (inSoapObject instanceof SoapObject) {
			SoapObject soapObject = (SoapObject)inSoapObject;
			int size = soapObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				PropertyInfo curProperty = soapObject.getPropertyInfo(i);
				Object obj = curProperty.getValue();
				// Names not listed here are skipped, and a repeated name overwrites the earlier
				// value.
				if (curProperty.name.equals("EventID")) {
					if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
						SoapPrimitive primitive =(SoapPrimitive) obj;
						if(primitive.toString() != null){
							this.EventID = primitive.toString();
						}
					} else if (obj != null && obj instanceof String){
						this.EventID = (String)obj;
					}
				}
				else if (curProperty.name.equals("Name")) {
					if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
						SoapPrimitive primitive =(SoapPrimitive) obj;
						if(primitive.toString() != null){
							this.Name = primitive.toString();
						}
					} else if (obj != null && obj instanceof String){
						this.Name = (String)obj;
					}
				}
				else if (curProperty.name.equals("Schedule")) {
					// Any child value, including null, is handed to the envelope, which decides
					// how the SoapSchedule is built.
					this.Schedule = (SoapSchedule) envelope.get(obj, SoapSchedule.class);
				}
			}
		}
	}

	public SoapScheduledEvent() {
		// default constructor for ksoap library
	}

	@Override
	public Object getProperty(int index) {
		// EventID is returned as is, so a null id reaches the writer as null, whereas a null Name
		// is turned into NullSkip and omitted.
		if (index == 0) return this.EventID;
		if (index == 1) return this.Name != null ? this.Name : SoapPrimitive.NullSkip;
		if (index == 2) return this.Schedule;
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		if (index == 0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "EventID";
			info.namespace = "http://www.dortedex.com/vapix/ws/event1";
		}
		if (index == 1) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			info.namespace = "http://www.dortedex.com/vapix/ws/event1";
		}
		if (index == 2) {
			info.type = SoapSchedule.class;
			info.name = "Schedule";
			info.namespace = "http://www.dortedex.com/vapix/ws/event1";
		}
	}

	@Override
	public void setProperty(int index, Object value) {}
}
