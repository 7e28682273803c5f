/*
 * Collects the policy names listed in an unsupported-policy-request SOAP fault into a QName list
 * layered on the base fault type. After the base type reads the source, the constructor converts
 * each UnsupportedPolicy element to a QName and strips that entry from the base type's any list.
 * On output every list entry is exposed as its own property after the base type's properties.
 * getProperty and getPropertyCount both depend on the list size.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.namespace.QName;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SoapUnsupportedPolicyRequestFaultType extends SoapBaseFaultType implements KvmSerializable {

    /**
     * Keeps source order; duplicates are kept as separate entries.
     */
    public ArrayList<QName> UnsupportedPolicy = new ArrayList<>();

    public SoapUnsupportedPolicyRequestFaultType() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SoapUnsupportedPolicyRequestFaultType(
            Object source, SoapExtendedSoapSerializationEnvelope envelope)
    {
        super(source, envelope);
        if (source == null) {
            return;
        }
        // A source that is not an AttributeContainer causes a ClassCastException.
        AttributeContainer container = (AttributeContainer) source;
        if ((container instanceof SoapObject)) {
            SoapObject soapObject = (SoapObject) container;
            int propertyCount = soapObject.getPropertyCount();
            for (int index = 0; index < propertyCount; index++) {
                PropertyInfo propertyInfo = soapObject.getPropertyInfo(index);
                Object value = propertyInfo.getValue();
                if (propertyInfo.name.equals("UnsupportedPolicy")) {
                    // Restores a list if the public field was nulled.
                    if (this.UnsupportedPolicy == null) {
                        this.UnsupportedPolicy = new ArrayList<>();
                    }
                    // The text becomes the QName's local part in full, with no namespace split; a
                    // null element value throws NullPointerException.
                    QName policy = new QName(value.toString());
                    this.UnsupportedPolicy.add(policy);
                    this.any.remove(propertyInfo);
                }
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        // Policy entries are numbered after the properties of the base fault type.
        int offset = super.getPropertyCount() + 0;
        // With 2 base properties and three policies, indices 2 to 4 map to list positions 0 to 2.
        if ((index >= offset) && (index < offset + this.UnsupportedPolicy.size())) {
            return this.UnsupportedPolicy.get(index - offset);
        }
        return super.getProperty(index);
    }

    @Override
    public int getPropertyCount() {
        int baseCount = super.getPropertyCount();
        int ownCount = 0;

        ownCount += this.UnsupportedPolicy.size();

        // Grows by one per policy, e.g. 2 base properties and three policies give 5.
        return baseCount + ownCount + 0;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        int offset = super.getPropertyCount() + 0;
        if ((index >= offset) && (index <= offset + this.UnsupportedPolicy.size())) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "UnsupportedPolicy";
            info.namespace = ("http://docs.oasis-open.org/wsn/b-2");
        }
        super.getPropertyInfo(index, properties, info);
    }

    @Override
    public void setProperty(int index, Object value) {}
}
