/*
 * Reads and writes one optional documentation child for ksoap2. The constructor walks the incoming
 * SoapObject's children and passes any child named documentation to the envelope for conversion to
 * SoapDocumentation. The KvmSerializable methods then describe that same field as property 0 when
 * the object is written back out.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")
public class SoapExtensibleDocumented extends AttributeContainer implements KvmSerializable {
	public SoapDocumentation documentation;

	@SuppressWarnings("unchecked")
	public SoapExtensibleDocumented(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		if (inObj == null) return;
		// The cast throws ClassCastException for input that is not an AttributeContainer, and a
		// container that is not a SoapObject leaves documentation null.
		AttributeContainer inSoapObject = (AttributeContainer)inObj;
		if (inSoapObject instanceof SoapObject) {
			SoapObject soapObject = (SoapObject)inSoapObject;
			int size = soapObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				PropertyInfo curProperty = soapObject.getPropertyInfo(i);
				Object obj = curProperty.getValue();
				if (curProperty.name.equals("documentation")) {
					// Child names are matched exactly, so if documentation appears more than once,
					// the last one wins.
					this.documentation = (SoapDocumentation) envelope.get(obj, SoapDocumentation.class);
				}
			}
		}
	}

	public SoapExtensibleDocumented() {
		// default constructor for ksoap library
	}

	@Override
	public Object getProperty(int index) {
		// Returning NullSkip instead of null tells ksoap2 to leave the element out when
		// documentation is unset.
		if (index == 0) return documentation != null ? documentation : SoapPrimitive.NullSkip;
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		if (index == 0) {
			info.type = SoapDocumentation.class;
			info.name = "documentation";
			info.namespace = "http://docs.oasis-open.org/wsn/t-1";
		}
	}

	@Override
	public void setProperty(int index, Object value) {}
}
