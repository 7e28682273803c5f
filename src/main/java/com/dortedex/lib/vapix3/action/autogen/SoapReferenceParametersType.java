/*
 * Keeps the child elements of a SoapObject without interpreting them. Each child's PropertyInfo is
 * stored in order and played back later: its value through getProperty, and its name, type and
 * namespace through getPropertyInfo.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SoapReferenceParametersType extends AttributeContainer
implements KvmSerializable {
	/**
	 * The raw ArrayList creation is why the unchecked warning is suppressed; entries keep the
	 * order of the source children.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<PropertyInfo> any = new ArrayList();

	public SoapReferenceParametersType () {super();};

	public SoapReferenceParametersType (Object obj, SoapExtendedSoapSerializationEnvelope __envelope ){
		if (obj == null) {
			return;
		}
		AttributeContainer inObj=(AttributeContainer)obj;
		if(inObj instanceof SoapObject){
			SoapObject soap=(SoapObject)inObj;
			int size = soap.getPropertyCount();
			for (int i0=0;i0< size;i0++){
				PropertyInfo info=soap.getPropertyInfo(i0);
				Object obj2 = info.getValue();

				this.any.add(info);

			}
		}

	}

	public Object getProperty(int propertyIndex) {
		// With three stored children, indices 0 to 2 return their values, and any other index,
		// including a negative one, returns null.
		if(propertyIndex>=0 && propertyIndex < 0+this.any.size()){
			return this.any.get(0+propertyIndex).getValue();
		}
		return null;

	};

	public int getPropertyCount() {
		return 0 + this.any.size();
	}

/**
 * Out-of-range indices leave info unchanged.
 */
@SuppressWarnings("unchecked") 	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		if(propertyIndex>=0 && propertyIndex < 0+this.any.size()){
			PropertyInfo temp = this.any.get(0+propertyIndex);

			info.type = temp.type;
			info.name = temp.name;
			info.namespace = temp.namespace;
		}
	}

	public void setProperty(int arg0, Object arg1) {
	}


}
