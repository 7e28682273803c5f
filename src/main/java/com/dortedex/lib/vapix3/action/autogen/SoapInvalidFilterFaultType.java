/*
 * Maps a fault element that carries UnknownFilter children onto an object the ksoap2 serializer
 * can read and write. The base fault type parses and exposes its own properties first. This class
 * then picks out each child named UnknownFilter, stores it as a QName and removes it from the
 * base's any list. It places the filters after the base properties in the index space shared by
 * getProperty, getPropertyInfo and getPropertyCount.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.namespace.QName;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("serial")
public class SoapInvalidFilterFaultType extends SoapBaseFaultType implements KvmSerializable {

    /**
     * Filter names in document order. The list starts empty, so a fault without UnknownFilter
     * children adds zero properties.
     */
    public ArrayList<QName> UnknownFilter = new ArrayList<QName>();

    public SoapInvalidFilterFaultType() {
        super();

    }

    public SoapInvalidFilterFaultType(Object obj, SoapExtendedSoapSerializationEnvelope ses) {
        // The base constructor runs first, so its any list already holds the child entries that
        // the loop below removes.
        super(obj, ses);

        if (obj == null)
            return;

        AttributeContainer inObj = (AttributeContainer) obj;

        if (inObj instanceof SoapObject) {
            SoapObject soapObject = (SoapObject) inObj;
            int size = soapObject.getPropertyCount();
            for (int i0 = 0; i0 < size; i0++) {
                PropertyInfo propertyInfo = soapObject.getPropertyInfo(i0);
                Object j = propertyInfo.getValue();
                if (propertyInfo.name.equals("UnknownFilter")) {
                    if (UnknownFilter == null)
                        UnknownFilter = new ArrayList<QName>();

                    // The single-argument QName constructor takes the whole text as the local
                    // part, with no namespace split off.
                    QName q = new QName(j.toString());
                    UnknownFilter.add(q);

                    // Handled here, so it is no longer an unknown extra element of the base fault
                    any.remove(propertyInfo);
                }

            }

        }
    }

    public Object getProperty(int propertyIndex) {
        // The base fault's properties come first, followed by the UnknownFilter entries
        int count = super.getPropertyCount();
        int i0 = 0 + count;
        // With four base properties and two filters, indices 4 and 5 return the filters and index
        // 3 falls through to the base.
        if (propertyIndex >= i0 && propertyIndex < i0 + UnknownFilter.size()) {
            return UnknownFilter.get(propertyIndex - i0);
        }

        return super.getProperty(propertyIndex);
    }

    public int getPropertyCount() {
        // Must agree with getProperty: the base properties plus one index per filter.
        return super.getPropertyCount() + 0 + UnknownFilter.size();
    }

    public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable properties,
            PropertyInfo info) {

        int count = super.getPropertyCount();
        int i0 = 0 + count;

        if (propertyIndex >= i0 && propertyIndex <= i0 + UnknownFilter.size()) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "UnknownFilter";
            info.namespace = "http://docs.oasis-open.org/wsn/b-2";
        }

        super.getPropertyInfo(propertyIndex, properties, info);

    }

    /**
     * Discards its arguments, so UnknownFilter is filled only by the parsing constructor or by
     * direct field access.
     */
    public void setProperty(int propertyIndex, Object value) {

    }

}
