/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: one named, typed value
 * (a child element when written, a parsed child element when read).
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {
    public static final Class OBJECT_CLASS = Object.class;
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class BOOLEAN_CLASS = Boolean.class;
    public static final Class VECTOR_CLASS = Vector.class;

    public String name;
    public String namespace;
    /** A Class, or a "namespace^^name" type string. */
    public Object type = OBJECT_CLASS;
    public boolean multiRef;
    protected Object value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNamespace() { return namespace; }
    public void setNamespace(String namespace) { this.namespace = namespace; }
    public Object getType() { return type; }
    public void setType(Object type) { this.type = type; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
