/*
 * Represents a fault that adds nothing to its base fault type. It declares no fields, and its
 * constructor, property reads, count and metadata all go straight to SoapBaseFaultType.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SoapNotifyMessageNotSupportedFaultType extends SoapBaseFaultType
implements KvmSerializable {

	public SoapNotifyMessageNotSupportedFaultType () {super();};

	/**
	 * The base constructor runs first with the same arguments, so a null obj still reaches it
	 * before the early return here.
	 */
	public SoapNotifyMessageNotSupportedFaultType (Object obj, SoapExtendedSoapSerializationEnvelope __envelope ){
		super(obj, __envelope);
		if (obj == null) {
			return;
		}
		AttributeContainer inObj=(AttributeContainer)obj;

	}

	public Object getProperty(int propertyIndex) {
		int superCnt = super.getPropertyCount();

		return super.getProperty(propertyIndex);

	};

	public int getPropertyCount() {
		return 0 + super.getPropertyCount();
	}

@SuppressWarnings("unchecked") 	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		int superCnt = super.getPropertyCount();

		super.getPropertyInfo(propertyIndex, arg1, info);
	}

	public void setProperty(int arg0, Object arg1) {
	}


}
