/*
 * Holds a list of action configurations that ksoap2 can read and write. The parsing constructor
 * walks each child of a SoapObject and has the envelope convert it to a SoapActionConfiguration.
 * When writing, each list entry is one property, and every entry has the same element name.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapActionConfigurations extends Vector<SoapActionConfiguration>  implements KvmSerializable
{
	
	public SoapActionConfigurations ()
	{
		super();
	}
	
	public SoapActionConfigurations (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
	{
		super();
		

		if (source == null)
			return;
						
		// The source must be a SoapObject; any other type throws ClassCastException here.
		SoapObject soapObject = (SoapObject)source;
		
		int length = soapObject.getPropertyCount();

		for (int i = 0; i < length; i++)
		{
			Object property = soapObject.getProperty(i);
			if (property != null)
			{
				// Children that are not AttributeContainers are skipped, so the list can be
				// shorter than the child count: 3 children with one plain text node give 2
				// entries.
				if (property instanceof AttributeContainer)
				{
					this.add((SoapActionConfiguration)__envelope.get(((AttributeContainer)soapObject.getProperty(i)), SoapActionConfiguration.class ));
				}
			}
				
		}
		
		
	}
	
	public Object getProperty(int index) 
	{
		Object ret=null;
		
		// A null entry is written as a nil element, so it still takes up its index; an index at or
		// past size() throws from get.
		if (get(index) != null)
		{
			ret = get(index);
		}
		else
		{
			ret = SoapPrimitive.NullNilElement;
		}
		return ret;
	}

	public int getPropertyCount() 
	{
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable info,PropertyInfo p) 
	{
	
		// Every index gets the same name and type, since all entries are ActionConfiguration
		// elements.
		p.name = "ActionConfiguration";
	
		p.type = SoapActionConfiguration.class;
		p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		
	}

	public void setProperty(int index, Object value)
	{
		
		
	}


}
