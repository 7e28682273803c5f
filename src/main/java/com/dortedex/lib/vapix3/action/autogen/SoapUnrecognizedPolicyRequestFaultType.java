/*
 * Collects the policy names listed in an unrecognized-policy-request SOAP fault as a list of QName
 * values on top of the base fault type. The reading constructor lets the base type parse the
 * source. It then turns every UnrecognizedPolicy element into a QName and removes that entry from
 * the base type's any list. When writing, each list entry becomes one property placed after the
 * base type's properties, so the property count grows with the list size.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.namespace.QName;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SoapUnrecognizedPolicyRequestFaultType extends SoapBaseFaultType implements KvmSerializable {

    /**
     * Repeated elements are appended in source order; an empty list adds no properties.
     */
    public ArrayList<QName> UnrecognizedPolicy = new ArrayList<>();

    public SoapUnrecognizedPolicyRequestFaultType() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SoapUnrecognizedPolicyRequestFaultType(
            Object source, SoapExtendedSoapSerializationEnvelope envelope)
    {
        super(source, envelope);
        if (source == null) {
            return;
        }
        // Throws ClassCastException if source is not an AttributeContainer.
        AttributeContainer container = (AttributeContainer) source;
        if ((container instanceof SoapObject)) {
            SoapObject soapObject = (SoapObject) container;
            int propertyCount = soapObject.getPropertyCount();
            for (int index = 0; index < propertyCount; index++) {
                PropertyInfo propertyInfo = soapObject.getPropertyInfo(index);
                Object value = propertyInfo.getValue();
                if (propertyInfo.name.equals("UnrecognizedPolicy")) {
                    // Recreates the list if the public field was set to null before this point.
                    if (this.UnrecognizedPolicy == null) {
                        this.UnrecognizedPolicy = new ArrayList<>();
                    }
                    // The single-argument QName constructor uses the whole text as the local part
                    // with no namespace; a null value throws NullPointerException.
                    QName policy = new QName(value.toString());
                    this.UnrecognizedPolicy.add(policy);
                    this.any.remove(propertyInfo);
                }
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        // Policy entries are numbered after the properties of the base fault type.
        int offset = super.getPropertyCount() + 0;
        // Example: with 4 base properties and two policies, index 4 returns the first QName, index
        // 5 the second, and index 6 goes to the base type.
        if ((index >= offset) && (index < offset + this.UnrecognizedPolicy.size())) {
            return this.UnrecognizedPolicy.get(index - offset);
        }
        return super.getProperty(index);
    }

    @Override
    public int getPropertyCount() {
        int baseCount = super.getPropertyCount();
        int ownCount = 0;

        ownCount += this.UnrecognizedPolicy.size();

        // With 4 base properties and two policies this returns 6.
        return baseCount + ownCount + 0;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        int offset = super.getPropertyCount() + 0;
        if ((index >= offset) && (index <= offset + this.UnrecognizedPolicy.size())) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "UnrecognizedPolicy";
            info.namespace = ("http://docs.oasis-open.org/wsn/b-2");
        }
        super.getPropertyInfo(index, properties, info);
    }

    @Override
    public void setProperty(int index, Object value) {}
}
