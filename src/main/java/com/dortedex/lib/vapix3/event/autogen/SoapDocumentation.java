/*
 * Carries a documentation element as an untyped ksoap2 serializable. The unmarshalling constructor
 * copies each child PropertyInfo of an incoming SoapObject into the any list. The KvmSerializable
 * methods then expose those entries by index when the object is written out again.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SoapDocumentation extends AttributeContainer implements KvmSerializable {
	/**
	 * Child properties in document order. This list is the only source for the property count,
	 * values and metadata.
	 */
	public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();
	public SoapDocumentation() { }

	public SoapDocumentation(Object paramObj, SoapExtendedSoapSerializationEnvelope paramMarshalEnvelope) {
		// A null input leaves any empty, so the object reports zero properties.
		if (paramObj == null) {
			return;
		}
		AttributeContainer inObj = (AttributeContainer) paramObj;
		SoapObject soapObject = null;
		// Input that is not a SoapObject is ignored and leaves any empty.
		if ( inObj instanceof SoapObject) {
			soapObject = (SoapObject)inObj;
			int size = soapObject.getPropertyCount();
			for (int i0 = 0; i0 < size; i0 ++)
			{
				PropertyInfo info = soapObject.getPropertyInfo(i0);
				info.getValue();
   				any.add(info);
			}
		}
	}

	@Override
	public Object getProperty(int propertyIndex) {
		int count = 0;
		count += any.size();
		// An index outside 0 to any.size()-1 yields null rather than an exception.
		if (propertyIndex >= 0 && propertyIndex < count) {
			return any.get(propertyIndex).getValue();
		}
		return null;
	}	

	@Override
	public int getPropertyCount() {
		return 0 + any.size();
	}

	@Override
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
    	int count = 0;
    
    	count += any.size();
    	// Copies only type, name and namespace into the caller's info; the value is read
    	// separately through getProperty. An out-of-range index leaves info unchanged.
    	if (propertyIndex >= 0 && propertyIndex < count) {
    		PropertyInfo copy = any.get(propertyIndex);
   	        info.type= copy.type;
	        info.name= copy.name;
	        info.namespace= copy.namespace;
   		}
    }

	/**
	 * Writes are ignored, so the constructor is the only place that fills any.
	 */
	@Override
	public void setProperty(int propertyIndex, Object value) {
	}

}
