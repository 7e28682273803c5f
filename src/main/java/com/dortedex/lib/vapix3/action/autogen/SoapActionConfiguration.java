/*
 * Holds one action configuration as read from, and written to, SOAP. The two-argument constructor
 * fills the fields from a decoded SoapObject by matching child property names. getProperty,
 * getPropertyInfo and getPropertyCount describe the same four fields by index 0 to 3 for
 * serialization.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.math.BigInteger;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapActionConfiguration extends AttributeContainer implements KvmSerializable
{

	/**
	 * Stays zero when the source carries no ConfigurationID.
	 */
	public BigInteger ConfigurationID = BigInteger.ZERO;
	public String Name;
	public String TemplateToken;
	public SoapActionParameters Parameters = new SoapActionParameters();
	public SoapActionConfiguration() { 
	}
	
	/**
	 * Children are matched by name and unknown names are ignored; a later child with the same name
	 * overwrites an earlier one. A null source returns at once, and a source that is not a
	 * SoapObject leaves every field at its default.
	 */
	public SoapActionConfiguration(Object src, SoapExtendedSoapSerializationEnvelope envelope) 
	{
		if(src==null) return;
		
	   	AttributeContainer soapObject = (AttributeContainer) src;
	   	
	 	if (soapObject instanceof SoapObject)
	 	{
	 		SoapObject csSoapObject = (SoapObject) soapObject;
	 		int propertyCount = csSoapObject.getPropertyCount();
            for (int index = 0; index < propertyCount; index++)
	 		{
                PropertyInfo info = csSoapObject.getPropertyInfo(index);
                Object srcObj = info.getValue();
                if (info.name.equals("ConfigurationID"))
                {
                	// Text is parsed as decimal, so "7" gives 7. A value that is already a
                	// BigInteger is taken as it is.
                	if (srcObj != null && srcObj.getClass().equals(SoapPrimitive.class))
                	{
                		SoapPrimitive csResult = (SoapPrimitive)srcObj;
                    	if (csResult.toString() != null)
                        {
                    		ConfigurationID = new java.math.BigInteger(csResult.toString());
                        }	
                	} else if (srcObj != null && srcObj instanceof BigInteger)
                	{
                		ConfigurationID = (BigInteger)srcObj;
                	}
                } else{
                if (info.name.equals("Name"))
                {
                	if (srcObj != null && srcObj.getClass().equals(SoapPrimitive.class))
                	{
                		SoapPrimitive csResult = (SoapPrimitive)srcObj;
                    	if (csResult.toString() != null)
                        {
                    		Name = csResult.toString();
                        }	
                	} else if (srcObj != null && srcObj instanceof String)
                	{
                		Name = (String)srcObj;
                	}
                } else{
                if (info.name.equals("TemplateToken"))
                {
                	if (srcObj != null && srcObj.getClass().equals(SoapPrimitive.class))
                	{
                		SoapPrimitive csResult = (SoapPrimitive)srcObj;
                    	if (csResult.toString() != null)
                        {
                    		TemplateToken = csResult.toString();
                        }	
                	} else if (srcObj != null && srcObj instanceof String)
                	{
                		TemplateToken = (String)srcObj;
                	}
                } else{
                if (info.name.equals("Parameters"))
                {
                	// Parameters is rebuilt whenever this element appears, with its value passed
                	// on, null included.
                	this.Parameters = new SoapActionParameters(srcObj, envelope);
                }}}}
	 		}	
	 	}
	}

	/**
	 * Index order must match getPropertyInfo. ConfigurationID goes out as its decimal string. Null
	 * values of ConfigurationID, Name and Parameters become the NullSkip marker, while
	 * TemplateToken is returned as it is.
	 */
	@Override
	public Object getProperty(int index) {
		
		switch(index){
			case 0:
				return ConfigurationID != null ? ConfigurationID.toString() : SoapPrimitive.NullSkip;
			case 1:
				return Name == null ? SoapPrimitive.NullSkip : Name;
			case 2:
				return TemplateToken;
			case 3:
				return Parameters == null ? SoapPrimitive.NullSkip : Parameters;
			default:
				return null;
		}
		
	}

	@Override
		public void setProperty(int index, Object arg1) {
				
	}

	/**
	 * Sets name, namespace and type for each index; an index outside 0 to 3 leaves info unchanged.
	 * Parameters is declared as a vector, the other three as strings.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		
		if(index == 0){
			info.type = PropertyInfo.STRING_CLASS;
		    info.name = "ConfigurationID";
		    info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
		if(index == 1){
			info.type = PropertyInfo.STRING_CLASS;
		    info.name = "Name";
		    info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
		if(index == 2){
			info.type = PropertyInfo.STRING_CLASS;
		    info.name = "TemplateToken";
		    info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
		if(index == 3){
			info.type = PropertyInfo.VECTOR_CLASS;
		    info.name = "Parameters";
		    info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
	}

	/**
	 * Must equal the number of indexes handled by getProperty and getPropertyInfo.
	 */
	@Override
	public int getPropertyCount() {
		
		return 4;
	}
	
}
