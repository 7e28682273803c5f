/*
 * Lets the InvalidScheduledEventIDFault be thrown and caught, while ksoap sees a body with zero
 * properties, so no index is valid for the property methods below.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * SOAP fault body of the InvalidScheduledEventIDFault element in http://www.dortedex.com/vapix/ws/event1, carried as an
 * exception so callers can catch it; the element has no content that is read or written.
 */
@SuppressWarnings("rawtypes")
public class SoapInvalidScheduledEventIDFault extends Exception implements KvmSerializable {
	/**
	 * The parsed source and the envelope are both ignored; every instance is the same empty fault.
	 */
	public SoapInvalidScheduledEventIDFault(Object inObj, SoapExtendedSoapSerializationEnvelope envelope) {
		super();
	}

	public SoapInvalidScheduledEventIDFault() {
		// default constructor for ksoap library
	}

	@Override
	public Object getProperty(int index) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {}

	@Override
	public void setProperty(int index, Object value) {}
}
