/*
 * Carries a fault error code's dialect attribute and no child properties. The node constructor
 * copies the dialect attribute's text if present, and on output getAttributeCount reports a single
 * attribute, which getAttributeInfo describes at index 0.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SoapBaseFaultType_ErrorCode extends AttributeContainer implements KvmSerializable{

	public SoapBaseFaultType_ErrorCode(){
		super();
	}
	public SoapBaseFaultType_ErrorCode(Object node, SoapExtendedSoapSerializationEnvelope ev){
		super();
		if(node == null) return;
		AttributeContainer _root = (AttributeContainer) node;

		// A missing attribute or a null attribute value leaves dialect null.
		if(_root.hasAttribute("dialect")){
			Object _tmp = _root.getAttribute("dialect");
			if(_tmp != null){
				dialect = _tmp.toString();
			}
		}
	}
	public String dialect;

	@Override 
	public void getAttributeInfo(int index, AttributeInfo attributeInfo) {
		if(index == 0){
			attributeInfo.name = "dialect";
			attributeInfo.namespace = "";
			// With dialect null the attribute info keeps its name but gets no value here.
			if(this.dialect != null)
				attributeInfo.setValue(dialect);
		}
	}
	@Override 
	public void setAttribute(AttributeInfo attributeInfo) {}
	@Override 
	public void getAttribute(int index, AttributeInfo arg1) {}
	@Override 
	public int getAttributeCount() {return 1;}

	@Override 
	public Object getProperty(int arg0) {return null;}
	@Override 
	public int getPropertyCount() {return 0;}
	@Override 
	public void getPropertyInfo(int arg0,Hashtable arg1,PropertyInfo arg2) {}
	@Override 
	public void setProperty(int arg0,Object arg1) {}//do nothing, as no Property is present
}
