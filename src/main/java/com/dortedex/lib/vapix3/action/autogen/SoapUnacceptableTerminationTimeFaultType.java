/*
 * Carries the minimum and maximum times of an unacceptable-termination-time SOAP fault and
 * converts them between ksoap2 properties and Date fields. Reading starts in the base fault type.
 * This constructor then scans the same source for the two time elements, parses them, and takes
 * each matched entry out of the base type's any list. On output the two times sit directly after
 * the base type's properties. That offset is recomputed from super.getPropertyCount() in
 * getProperty, getPropertyInfo and getPropertyCount, so changing one without the others shifts the
 * indices.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapUnacceptableTerminationTimeFaultType extends SoapBaseFaultType implements KvmSerializable {

    /**
     * Null until a MinimumTime element with a SoapPrimitive or Date value is read; null is skipped
     * when serializing.
     */
    public Date MinimumTime;

    public Date MaximumTime;

    public SoapUnacceptableTerminationTimeFaultType() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SoapUnacceptableTerminationTimeFaultType(
            Object source, SoapExtendedSoapSerializationEnvelope envelope)
    {
        super(source, envelope);
        if (source == null) {
            return;
        }
        // A source that is not an AttributeContainer throws ClassCastException here; any other
        // non-SoapObject container leaves both fields null.
        AttributeContainer container = (AttributeContainer) source;
        if ((container instanceof SoapObject)) {
            SoapObject soapObject = (SoapObject) container;
            int propertyCount = soapObject.getPropertyCount();
            for (int index = 0; index < propertyCount; index++) {
                PropertyInfo propertyInfo = soapObject.getPropertyInfo(index);
                Object value = propertyInfo.getValue();
                if (propertyInfo.name.equals("MinimumTime")) {
                    Object primitive;
                    // Only an exact SoapPrimitive is parsed from text; otherwise only a Date value
                    // is taken, and null or other types leave MinimumTime as it was.
                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class))) {
                        primitive = (SoapPrimitive) value;
                        if (primitive.toString() != null) {
                            this.MinimumTime = SoapHelper.ConvertFromWebService(primitive.toString());
                        }
                    } else if ((value != null) && ((value instanceof Date))) {
                        this.MinimumTime = ((Date) value);
                    }
                    // Removal happens for every MinimumTime entry, even one whose value was not
                    // used.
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
        // Example: with 3 base properties, index 3 returns the formatted MinimumTime, index 4 the
        // formatted MaximumTime, and index 2 goes to the base type.
        if (index == offset + 0) {
            return this.MinimumTime != null ? SoapHelper.getDateTimeFormat().format(this.MinimumTime)
                    : SoapPrimitive.NullSkip;
        }
        // ++offset turns the base count into base count plus one before the comparison.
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
            // The type is string because the values are sent as text formatted by SoapHelper's
            // date-time format.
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
        // Base count plus the two time properties, e.g. 3 base properties give 5.
        return super.getPropertyCount() + 1 + 1;
    }

    @Override
    public void setProperty(int index, Object value) {}
}
