/*
 * Models the data for creating a scheduled event: an event id, a name and a schedule. The
 * constructor walks the children of an incoming SoapObject, copying EventID and Name as text and
 * handing Schedule to the envelope for conversion. getPropertyCount, getProperty and
 * getPropertyInfo expose the same three fields under indexes 0, 1 and 2 for ksoap2 to write.
 * getProperty and getPropertyInfo must keep the same index order, since each value is paired with
 * its metadata by index.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")
public class SoapNewScheduledEvent extends AttributeContainer implements KvmSerializable {
	public String EventID;

	public String Name;

	public SoapSchedule Schedule;

	@SuppressWarnings("unchecked")
	public SoapNewScheduledEvent(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		if (inObj == null) return;
		// Input that is not an AttributeContainer throws ClassCastException, and anything other
		// than a SoapObject leaves all fields null.
		AttributeContainer inSoapObject = (AttributeContainer)inObj;
		if (inSoapObject instanceof SoapObject) {
			SoapObject soapObject = (SoapObject)inSoapObject;
			int size = soapObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				PropertyInfo curProperty = soapObject.getPropertyInfo(i);
				Object obj = curProperty.getValue();
				if (curProperty.name.equals("EventID")) {
					// Text arrives either as a SoapPrimitive, read through toString(), or already
					// as a String. Any other value type is skipped and the field stays null.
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
					// The raw child value, null included, goes to the envelope's get, which
					// decides what SoapSchedule results.
					this.Schedule = (SoapSchedule) envelope.get(obj, SoapSchedule.class);
				}
			}
		}
	}

	public SoapNewScheduledEvent() {
		// default constructor for ksoap library
	}

	@Override
	public Object getProperty(int index) {
		// Null text fields become NullSkip so they are left out of the output, while a null
		// Schedule is returned as plain null.
		if (index == 0) return this.EventID != null ? this.EventID : SoapPrimitive.NullSkip;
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
