/*
 * Holds a fault cause as an open list of raw child elements. The node constructor copies every
 * child PropertyInfo of a parsed SoapObject into any, in order. The output methods replay them by
 * the same index, so position i is any[i] both for the value and for the name, namespace and type.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SoapBaseFaultType_FaultCause extends AttributeContainer implements KvmSerializable{

	public SoapBaseFaultType_FaultCause(){
		super();
	}
	public SoapBaseFaultType_FaultCause(Object node, SoapExtendedSoapSerializationEnvelope ev){
		super();
		if(node == null) return;
		AttributeContainer _root = (AttributeContainer) node;
		//has no attributes;

		if (_root instanceof SoapObject)
		{
			SoapObject so = (SoapObject) _root;
			int cnt = so.getPropertyCount();
			for(int i0 =0 ;i0<cnt;i0++){
				PropertyInfo _info;
				_info = so.getPropertyInfo(i0);
				Object _tmp = _info.getValue();
				this.any.add(_info);
			}
		}
	}
	public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();

	@Override 
	public Object getProperty(int arg0) {//0=any[0]
		// Out-of-range indexes return null instead of throwing.
		if(arg0 >= 0 && arg0 < 0 + this.any.size())
			return this.any.get(arg0 + 0).getValue();
		return null;
	}
	@Override 
	public int getPropertyCount() {//0=any[0]
		return this.any.size();
	}
	@Override 
	public void getPropertyInfo(int arg0,Hashtable arg1,PropertyInfo arg2) {
		// Out-of-range indexes leave arg2 untouched.
		if(arg0 >= 0 && arg0 < 0 + this.any.size()){
			PropertyInfo anyInfo = this.any.get(arg0 + 0);
			arg2.type = anyInfo.type;
			arg2.name = anyInfo.name;
			arg2.namespace = anyInfo.namespace;
		}
	}
	@Override 
	public void setProperty(int arg0,Object arg1) {

	}
}
