/*
 * Wraps a DOM element of the XML trigger config. A new instance has no element, so it must be
 * filled by parse or parseString before any getter is used. getChildren then wraps each child
 * element in turn. Missing attributes come back as an empty string from getAttribute, or as null
 * from getValue.
 */
package com.zendeno.agent.triggers.config;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An element of the session config XML. After parse it is the root element of the document.
 */
public class ConfigElement {

    private Element element;

    public ConfigElement() {
    }

    private ConfigElement(Element element) {
        this.element = element;
    }

    public void parse(Reader reader) throws IOException {
        try {
            // the JDK's own parser, not one the profiled application brings
            element = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
                .parse(new InputSource(reader)).getDocumentElement();
        }
        catch (IOException e) {
            // IOExceptions from reading pass through unchanged.
            throw e;
        }
        catch (Exception e) {
            // Parser setup and XML errors become an IOException that carries only the original
            // exception's text.
            throw new IOException(e.toString());
        }
    }

    public void parseString(String xml) throws IOException {
        if (xml == null) {
            throw new IOException("No config");
        }
        parse(new StringReader(xml));
    }

    /**
     * Only element nodes count, so text, whitespace and comments between tags are skipped; each
     * call builds a fresh list of wrappers in document order.
     */
    public Vector getChildren() {
        Vector children = new Vector();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                children.add(new ConfigElement((Element)nodes.item(i)));
            }
        }
        return children;
    }

    public String getName() {
        return element.getTagName();
    }

    /**
     * @return the value, "" when the attribute is missing
     */
    public String getAttribute(String name) {
        return element.getAttribute(name);
    }

    public String getStringAttribute(String name) {
        return getAttribute(name);
    }

    /**
     * @return the value, null when the attribute is missing
     */
    public String getValue(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public boolean getBooleanValue(String name, String trueValue, String falseValue, boolean defaultValue) {
        String value = getValue(name);
        // Matching is exact and case-sensitive; a missing attribute makes value null, which equals
        // neither string, so it yields defaultValue.
        if (trueValue.equals(value)) {
            return true;
        }
        if (falseValue.equals(value)) {
            return false;
        }
        return defaultValue;
    }
}
