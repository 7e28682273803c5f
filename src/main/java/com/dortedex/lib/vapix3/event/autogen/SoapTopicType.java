/*
 * Maps a topic element, which can hold nested topics, to and from ksoap2. The parsing constructor
 * lets the base type read its part, then routes each child: MessagePattern becomes a query
 * expression, each Topic becomes a nested SoapTopicType through the envelope, and every other
 * child is kept raw in any. The name, messageTypes and final attributes are read last. For
 * writing, the base type's properties come first, then one MessagePattern slot, then the Topics,
 * then any, and the three property methods must share this layout.
 */
package com.dortedex.lib.vapix3.event.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class SoapTopicType extends  SoapExtensibleDocumented implements KvmSerializable {

   
	public SoapQueryExpressionType MessagePattern;
	public ArrayList<SoapTopicType> Topic = new ArrayList<SoapTopicType>();

	        public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();


public String name;
public String messageTypes;

public Boolean _final = false;


public SoapTopicType(){
}
public SoapTopicType(Object paramSoapObject, SoapExtendedSoapSerializationEnvelope paramMySecondSoapSerializationEnvelope){
        super(paramSoapObject, paramMySecondSoapSerializationEnvelope);
if(paramSoapObject == null)return;
AttributeContainer basicSoap =  ( AttributeContainer)paramSoapObject;
if(basicSoap instanceof SoapObject){
SoapObject soapObj = (SoapObject) basicSoap;
for(int i = 0;i < soapObj.getPropertyCount(); i++){
PropertyInfo property = soapObj.getPropertyInfo(i);
Object obj = property.getValue();
if(property.name.equals("MessagePattern")){
// A repeated MessagePattern child overwrites the earlier one, since a single field holds it.
MessagePattern = (SoapQueryExpressionType) paramMySecondSoapSerializationEnvelope.get(obj,SoapQueryExpressionType.class);
continue;
}
if(property.name.equals("Topic")){
if(Topic == null){Topic=new ArrayList<SoapTopicType>();}
// Each nested Topic is converted by the envelope into a SoapTopicType, which has its own Topic
// list, so topics can nest level by level.
SoapTopicType j = (SoapTopicType) paramMySecondSoapSerializationEnvelope.get(obj,SoapTopicType.class);
Topic.add(j);
continue;
}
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
if(basicSoap.hasAttribute("messageTypes")){
Object obj =  basicSoap.getAttribute("messageTypes");
if(obj != null){
messageTypes = obj.toString();
}
};
if(basicSoap.hasAttribute("final")){
Object obj =  basicSoap.getAttribute("final");
if(obj != null){
// Only the text true, in any letter case, gives true; other text gives false, and an absent
// attribute keeps the default false.
_final = new Boolean(obj.toString());
}
};
}


public Object getProperty(int index) {
	int basSize = super.getPropertyCount(); 
	int propertyOffset = basSize+0;
	if(index == propertyOffset){
		Object obj =  MessagePattern;
		// An unset MessagePattern is returned as a skip marker, so the slot keeps its place in the
		// count but carries no value.
		return obj==null?SoapPrimitive.NullSkip:obj;
	}
	propertyOffset = propertyOffset+1;
	if(index >=propertyOffset && index < propertyOffset + Topic.size()){
	return Topic.get(index-propertyOffset);
	}
	// Example: with 2 base properties and 3 Topics, index 2 is MessagePattern, indices 3 to 5 are
	// Topics, and index 6 onward are any entries.
	propertyOffset = propertyOffset+Topic.size();
	       if(index >=propertyOffset && index < propertyOffset + any.size()){
	return any.get(index-propertyOffset).getValue();
	}
	return super.getProperty(index);
}

public int getPropertyCount() {
	int countSize = 0;
	// The MessagePattern slot is always counted, even when the field is null, to match the fixed
	// slot in getProperty.
	countSize++;
	return super.getPropertyCount()+ countSize + Topic.size() + any.size(); 
}

public void setProperty(int index, Object value) {
}


@SuppressWarnings({"rawtypes"})
public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
	int basSize = super.getPropertyCount(); 
	int propertyOffset = basSize+0;
	if(index == propertyOffset){
		info.type = SoapQueryExpressionType.class;
		info.name = "MessagePattern";
		info.namespace = "http://docs.oasis-open.org/wsn/t-1";
	}
	propertyOffset = propertyOffset+1;
	// Topic entries follow MessagePattern; any entries follow the last Topic.
	if(index >=propertyOffset && index < propertyOffset + Topic.size()){
	info.type = SoapTopicType.class;
	info.name = "Topic";
	info.namespace = "http://docs.oasis-open.org/wsn/t-1";	
	}
	propertyOffset = propertyOffset+Topic.size();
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

public void getAttributeInfo(int index, AttributeInfo ai) {
if(index ==0){
ai.name="name";
ai.namespace="";
if(name !=null){
ai.setValue(name);
}
}
if(index ==1){
ai.name="messageTypes";
ai.namespace="";
if(messageTypes !=null){
ai.setValue(messageTypes);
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
