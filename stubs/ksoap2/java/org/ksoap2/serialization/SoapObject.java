/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: an element with child
 * elements, each kept as a PropertyInfo (name, namespace, value) in document order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject extends AttributeContainer implements KvmSerializable {
    protected String namespace;
    protected String name;
    protected final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }

    public SoapObject addProperty(PropertyInfo info) {
        properties.add(info);
        return this;
    }

    @Override
    public int getPropertyCount() {
        return properties.size();
    }

    @Override
    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    /** The value of the first child with this local name, or null if there is none. */
    public Object getProperty(String name) {
        // A name with no match gives null in this stub, unlike ksoap2, whose getProperty(String)
        // throws a RuntimeException for an unknown property.
        PropertyInfo info = find(name);
        return info == null ? null : info.getValue();
    }

    public boolean hasProperty(String name) {
        return find(name) != null;
    }

    /** The stored PropertyInfo itself, so the same instance is returned on every call. */
    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    @Override
    public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
        PropertyInfo p = properties.get(index);
        info.name = p.name;
        info.namespace = p.namespace;
        info.type = p.type;
        info.multiRef = p.multiRef;
    }

    @Override
    public void setProperty(int index, Object value) {
        properties.get(index).setValue(value);
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo p : properties) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo p : properties) {
            sb.append(p.name).append('=').append(p.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
