/*
 * Stand-in replacement of the ksoap2 members the vapix3 SOAP bindings call: writes bodyOut (a
 * SoapObject or KvmSerializable tree, with attributes, xsi:type/xsi:nil and registered Marshals)
 * into the Body, and reads the answer's Body into SoapObject / SoapPrimitive values, or through a
 * registered Marshal where an element names its xsi:type.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final Map<Class, String> SIMPLE_TYPES = new HashMap<Class, String>();

    static {
        SIMPLE_TYPES.put(String.class, "string");
        SIMPLE_TYPES.put(Integer.class, "int");
        SIMPLE_TYPES.put(Long.class, "long");
        SIMPLE_TYPES.put(Short.class, "short");
        SIMPLE_TYPES.put(Byte.class, "byte");
        SIMPLE_TYPES.put(Boolean.class, "boolean");
        SIMPLE_TYPES.put(BigInteger.class, "integer");
    }

    /** When set, no xsi:type attribute is written. */
    public boolean implicitTypes;
    /** When set, the xsi, xsd and encoding prefixes are declared once on the Envelope element. */
    protected boolean addAdornments = true;

    /** "namespace}name" to the Marshal registered for that xsi:type. */
    private final Map<String, Marshal> marshalByQName = new HashMap<String, Marshal>();
    /** Class to {namespace, name, null, Marshal or null}. */
    private final Map<Class, Object[]> qNameByClass = new HashMap<Class, Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    public void addMapping(String namespace, String name, Class clazz) {
        addMapping(namespace, name, clazz, null);
    }

    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        if (marshal != null) {
            marshalByQName.put(namespace + "}" + name, marshal);
        }
        qNameByClass.put(clazz, new Object[]{namespace, name, null, marshal});
    }

    /**
     * The XML type of instance (or of the Class type when instance is null): {namespace, name,
     * Boolean.TRUE when no class mapping is involved (a built-in xsd simple type, a SoapObject or a
     * SoapPrimitive) else null, Marshal or null}.
     */
    public Object[] getInfo(Object type, Object instance) {
        if (instance instanceof SoapObject) {
            SoapObject soapObject = (SoapObject) instance;
            return new Object[]{soapObject.getNamespace(), soapObject.getName(), Boolean.TRUE, null};
        }
        if (instance instanceof SoapPrimitive) {
            return new Object[]{null, null, Boolean.TRUE, null};
        }
        Class clazz = instance != null ? instance.getClass() : type instanceof Class ? (Class) type : null;
        if (clazz == null) {
            return new Object[4];
        }
        Object[] qName = qNameByClass.get(clazz);
        if (qName != null) {
            return qName.clone();
        }
        String simple = SIMPLE_TYPES.get(clazz);
        if (simple != null) {
            return new Object[]{xsd, simple, Boolean.TRUE, null};
        }
        return new Object[]{null, clazz.getSimpleName(), null, null};
    }

    @Override
    public void write(XmlSerializer writer) throws IOException {
        if (addAdornments) {
            writer.setPrefix("i", xsi);
            writer.setPrefix("d", xsd);
            writer.setPrefix("c", enc);
        }
        super.write(writer);
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut == null) {
            return;
        }
        Object[] qName = getInfo(null, bodyOut);
        String namespace = qName[0] == null ? "" : (String) qName[0];
        writer.startTag(namespace, (String) qName[1]);
        writeElement(writer, bodyOut, null, qName[3]);
        writer.endTag(namespace, (String) qName[1]);
    }

    /** Writes each property of obj as a child element; NullSkip values are left out. */
    public void writeObjectBody(XmlSerializer writer, KvmSerializable obj) throws IOException {
        Hashtable table = new Hashtable();
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            PropertyInfo info = new PropertyInfo();
            obj.getPropertyInfo(i, table, info);
            Object value = obj.getProperty(i);
            if (value == SoapPrimitive.NullSkip) {
                continue;
            }
            String namespace = info.namespace == null ? "" : info.namespace;
            writer.startTag(namespace, info.name);
            writeProperty(writer, value, info);
            writer.endTag(namespace, info.name);
        }
    }

    /** Writes the attributes and content of an element whose start tag is open. */
    protected void writeProperty(XmlSerializer writer, Object obj, PropertyInfo type) throws IOException {
        if (obj == null || obj == SoapPrimitive.NullNilElement) {
            // This stub always writes xsi:nil, for a SOAP 1.1 envelope too, whereas ksoap2 writes
            // xsi:null when the envelope version is below 1.2.
            writer.attribute(xsi, "nil", "true");
            return;
        }
        Object[] qName = getInfo(null, obj);
        if (!implicitTypes && qName[0] != null && qName[1] != null) {
            writer.attribute(xsi, "type", writer.getPrefix((String) qName[0], true) + ":" + qName[1]);
        }
        writeElement(writer, obj, type, qName[3]);
    }

    /** Writes element's attributes and children or text; marshal, if given, writes the text. */
    protected void writeElement(XmlSerializer writer, Object element, PropertyInfo type, Object marshal)
            throws IOException {
        if (marshal != null) {
            ((Marshal) marshal).writeInstance(writer, element);
            return;
        }
        if (element instanceof AttributeContainer) {
            AttributeContainer container = (AttributeContainer) element;
            for (int i = 0; i < container.getAttributeCount(); i++) {
                AttributeInfo info = new AttributeInfo();
                container.getAttributeInfo(i, info);
                if (info.name != null && info.getValue() != null) {
                    writer.attribute(info.namespace == null ? "" : info.namespace, info.name, info.getValue().toString());
                }
            }
        }
        if (element instanceof KvmSerializable) {
            writeObjectBody(writer, (KvmSerializable) element);
        } else if (element instanceof SoapPrimitive) {
            if (((SoapPrimitive) element).getValue() != null) {
                writer.text(element.toString());
            }
        } else {
            writer.text(element.toString());
        }
    }

    @Override
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        return read(parser, new PropertyInfo());
    }

    /**
     * Reads the element the parser is on, leaving the parser on its end tag: null for xsi:nil, the
     * registered Marshal's value for its xsi:type, a SoapPrimitive for text-only content, else a
     * SoapObject (the generated classes build themselves from SoapObjects).
     */
    public Object read(XmlPullParser parser, PropertyInfo expected) throws IOException, XmlPullParserException {
        String nil = parser.getAttributeValue(xsi, "nil");
        nil = nil != null ? nil : parser.getAttributeValue(xsi, "null");
        if ("true".equals(nil) || "1".equals(nil)) {
            skip(parser);
            return null;
        }
        String namespace = parser.getNamespace();
        String name = parser.getName();
        String xsiType = parser.getAttributeValue(xsi, "type");
        if (xsiType != null) {
            int colon = xsiType.indexOf(':');
            String typeNamespace = parser.getNamespace(colon < 0 ? null : xsiType.substring(0, colon));
            Marshal marshal = marshalByQName.get(typeNamespace + "}" + xsiType.substring(colon + 1));
            if (marshal != null) {
                return marshal.readInstance(parser, typeNamespace, xsiType.substring(colon + 1), expected);
            }
        }
        // An xsi:type registered with addMapping but without a Marshal ends up here as a plain
        // SoapObject; ksoap2 would create an instance of the mapped class and fill it.
        SoapObject soapObject = new SoapObject(namespace, name);
        String text = readContent(parser, soapObject);
        if (soapObject.getPropertyCount() > 0 || text.trim().length() == 0) {
            return soapObject;
        }
        SoapPrimitive primitive = new SoapPrimitive(namespace, name, text);
        for (int i = 0; i < soapObject.getAttributeCount(); i++) {
            AttributeInfo info = new AttributeInfo();
            soapObject.getAttributeInfo(i, info);
            primitive.addAttribute(info);
        }
        return primitive;
    }

    /** Reads the attributes and child elements of the element the parser is on into obj. */
    public void readSerializable(XmlPullParser parser, SoapObject obj) throws IOException, XmlPullParserException {
        readContent(parser, obj);
    }

    /** Adds attributes and child elements to obj, returns the text; leaves the parser on the end tag. */
    private String readContent(XmlPullParser parser, SoapObject obj) throws IOException, XmlPullParserException {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (!xsi.equals(parser.getAttributeNamespace(i))) {
                AttributeInfo info = new AttributeInfo();
                info.name = parser.getAttributeName(i);
                info.namespace = parser.getAttributeNamespace(i);
                info.type = PropertyInfo.STRING_CLASS;
                info.setValue(parser.getAttributeValue(i));
                obj.addAttribute(info);
            }
        }
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                PropertyInfo info = new PropertyInfo();
                info.name = parser.getName();
                info.namespace = parser.getNamespace();
                info.setValue(read(parser, info));
                obj.addProperty(info);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }
}
