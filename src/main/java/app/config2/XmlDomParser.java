/*
 * Parses an XML string into a flat map from tag name to text for the direct child elements of the
 * root, then answers lookups with a fallback default. parseXml is the entry point: it rejects
 * empty input, creates an instance, runs fillValues and returns the instance only when parsing
 * succeeded. getValue reads the values map that fillValues filled.
 */
package app.config2;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlDomParser {
    /**
     * Keys are child tag names, so a tag that repeats under the root keeps only its last value,
     * because put replaces the earlier entry.
     */
    public final HashMap<String, String> values = new HashMap();

    public static XmlDomParser parseXml(String xml) {
        if (TextUtils.isEmpty(xml)) {
            // Null or empty input gives null rather than an empty parser, so callers must check
            // for null.
            return null;
        }
        XmlDomParser parser = new XmlDomParser();
        if (parser.fillValues(xml)) {
            return parser;
        }
        return null;
    }

    // Stores the text of each direct child element of the root, keyed by tag name
    public final boolean fillValues(String xml) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
            Element config = document.getDocumentElement();
            if (config != null) {
                NodeList list = config.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    Node node = list.item(i);
                    // Node type 1 is Node.ELEMENT_NODE, so text, whitespace and comment nodes
                    // directly under the root are skipped.
                    if (node != null && node.getNodeType() == 1) {
                        Node child;
                        Element childElement = (Element) node;
                        String name = childElement.getNodeName();
                        // Only the first child node's value is stored: for <a>x</a> the key "a"
                        // maps to "x", while an empty <a/> has no child and adds no key at all.
                        if (childElement.getFirstChild() != null) {
                            child = childElement.getFirstChild();
                        } else {
                            child = null;
                        }
                        if (child != null) {
                            this.values.put(name, child.getNodeValue());
                        }
                    }
                }
            }
            // Success does not require any entries, so a root with no element children still
            // returns true with an empty map.
            return true;
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
            // Any parse or IO failure gives false, which makes parseXml return null.
            return false;
        }
    }

    public String getValue(String key, String defaultValue) {
        // The containsKey check means a key stored with a null value returns null, not
        // defaultValue.
        if (this.values.containsKey(key)) {
            return this.values.get(key);
        }
        return defaultValue;
    }
}
