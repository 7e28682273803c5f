/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: an object written and
 * read as an element whose children are its indexed properties.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    /** Fills name, namespace and type of property index into info. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
