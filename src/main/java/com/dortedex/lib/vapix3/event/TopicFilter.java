package com.dortedex.lib.vapix3.event;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that has convenience methods for creating topic filters.
 * A topic filter filters on the topic in a topic hierarchy and nothing else.
 * <p/>
 * For instance, if this is the topic hierarchy:
 * <p/>
 * /tns1:Timer
 * /tns1:Timer/Trigger
 * /tns1:Timer/Trigger/DayNight
 * /tnsaxis:IO/VirtualOutput
 * <p/>
 * Then the namespace map becomes:
 * <p/>
 * xmlns:tns1="http://www.onvif.org/ver10/topics"
 * xmlns:tnsaxis="http://www.dortedex.com/2009/event/topics"
 */
public class TopicFilter {

    /**
     * These prefixes only carry meaning when paired with the URIs in getNamespaceDefinitions in
     * the same subscription request.
     */
    public static final String NAMESPACE_PREFIX_ONVIF = "tns1";
    public static final String NAMESPACE_PREFIX_AXIS = "tnsaxis";
    public static final String NAMESPACE_NAME_ONVIF = "http://www.onvif.org/ver10/topics";
    public static final String NAMESPACE_NAME_AXIS = "http://www.dortedex.com/2009/event/topics";
    private static final Map<String, String> NAMESPACE_DEFINITIONS;

    /**
     * Appended to a topic, for example "tnsaxis:IO/." with combine(topic, "."), to include every
     * subtopic's events; note that getSubtreeMarker already contains the leading slash.
     */
    private static final String SUBTREE_MARKER = "/.";

    static {
        // The map is wrapped as unmodifiable so the shared instance returned by
        // getNamespaceDefinitions cannot be changed by callers.
        HashMap<String, String> map = new HashMap<>(2);
        map.put(NAMESPACE_PREFIX_ONVIF, NAMESPACE_NAME_ONVIF);
        map.put(NAMESPACE_PREFIX_AXIS, NAMESPACE_NAME_AXIS);
        NAMESPACE_DEFINITIONS = Collections.unmodifiableMap(map);
    }

    /**
     * Joins different topic parts into one topic namespace.
     * <p/>
     * Useful when creating a subtree marker path.
     *
     * @param topics The topics (in order for the hierarchy) to combine.
     * @return The combined topic filter path.
     */
    public static String combine(String... topics) {
        // For example combine("Device", "IO", "VirtualInput") gives "Device/IO/VirtualInput", and
        // no slashes are added at either end.
        return TextUtils.join("/", topics);
    }

    /**
     * Creates a topic filter for a specific type of event.
     * Do note that this topic filter has no subtree marker, i.e. only instance events in
     * this topic (under the provided namespace prefix) will be a part of the subscription.
     *
     * @param namespacePrefix The prefix that defines the namespace. Either NAMESPACE_PREFIX_ONVIF or NAMESPACE_PREFIX_AXIS
     * is supported.
     * @param topic The topic. Use / to specify the topic hierarchy (for instance: "Device/IO/VirtualInput"). If the
     * topic has a subtree marker, then all events from all sub topics will be included as well.
     * @return The built topic filter string.
     */
    public static String create(String namespacePrefix, String topic) {
        // A null or empty prefix returns the topic unchanged, with no leading colon.
        if (TextUtils.isEmpty(namespacePrefix)) {
            return topic;
        }
        // For example create("tns1", "Device/Trigger") gives "tns1:Device/Trigger".
        return namespacePrefix + ":" + topic;
    }

    /**
     * Creates a topic filter for a specific type of event. Do note that this topic filter has no subtree marker, i.e.
     * only instance events in this topic will be a part of the subscription.
     * <p/>
     * No prefix to topic is added.
     *
     * @param topic The topic. Use / to specify the topic hierarchy (for instance: "Device/IO/VirtualInput").
     * @return The built topic filter string, i.e. equal to the provided topic.
     */
    public static String create(String topic) {
        return create(null, topic);
    }

    /**
     * Creates a topic filter for a specific type of event. Do note that this topic filter has no subtree marker, i.e.
     * only instance events in this topic will be a part of the subscription. In other words, this topic filter will only
     * produce instance events for this exact topic.
     * <p/>
     * The topic will belong to the Axis namespace.
     *
     * @param topic The topic to add to the prefix. Use / to specify the topic hierarchy (for instance: "Device/IO/VirtualInput"). If the
     * topic has a subtree marker, then all events from all sub topics will be included as well.
     * @return The built topic filter string.
     */
    public static String createAxis(String topic) {
        return create(NAMESPACE_PREFIX_AXIS, topic);
    }

    /**
     * Creates a topic filter for a specific type of event. Do note that this topic filter has no subtree marker, i.e.
     * only instance events in this topic will be a part of the subscription. In other words, this topic filter will only
     * produce instance events for this exact topic.
     * <p/>
     * The topic will belong to the ONVIF namespace.
     *
     * @param topic The topic to add to the prefix. Use / to specify the topic hierarchy (for instance: "Device/IO/VirtualInput"). If the
     * topic has a subtree marker, then all events from all sub topics will be included as well.
     * @return The built topic filter string.
     */
    public static String createOnvif(String topic) {
        return create(NAMESPACE_PREFIX_ONVIF, topic);
    }

    /**
     * Returns a map of the <code>{@link VapixTopic}</code> name prefix to namespace name.
     *
     * @return {@link Map}
     */
    public static Map<String, String> getNamespaceDefinitions() {
        // Returns the same shared unmodifiable map on every call.
        return NAMESPACE_DEFINITIONS;
    }

    /**
     * Returns the subtree marker string that can be appended to a topic to specify that you also want to subscribe to
     * all sub topics' instances.
     *
     * @return The subtree marker for topic filter creation.
     */
    public static String getSubtreeMarker() {
        return SUBTREE_MARKER;
    }
}
