/*
 * Holds the list of action rules reported as using something, as a Vector of SoapUsedActionRule
 * that also acts as a ksoap2 property container. The reading constructor converts each nested
 * container in the source through the envelope and appends the results in order. When writing,
 * each vector element is one property, and every property is described as an ActionRule element.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SoapUsedByActionRules extends Vector<SoapUsedActionRule> implements KvmSerializable {

    public SoapUsedByActionRules() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SoapUsedByActionRules(Object source, SoapExtendedSoapSerializationEnvelope envelope) {
        if (source == null) {
            return;
        }
        // Casts straight to SoapObject, so any other non-null source throws ClassCastException.
        SoapObject soapObject = (SoapObject) source;
        int propertyCount = soapObject.getPropertyCount();
        for (int index = 0; index < propertyCount; index++) {
            Object property = soapObject.getProperty(index);
            // Primitive or null children are skipped, so the vector size can be smaller than the
            // source's property count.
            if ((property != null) && ((property instanceof AttributeContainer))) {
                SoapUsedActionRule rule = (SoapUsedActionRule) envelope
                        .get((AttributeContainer) soapObject.getProperty(index), SoapUsedActionRule.class);
                add(rule);
            }
        }
    }

    @Override
    public Object getProperty(int ndx) {
        // Indices outside the vector throw ArrayIndexOutOfBoundsException; a null entry is written
        // as a nil element.
        return get(ndx) != null ? get(ndx) : SoapPrimitive.NullNilElement;
    }

    @Override
    public int getPropertyCount() {
        return size();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int ndx, Hashtable ht, PropertyInfo info) {
        // The same name, type and namespace apply to every index.
        info.name = "ActionRule";
        info.type = SoapUsedActionRule.class;
        info.namespace = "http://www.dortedex.com/vapix/ws/action1";
    }

    @Override
    public void setProperty(int ndx, Object obj) {
    }

}
