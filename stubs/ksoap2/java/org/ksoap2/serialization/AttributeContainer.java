/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: the attributes of an
 * element. Subclasses may describe their own attributes by overriding getAttributeCount and
 * getAttributeInfo, which is what the envelope writes.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class AttributeContainer {
    private final List<AttributeInfo> attributes = new ArrayList<AttributeInfo>();

    public int getAttributeCount() {
        return attributes.size();
    }

    /** Copies name, namespace, type and value of attribute index into info. */
    public void getAttributeInfo(int index, AttributeInfo info) {
        AttributeInfo a = attributes.get(index);
        info.name = a.name;
        info.namespace = a.namespace;
        info.type = a.type;
        info.setValue(a.getValue());
    }

    public void getAttribute(int index, AttributeInfo info) {
        getAttributeInfo(index, info);
    }

    /** The value of the attribute with this local name; throws if there is none. */
    public Object getAttribute(String name) {
        AttributeInfo a = find(name);
        if (a == null) {
            throw new RuntimeException("illegal attribute: " + name);
        }
        return a.getValue();
    }

    /** The value of the attribute with this local name, or null if there is none. */
    public Object getAttributeSafely(String name) {
        AttributeInfo a = find(name);
        return a == null ? null : a.getValue();
    }

    public boolean hasAttribute(String name) {
        return find(name) != null;
    }

    public void addAttribute(String name, Object value) {
        AttributeInfo a = new AttributeInfo();
        a.name = name;
        a.setValue(value);
        addAttribute(a);
    }

    public void addAttribute(AttributeInfo info) {
        attributes.add(info);
    }

    /** Replaces the attribute of the same name, or adds it. */
    public void setAttribute(AttributeInfo info) {
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).name.equals(info.name)) {
                attributes.set(i, info);
                return;
            }
        }
        attributes.add(info);
    }

    private AttributeInfo find(String name) {
        for (AttributeInfo a : attributes) {
            if (name.equals(a.name)) {
                return a;
            }
        }
        return null;
    }
}
