/*
 * Holds a list of action parameters that ksoap2 can read and write. The parsing constructor turns
 * each child of a SoapObject into a SoapActionParameter through the envelope. When writing, each
 * entry is one property, and every entry is named Parameter.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapActionParameters extends Vector<SoapActionParameter>  implements KvmSerializable
{
	
	public SoapActionParameters ()
	{
		super();
	}
	
	public SoapActionParameters (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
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
				// Children that are not AttributeContainers are skipped: 4 children with one plain
				// text node give 3 parameters.
				if (property instanceof AttributeContainer)
				{
					this.add((SoapActionParameter)__envelope.get(((AttributeContainer)soapObject.getProperty(i)), SoapActionParameter.class ));
				}
			}
				
		}
		
		
	}
	
	public Object getProperty(int index) 
	{
		Object ret=null;
		
		// A null entry becomes a nil element so it keeps its index; an index at or past size()
		// throws from get.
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
	
		// All entries share one name and type, whatever the index.
		p.name = "Parameter";
	
		p.type = SoapActionParameter.class;
		p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		
	}

	public void setProperty(int index, Object value)
	{
		
		
	}


}
