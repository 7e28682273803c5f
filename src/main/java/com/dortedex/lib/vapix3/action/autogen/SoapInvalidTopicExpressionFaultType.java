/*
 * Represents a fault that adds no fields of its own to the base fault type. Construction, property
 * lookup, property metadata and property count all pass straight through to the base, so the
 * serialized form is exactly the base fault's.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("serial")
public class SoapInvalidTopicExpressionFaultType extends SoapBaseFaultType implements KvmSerializable {

    public SoapInvalidTopicExpressionFaultType() {
        super();

    }

    public SoapInvalidTopicExpressionFaultType(Object obj,
            SoapExtendedSoapSerializationEnvelope ses) {
        // All parsing of the element is done by the base constructor.
        super(obj, ses);

        if (obj == null)
            return;

        AttributeContainer inObj = (AttributeContainer) obj;

    }

    public Object getProperty(int propertyIndex) {
        super.getPropertyCount();

        return super.getProperty(propertyIndex);
    }

    public int getPropertyCount() {
        // Adds zero properties, so the index range the serializer sees is the base's range
        // unchanged.
        return super.getPropertyCount() + 0;
    }

    public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable properties,
            PropertyInfo info) {

        super.getPropertyCount();

        super.getPropertyInfo(propertyIndex, properties, info);
    }

    /**
     * Discards its arguments.
     */
    public void setProperty(int propertyIndex, Object value) {

    }

}
