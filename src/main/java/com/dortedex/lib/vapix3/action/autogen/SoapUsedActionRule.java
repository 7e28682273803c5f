/*
 * Represents one action rule, an integer ID and a name, as a ksoap2 property container with
 * exactly two properties. The reading constructor scans a SoapObject's properties by name and
 * converts matching values into the two fields. getProperty and getPropertyInfo use the fixed
 * indices 0 for ActionRuleID and 1 for ActionRuleName. Unlike the fault types, it has no base
 * properties to offset from.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.math.BigInteger;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapUsedActionRule extends AttributeContainer implements KvmSerializable {

    /**
     * Stays zero when the source has no usable ActionRuleID, so a missing ID is indistinguishable
     * from an ID of zero.
     */
    public BigInteger ActionRuleID = BigInteger.ZERO;

    /**
     * Null unless a SoapPrimitive or String value is read; null is skipped on output.
     */
    public String ActionRuleName;

    public SoapUsedActionRule() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SoapUsedActionRule(
            Object source, SoapExtendedSoapSerializationEnvelope envelope)
    {
        if (source == null) {
            return;
        }
        // Throws ClassCastException when source is not an AttributeContainer; a container that is
        // not a SoapObject leaves both defaults in place.
        AttributeContainer container = (AttributeContainer) source;
        if ((container instanceof SoapObject)) {
            SoapObject soapObject = (SoapObject) container;
            int propertyCount = soapObject.getPropertyCount();
            for (int index = 0; index < propertyCount; index++) {
                PropertyInfo propertyInfo = soapObject.getPropertyInfo(index);
                Object value = propertyInfo.getValue();
                if (propertyInfo.name.equals("ActionRuleID")) {
                    Object primitive;
                    // Only an exact SoapPrimitive is parsed; other non-null values are used only
                    // if already a BigInteger.
                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class))) {
                        primitive = (SoapPrimitive) value;
                        if (primitive.toString() != null) {
                            // BigInteger parsing throws NumberFormatException if the text is not a
                            // decimal integer, e.g. a value of "12" gives 12.
                            this.ActionRuleID = new BigInteger(primitive.toString());
                        }
                    } else if ((value != null) && ((value instanceof BigInteger))) {
                        this.ActionRuleID = ((BigInteger) value);
                    }
                } else if (propertyInfo.name.equals("ActionRuleName")) {
                    Object primitive;
                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class))) {
                        primitive = (SoapPrimitive) value;
                        if (primitive.toString() != null) {
                            this.ActionRuleName = primitive.toString();
                        }
                    } else if ((value != null) && ((value instanceof String))) {
                        this.ActionRuleName = ((String) value);
                    }
                }
            }
        }
    }

    @Override
    public Object getProperty(int ndx) {
        switch (ndx) {
        case 0:
            // The ID is sent as its decimal text; index 0 with the default ID yields "0".
            return this.ActionRuleID != null ? this.ActionRuleID.toString() : SoapPrimitive.NullSkip;
        case 1:
            return this.ActionRuleName == null ? SoapPrimitive.NullSkip : this.ActionRuleName;
        }
        // Indices outside 0 and 1 yield null.
        return null;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int ndx, Hashtable ht, PropertyInfo info) {
        // Indices other than 0 and 1 leave info as passed in.
        switch (ndx) {
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "ActionRuleID";
            info.namespace = ("http://www.dortedex.com/vapix/ws/action1");
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "ActionRuleName";
            info.namespace = ("http://www.dortedex.com/vapix/ws/action1");
        }
    }

    @Override
    public int getPropertyCount() {
        // Fixed at two, matching the indices handled by getProperty and getPropertyInfo.
        return 2;
    }

    @Override
    public void setProperty(int ndx, Object obj) {}
}
