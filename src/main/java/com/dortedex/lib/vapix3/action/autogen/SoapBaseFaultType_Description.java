/*
 * Wraps one fault description as text, taking it from a parsed node's string form and emitting it
 * as a primitive in the bf-2 namespace; SoapBaseFaultType calls getSimpleValue for each entry.
 */
package com.dortedex.lib.vapix3.action.autogen;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapBaseFaultType_Description {

	public SoapBaseFaultType_Description(){

	}
	public SoapBaseFaultType_Description(Object node, SoapExtendedSoapSerializationEnvelope ev){
		if(node == null) return;

		AttributeContainer _root = (AttributeContainer) node;
		if(_root != null){
			value = _root.toString();
		}
	}
	public String value;

	//has no attributes

	public Object getSimpleValue(){
		return new SoapPrimitive("http://docs.oasis-open.org/wsrf/bf-2", "value", this.value != null ? this.value.toString() : "");
	}

}
