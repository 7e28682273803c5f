/*
 * Holds a list of action templates that ksoap2 can read and write. The parsing constructor turns
 * each child of a SoapObject into a SoapActionTemplate through the envelope. When writing, each
 * entry is one property, and every entry is named ActionTemplate.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapActionTemplates extends Vector<SoapActionTemplate>  implements KvmSerializable
{
	
	public SoapActionTemplates ()
	{
		super();
	}
	
	public SoapActionTemplates (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
	{
		super();
		

		if (source == null)
			return;
						
		// The source must be a SoapObject; any other type throws ClassCastException.
		SoapObject soapObject = (SoapObject)source;
		
		int length = soapObject.getPropertyCount();

		for (int i = 0; i < length; i++)
		{
			Object property = soapObject.getProperty(i);
			if (property != null)
			{
				// Children that are not AttributeContainers are skipped: 3 template elements plus
				// one text node give 3 templates.
				if (property instanceof AttributeContainer)
				{
					this.add((SoapActionTemplate)__envelope.get(((AttributeContainer)soapObject.getProperty(i)), SoapActionTemplate.class ));
				}
			}
				
		}
		
		
	}
	
	public Object getProperty(int index) 
	{
		Object ret=null;
		
		// A null entry becomes a nil element so it keeps its index; an index past the end throws
		// from get.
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
	
		// Every index gets the same name and type.
		p.name = "ActionTemplate";
	
		p.type = SoapActionTemplate.class;
		p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		
	}

	public void setProperty(int index, Object value)
	{
		
		
	}


}
