/*
 * Holds a list of action rules that ksoap2 can read and write. The parsing constructor turns each
 * child of a SoapObject into a SoapActionRule through the envelope. When writing, each entry is
 * one property, and every entry is named ActionRule.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapActionRules extends Vector<SoapActionRule>  implements KvmSerializable
{
	
	public SoapActionRules ()
	{
		super();
	}
	
	public SoapActionRules (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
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
				// Children that are not AttributeContainers are skipped, so 2 rule elements plus
				// one text node give 2 rules.
				if (property instanceof AttributeContainer)
				{
					this.add((SoapActionRule)__envelope.get(((AttributeContainer)soapObject.getProperty(i)), SoapActionRule.class ));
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
		p.name = "ActionRule";
	
		p.type = SoapActionRule.class;
		p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		
	}

	public void setProperty(int index, Object value)
	{
		
		
	}


}
