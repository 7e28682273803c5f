/*
 * Wraps a list of recipient templates for ksoap2. It turns each container child of a SoapObject
 * into a SoapRecipientTemplate through the envelope and exposes the entries in list order as
 * RecipientTemplate elements.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapRecipientTemplates extends Vector<SoapRecipientTemplate>
implements KvmSerializable {

	public SoapRecipientTemplates () {super();};

	public SoapRecipientTemplates (Object obj, SoapExtendedSoapSerializationEnvelope __envelope ){
		if (obj == null) {
			return;
		}
		SoapObject inObject=(SoapObject)obj;

			for (int i = 0; i < inObject.getPropertyCount(); i++) {
			Object inSubObject = inObject.getProperty(i);
			// Only non-null AttributeContainer children are converted; for example, three children
			// of which one is a primitive give a list of two.
			if (inSubObject != null && inSubObject instanceof AttributeContainer) {
				SoapRecipientTemplate inElement = (SoapRecipientTemplate)__envelope.get((AttributeContainer)inObject.getProperty(i), SoapRecipientTemplate.class);
				this.add(inElement);
			}


		}

	}

	public Object getProperty(int propertyIndex) {
		// Null entries become NullNilElement; out-of-range indices throw
		// ArrayIndexOutOfBoundsException.
		return this.get(propertyIndex) != null ? this.get(propertyIndex) : SoapPrimitive.NullNilElement;

	};

	/**
	 * The count is the list size, so it follows any later add or remove.
	 */
	public int getPropertyCount() {
		return this.size();
	}

@SuppressWarnings("unchecked") 	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		info.name = "RecipientTemplate";
		info.type = SoapRecipientTemplate.class;
		info.namespace = "http://www.dortedex.com/vapix/ws/action1";
	}

	public void setProperty(int arg0, Object arg1) {
	}


}
