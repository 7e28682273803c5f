/*
 * Holds a recipient template, a token plus its template parameters, and maps it from and to ksoap2
 * form. The constructor reads the children of a SoapObject by name, and the property methods
 * expose TemplateToken at index 0 and Parameters at index 1.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapRecipientTemplate extends AttributeContainer
implements KvmSerializable {
	public String TemplateToken;
	/**
	 * Begins as an empty instance and is replaced when a Parameters child is read.
	 */
	public SoapActionTemplateParameters Parameters = new SoapActionTemplateParameters();

	public SoapRecipientTemplate () {super();};

	public SoapRecipientTemplate (Object obj, SoapExtendedSoapSerializationEnvelope __envelope ){
		if (obj == null) {
			return;
		}
		AttributeContainer inObj=(AttributeContainer)obj;
		// Containers other than SoapObject keep the defaults; unknown children are skipped, and if
		// TemplateToken repeats, the last one wins.
		if(inObj instanceof SoapObject){
			SoapObject soap=(SoapObject)inObj;
			int size = soap.getPropertyCount();
			for (int i0=0;i0< size;i0++){
				PropertyInfo info=soap.getPropertyInfo(i0);
				Object obj2 = info.getValue();
				if (info.name.equals("TemplateToken")){

					if (obj2!=null && obj2.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive j=(SoapPrimitive) obj2;
						if(j.toString() !=  null){
						this.TemplateToken = j.toString();
						}

					}else if (obj2!=null && obj2 instanceof java.lang.String){
						this.TemplateToken = (java.lang.String)obj2;
					}

				}
				else if (info.name.equals("Parameters")){
					this.Parameters = new SoapActionTemplateParameters(obj2, __envelope);
				}
			}
		}

	}

	public Object getProperty(int propertyIndex) {
		if(propertyIndex==0){
			// Returned as it is, so a null token comes back as null, while a null Parameters
			// becomes NullSkip.
			return this.TemplateToken;
		}
		if(propertyIndex==1){
			Object obj =  Parameters == null ? SoapPrimitive.NullSkip: Parameters;
			return obj;
		}
		return null;

	};

	public int getPropertyCount() {
		return 2;
	}

/**
 * Indices other than 0 and 1 leave info unchanged.
 */
@SuppressWarnings("unchecked") 	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex==0){
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TemplateToken";
			info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
		if(propertyIndex==1){
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Parameters";
			info.namespace= "http://www.dortedex.com/vapix/ws/action1";
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}


}
