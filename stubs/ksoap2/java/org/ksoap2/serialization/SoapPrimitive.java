/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: an element with text
 * content only (plus attributes).
 */
package org.ksoap2.serialization;

/**
 * This stub has no equals or hashCode, so two primitives are equal only when they are the same
 * instance; ksoap2's SoapPrimitive compares name, namespace and value.
 */
public class SoapPrimitive extends AttributeContainer {
    /** As a property value: the element is left out of the output. */
    public static final Object NullSkip = new SoapPrimitive(null, null, null);
    /** As a property value: the element is written empty, marked nil. */
    public static final Object NullNilElement = new SoapPrimitive(null, null, null);

    private final String namespace;
    private final String name;
    private final Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }
    public Object getValue() { return value; }

    /** The text content, or null. */
    @Override
    public String toString() {
        return value == null ? null : value.toString();
    }
}
