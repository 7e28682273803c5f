/*
 * Extends the topic type with one extra parent attribute. The constructor lets the base type parse
 * the element and then reads parent, while the property methods add nothing and defer to the base
 * type. Attribute indices cover the base type's attributes first, with parent appended after them.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("serial")
public class SoapTopicNamespaceType_Topic extends  SoapTopicType implements KvmSerializable {

   
	public String parent;



public SoapTopicNamespaceType_Topic(){
}
public SoapTopicNamespaceType_Topic(Object paramSoapObject, SoapExtendedSoapSerializationEnvelope paramMySecondSoapSerializationEnvelope){
        super(paramSoapObject, paramMySecondSoapSerializationEnvelope);
if(paramSoapObject == null)return;
AttributeContainer basicSoap =  ( AttributeContainer)paramSoapObject;
// parent stays null when the attribute is absent, so it is then written without a value.
if(basicSoap.hasAttribute("parent")){
Object obj =  basicSoap.getAttribute("parent");
if(obj != null){
parent = obj.toString();
}
};
}


public Object getProperty(int index) {
	super.getPropertyCount(); 
	return super.getProperty(index);
}

public int getPropertyCount() {
	int countSize = 0;
	return super.getPropertyCount()+ countSize ; 
}

public void setProperty(int index, Object value) {
}


@SuppressWarnings({"rawtypes"})
public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
	super.getPropertyCount(); 

super.getPropertyInfo(index, hashtable, info);
}
public int getAttributeCount() {
return super.getAttributeCount()+1;
}
public void getAttribute(int index, AttributeInfo ai) {
}

public void setAttribute( AttributeInfo info ){
}

public void getAttributeInfo(int index, AttributeInfo ai) {
// the own attribute follows those of the base type
if(index ==(super.getAttributeCount()+0)){
ai.name="parent";
ai.namespace="";
if(parent !=null){
ai.setValue(parent);
}
}

if(index < super.getAttributeCount()){
super.getAttributeInfo(index, ai);
}
}

}
