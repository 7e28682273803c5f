/*
 * Extends ksoap's serialization envelope for the action1 service, both for writing requests and
 * for turning parsed responses into the generated Soap* classes. The static classNames map ties
 * qualified element names to classes: writeProperty searches it by class to choose the xsi:type it
 * writes, and get looks it up by element name to choose which class to build. Every class get
 * builds needs a public (Object, SoapExtendedSoapSerializationEnvelope) constructor, which is
 * found by reflection. GetExceptionDetail and GetSoapObject turn a fault detail Element back into
 * a SoapObject, which get can then map to a fault class.
 */
package com.dortedex.lib.vapix3.action.autogen;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Vector;

import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Each instance carries its own settings and marshals from the constructor, while classNames is
 * shared by all instances and filled once when the class loads.
 */
public class SoapExtendedSoapSerializationEnvelope extends
        SoapSerializationEnvelope {
    /**
     * Passed as the start index of Element.indexOf, so the search in GetExceptionDetail begins at
     * the first child.
     */
    protected final static int QNAME_NAMESPACE = 0;
    private final static String TYPE_LABEL = "type";

    /**
     * Keys are "namespace^^localName"; both writeProperty and get split or build keys with this
     * separator.
     */
    static HashMap<String, Class> classNames = new HashMap<String, Class>();

    static {
        // Element names that always carry the same type. ActionRule, RecipientTemplate and
        // Parameters are left out: each names two different types depending on the parent.
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionTemplates", SoapActionTemplates.class);
        // writeProperty finds keys by value, so each class must appear under one key only; a class
        // listed twice would get whichever key HashMap iteration reaches first.
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionTemplate", SoapActionTemplate.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionConfigurations", SoapActionConfigurations.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionConfiguration", SoapActionConfiguration.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionRules", SoapActionRules.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^RecipientTemplates", SoapRecipientTemplates.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^RecipientConfigurations", SoapRecipientConfigurations.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^RecipientConfiguration", SoapRecipientConfiguration.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^NewActionConfiguration", SoapNewActionConfiguration.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^NewRecipientConfiguration", SoapNewRecipientConfiguration.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^NewActionRule", SoapNewActionRule.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionTemplateNotFoundFault", SoapActionTemplateNotFoundFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ParametersMissmatchFault", SoapParametersMissmatchFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^InvalidActionConfigurationFault", SoapInvalidActionConfigurationFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionConfigurationNotFoundFault", SoapActionConfigurationNotFoundFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionConfigurationIsInUseFault", SoapActionConfigurationIsInUseFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^RecipientTemplateNotFoundFault", SoapRecipientTemplateNotFoundFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^RecipientConfigurationNotFoundFault", SoapRecipientConfigurationNotFoundFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^InvalidConditionFilterFault", SoapInvalidConditionFilterFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^InsufficientActivationRuleFault", SoapInsufficientActivationRuleFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^InvalidActivationTimeoutFault", SoapInvalidActivationTimeoutFault.class);
        classNames.put("http://www.dortedex.com/vapix/ws/action1^^ActionRuleNotFoundFault", SoapActionRuleNotFoundFault.class);
        // These four keys use the notification namespace instead of action1's, so only elements in
        // that namespace map to these fault types.
        classNames.put("http://docs.oasis-open.org/wsn/b-2^^InvalidFilterFault", SoapInvalidFilterFaultType.class);
        classNames.put("http://docs.oasis-open.org/wsn/b-2^^TopicExpressionDialectUnknownFault", SoapTopicExpressionDialectUnknownFaultType.class);
        classNames.put("http://docs.oasis-open.org/wsn/b-2^^InvalidTopicExpressionFault", SoapInvalidTopicExpressionFaultType.class);
        classNames.put("http://docs.oasis-open.org/wsn/b-2^^InvalidMessageContentExpressionFault", SoapInvalidMessageContentExpressionFaultType.class);
    }

    /**
     * Defaults to SOAP 1.1, which makes writeProperty mark null values with xsi:null rather than
     * xsi:nil.
     */
    public SoapExtendedSoapSerializationEnvelope() {
        this(VER11);
    }

    public SoapExtendedSoapSerializationEnvelope(int version) {
        super(version);
        // With implicit types set, xsi:type is written only where the runtime class differs from
        // the declared type.
        implicitTypes = true;
        setAddAdornments(false);
        // Marshals are registered per envelope, so every instance repeats this; MarshalFloat adds
        // the float, double and BigDecimal types to the mapping.
        new SoapMarshalGuid().register(this);
        new MarshalFloat().register(this);
    }

    @Override
    protected void writeProperty(XmlSerializer writer, Object obj,
                                 PropertyInfo type) throws IOException {

        if (obj == null
                || obj == SoapPrimitive.NullNilElement) {
            // SOAP 1.2 and later mark absent values with xsi:nil, earlier versions with xsi:null.
            writer.attribute(xsi, version >= VER12 ? "nil"
                    : "null", "true");
            return;
        }
        // Slot 3 of getInfo's result is passed to writeElement; when slot 2 is set or the property
        // is multi-ref, ksoap's own writeProperty takes over.
        Object[] qName = getInfo(null, obj);

        if (!type.multiRef && qName[2] == null) {

            // Vectors and values declared as String never get an xsi:type while implicit typing is
            // on.
            if (!implicitTypes
                    || obj.getClass() != type.type
                    && !(obj instanceof Vector)
                    && type.type != String.class) {
                // A registered class wins; otherwise the declared type name or the class's simple
                // name is used.
                String key = SoapHelper.getKeyByValue(classNames, obj.getClass());
                // Example: a SoapActionTemplate finds the key action1^^ActionTemplate, so the
                // attribute becomes p:ActionTemplate, with getPrefix(..., true) declaring the
                // prefix p for the action1 namespace if none exists yet.
                if (key != null) {
                    String[] parts = key.split("\\^\\^");
                    String prefix = writer.getPrefix(parts[0], true);
                    writer.attribute(xsi, TYPE_LABEL, prefix + ":" + parts[1]);
                } else {
                    String prefix = null;
                    // A declared type given as a String such as 'ns^^Foo' gives the ns prefix and
                    // Foo, while a bare 'string' keeps the xsd prefix and is written as that
                    // prefix plus ':string'.
                    if (type.type instanceof String) {
                        prefix = writer.getPrefix(xsd, true);
                        String typeName = (String) type.type;
                        String name = null;
                        String []parts = typeName.split("\\^\\^");
                        // A declared type string without the separator is written with the xsd
                        // prefix.
                        if (parts.length == 2) {
                            prefix = writer.getPrefix(parts[0], true);
                            name = parts[1];
                        } else {
                            name = typeName;
                        }

                        writer.attribute(xsi, TYPE_LABEL, prefix
                                + ":" + name);
                    } else {
                        // A declared Class type takes its prefix from the property's namespace and
                        // its name from the runtime class, so an object of class Foo is written as
                        // p:Foo.
                        prefix = writer.getPrefix(type.namespace, true);
                        writer.attribute(xsi, TYPE_LABEL, prefix
                                + ":" + obj.getClass().getSimpleName());
                    }
                }
            }

            // Content is written only after any xsi:type attribute, since an XmlSerializer rejects
            // attributes once element content has started.
            writeElement(writer, obj, type, qName[3]);
        } else {
            super.writeProperty(writer, obj, type);
        }

    }

    /**
     * Example: for a fault detail, the action1 namespace and ActionRuleNotFoundFault select that
     * child, whose SoapObject get then maps to SoapActionRuleNotFoundFault through classNames.
     */
    public SoapObject GetExceptionDetail(Element element, String namespace, String name) {
        // Returns null when the element has no child with this namespace and name.
        int index = element.indexOf(namespace, name, QNAME_NAMESPACE);
        Element el = null;
        if (index > -1) {
            el = element.getElement(index);
            return GetSoapObject(el);
        }
        return null;
    }

    /**
     * The element is serialized to text and reparsed so ksoap's normal reader can fill a
     * SoapObject; any failure returns null.
     */
    public SoapObject GetSoapObject(Element element) {
        SoapObject soapObject = null;
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            XmlSerializer serializer = factory.newSerializer();

            StringWriter writer = new StringWriter();

            serializer.setOutput(writer);
            // The kdom Element is written out as XML text so that ksoap's pull-parser based reader
            // can read it again.
            element.write(serializer);
            serializer.flush();

            KXmlParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(writer.toString()));
            // nextTag moves to the element's start tag, which is where readSerializable expects
            // the parser to be positioned.
            parser.nextTag();

            // The SoapObject takes the element's namespace and name, so get can later find its
            // class under the same namespace^^name key.
            soapObject = new SoapObject(element.getNamespace(), element.getName());
            readSerializable(parser, soapObject);

        } catch (Exception e) {
            // Errors are only printed; callers get null, the same as for a missing child in
            // GetExceptionDetail.
            e.printStackTrace();
            return null;
        }
        return soapObject;
    }

    public Object get(Object paramObj, Class paramClass) {
        if (paramObj == null)
            return null;
        Object j = null;
        try {
            if (paramObj instanceof Vector) {
                // Vectors always use the requested class, which must have an (Object, envelope)
                // constructor.
                Constructor ms = paramClass.getConstructor(new Class[]{Object.class, SoapExtendedSoapSerializationEnvelope.class});
                j = ms.newInstance(paramObj, this);
            } else {
                if (paramObj instanceof SoapObject) {
                    // Asking for SoapObject itself returns the input unchanged, skipping both
                    // classNames and reflection.
                    if (paramClass == SoapObject.class) {
                        return paramObj;
                    }
                    // Example: a SoapObject named ActionRuleNotFoundFault in the action1 namespace
                    // forms that key and is built as SoapActionRuleNotFoundFault, whatever class
                    // was asked for.
                    String key = String.format("%s^^%s",
                            ((SoapObject) paramObj).getNamespace(),
                            ((SoapObject) paramObj).getName());
                    // A registered element name overrides the requested class, so subclasses or
                    // fault types are built from the wire name.
                    if (classNames.containsKey(key)) {
                        paramClass = classNames.get(key);
                    }
                }

                // SoapPrimitive values and other non-SoapObject inputs always use the requested
                // class's (Object, envelope) constructor.
                Constructor ms = paramClass.getConstructor(new Class[]{Object.class, SoapExtendedSoapSerializationEnvelope.class});
                j = ms.newInstance(paramObj, this);
            }
        } catch (Exception e) {
            // A missing constructor, or one that throws, is only printed and leaves j null, so
            // callers receive null instead of an exception.
            e.printStackTrace();
        }
        return j;
    }
}
