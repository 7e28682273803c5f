/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: one XML attribute
 * (name, namespace, value).
 */
package org.ksoap2.serialization;

public class AttributeInfo extends PropertyInfo {
}
