package com.dortedex.lib.vapix3.action;

import com.dortedex.lib.vapix3.action.autogen.SoapActionParameter;
import com.dortedex.lib.vapix3.action.autogen.SoapConditions;
import com.dortedex.lib.vapix3.action.autogen.SoapFilterType;
import com.dortedex.lib.vapix3.action.autogen.SoapNewActionConfiguration;
import com.dortedex.lib.vapix3.action.autogen.SoapNewActionRule;
import com.dortedex.lib.vapix3.event.TopicFilter;
import com.dortedex.lib.vapix3.event.VapixEventDescription;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Class capable of creating request objects suitable for VAPIX.
 */
class RequestBuilder {

    private static final String MESSAGE_CONTENT_XML_ELEMENT_NAME = "MessageContent";
    private static final String MESSAGE_CONTENT_XML_NAMESPACE = "http://docs.oasis-open.org/wsn/b-2";
    private static final String ACTION_XML_NAMESPACE = "http://www.dortedex.com/vapix/ws/action1";
    /**
     * Marks the topic filter as an ONVIF concrete-set topic expression.
     */
    private static final Map<String, String> TOPIC_EXPRESSION_ATTRIBUTES = Collections.singletonMap(
            "Dialect", "http://www.onvif.org/ver10/tev/topicExpression/ConcreteSet");
    private static final String TOPIC_EXPRESSION_XML_NAMESPACE = "http://docs.oasis-open.org/wsn/b-2";
    private static final String TOPIC_EXPRESSION_XML_ELEMENT_NAME = "TopicExpression";
    /**
     * Marks the message content filter as an ONVIF item filter expression.
     */
    private static final Map<String, String> MESSAGE_CONTENT_ATTRIBUTES = Collections.singletonMap(
            "Dialect", "http://www.onvif.org/ver10/tev/messageContentFilter/ItemFilter");

    private RequestBuilder() {
    }

    /**
     * Creates a SOAP variant of an action configuration.
     *
     * @param actionConfiguration The configuration to convert.
     * @return The same configuration but for SOAP.
     */
    static SoapNewActionConfiguration createSoapNewActionConfiguration(VapixActionConfiguration actionConfiguration) {
        SoapNewActionConfiguration soapActionConfiguration = new SoapNewActionConfiguration();
        soapActionConfiguration.Name = actionConfiguration.getName();
        soapActionConfiguration.TemplateToken = actionConfiguration.getTemplateToken();

        // Add all parameters of actionConfiguration.
        for (Map.Entry<String, String> parameter : actionConfiguration.getActionParameters().entrySet()) {
            SoapActionParameter soapParameter = new SoapActionParameter();
            soapParameter.Name = parameter.getKey();
            soapParameter.Value = parameter.getValue();
            soapActionConfiguration.Parameters.add(soapParameter);
        }

        return soapActionConfiguration;
    }

    /**
     * Creates a SOAP variant of an action rule.
     *
     * @param actionRule The rule to convert.
     * @return The same action rule but for SOAP.
     */
    static SoapNewActionRule createSoapNewActionRule(VapixActionRule actionRule) {
        SoapNewActionRule soapNewActionRule = new SoapNewActionRule();
        soapNewActionRule.Name = actionRule.getName();
        soapNewActionRule.Enabled = actionRule.isEnabled();

        // The start event is optional; when absent it is left unset and not sent.
        if (actionRule.getStartEvent() != null) {
            soapNewActionRule.StartEvent = toSoapFilterType(actionRule.getStartEvent());
        }

        // Conditions is always set, so a rule with no conditions sends an empty list rather than
        // leaving it out.
        soapNewActionRule.Conditions = new SoapConditions();
        for (VapixEventDescription condition : actionRule.getConditions()) {
            soapNewActionRule.Conditions.add(toSoapFilterType(condition));
        }

        soapNewActionRule.PrimaryAction = BigInteger.valueOf(actionRule.getPrimaryAction());

        if (actionRule.getFailoverAction() != null) {
            // Optional failover action, sent only when one is set.
            soapNewActionRule.FailoverAction = BigInteger.valueOf(actionRule.getFailoverAction().intValue());
        }

        return soapNewActionRule;
    }

    /**
     * Converts a VAPIX-style object to a SOAP-style object.
     */
    private static SoapFilterType toSoapFilterType(VapixEventDescription eventDescription) {
        SoapFilterType soapFilterType = new SoapFilterType();

        // Here we must construct the object as xml elements

        PropertyInfo topicFilterElement = createTopicFilterXmlElement(eventDescription.getTopicFilter());
        // The topic filter always goes in first; the message content filter is optional and
        // follows it.
        soapFilterType.any.add(topicFilterElement);

        if (eventDescription.getMessageContent() != null) {
            PropertyInfo messageContentElement = createMessageContentXmlElement(eventDescription.getMessageContent());
            soapFilterType.any.add(messageContentElement);
        }

        return soapFilterType;
    }

    /**
     * Creates a TopicExpression as PropertyInfo object to be used in SOAP requests.
     */
    private static PropertyInfo createTopicFilterXmlElement(String topicFilter) {
        // The topic namespace prefixes are declared on the element itself so that prefixed topic
        // paths in the text resolve on the camera.
        return createTextXmlElement(TOPIC_EXPRESSION_XML_ELEMENT_NAME, topicFilter, TOPIC_EXPRESSION_XML_NAMESPACE,
                TOPIC_EXPRESSION_ATTRIBUTES, TopicFilter.getNamespaceDefinitions());
    }

    /**
     * Creates a MessageContent as PropertyInfo object to be used in SOAP requests.
     */
    private static PropertyInfo createMessageContentXmlElement(String messageContent) {
        return createTextXmlElement(MESSAGE_CONTENT_XML_ELEMENT_NAME, messageContent, MESSAGE_CONTENT_XML_NAMESPACE,
                MESSAGE_CONTENT_ATTRIBUTES);
    }

    /**
     * Creates a generic XML text element as a SOAP-style object.
     *
     * @param elementName The name of the element to create, like "Foo"
     * @param elementValue The value in the created element, like "Bar"
     * @param namespace The namespace of this element.
     * @param attributes Collection of attributes to add to this element.
     * @return The created XML element.
     */
    private static PropertyInfo createTextXmlElement(String elementName, String elementValue, String namespace, Map<String, String> attributes) {
        return createTextXmlElement(elementName, elementValue, namespace, attributes, Collections.emptyMap());
    }

    /**
     * Creates a generic XML SOAP text element.
     *
     * @param elementName The name of the element, like "Exception".
     * @param elementValue The "plain" text inside the element.
     * @param namespace The namespace of the XML element.
     * @param attributes The XML attributes to add to the created element, may be empty but not null.
     * @param namespaceDefinitions The namespace definitions to add to the created element, may be empty but not null.
     * @return A PropertyInfo object representing a XML SOAP element.
     */
    private static PropertyInfo createTextXmlElement(String elementName, String elementValue, String namespace,
                                                     Map<String, String> attributes, Map<String, String> namespaceDefinitions) {
        // The text value carries the action namespace, while the element name uses the namespace
        // given by the caller.
        SoapPrimitive content = new SoapPrimitive(ACTION_XML_NAMESPACE, null, elementValue);

        // Add the attributes and namespace definitions
        for (String attributeName : attributes.keySet()) {
            content.addAttribute(attributeName, attributes.get(attributeName));
        }

        for (String prefix : namespaceDefinitions.keySet()) {
            // Each prefix becomes an xmlns:prefix attribute, for example "tns1" becomes
            // "xmlns:tns1".
            content.addAttribute("xmlns:" + prefix, namespaceDefinitions.get(prefix));
        }

        PropertyInfo element = new PropertyInfo();
        element.setName(elementName);
        element.setValue(content);
        element.setNamespace(namespace);
        // Typed as String so the element is serialized as text content.
        element.setType(String.class);
        return element;
    }
}
