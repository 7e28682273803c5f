/*
 * Maps a topic set element for ksoap2. After the base type has parsed its part, every child
 * element is kept raw in any with its name, namespace and type, so topic trees pass through
 * without typed parsing. When writing, indices past the base type's properties address the any
 * entries in the order they were read.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("serial")
public class SoapTopicSetType extends  SoapExtensibleDocumented implements KvmSerializable {


	        public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();


public SoapTopicSetType(){
}
public SoapTopicSetType(Object paramSoapObject, SoapExtendedSoapSerializationEnvelope paramMySecondSoapSerializationEnvelope){
        super(paramSoapObject, paramMySecondSoapSerializationEnvelope);
if(paramSoapObject == null)return;
AttributeContainer basicSoap =  ( AttributeContainer)paramSoapObject;
if(basicSoap instanceof SoapObject){
SoapObject soapObj = (SoapObject) basicSoap;
// No child name is checked, so each child of the SoapObject is appended to any in document order.
for(int i = 0;i < soapObj.getPropertyCount(); i++){
PropertyInfo property = soapObj.getPropertyInfo(i);
property.getValue();
any.add(property);
continue;
}
}
}


public Object getProperty(int index) {
	int basSize = super.getPropertyCount(); 
	int propertyOffset = basSize+0;
	       // Example: with 1 base property and 4 any entries, index 1 maps to any.get(0) and index
	       // 4 to any.get(3); index 0 goes to the base type.
	       if(index >=propertyOffset && index < propertyOffset + any.size()){
	return any.get(index-propertyOffset).getValue();
	}
	return super.getProperty(index);
}

public int getPropertyCount() {
	int countSize = 0;
	return super.getPropertyCount()+ countSize + any.size(); 
}

public void setProperty(int index, Object value) {
}


@SuppressWarnings({"rawtypes"})
public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
	int basSize = super.getPropertyCount(); 
	int propertyOffset = basSize+0;
	       if(index >=propertyOffset && index < propertyOffset + any.size()){
	info.type = any.get(index-propertyOffset).type;
    info.name = any.get(index-propertyOffset).name;
	info.namespace = any.get(index-propertyOffset).namespace;	
	}

super.getPropertyInfo(index, hashtable, info);
}
}
