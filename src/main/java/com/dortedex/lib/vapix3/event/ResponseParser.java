package com.dortedex.lib.vapix3.event;

import static com.dortedex.lib.vapix3.event.EventApi.ATTR_IS_PROPERTY;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_IS_PROPERTY_STATE;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_NAME;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_NICE_NAME;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_TOPIC;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_TYPE;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_USER_STRING;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_VALUE_DATA_INSTANCE;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_VALUE_KEY_INSTANCE;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_VALUE_MESSAGE_INSTANCE;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_VALUE_SIMPLE_ITEM_INSTANCE;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_VALUE_SOURCE_INSTANCE;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_VALUE_TRUE;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_VALUE_TYPE_BOOLEAN;
import static com.dortedex.lib.vapix3.event.EventApi.ATTR_VALUE_TYPE_INTEGER;
import static com.dortedex.lib.vapix3.event.EventApi.NAMESPACE_AXIS;
import static com.dortedex.lib.vapix3.event.EventApi.NAMESPACE_ONVIF;
import static com.dortedex.lib.vapix3.event.EventApi.PROPERTY_VALUE_VALUE;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Utility class that holds logic for parsing response from VAPIX.
 */
class ResponseParser {

    private ResponseParser() {
        // Not meant to be instantiated.
    }

    /**
     * Parses the SOAP GetEventInstances response.
     *
     * @param msgList The list of property info objects in the GetEventInstances SOAP element.
     * @return The parsed root topics.
     * @throw An InvalidServerResponseVapixException if a mandatory namespace could not be found.
     */
    static List<VapixTopic> parseTopics(List<PropertyInfo> msgList) throws InvalidServerResponseVapixException {
        // A null or empty response gives an empty immutable list and not an error.
        if (msgList == null || msgList.isEmpty()) {
            return Collections.emptyList();
        }

        List<VapixTopic> topics = new ArrayList<>();

        for (PropertyInfo propertyInfo : msgList) {
            // Root topics have no parent namespace, so each one has to declare ONVIF or Axis
            // itself or parsing fails.
            VapixTopic topic = parseTopic(propertyInfo, Namespace.UNKNOWN);
            // A null topic means the element claimed to be a topic but carried no message, and it
            // is dropped.
            if (topic != null) {
                topics.add(topic);
            }
        }

        return topics;
    }

    /**
     * Parses a PropertyInfo object and its child objects recursively.
     *
     * @param propertyInfo The PropertyInfo object with SOAP elements to parse.
     * @param parentNamespace The namespace of the parent that defines the namespace for this topic unless there is one in the PropertyInfo object.
     * @return The uber object VapixTopic which contains parsed message and all topics below this topic.
     * @throw An InvalidServerResponseVapixException if a parent namespace does not exist and neither does it exist in the propertyInfo object.
     */
    private static VapixTopic parseTopic(PropertyInfo propertyInfo, Namespace parentNamespace) throws InvalidServerResponseVapixException {
        Namespace namespace = parentNamespace;

        // Assumes every topic element is a complex SoapObject; a primitive value here would throw
        // ClassCastException.
        SoapObject topicSoapElement = (SoapObject) propertyInfo.getValue();
        String topicName = propertyInfo.getName();
        // Falls back to the element name when NiceName is missing, so niceName is never null.
        String niceName = (String) topicSoapElement.getAttributeSafely(ATTR_NICE_NAME);
        if (niceName == null) {
            niceName = topicName;
        }

        Object topicKeyString = topicSoapElement.getAttributeSafely(ATTR_TOPIC);
        boolean isTopic = ATTR_VALUE_TRUE.equals(topicKeyString);

        namespace = decideNamespace(propertyInfo.getNamespace(), namespace);

        List<VapixTopic> children = new ArrayList<>();
        VapixMessage message = null;
        for (int i = 0; i < topicSoapElement.getPropertyCount(); i++) {
            PropertyInfo childInfo = topicSoapElement.getPropertyInfo(i);
            if (isPropertyInfoTopic(childInfo)) {
                VapixTopic topic = parseTopic(childInfo, namespace);
                if (topic != null) {
                    children.add(topic);
                }
            } else {
                // If several MessageInstance children exist, only the last one parsed is kept.
                message = parseMessage(childInfo);
            }
        }

        // An element marked as a topic that has no message is dropped together with all its
        // children.
        boolean topicLacksMessage = isTopic && message == null;
        if (topicLacksMessage) {
            AxisLog.w("The alleged topic doesn't contain a message, which it should. " +
                    "You will get a nice null topic.");
            return null;
        }

        return new VapixTopic(namespace, topicName, niceName, message, isTopic, children);
    }

    /**
     * A namespace URI other than the two known ones is treated like no namespace at all, so the
     * parent's namespace applies.
     */
    private static Namespace decideNamespace(String propertyInfoNamespace, Namespace parentNamespace)
            throws InvalidServerResponseVapixException {
        if (NAMESPACE_ONVIF.equals(propertyInfoNamespace)) {
            return Namespace.ONVIF;
        }

        if (NAMESPACE_AXIS.equals(propertyInfoNamespace)) {
            return Namespace.AXIS;
        }

        // Reached only for a root topic without a known namespace, since every nested topic
        // inherits a known one.
        if (parentNamespace == Namespace.UNKNOWN) {
            throw new InvalidServerResponseVapixException("Failed to parse event namespace");
        }

        return parentNamespace;
    }

    /**
     * Any PropertyInfo that isn't a MessageInstance is treated as a topic.
     * Note that KeyInstance, SourceInstance and DataInstance properties are what's being parsed along with the
     * parent topic object (MessageInstance).
     *
     * @param propertyInfo The element to classify.
     * @return True if this property info is a VAPIX3 topic, false if it is MessageInstance.
     */
    private static boolean isPropertyInfoTopic(PropertyInfo propertyInfo) {
        return !ATTR_VALUE_MESSAGE_INSTANCE.equals(propertyInfo.getName());
    }

    /**
     * Parses the message instance and all its children (source, key and data).
     *
     * @param messageInfo The PropertyInfo containing the message instance (with its children attached).
     * @return The parsed VapixMessage.
     */
    private static VapixMessage parseMessage(PropertyInfo messageInfo) {
        List<VapixSimpleItem> source = new ArrayList<>();
        List<VapixSimpleItem> key = new ArrayList<>();
        List<VapixSimpleItem> data = new ArrayList<>();

        SoapObject messageObject = (SoapObject) messageInfo.getValue();
        for (int i = 0; i < messageObject.getPropertyCount(); i++) {
            PropertyInfo childInfo = messageObject.getPropertyInfo(i);
            // An element name that matches none of the three cases is logged and ignored, and the
            // lists keep their earlier values.
            switch (childInfo.getName()) {
                case ATTR_VALUE_SOURCE_INSTANCE:
                    // A repeated section of the same kind replaces the earlier list instead of
                    // adding to it.
                    source = parseSimpleItems(childInfo);
                    break;
                case ATTR_VALUE_KEY_INSTANCE:
                    key = parseSimpleItems(childInfo);
                    break;
                case ATTR_VALUE_DATA_INSTANCE:
                    data = parseSimpleItems(childInfo);
                    break;
                default:
                    AxisLog.w("Detected unknown SOAP element in the message SOAP element:" + childInfo.getName());
            }
        }

        return new VapixMessage(isProperty(messageInfo), source, key, data);
    }

    private static boolean isProperty(PropertyInfo messageInfo) {
        SoapObject messageSoapObject = (SoapObject) messageInfo.getValue();
        Object isProperty = messageSoapObject.getAttributeSafely(ATTR_IS_PROPERTY);

        return ATTR_VALUE_TRUE.equals(isProperty);
    }

    /**
     * Grabs all the SOAP simple items under one of the key, source or data property info objects.
     * Any SOAP simple item with a name or type attribute missing is ignored.
     * The SimpleItem information returned is a not complete, it lacks its value.
     *
     * @param soapElement The SOAP element that contains simple items.
     * @return The list of simple items found under the provided SOAP element.
     */
    private static List<VapixSimpleItem> parseSimpleItems(PropertyInfo soapElement) {
        List<VapixSimpleItem> simpleItems = new ArrayList<>();

        SoapObject simpleItemObject = (SoapObject) soapElement.getValue();

        for (int i = 0; i < simpleItemObject.getPropertyCount(); i++) {
            PropertyInfo simpleItemInstanceProperty = simpleItemObject.getPropertyInfo(i);
            // Only SimpleItemInstance children are read; anything else is skipped with a verbose
            // log entry.
            if (!ATTR_VALUE_SIMPLE_ITEM_INSTANCE.equals(simpleItemInstanceProperty.getName())) {
                AxisLog.v("Unexpected simple item name: " + simpleItemInstanceProperty.getName());
                continue;
            }

            SoapObject simpleItem = (SoapObject) simpleItemInstanceProperty.getValue();

            String type = (String) simpleItem.getAttributeSafely(ATTR_TYPE);
            String name = (String) simpleItem.getAttributeSafely(ATTR_NAME);
            // Name and type are required; NiceName is optional and falls back to the name.
            if (type == null || name == null) {
                AxisLog.w("SimpleItem " + simpleItemInstanceProperty + " did not contain name or type and is ignored.");
                continue;
            }

            String niceName = (String) simpleItem.getAttributeSafely(ATTR_NICE_NAME);
            if (niceName == null) {
                niceName = name;
            }

            Object isPropertyState = simpleItem.getAttributeSafely(ATTR_IS_PROPERTY_STATE);
            boolean isProperty = ATTR_VALUE_TRUE.equals(isPropertyState);

            SimpleItemType simpleItemType = toSimpleItemType(type);
            // Legal values are read from the same element as the simple item, so they come from
            // its children and not its attributes.
            List<VapixLegalValue> legalValues = parseLegalValues(simpleItemInstanceProperty);

            simpleItems.add(new VapixSimpleItem(simpleItemType, name, niceName, isProperty, legalValues));
        }

        return simpleItems;
    }

    /**
     * Parses the legal value SOAP elements (e.g. host1, host2, etc.). This information is useful to be able to show
     * e.g. a list view with the legal values when the user should add a topic rule that needs legal values.
     * <p/>
     * The legal value SOAP elements consists of a "Value" property name tucked right under
     * the SOAP simple list item attribute with legal values. It contains a user string (preferred),
     * nice name or just value.
     *
     * @param simpleItemProperty The information for the simple item property (i.e. not under the legal value array, but parent)
     * @return A list of parsed LegalValue instances.
     */
    private static List<VapixLegalValue> parseLegalValues(PropertyInfo simpleItemProperty) {
        List<VapixLegalValue> legalValues = new ArrayList<>();
        SoapObject simpleItemSoapObject = (SoapObject) simpleItemProperty.getValue();
        for (int i = 0; i < simpleItemSoapObject.getPropertyCount(); i++) {
            PropertyInfo value = simpleItemSoapObject.getPropertyInfo(i);
            if (!PROPERTY_VALUE_VALUE.equals(value.getName())) {
                AxisLog.w("Expected \"" + PROPERTY_VALUE_VALUE + "\" for the legal value property info " +
                        "name in the simple item soap element: " + simpleItemSoapObject.getName() + " " +
                        "but got " + value.getName() + " instead. Skip this element.");
                continue;
            }
            // Assumes each Value child is a SoapPrimitive; a complex child would throw
            // ClassCastException.
            SoapPrimitive primitive = (SoapPrimitive) value.getValue();
            String userString = (String) primitive.getAttributeSafely(ATTR_USER_STRING);
            String niceName = (String) primitive.getAttributeSafely(EventApi.ATTR_NICE_NAME);
            String actualValue = (String) primitive.getValue();
            // Display text preference is UserString, then NiceName, then the raw value itself.
            if (userString != null) {
                legalValues.add(new VapixLegalValue(userString, actualValue));
            } else if (niceName != null) {
                legalValues.add(new VapixLegalValue(niceName, actualValue));
            } else {
                legalValues.add(new VapixLegalValue(actualValue, actualValue));
            }
        }
        return legalValues;
    }

    /**
     * If we either don't know the type or the type is a string, then the value type is a string. Otherwise the type is
     * valid.
     *
     * @param type Type string to convert.
     * @return Converted type.
     */
    private static SimpleItemType toSimpleItemType(String type) {
        // Matching is exact and case sensitive, so for example "xsd:Int" or "int" falls through to
        // STRING.
        switch (type) {
            case ATTR_VALUE_TYPE_INTEGER:
                return SimpleItemType.INTEGER;
            case ATTR_VALUE_TYPE_BOOLEAN:
                return SimpleItemType.BOOLEAN;
            default:
                return SimpleItemType.STRING;
        }
    }
}
