/*
 * Maps one action template, with its token, recipient template and parameter list, between Java
 * fields and ksoap2 SOAP objects. The parsing constructor matches child elements by name. It
 * copies the two strings and passes Parameters to SoapActionTemplateParameters to parse.
 * getProperty and getPropertyInfo expose the same three fields at indices 0 to 2 for writing, and
 * getPropertyCount must match them.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapActionTemplate extends AttributeContainer implements KvmSerializable
{
	public String TemplateToken;
	public String RecipientTemplate;
	public SoapActionTemplateParameters Parameters;
	
	public SoapActionTemplate ()
	{
		super();
		
		// Parameters starts as an empty list, so getProperty returns that list rather than
		// NullSkip when no parameters were given.
		this.Parameters = new SoapActionTemplateParameters();
	}
	
	public SoapActionTemplate (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
	{
		super();
		
		this.Parameters = new SoapActionTemplateParameters();

		// A null source keeps the empty parameter list and null strings.
		if (source == null)
			return;
						
		AttributeContainer soapObject = (AttributeContainer)source;
		
		// Only a SoapObject has named children; other containers leave the defaults.
		if (soapObject instanceof SoapObject)
		{
			SoapObject inObj = (SoapObject)soapObject;
			
			int length = inObj.getPropertyCount();
			
			for (int i = 0; i < length; i++)
			{
				PropertyInfo propertyInfo = inObj.getPropertyInfo(i);
				
				Object property = propertyInfo.getValue();
								
				if (propertyInfo.name.equals("TemplateToken"))
				{
					// Text comes as a SoapPrimitive; a value the envelope has already made into a
					// String is taken as it is.
					if(property != null && property.getClass().equals(SoapPrimitive.class))
					{
						SoapPrimitive j =(SoapPrimitive) property;
						if(j.toString()!=null)
							this.TemplateToken = j.toString() ;
						}
					else if(property != null && property instanceof String)
					{
						this.TemplateToken = (String)property;
					}
				}
				else if (propertyInfo.name.equals("RecipientTemplate"))
				{
					if(property != null && property.getClass().equals(SoapPrimitive.class))
					{
						SoapPrimitive j =(SoapPrimitive) property;
						if(j.toString()!=null)
							this.RecipientTemplate = j.toString() ;
						}
					else if(property != null && property instanceof String)
					{
						this.RecipientTemplate = (String)property;
					}
				}
				else if (propertyInfo.name.equals("Parameters"))
				{
					// Each Parameters element replaces the list built so far.
					Parameters = new SoapActionTemplateParameters(property,  __envelope);
				}
			}
		}
	}
		
	public Object getProperty(int index) {
		Object ret=null;
		
		if (index==0)
		{
			// The token has no NullSkip branch, so a null token is returned as null, while the
			// other two fields are skipped when null.
			ret = this.TemplateToken;
		}
		else if (index==1)
		{
			if (RecipientTemplate == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				ret = RecipientTemplate;
			}
		}
		else if (index==2)
		{
			if (Parameters == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				ret = Parameters;
			}
		}
		return ret;
	}

	public int getPropertyCount() {
		// Must match the indices 0 to 2 handled in getProperty and getPropertyInfo.
		return 3;
	}

	public void getPropertyInfo(int index, Hashtable info,PropertyInfo p) {
		if (index == 0)
		{
			p.type = PropertyInfo.STRING_CLASS;
			p.name = "TemplateToken";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		if (index == 1)
		{
			p.type = PropertyInfo.STRING_CLASS;
			p.name = "RecipientTemplate";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		
		if (index ==2)
		{
			// Parameters is declared as a vector type, like the list it holds.
			p.type = PropertyInfo.VECTOR_CLASS;
			p.name = "Parameters";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
	}

	public void setProperty(int index, Object value)
	{
	}


}
