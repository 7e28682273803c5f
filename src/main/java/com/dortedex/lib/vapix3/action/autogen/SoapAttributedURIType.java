/*
 * Holds an addressing URI as plain text, taken from a parsed node's string form and written back
 * as a primitive in the addressing namespace.
 */
package com.dortedex.lib.vapix3.action.autogen;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapAttributedURIType{

	public SoapAttributedURIType(){

	}
	public SoapAttributedURIType(Object node, SoapExtendedSoapSerializationEnvelope ev){
		if(node == null) return;

		AttributeContainer _root = (AttributeContainer) node;
		if(_root != null){
			value = _root.toString();
		}
	}
	public String value;

	public Object getSimpleValue(){
		// A null value becomes an empty string.
		return new SoapPrimitive("http://www.w3.org/2005/08/addressing", "value", this.value != null ? this.value.toString() : "");
	}
}
