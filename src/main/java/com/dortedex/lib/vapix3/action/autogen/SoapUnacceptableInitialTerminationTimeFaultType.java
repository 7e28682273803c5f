/*
 * Holds the minimum and maximum times carried by an unacceptable-initial-termination-time SOAP
 * fault and maps them to and from ksoap2's property model. The reading constructor lets the base
 * fault type read the source first. It then picks out the two time elements by name, converts each
 * to a Date, and removes each matched entry from the base type's any list. For writing, the two
 * times become two extra properties after the base type's own. getProperty, getPropertyInfo and
 * getPropertyCount all derive that position from super.getPropertyCount(), so the three must stay
 * in step.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapUnacceptableInitialTerminationTimeFaultType extends SoapBaseFaultType implements KvmSerializable {

    /**
     * Stays null when the source has no usable MinimumTime element, and a null value is left out
     * on output.
     */
    public Date MinimumTime;

    public Date MaximumTime;

    public SoapUnacceptableInitialTerminationTimeFaultType() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SoapUnacceptableInitialTerminationTimeFaultType(
            Object source, SoapExtendedSoapSerializationEnvelope envelope)
    {
        super(source, envelope);
        if (source == null) {
            return;
        }
        // Throws ClassCastException if source is not an AttributeContainer; a container that is
        // not a SoapObject leaves both times null.
        AttributeContainer container = (AttributeContainer) source;
        if ((container instanceof SoapObject)) {
            SoapObject soapObject = (SoapObject) container;
            int propertyCount = soapObject.getPropertyCount();
            for (int index = 0; index < propertyCount; index++) {
                PropertyInfo propertyInfo = soapObject.getPropertyInfo(index);
                Object value = propertyInfo.getValue();
                if (propertyInfo.name.equals("MinimumTime")) {
                    Object primitive;
                    // Exact class match: a SoapPrimitive subclass falls through to the Date branch
                    // and is ignored unless it is a Date, and a null value leaves MinimumTime
                    // unchanged.
                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class))) {
                        primitive = (SoapPrimitive) value;
                        if (primitive.toString() != null) {
                            this.MinimumTime = SoapHelper.ConvertFromWebService(primitive.toString());
                        }
                    } else if ((value != null) && ((value instanceof Date))) {
                        this.MinimumTime = ((Date) value);
                    }
                    // Runs whether or not a time was set, so a MinimumTime entry of any value type
                    // is dropped from the base type's any list.
                    this.any.remove(propertyInfo);
                } else if (propertyInfo.name.equals("MaximumTime")) {
                    Object primitive;
                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class))) {
                        primitive = (SoapPrimitive) value;
                        if (primitive.toString() != null) {
                            this.MaximumTime = SoapHelper.ConvertFromWebService(primitive.toString());
                        }
                    } else if ((value != null) && ((value instanceof Date))) {
                        this.MaximumTime = ((Date) value);
                    }
                    this.any.remove(propertyInfo);
                }
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        // Own properties are numbered after those of the base fault type.
        int offset = super.getPropertyCount();
        // Example: if the base type reports 5 properties, MinimumTime is index 5 and MaximumTime
        // index 6; a null time yields NullSkip so ksoap2 leaves that element out.
        if (index == offset + 0) {
            return this.MinimumTime != null ? SoapHelper.getDateTimeFormat().format(this.MinimumTime)
                    : SoapPrimitive.NullSkip;
        }
        // The pre-increment makes offset the base count plus one for the MaximumTime test.
        if (index == ++offset) {
            return this.MaximumTime != null ? SoapHelper.getDateTimeFormat().format(this.MaximumTime)
                    : SoapPrimitive.NullSkip;
        }

        return super.getProperty(index);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        int offset = super.getPropertyCount();
        if (index == offset + 0) {
            // Declared as strings because getProperty hands the serializer formatted text, not
            // Date objects.
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "MinimumTime";
            info.namespace = ("http://docs.oasis-open.org/wsn/b-2");
        }
        if (index == ++offset) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "MaximumTime";
            info.namespace = ("http://docs.oasis-open.org/wsn/b-2");
        }
        super.getPropertyInfo(index, properties, info);
    }

    @Override
    public int getPropertyCount() {
        // One each for MinimumTime and MaximumTime; with 5 base properties this returns 7.
        return super.getPropertyCount() + 1 + 1;
    }

    @Override
    public void setProperty(int index, Object value) {}
}
