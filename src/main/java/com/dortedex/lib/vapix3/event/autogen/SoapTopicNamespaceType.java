/*
 * Maps a topic namespace element to and from ksoap2. The parsing constructor lets the base type
 * read its part first, then puts each child named Topic (converted through the envelope) into
 * Topic and keeps every other child raw in any, and finally reads the name, targetNamespace and
 * final attributes. For writing, the base type's properties come first, then Topic, then any, and
 * getPropertyCount, getProperty and getPropertyInfo must all use that same order. Attributes are a
 * fixed set of three.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("serial")
public class SoapTopicNamespaceType extends  SoapExtensibleDocumented implements KvmSerializable {

   
	public ArrayList<SoapTopicNamespaceType_Topic> Topic = new ArrayList<SoapTopicNamespaceType_Topic>();

	        public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();


public String name;
public String targetNamespace;

public Boolean _final = false;


public SoapTopicNamespaceType(){
}
public SoapTopicNamespaceType(Object paramSoapObject, SoapExtendedSoapSerializationEnvelope paramMySecondSoapSerializationEnvelope){
        super(paramSoapObject, paramMySecondSoapSerializationEnvelope);
if(paramSoapObject == null)return;
AttributeContainer basicSoap =  ( AttributeContainer)paramSoapObject;
// Child elements are only scanned when the input is a full SoapObject; a bare attribute container
// still yields the attributes below.
if(basicSoap instanceof SoapObject){
SoapObject soapObj = (SoapObject) basicSoap;
for(int i = 0;i < soapObj.getPropertyCount(); i++){
PropertyInfo property = soapObj.getPropertyInfo(i);
Object obj = property.getValue();
if(property.name.equals("Topic")){
if(Topic == null){Topic=new ArrayList<SoapTopicNamespaceType_Topic>();}
SoapTopicNamespaceType_Topic j = (SoapTopicNamespaceType_Topic) paramMySecondSoapSerializationEnvelope.get(obj,SoapTopicNamespaceType_Topic.class);
Topic.add(j);
continue;
}
// A child not named Topic is kept whole with its name, namespace and type so it can be written
// back as it was read.
any.add(property);
continue;
}
}
if(basicSoap.hasAttribute("name")){
Object obj =  basicSoap.getAttribute("name");
if(obj != null){
name = obj.toString();
}
};
if(basicSoap.hasAttribute("targetNamespace")){
Object obj =  basicSoap.getAttribute("targetNamespace");
if(obj != null){
targetNamespace = obj.toString();
}
};
if(basicSoap.hasAttribute("final")){
Object obj =  basicSoap.getAttribute("final");
if(obj != null){
// Boolean parsing gives true only for the text true in any letter case; other text, such as 1,
// gives false.
_final = new Boolean(obj.toString());
}
};
}


public Object getProperty(int index) {
	int basSize = super.getPropertyCount(); 
	int propertyOffset = basSize+0;
	// Topic entries come first; any entries follow them.
	if(index >=propertyOffset && index < propertyOffset + Topic.size()){
	return Topic.get(index-propertyOffset);
	}
	// Example: with 2 base properties and 3 Topics, indices 2 to 4 are Topics and index 5 is the
	// first any entry; lower indices go to the base type.
	propertyOffset += Topic.size();
	       if(index >=propertyOffset && index < propertyOffset + any.size()){
	return any.get(index-propertyOffset).getValue();
	}
	return super.getProperty(index);
}

public int getPropertyCount() {
	int countSize = 0;
	return super.getPropertyCount()+ countSize + Topic.size() + any.size(); 
}

public void setProperty(int index, Object value) {
}


@SuppressWarnings({"rawtypes"})
public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
	int basSize = super.getPropertyCount(); 
	int propertyOffset = basSize+0;
	// Topic entries come first; any entries follow them.
	if(index >=propertyOffset && index < propertyOffset + Topic.size()){
	info.type = SoapTopicNamespaceType_Topic.class;
	info.name = "Topic";
	info.namespace = "http://docs.oasis-open.org/wsn/t-1";	
	}
	propertyOffset += Topic.size();
	       if(index >=propertyOffset && index < propertyOffset + any.size()){
	info.type = any.get(index-propertyOffset).type;
    info.name = any.get(index-propertyOffset).name;
	info.namespace = any.get(index-propertyOffset).namespace;	
	}

super.getPropertyInfo(index, hashtable, info);
}
public int getAttributeCount() {
return 3;
}
public void getAttribute(int index, AttributeInfo ai) {
}

public void setAttribute( AttributeInfo info ){
}

/**
 * Indices 0, 1 and 2 give name, targetNamespace and final; a null field still sets the attribute
 * name but leaves its value unset.
 */
public void getAttributeInfo(int index, AttributeInfo ai) {
if(index ==0){
ai.name="name";
ai.namespace="";
if(name !=null){
ai.setValue(name);
}
}
if(index ==1){
ai.name="targetNamespace";
ai.namespace="";
if(targetNamespace !=null){
ai.setValue(targetNamespace);
}
}
if(index ==2){
ai.name="final";
ai.namespace="";
if(_final !=null){
ai.setValue(_final);
}
}
}

}
