/*
 * Holds one recipient configuration as four typed fields and converts it from and to ksoap2 form.
 * The parsing constructor walks the children of an incoming SoapObject and fills fields by element
 * name. getPropertyCount, getProperty and getPropertyInfo then present the same four values at
 * fixed indices 0 to 3, and these must stay in step so each value is paired with its name.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.math.BigInteger;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapRecipientConfiguration extends AttributeContainer
implements KvmSerializable {
	/**
	 * Starts at zero, so a configuration parsed without a ConfigurationID element reports 0.
	 */
	public BigInteger ConfigurationID = BigInteger.ZERO;
	public String TemplateToken;
	public String Name;
	/**
	 * Starts as an empty instance and is replaced when a Parameters element is read.
	 */
	public SoapActionParameters Parameters = new SoapActionParameters();

	public SoapRecipientConfiguration () {super();};

	public SoapRecipientConfiguration (Object obj, SoapExtendedSoapSerializationEnvelope __envelope ){
		// A null source leaves the field initializers in place: a zero ID, empty Parameters and
		// null strings.
		if (obj == null) {
			return;
		}
		AttributeContainer inObj=(AttributeContainer)obj;
		// Any other container type is accepted but read as nothing. Children with unknown names
		// are ignored, and a repeated name overwrites the earlier value.
		if(inObj instanceof SoapObject){
			SoapObject soap=(SoapObject)inObj;
			int size = soap.getPropertyCount();
			for (int i0=0;i0< size;i0++){
				PropertyInfo info=soap.getPropertyInfo(i0);
				Object obj2 = info.getValue();
				if (info.name.equals("ConfigurationID")){

					if (obj2!=null && obj2.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive j=(SoapPrimitive) obj2;
						if(j.toString() !=  null){
						// Parses the primitive's text in base ten, so "42" becomes 42; text that
						// is not an integer throws NumberFormatException.
						this.ConfigurationID = new java.math.BigInteger(j.toString());
						}

					}else if (obj2!=null && obj2 instanceof java.math.BigInteger){
						this.ConfigurationID = (java.math.BigInteger)obj2;
					}

				}
				else if (info.name.equals("TemplateToken")){

					if (obj2!=null && obj2.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive j=(SoapPrimitive) obj2;
						if(j.toString() !=  null){
						this.TemplateToken = j.toString();
						}

					}else if (obj2!=null && obj2 instanceof java.lang.String){
						this.TemplateToken = (java.lang.String)obj2;
					}

				}
				else if (info.name.equals("Name")){

					if (obj2!=null && obj2.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive j=(SoapPrimitive) obj2;
						if(j.toString() !=  null){
						this.Name = j.toString();
						}

					}else if (obj2!=null && obj2 instanceof java.lang.String){
						this.Name = (java.lang.String)obj2;
					}

				}
				else if (info.name.equals("Parameters")){
					// The child's value goes to the SoapActionParameters constructor whatever its
					// type, including null.
					this.Parameters = new SoapActionParameters(obj2, __envelope);
				}
			}
		}

	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0){
			// Sent as its decimal string, which matches the string type declared for index 0; a
			// null ID becomes NullSkip.
			Object obj =  ConfigurationID != null ? ConfigurationID.toString() : SoapPrimitive.NullSkip;
			return obj;
		}
		if(propertyIndex==1){
			// Unlike Name and Parameters, a null token comes back as null rather than NullSkip.
			return this.TemplateToken;
		}
		if(propertyIndex==2){
			Object obj =  Name == null ? SoapPrimitive.NullSkip: Name;
			return obj;
		}
		if(propertyIndex==3){
			Object obj =  Parameters == null ? SoapPrimitive.NullSkip: Parameters;
			return obj;
		}
		return null;

	};

	public int getPropertyCount() {
		return 4;
	}

/**
 * Fills the name, namespace and type for the given index; indices outside 0 to 3 leave info
 * untouched.
 */
@SuppressWarnings("unchecked") 	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0){
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ConfigurationID";
			info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
		if(propertyIndex==1){
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TemplateToken";
			info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
		if(propertyIndex==2){
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
		if(propertyIndex==3){
			// Parameters is declared as a vector type, unlike the three string-typed fields.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Parameters";
			info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}


}
