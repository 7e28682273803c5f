/*
 * Keeps an open-ended query expression: every child of an incoming SoapObject is stored unchanged
 * in any, and the Dialect attribute is read separately. When the object is written, the stored
 * children are replayed in their original order as properties, and Dialect is offered as the
 * single attribute.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class SoapQueryExpressionType extends AttributeContainer implements KvmSerializable {
	/**
	 * Each entry keeps the child's name, namespace, type and value as parsed, so arbitrary child
	 * content can be written back out.
	 */
	public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();

	public String Dialect;

	@SuppressWarnings("unchecked")
	public SoapQueryExpressionType(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		if (inObj == null) return;
		AttributeContainer inSoapObject = (AttributeContainer)inObj;
		if (inSoapObject instanceof SoapObject) {
			SoapObject soapObject = (SoapObject)inSoapObject;
			int size = soapObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				PropertyInfo curProperty = soapObject.getPropertyInfo(i);
				curProperty.getValue();
				this.any.add(curProperty);
			}
		}
		// The attribute check runs for any container, not only a SoapObject, so a primitive input
		// can still supply Dialect.
		if (inSoapObject.hasAttribute("Dialect")) {
			Object obj = inSoapObject.getAttribute("Dialect");
			if (obj != null) {
				this.Dialect = obj.toString();
			}
		}
	}

	public SoapQueryExpressionType() {
		// default constructor for ksoap library
	}

	@Override
	public Object getProperty(int index) {
		// Indexes map one-to-one onto any. For example, with two stored children, index 1 returns
		// the second child's value and index 2 returns null.
		if (index >= 0 && index < this.any.size() + 0) return this.any.get(index - 0).getValue();
		return null;
	}

	@Override
	public int getPropertyCount() {
		return this.any.size() + 0;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		if (index >= 0 && index < this.any.size() + 0) {
			PropertyInfo tmpInfo = this.any.get(index - 0);
			info.type=tmpInfo.type;
			info.name = tmpInfo.name;
			info.namespace = tmpInfo.namespace;
		}
	}

	@Override
	public void getAttributeInfo(int index, AttributeInfo info) {
		if (index == 0) {
			info.name = "Dialect";
			info.namespace = "";
			// Name and namespace are always set for index 0, but the value is set only when
			// Dialect is non-null.
			if (this.Dialect != null) {
				info.setValue(this.Dialect);
			}
		}
	}

	@Override
	public void getAttribute(int index, AttributeInfo info) {}

	@Override
	public int getAttributeCount() {
		return 1;
	}

	@Override
	public void setAttribute(AttributeInfo info) {}

	@Override
	public void setProperty(int index, Object value) {}
}
