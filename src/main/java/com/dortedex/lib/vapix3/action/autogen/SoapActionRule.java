/*
 * Maps one action rule between Java fields and ksoap2 SOAP objects. The fields are an ID, a name,
 * an enabled flag, a start event filter, conditions, an activation timeout, and IDs for a primary
 * and a failover action. The parsing constructor sets defaults, then matches each child element by
 * name and converts it. It hands StartEvent to the envelope and Conditions to SoapConditions. For
 * writing, getProperty and getPropertyInfo use the same index order 0 to 7, so a new field must
 * take the same index in both and be counted in getPropertyCount.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.math.BigInteger;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapActionRule extends AttributeContainer implements KvmSerializable
{
	/**
	 * Numeric IDs are held as BigInteger, so values wider than a long are kept, and they are
	 * written as decimal text.
	 */
	public BigInteger RuleID;
	public String Name;
	public Boolean Enabled;
	public SoapFilterType StartEvent;
	public String ActivationTimeout;
	public BigInteger PrimaryAction;
	public BigInteger FailoverAction;
	public SoapConditions Conditions;
	
	
	public SoapActionRule()
	{
		super();
		
		// With these defaults RuleID, PrimaryAction, Enabled and Conditions are always written
		// even if never set. Name, StartEvent, ActivationTimeout and FailoverAction start as null,
		// and getProperty skips them.
		this.RuleID = BigInteger.ZERO;
		this.Enabled = false;
		this.Conditions = new SoapConditions();
		this.PrimaryAction = BigInteger.ZERO;
	}
	
	public SoapActionRule (Object source, SoapExtendedSoapSerializationEnvelope __envelope)
	{
		super();
		

		// Same defaults as the no-arg constructor, so an element missing from the input keeps its
		// default value.
		this.RuleID = BigInteger.ZERO;
		this.Enabled = false;
		this.Conditions = new SoapConditions();
		this.PrimaryAction = BigInteger.ZERO;
		

		if (source == null)
			return;
						
		AttributeContainer soapObject = (AttributeContainer)source;
		
		// Only a SoapObject has named children; any other container keeps the defaults.
		if (soapObject instanceof SoapObject)
		{
			SoapObject inObj = (SoapObject)soapObject;
			
			int length = inObj.getPropertyCount();
			
			for (int i = 0; i < length; i++)
			{
				PropertyInfo propertyInfo = inObj.getPropertyInfo(i);
				
				Object property = propertyInfo.getValue();
								
				// Children are matched by name and in any order; unknown names are ignored, and a
				// repeated name overwrites the earlier value.
				if (propertyInfo.name.equals("RuleID"))
				{
					// The value comes either as SoapPrimitive text or as a BigInteger already
					// converted by the envelope. Text "42" becomes BigInteger 42, while text that
					// is not a number makes new BigInteger throw NumberFormatException.
					if(property != null && property.getClass().equals(SoapPrimitive.class))
					{
						SoapPrimitive j =(SoapPrimitive) property;
						if(j.toString()!=null)
							this.RuleID = new BigInteger(j.toString());
					}
					else if(property != null && property instanceof BigInteger)
					{
						this.RuleID = (BigInteger)((BigInteger) property);
					}
				}
				else if (propertyInfo.name.equals("Name"))
				{
					if(property != null && property.getClass().equals(SoapPrimitive.class))
					{
						SoapPrimitive j =(SoapPrimitive) property;
						if(j.toString()!=null)
							this.Name = j.toString() ;
						}
					else if(property != null && property instanceof String)
					{
						this.Name = (String)property;
					}
				}
				else if (propertyInfo.name.equals("Enabled"))
				{
					if(property != null && property.getClass().equals(SoapPrimitive.class))
					{
						SoapPrimitive j =(SoapPrimitive) property;
						// new Boolean(String) is true only for "true", in any case, so "1" or
						// "yes" parse as false.
						if(j.toString()!=null)
							this.Enabled = new Boolean(j.toString());
						}
					else if(property != null && property instanceof Boolean)
					{
						this.Enabled = (Boolean)((Boolean) property);
					}
				}
				else if (propertyInfo.name.equals("StartEvent"))
				{
					
					// The envelope converts the raw value into a SoapFilterType; if no StartEvent
					// element is present, the field stays null and is skipped on writing.
					this.StartEvent =(SoapFilterType) __envelope.get(property, SoapFilterType.class);
					
					
				}
				else if (propertyInfo.name.equals("Conditions"))
				{
					// Replaces the default empty conditions with the parsed list.
					Conditions = new SoapConditions(property,  __envelope);
				}
				else if (propertyInfo.name.equals("ActivationTimeout"))
				{
					// The timeout is kept as raw text and never parsed or checked.
					if(property != null && property.getClass().equals(SoapPrimitive.class))
					{
						SoapPrimitive j =(SoapPrimitive) property;
						if(j.toString()!=null)
							this.ActivationTimeout = j.toString() ;
						}
					else if(property != null && property instanceof String)
					{
						this.ActivationTimeout = (String)property;
					}
				}
				else if (propertyInfo.name.equals("PrimaryAction"))
				{
					if(property != null && property.getClass().equals(SoapPrimitive.class))
					{
						SoapPrimitive j =(SoapPrimitive) property;
						if(j.toString()!=null)
							this.PrimaryAction = new BigInteger(j.toString());
					}
					else if(property != null && property instanceof BigInteger)
					{
						this.PrimaryAction = (BigInteger)((BigInteger) property);
					}
				}
				else if (propertyInfo.name.equals("FailoverAction"))
				{
					if(property != null && property.getClass().equals(SoapPrimitive.class))
					{
						SoapPrimitive j =(SoapPrimitive) property;
						if(j.toString()!=null)
							this.FailoverAction = new BigInteger(j.toString());
					}
					else if(property != null && property instanceof BigInteger)
					{
						this.FailoverAction = (BigInteger)((BigInteger) property);
					}
				}
			}
		}
		
		
	}
		
	public Object getProperty(int index) {
		Object ret=null;
		
		if (index==0)
		{
			// NullSkip makes the ksoap2 writer leave the element out rather than write an empty or
			// nil element.
			if (RuleID == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				// Converted to decimal text to match the STRING_CLASS type declared for index 0 in
				// getPropertyInfo.
				ret = RuleID.toString();
			}
		}
		else if (index==1)
		{
			if (Name == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				ret = Name;
			}
		}
		else if (index==2)
		{
			// Written as the Boolean itself, with no NullSkip branch; both constructors default it
			// to false.
			ret = Enabled;
			
		}
		else if (index==3)
		{
			if (StartEvent == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				ret = StartEvent;
			}
		}
		else if (index==4)
		{
			if (Conditions == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				ret = Conditions;
			}
		}
		else if (index==5)
		{
			if (ActivationTimeout == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				ret = ActivationTimeout;
			}
		}
		else if (index==6)
		{
			if (PrimaryAction == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				ret = PrimaryAction.toString();
			}
		}
		else if (index==7)
		{
			if (FailoverAction == null)
			{
				ret = SoapPrimitive.NullSkip;
			}
			else
			{
				ret = FailoverAction.toString();
			}
		}
		return ret;
	}

	public int getPropertyCount() {
		// Must equal one more than the highest index handled in getProperty and getPropertyInfo.
		return 8;
	}

	public void getPropertyInfo(int index, Hashtable info,PropertyInfo p) {
		if (index == 0)
		{
			// The BigInteger IDs are declared as strings here, to match the toString conversion in
			// getProperty.
			p.type = PropertyInfo.STRING_CLASS;
			p.name = "RuleID";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		if (index == 1)
		{
			p.type = PropertyInfo.STRING_CLASS;
			p.name = "Name";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		
		if (index ==2)
		{
			p.type = PropertyInfo.BOOLEAN_CLASS;
			p.name = "Enabled";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		if (index ==3)
		{
			p.type = SoapFilterType.class;
			p.name = "StartEvent";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		if (index ==4)
		{
			// Conditions is declared as a vector type, like the list it holds.
			p.type = PropertyInfo.VECTOR_CLASS;
			p.name = "Conditions";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		if (index == 5)
		{
			p.type = PropertyInfo.STRING_CLASS;
			p.name = "ActivationTimeout";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		if (index == 6)
		{
			p.type = PropertyInfo.STRING_CLASS;
			p.name = "PrimaryAction";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
		if (index == 7)
		{
			p.type = PropertyInfo.STRING_CLASS;
			p.name = "FailoverAction";
			p.namespace = "http://www.dortedex.com/vapix/ws/action1";
		}
	}

	public void setProperty(int index, Object value)
	{
	}


}
