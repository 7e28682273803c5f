/*
 * Holds the strings that the event response parser compares against SOAP element names, attribute
 * names and attribute values. The two namespace strings decide whether a parsed topic is ONVIF or
 * Axis.
 */
package com.dortedex.lib.vapix3.event;

/**
 * Constants that are API related (attribute names, namespaces, etc.).
 */
class EventApi {

    /**
     * These are matched by exact string equality against each element's namespace. An element that
     * matches neither inherits its parent's namespace, and a root element that matches neither
     * makes parsing throw.
     */
    static final String NAMESPACE_ONVIF = "http://www.onvif.org/ver10/topics";
    static final String NAMESPACE_AXIS = "http://www.dortedex.com/2009/event/topics";

    static final String ATTR_NICE_NAME = "NiceName";
    static final String ATTR_NAME = "Name";
    static final String ATTR_TYPE = "Type";
    static final String ATTR_IS_PROPERTY = "isProperty";
    static final String ATTR_IS_PROPERTY_STATE = "isPropertyState";
    static final String ATTR_USER_STRING = "UserString";
    static final String ATTR_TOPIC = "topic";
    /**
     * Flag attributes count as set only on an exact match with this lowercase text; any other
     * value, or a missing attribute, reads as false.
     */
    static final String ATTR_VALUE_TRUE = "true";
    /**
     * Any type value other than the boolean and integer ones maps to the string item type,
     * including the xsd:string value itself.
     */
    static final String ATTR_VALUE_TYPE_BOOLEAN = "xsd:boolean";
    static final String ATTR_VALUE_TYPE_INTEGER = "xsd:int";
    static final String ATTR_VALUE_TYPE_STRING = "xsd:string";
    static final String ATTR_VALUE_KEY_INSTANCE = "KeyInstance";
    static final String ATTR_VALUE_SIMPLE_ITEM_INSTANCE = "SimpleItemInstance";
    static final String ATTR_VALUE_DATA_INSTANCE = "DataInstance";
    static final String ATTR_VALUE_MESSAGE_INSTANCE = "MessageInstance";
    static final String ATTR_VALUE_SOURCE_INSTANCE = "SourceInstance";

    /**
     * Every legal value under a simple item must carry this element name; other children there are
     * logged and skipped.
     */
    static final String PROPERTY_VALUE_VALUE = "Value";
}
