/*
 * Holds a repeated ScheduledEvent list as a ksoap2 serializable array, where the element list
 * itself is the property list, so each index maps one-to-one onto a SoapScheduledEvent. The
 * parsing constructor fills it from a SoapObject through the envelope. getProperty,
 * getPropertyCount and getPropertyInfo expose the same entries for writing, each named
 * ScheduledEvent.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapScheduledEvents extends Vector<SoapScheduledEvent> implements KvmSerializable{


public SoapScheduledEvents()
{}



public Object getProperty(int index) {
	// A null slot is sent as an explicit nil element instead of being dropped, so indices stay
	// aligned with getPropertyCount.
	return this.get(index) != null ?this.get(index):SoapPrimitive.NullNilElement;
}

public int getPropertyCount() {
	return this.size();
}

public void setProperty(int index, Object value) {
}

@SuppressWarnings({"unchecked", "rawtypes"})
public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
	info.name = "ScheduledEvent";
	info.type = SoapScheduledEvent.class;
	info.namespace = "http://www.dortedex.com/vapix/ws/event1";
}



public SoapScheduledEvents(Object paramSoapObject, SoapExtendedSoapSerializationEnvelope paramMySecondSoapSerializationEnvelope){
if(paramSoapObject == null)return;
SoapObject soapArrayObj = (SoapObject) paramSoapObject;
for(int i = 0;i < soapArrayObj.getPropertyCount(); i++){
Object obj = soapArrayObj.getProperty(i);
if(obj ==null )continue;
if(obj instanceof AttributeContainer){
	this.add((SoapScheduledEvent) paramMySecondSoapSerializationEnvelope.get((AttributeContainer)soapArrayObj.getProperty(i),SoapScheduledEvent.class));
	}
}
}

}
