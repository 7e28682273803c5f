/*
 * Holds a rule element: a name, an enabled flag, a start event filter, a condition set, an
 * activation timeout, and primary and failover action ids. The parsing constructor visits each
 * child once and fills the field whose name matches. Simple values are accepted either as a
 * SoapPrimitive, whose text is converted, or as an already typed object, and children with other
 * names are ignored. For writing, getProperty and getPropertyInfo share the fixed indices 0 to 6
 * in that field order, and getPropertyCount reports 7, so a new field needs a matching entry in
 * all three.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.math.BigInteger;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("serial")
public class SoapNewActionRule extends AttributeContainer implements KvmSerializable {

    public String Name;
    /**
     * Defaults to false, so a rule element without an Enabled child reads as disabled.
     */
    public Boolean Enabled = false;
    public SoapFilterType StartEvent;
    /**
     * Starts as an empty set. A Conditions child replaces it with a parsed one.
     */
    public SoapConditions Conditions = new SoapConditions();
    public String ActivationTimeout;
    /**
     * Defaults to zero when no PrimaryAction child is present. FailoverAction has no default and
     * stays null in that case.
     */
    public BigInteger PrimaryAction = BigInteger.ZERO;
    public BigInteger FailoverAction;

    public SoapNewActionRule() {

    }

    public SoapNewActionRule(Object obj, SoapExtendedSoapSerializationEnvelope ses) {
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
                    // Exact class check: only a plain SoapPrimitive takes this branch. A String is
                    // taken as is below, and any other value type leaves Name unchanged.
                    if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive j1 = (SoapPrimitive) j;
                        if (j1.toString() != null) {
                            Name = j1.toString();
                        }
                    } else if (j != null && j instanceof String) {
                        Name = (String) j;
                    }

                } else if (propertyInfo.name.equals("Enabled")) {
                    if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive j1 = (SoapPrimitive) j;
                        if (j1.toString() != null) {
                            // new Boolean(String) is true only for the text true in any letter
                            // case. For example, TRUE gives true, while 1 or yes gives false.
                            Enabled = new Boolean(j1.toString());
                        }
                    } else if (j != null && j instanceof Boolean) {
                        // An already typed Boolean is stored directly, without any text
                        // conversion.
                        Enabled = (Boolean) j;
                    }

                } else if (propertyInfo.name.equals("StartEvent")) {
                    // The envelope's get method is asked for a SoapFilterType built from the child
                    // value, and the result is cast to that type.
                    StartEvent = (SoapFilterType) ses.get(j, SoapFilterType.class);

                } else if (propertyInfo.name.equals("Conditions")) {
                    // The nested element and the envelope are passed to SoapConditions, replacing
                    // the default empty set.
                    Conditions = new SoapConditions(j, ses);

                } else if (propertyInfo.name.equals("ActivationTimeout")) {
                    if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive j1 = (SoapPrimitive) j;
                        if (j1.toString() != null) {
                            // The timeout is kept as raw text, with no parsing or unit conversion.
                            ActivationTimeout = j1.toString();
                        }
                    } else if (j != null && j instanceof String) {
                        ActivationTimeout = (String) j;
                    }

                } else if (propertyInfo.name.equals("PrimaryAction")) {
                    if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive j1 = (SoapPrimitive) j;
                        if (j1.toString() != null) {
                            // Text such as 12 becomes BigInteger 12. Text that is not a decimal
                            // integer makes the constructor throw NumberFormatException, which
                            // ends the whole parse.
                            PrimaryAction = new BigInteger(j1.toString());
                        }
                    } else if (j != null && j instanceof BigInteger) {
                        // An already typed BigInteger is stored directly.
                        PrimaryAction = (BigInteger) j;
                    }

                } else if (propertyInfo.name.equals("FailoverAction")) {
                    if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive j1 = (SoapPrimitive) j;
                        if (j1.toString() != null) {
                            // Parsed the same way as PrimaryAction, so non-numeric text throws
                            // here as well.
                            FailoverAction = new BigInteger(j1.toString());
                        }
                    } else if (j != null && j instanceof BigInteger) {
                        FailoverAction = (BigInteger) j;
                    }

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
                // Enabled is returned as the Boolean object, with no NullSkip substitution.
                return Enabled;

            case 2:
                return StartEvent != null ? StartEvent : SoapPrimitive.NullSkip;
            case 3:
                return Conditions != null ? Conditions : SoapPrimitive.NullSkip;
            case 4:
                return ActivationTimeout != null ? ActivationTimeout : SoapPrimitive.NullSkip;
            case 5:
                // Action ids are returned as decimal text, for example BigInteger 12 as 12,
                // matching the string type declared for indices 5 and 6 in getPropertyInfo.
                return PrimaryAction != null ? PrimaryAction.toString() : SoapPrimitive.NullSkip;
            case 6:
                return FailoverAction != null ? FailoverAction.toString() : SoapPrimitive.NullSkip;

            default:
                break;
        }
        // Indices outside 0 to 6 reach here and return null.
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
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "Enabled";
            info.namespace = "http://www.dortedex.com/vapix/ws/action1";
        }
        if (propertyIndex == 2) {
            // Declared with the SoapFilterType class itself rather than a primitive type marker.
            info.type = SoapFilterType.class;
            info.name = "StartEvent";
            info.namespace = "http://www.dortedex.com/vapix/ws/action1";
        }
        if (propertyIndex == 3) {
            // Declared as a vector type, to match the nested condition set returned at index 3.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "Conditions";
            info.namespace = "http://www.dortedex.com/vapix/ws/action1";
        }
        if (propertyIndex == 4) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "ActivationTimeout";
            info.namespace = "http://www.dortedex.com/vapix/ws/action1";
        }
        if (propertyIndex == 5) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "PrimaryAction";
            info.namespace = "http://www.dortedex.com/vapix/ws/action1";
        }
        if (propertyIndex == 6) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "FailoverAction";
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
        // Fixed count, which must match the indices 0 to 6 handled in getProperty and
        // getPropertyInfo.
        return 7;
    }

}
