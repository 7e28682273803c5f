/*
 * Wraps the SOAP fault detail that lists the action rules still using a configuration, as a Java
 * exception that ksoap2 can read and write. The parsing constructor walks the properties of an
 * incoming SoapObject and hands the UsedByActionRules child to SoapUsedByActionRules to parse. The
 * KvmSerializable methods expose that one list as property 0.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SoapActionConfigurationIsInUseFault extends Exception implements KvmSerializable
{
	public SoapUsedByActionRules UsedByActionRules;
	
	public SoapActionConfigurationIsInUseFault ()
	{
		super();
		
		// Starts with an empty list, so the field is not null even when nothing is parsed.
		this.UsedByActionRules = new SoapUsedByActionRules();
	}
	
	public SoapActionConfigurationIsInUseFault (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
	{
		super();
		
		this.UsedByActionRules = new SoapUsedByActionRules();

		// A null source keeps the empty list instead of failing on the cast below.
		if (source == null)
			return;
						
		AttributeContainer soapObject = (AttributeContainer)source;
		
		// Only a SoapObject has named children; any other AttributeContainer keeps the default
		// list.
		if (soapObject instanceof SoapObject)
		{
			SoapObject inObj = (SoapObject)soapObject;
			
			int length = inObj.getPropertyCount();
			
			for (int i = 0; i < length; i++)
			{
				PropertyInfo propertyInfo = inObj.getPropertyInfo(i);
				
				Object property = propertyInfo.getValue();
								
				if (propertyInfo.name.equals("UsedByActionRules"))
				{
					// If several UsedByActionRules elements appear, each one replaces the list
					// built from the one before.
					UsedByActionRules = new SoapUsedByActionRules(property,  __envelope);
				}
				
			}
		}
		
		
	}
		
	public Object getProperty(int index) 
	{
		Object ret=null;
		
		if (index == 0)
			ret = UsedByActionRules;
		
		return ret;
	}

	public int getPropertyCount() 
	{
		return 1;
	}

	public void getPropertyInfo(int index, Hashtable info,PropertyInfo p) 
	{
	
		if (index == 0)
		{
			// Tells ksoap2 the property is a vector type.
			p.type = PropertyInfo.VECTOR_CLASS;
			p.name = "UsedByActionRules";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		
	}

	public void setProperty(int index, Object value)
	{
	}

}
