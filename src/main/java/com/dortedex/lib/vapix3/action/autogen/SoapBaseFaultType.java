/*
 * Models a base fault as an exception that ksoap2 can also serialize. The node constructor walks
 * the children of a parsed SoapObject and routes each one by element name into a typed field,
 * handing complex children to the envelope's get for conversion. Unrecognised children are kept
 * raw in any. On output, getPropertyCount, getProperty and getPropertyInfo share one index layout,
 * so they must agree on the offsets built from the current sizes of Description and any.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapBaseFaultType extends java.lang.Exception implements KvmSerializable{

	public SoapBaseFaultType(){
	}
	/**
	 * A null node leaves Timestamp and the single-valued fields null and both lists empty.
	 */
	public SoapBaseFaultType(Object node, SoapExtendedSoapSerializationEnvelope ev){
		if (node == null)
			return;
		AttributeContainer _root = (AttributeContainer) node;
		// Only a SoapObject node is walked; any other node leaves all fields at their defaults.
		if (_root instanceof SoapObject)
		{
			SoapObject so = (SoapObject) _root;
			int cnt = so.getPropertyCount();
			for(int i0 =0 ;i0<cnt;i0++){
				PropertyInfo _info;
				_info = so.getPropertyInfo(i0);
				Object _tmp = _info.getValue();
				if(_info.name.equals("Timestamp")){
					// Timestamp is accepted either as primitive text, parsed by
					// SoapHelper.ConvertFromWebService, or as a Date; any other value leaves it
					// unset.
					if(_tmp != null && _tmp.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive sp = (SoapPrimitive)_tmp;
						if(sp.toString() != null)
							Timestamp = SoapHelper.ConvertFromWebService(sp.toString());
					}else if(_tmp != null && _tmp instanceof java.util.Date)
							Timestamp = (java.util.Date) _tmp;
				}else if(_info.name.equals("Originator")){
					Originator = (SoapEndpointReferenceType)ev.get(_tmp,SoapEndpointReferenceType.class);
				}else if(_info.name.equals("ErrorCode")){
					ErrorCode = (SoapBaseFaultType_ErrorCode)ev.get(_tmp,SoapBaseFaultType_ErrorCode.class);
				}else if(_info.name.equals("Description")){
					// Description may repeat, so each occurrence is appended in document order.
					if(this.Description==null)
						this.Description = new ArrayList<SoapBaseFaultType_Description>();
					SoapBaseFaultType_Description _tmpObj = (SoapBaseFaultType_Description)ev.get(_tmp,SoapBaseFaultType_Description.class);
					this.Description.add(_tmpObj);
				}else if(_info.name.equals("FaultCause")){
					FaultCause = (SoapBaseFaultType_FaultCause)ev.get(_tmp,SoapBaseFaultType_FaultCause.class);
				}else{
					// Unrecognised children keep their whole PropertyInfo so that their name,
					// namespace, type and value can be written back.
					this.any.add(_info);
				}
			}

		}
	}
	public java.util.Date Timestamp;
	public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();
	public SoapEndpointReferenceType Originator;
	public SoapBaseFaultType_ErrorCode ErrorCode;
	public ArrayList<SoapBaseFaultType_Description> Description = new ArrayList<SoapBaseFaultType_Description>();
	public SoapBaseFaultType_FaultCause FaultCause;
	/**
	 * Indexes 0 to 3 are the fixed fields, and indexes from 4 on are shared by Description and
	 * then any. For example, with 2 descriptions and 1 extra, index 4 returns Description[0],
	 * and index 6 returns the extra element.
	 */
	@Override 
	public Object getProperty(int arg0) {
		// An unset fixed field returns NullSkip rather than null; a set Timestamp is formatted
		// with SoapHelper's date-time format, which is why index 0 is typed as a string.
		if(arg0 == 0)
			return this.Timestamp != null ? SoapHelper.getDateTimeFormat().format(this.Timestamp) : SoapPrimitive.NullSkip;
		if(arg0 == 1)
			return this.Originator != null ? this.Originator : SoapPrimitive.NullSkip;
		if(arg0 == 2)
			return this.ErrorCode != null ? this.ErrorCode : SoapPrimitive.NullSkip;
		if(arg0 == 3)
			return this.FaultCause != null ? this.FaultCause : SoapPrimitive.NullSkip;
		if(arg0 >= 4 && arg0 < 4 + this.Description.size())
			return this.Description.get(arg0 - 4).getSimpleValue();
		if(arg0 >= 4 + this.Description.size() && arg0 < 4 + this.Description.size() + this.any.size())
			return this.any.get(arg0 - 4 - this.Description.size()).getValue();
		// Negative or too large indexes return null.
		return null;

	}
	@Override 
	public int getPropertyCount() {
		// With no descriptions and no extras this is 4, so the four fixed fields are always
		// counted even when unset.
		return 4 + this.Description.size() + this.any.size();

	}
	@Override 
	public void getPropertyInfo(int arg0,Hashtable arg1,PropertyInfo arg2) {
		if(arg0 == 0){
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Timestamp";
			arg2.namespace = "http://docs.oasis-open.org/wsrf/bf-2";
		}
		if(arg0 == 1){
			arg2.type = SoapEndpointReferenceType.class;
			arg2.name = "Originator";
			arg2.namespace = "http://docs.oasis-open.org/wsrf/bf-2";
		}
		if(arg0 == 2){
			arg2.type = SoapBaseFaultType_ErrorCode.class;
			arg2.name = "ErrorCode";
			arg2.namespace = "http://docs.oasis-open.org/wsrf/bf-2";
		}
		if(arg0 == 3){
			arg2.type = SoapBaseFaultType_FaultCause.class;
			arg2.name = "FaultCause";
			arg2.namespace = "http://docs.oasis-open.org/wsrf/bf-2";
		}
		// This range matches the one in getProperty; the any entries follow the Descriptions.
		if(arg0 >= 4 && arg0 < 4 + this.Description.size()){
			arg2.type = SoapBaseFaultType_Description.class;
			arg2.name = "Description";
			arg2.namespace = "http://docs.oasis-open.org/wsrf/bf-2";
		}
		if(arg0 >= 4 + this.Description.size() && arg0 < 4 + this.Description.size() + this.any.size()){
			PropertyInfo anyInfo = this.any.get(arg0 - 4 - this.Description.size());
			arg2.type = anyInfo.type;
			arg2.name = anyInfo.name;
			arg2.namespace = anyInfo.namespace;
		}
	}
	@Override 
	public void setProperty(int arg0,Object arg1) {

	}
}
