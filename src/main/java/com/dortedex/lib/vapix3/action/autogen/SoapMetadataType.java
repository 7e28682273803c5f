/*
 * Keeps an element whose children are all treated as generic entries. The parsing constructor
 * copies each child's PropertyInfo into the any list in order. getProperty, getPropertyInfo and
 * getPropertyCount replay that list to the serializer, so the element is written back with the
 * same child names, namespaces, types and values.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("serial")
public class SoapMetadataType extends AttributeContainer implements KvmSerializable {

    /**
     * Index i of this list is property index i. The list is empty after the no-argument
     * constructor, giving a property count of zero.
     */
    public ArrayList<PropertyInfo> any = new ArrayList<PropertyInfo>();

    public SoapMetadataType() {

    }

    public SoapMetadataType(Object obj, SoapExtendedSoapSerializationEnvelope ses) {
        if (obj == null)
            return;

        AttributeContainer inObj = (AttributeContainer) obj;

        if (inObj instanceof SoapObject) {
            SoapObject soapObject = (SoapObject) inObj;
            int size = soapObject.getPropertyCount();

            for (int i0 = 0; i0 < size; i0++) {
                PropertyInfo propertyInfo = soapObject.getPropertyInfo(i0);
                @SuppressWarnings("unused")
                Object j = propertyInfo.getValue();

                // Every child is kept whatever its name, so no child is dropped or merged.
                any.add(propertyInfo);

            }
        }
    }

    public Object getProperty(int propertyIndex) {
        int count = 0;
        int i0 = 0 + count;
        // An index outside 0 to any.size()-1 returns null.
        if (propertyIndex >= i0 && propertyIndex < i0 + any.size()) {
            return any.get(propertyIndex - i0).getValue();
        }

        return null;
    }

    public int getPropertyCount() {
        return 0 + any.size();
    }

    public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable properties,
            PropertyInfo info) {

        int count = 0;
        int i0 = 0 + count;

        // An out-of-range index leaves info untouched.
        if (propertyIndex >= i0 && propertyIndex < i0 + any.size()) {
            PropertyInfo nfo = any.get(propertyIndex - i0);

            info.type = nfo.type;
            info.name = nfo.name;
            info.namespace = nfo.namespace;

        }

    }

    /**
     * Discards its arguments, so entries come only from the parsing constructor or direct changes
     * to any.
     */
    public void setProperty(int propertyIndex, Object value) {

    }

}
