/*
 * Maps one action parameter whose name and value travel as XML attributes, not child elements. The
 * parsing constructor copies the two attributes when they are present. getAttributeInfo and
 * getAttributeCount describe the attributes for writing, while the property methods report no
 * child elements.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SoapActionParameter extends AttributeContainer implements KvmSerializable
{
	public String Name;
	public String Value;
	
	public SoapActionParameter ()
	{
		super();
		

	}
	
	public SoapActionParameter (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
	{
		super();
		

		if (source == null)
			return;
						
		// Any AttributeContainer works here, since only attributes are read.
		AttributeContainer soapObject = (AttributeContainer)source;
		
		if (soapObject.hasAttribute("Name"))
		{
			Object property = soapObject.getAttribute("Name");
			// A missing or null attribute leaves the field null.
			if (property != null)
				Name = property.toString();
		}
		
		if (soapObject.hasAttribute("Value"))
		{
			Object property = soapObject.getAttribute("Value");
			if (property != null)
				Value = property.toString();
		}
		
	
		
		
	}
	
	public void getAttributeInfo(int index, AttributeInfo info) 
	{
	
		if (index == 0)
		{
			info.name = "Name";
			info.namespace = "";
			
			// A null field leaves the value unset, but the attribute name and empty namespace are
			// still filled in.
			if (Name != null)
			{
				info.setValue(Name);
			}
		}
		
		if (index == 1)
		{
			info.name = "Value";
			info.namespace = "";
			
			if (Value != null)
			{
				info.setValue(Value);
			}
		}	
		
	}

	public int getAttributeCount() 
	{
		// Must match indices 0 and 1 handled in getAttributeInfo.
		return 2;
	}

	public void setAttribute(AttributeInfo info)
	{
	}
	public Object getProperty(int index) 
	{
		Object ret=null;

		return ret;
	}

	public int getPropertyCount() 
	{
		// No child elements; all the data is in the two attributes.
		return 0;
	}

	public void getPropertyInfo(int index, Hashtable info,PropertyInfo p) 
	{

		
	}

	public void setProperty(int index, Object value)
	{
		
	}

	public void getAttribute(int index, AttributeInfo info) {
		
	}

}
