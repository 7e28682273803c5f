/*
 * The envelope's classNames maps the action1 ActionConfigurationNotFoundFault element to this
 * class, so get builds it reflectively; as a KvmSerializable it reports a count of 0, null from
 * getProperty, and ignores setProperty.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * SOAP fault body of the action1 ActionConfigurationNotFoundFault element, carried as an exception so callers can catch it;
 * the element has no content that is read or written.
 */
public class SoapActionConfigurationNotFoundFault extends Exception implements KvmSerializable
{
	public SoapActionConfigurationNotFoundFault ()
	{
		super();
	}
	
	/**
	 * This is the (Object, envelope) constructor that get looks up; the parsed source is dropped
	 * and no message is set.
	 */
	public SoapActionConfigurationNotFoundFault (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
	{
		super();
	}
		
	public Object getProperty(int index) 
	{
		return null;
	}

	public int getPropertyCount() 
	{
		return 0;
	}

	public void getPropertyInfo(int index, Hashtable info,PropertyInfo p) 
	{
	}

	public void setProperty(int index, Object value)
	{
	}

}
