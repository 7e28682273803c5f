/*
 * Represents an addressing endpoint reference: an address plus optional reference parameters,
 * metadata and extra elements. The node constructor reads each child of a parsed SoapObject by
 * name, converting the known ones through the envelope's get and keeping unknown ones raw in any.
 * On output the three fixed fields occupy indexes 0 to 2 and any follows from 3, so getProperty
 * and getPropertyInfo must use the same layout as getPropertyCount.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapEndpointReferenceType extends AttributeContainer implements KvmSerializable{

	public SoapEndpointReferenceType(){
	}
	public SoapEndpointReferenceType(Object node, SoapExtendedSoapSerializationEnvelope ev){
		if(node == null) return;

		AttributeContainer _root = (AttributeContainer) node;
		if (_root  instanceof SoapObject )
		{
			SoapObject so = (SoapObject) _root;
			int cnt = so.getPropertyCount();
			for(int i0 =0 ;i0<cnt;i0++){
				PropertyInfo _info;
				_info = so.getPropertyInfo(i0);
				Object _tmp = _info.getValue();
				if(_info.name.equals("Address")){
					// Address is taken only when it arrives as a plain SoapPrimitive; a complex
					// Address value is ignored and Address stays null.
					if(_tmp != null && _tmp.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive sp = (SoapPrimitive)_tmp;
						if(sp.toString() != null)
							Address = (SoapAttributedURIType)ev.get(sp,SoapAttributedURIType.class);
					}
				}else if(_info.name.equals("ReferenceParameters")){
					ReferenceParameters = (SoapReferenceParametersType)ev.get(_tmp,SoapReferenceParametersType.class);
				}else if(_info.name.equals("Metadata")){
					Metadata = (SoapMetadataType)ev.get(_tmp,SoapMetadataType.class);
				}else{
					this.any.add(_info);
				}
			}
		}
	}
	public SoapAttributedURIType Address;
	public SoapReferenceParametersType ReferenceParameters;
	public SoapMetadataType Metadata;
	public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();

	@Override 
	public Object getProperty(int arg0) { //0=Address, 1=ReferenceParameters, 2=Metadata, 3=any[0]
		// Each fixed index handles absence its own way: a null Address yields null, a null
		// ReferenceParameters yields NullSkip, and Metadata is returned as is.
		if(arg0 == 0)
			return this.Address != null ? this.Address.getSimpleValue() : null;
		if(arg0 == 1)
			return this.ReferenceParameters != null ? this.ReferenceParameters : SoapPrimitive.NullSkip;
		if(arg0 == 2)
			return this.Metadata;
		if(arg0 >= 3 && arg0 < 3 + this.any.size())
			return this.any.get(arg0-3).getValue();
		return null;
	}
	@Override 
	public int getPropertyCount() {
		// For example, with 2 extra elements this returns 5, and index 4 maps to any[1].
		return 3 + this.any.size();
	}
	@Override 
	public void getPropertyInfo(int arg0,Hashtable arg1,PropertyInfo arg2) {
		if(arg0 == 0){
			arg2.type = SoapAttributedURIType.class;
			arg2.name = "Address";
			arg2.namespace = "http://www.w3.org/2005/08/addressing";
		}
		if(arg0 == 1){
			arg2.type = SoapReferenceParametersType.class;
			arg2.name = "ReferenceParameters";
			arg2.namespace = "http://www.w3.org/2005/08/addressing";
		}
		if(arg0 == 2){
			arg2.type = SoapMetadataType.class;
			arg2.name = "Metadata";
			arg2.namespace = "http://www.w3.org/2005/08/addressing";
		}
		if(arg0 >= 3 && arg0 < 3 + this.any.size()){
			PropertyInfo anyInfo = this.any.get(arg0 - 3);
			arg2.type = anyInfo.type;
			arg2.name = anyInfo.name;
			arg2.namespace = anyInfo.namespace;
		}
	}

	@Override 
	public void setProperty(int arg0, Object arg1) {

	}
}
