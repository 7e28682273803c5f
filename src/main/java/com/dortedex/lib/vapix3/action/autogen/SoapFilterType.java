/*
 * Keeps an event filter as an open list of child elements: the (Object, envelope) constructor
 * copies each PropertyInfo of a parsed SoapObject into any. The KvmSerializable methods replay
 * that list, so the envelope writes the same children back under the same names and namespaces.
 * setProperty ignores values, so any changes only through that constructor or through direct edits
 * of the public list.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Event filter (a start event or a condition): every child element, such as a TopicExpression or
 * a MessageContent, is kept as it came, in its original order, and written back in that order.
 */
@SuppressWarnings("rawtypes")
public class SoapFilterType extends AttributeContainer implements KvmSerializable {
	public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();

	public SoapFilterType() {
		// default constructor for ksoap library
	}

	public SoapFilterType(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		// A null source, or an AttributeContainer that is not a SoapObject, leaves any empty, so
		// the filter is written without children.
		if (inObj == null) return;
		AttributeContainer inSoapObject = (AttributeContainer)inObj;
		if (inSoapObject instanceof SoapObject) {
			SoapObject soapObject = (SoapObject)inSoapObject;
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				// The PropertyInfo itself is stored, so name, namespace and value stay together.
				this.any.add(soapObject.getPropertyInfo(i));
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		if (index >= 0 && index < this.any.size()) return this.any.get(index).getValue();
		return null;
	}

	@Override
	public int getPropertyCount() {
		return this.any.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		if (index >= 0 && index < this.any.size()) {
			PropertyInfo tmpInfo = this.any.get(index);
			// Only type, name and namespace are copied; the value comes from getProperty at the
			// same index.
			info.type = tmpInfo.type;
			info.name = tmpInfo.name;
			info.namespace = tmpInfo.namespace;
		}
	}

	@Override
	public void setProperty(int index, Object value) {}
}
