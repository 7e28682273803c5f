/*
 * Carries a schedule-type filter as one enum value. The constructor accepts ScheduleType either as
 * SoapPrimitive text, converted through SoapEnums.ScheduledType.fromString, or as an enum value
 * already in place. getProperty writes it back as its toString text, so ksoap2 sends it as a plain
 * string.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")
public class SoapScheduleFilter extends AttributeContainer implements KvmSerializable {
	/**
	 * Stays null when the input has no ScheduleType child or the value is of some other type.
	 */
	public SoapEnums.ScheduledType ScheduleType;

	@SuppressWarnings("unchecked")
	public SoapScheduleFilter(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		if (inObj == null) return;
		AttributeContainer inSoapObject = (AttributeContainer)inObj;
		if (inSoapObject instanceof SoapObject) {
			SoapObject soapObject = (SoapObject)inSoapObject;
			int size = soapObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				PropertyInfo curProperty = soapObject.getPropertyInfo(i);
				Object obj = curProperty.getValue();
				if (curProperty.name.equals("ScheduleType")) {
					if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
						SoapPrimitive primitive =(SoapPrimitive) obj;
						if(primitive.toString() != null){
							// fromString receives the raw element text, so how unknown or
							// differently cased text is mapped is decided there.
							this.ScheduleType = SoapEnums.ScheduledType.fromString(primitive.toString());
						}
					} else if (obj != null && obj instanceof SoapEnums.ScheduledType){
						this.ScheduleType = (SoapEnums.ScheduledType)obj;
					}
				}
			}
		}
	}

	public SoapScheduleFilter() {
		// default constructor for ksoap library
	}

	@Override
	public Object getProperty(int index) {
		// The enum goes out as a string to match the STRING_CLASS type declared in
		// getPropertyInfo. A null value becomes NullSkip, so the element is omitted.
		if (index == 0) return this.ScheduleType != null ? this.ScheduleType.toString() : SoapPrimitive.NullSkip;
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		if (index == 0) {
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ScheduleType";
			info.namespace = "http://www.dortedex.com/vapix/ws/event1";
		}
	}

	@Override
	public void setProperty(int index, Object value) {}
}
