/*
 * Holds a request element with a name, a template token and a parameter set. The parsing
 * constructor walks the children once and fills the field whose name matches, accepting a simple
 * value either as a SoapPrimitive or as a String, and ignores children with other names. For
 * writing, getProperty and getPropertyInfo share the fixed indices 0 to 2 (Name, TemplateToken,
 * Parameters), and getPropertyCount reports 3, so the three must change together.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class SoapNewActionConfiguration extends AttributeContainer implements KvmSerializable {

    public String Name;
    public String TemplateToken;
    /**
     * Starts as an empty parameter set. A Parameters child replaces it with a parsed one.
     */
    public SoapActionParameters Parameters = new SoapActionParameters();

    public SoapNewActionConfiguration() {

    }

    public SoapNewActionConfiguration(Object obj, SoapExtendedSoapSerializationEnvelope ses) {

        if (obj == null)
            return;

        AttributeContainer inObj = (AttributeContainer) obj;

        if (inObj instanceof SoapObject) {
            SoapObject soapObject = (SoapObject) inObj;
            int size = soapObject.getPropertyCount();
            for (int i0 = 0; i0 < size; i0++) {
                PropertyInfo propertyInfo = soapObject.getPropertyInfo(i0);
                Object j = propertyInfo.getValue();
                if (propertyInfo.name.equals("Name")) {
                    // Exact class check: only a plain SoapPrimitive takes this branch, and its
                    // text becomes the value. A String is taken as is below, and any other type
                    // leaves Name unchanged.
                    if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive j1 = (SoapPrimitive) j;
                        if (j1.toString() != null) {
                            Name = j1.toString();
                        }
                    } else if (j != null && j instanceof String) {
                        Name = (String) j;
                    }

                } else if (propertyInfo.name.equals("TemplateToken")) {
                    if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive j1 = (SoapPrimitive) j;
                        if (j1.toString() != null) {
                            TemplateToken = j1.toString();
                        }
                    } else if (j != null && j instanceof String) {
                        TemplateToken = (String) j;
                    }

                } else if (propertyInfo.name.equals("Parameters")) {
                    // The nested element is handed, with the envelope, to SoapActionParameters for
                    // its own parsing.
                    Parameters = new SoapActionParameters(j, ses);
                }

            }

        }

    }

    public Object getProperty(int propertyIndex) {

        switch (propertyIndex) {
            case 0:
                // A null Name is replaced by the SoapPrimitive.NullSkip marker rather than
                // returned as null.
                return Name != null ? Name : SoapPrimitive.NullSkip;

            case 1:
                // TemplateToken is returned without the NullSkip substitution, so a null token
                // reaches the serializer as null.
                return TemplateToken;

            case 2:
                return Parameters != null ? Parameters : SoapPrimitive.NullSkip;

        }
        // Indices other than 0 to 2 return null.
        return null;
    }

    public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable properties,
            PropertyInfo info) {

        if (propertyIndex == 0) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Name";
            info.namespace = "http://www.dortedex.com/vapix/ws/action1";
        }
        if (propertyIndex == 1) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "TemplateToken";
            info.namespace = "http://www.dortedex.com/vapix/ws/action1";
        }
        if (propertyIndex == 2) {
            // Declared as a vector type, to match the nested parameter set returned at index 2.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "Parameters";
            info.namespace = "http://www.dortedex.com/vapix/ws/action1";
        }

    }

    /**
     * Discards its arguments, so the fields are filled only by the parsing constructor or by
     * direct assignment.
     */
    public void setProperty(int propertyIndex, Object value) {

    }

    public int getPropertyCount() {
        // Fixed count, which must match the indices handled in getProperty and getPropertyInfo.
        return 3;
    }

}
