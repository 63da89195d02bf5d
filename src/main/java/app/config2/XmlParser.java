/*
 * Reads an XML string with a pull parser in one pass and fills shared fields: childValues from a
 * value section, items from a split text element, and links from an attribute. Start tags open
 * item lists, create XmlItem objects and switch a read-state flag, and end tags close items or
 * leave the value section. lastXml makes a repeated call with an identical string a no-op. items
 * and links are never cleared, so they gather entries across different documents, while
 * childValues is reset at the start of each new parse.
 */
package app.config2;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class XmlParser {
    /**
     * Set after every parse attempt, including failed ones, so an identical string is not parsed
     * again.
     */
    public String lastXml;
    public HashMap<String, String> childValues;
    public final ArrayList<String> items = new ArrayList();
    public final ArrayList<String> links = new ArrayList();

    public void parse(String xml) {
        String str = this.lastXml;
        // Skip parsing when the same document was already handled
        if (str == null || !str.equals(xml)) {
            // Stays null unless the value-section start tag appears in this document.
            this.childValues = null;
            String currentName = null;
            XmlPullParser parser = Xml.newPullParser();
            InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            ArrayList<XmlItem> currentItemList = null;
            XmlItem currentItem = null;
            boolean readState = false;
            try {
                // The input encoding is the string returned by StringDecoder.decode.
                parser.setInput(inputStream, StringDecoder.decode(new byte[0], 152));
                // Per XmlPullParser constants, 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG;
                // text and other events fall through untouched.
                for (int type = parser.getEventType(); type != 1; type = parser.next()) {
                    if (type != 2) {
                        if (type == 3) {
                            currentName = parser.getName();
                            if (StringDecoder.decode(new byte[0], 138).equals(currentName)) {
                                if (currentItemList != null) {
                                    // Appends whatever XmlItem the most recent item start tag
                                    // built, and only when some list tag has opened a list.
                                    currentItemList.add(currentItem);
                                }
                            } else if (StringDecryptor.decrypt2(new byte[0], 55).equals(currentName)) {
                                // Leaving the value section clears the flag, so later unknown tags
                                // are no longer captured into childValues.
                                readState = false;
                            }
                        }
                    } else {
                        currentName = parser.getName();
                        if (StringDecoder.decode(new byte[0], 133).equals(currentName)) {
                            // Each of these five list tags starts a fresh list, replacing the
                            // reference to the previous one.
                            currentItemList = new ArrayList();
                        } else if (StringDecryptor.decrypt2(new byte[0], 146).equals(currentName)) {
                            currentItemList = new ArrayList();
                        } else if (StringDecryptor.decrypt2(new byte[0], 66).equals(currentName)) {
                            currentItemList = new ArrayList();
                        } else if (StringDecryptor.decrypt2(new byte[0], 172).equals(currentName)) {
                            currentItemList = new ArrayList();
                        } else if (StringDecoder.decode(new byte[0], 242).equals(currentName)) {
                            currentItemList = new ArrayList();
                        } else if (StringDecoder.decode(new byte[0], 222).equals(currentName)) {
                            HashMap<String, String> attributes = new HashMap();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                // Copies every attribute of the item tag by index into the map the
                                // XmlItem wraps.
                                attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                            }
                            currentItem = new XmlItem(attributes);
                        } else if (StringDecoder.decode(new byte[0], 76).equals(currentName)) {
                            this.childValues = new HashMap();
                            // From here every start tag not matched above becomes a childValues
                            // entry until the section's end tag.
                            readState = true;
                        } else if (readState) {
                            // Inside the value section every child tag becomes a key/value pair
                            this.childValues.put(currentName, parser.nextText());
                        } else {
                            String value;
                            if (StringDecryptor.decrypt2(new byte[0], 139).equals(currentName)) {
                                // nextText reads the element's text and moves to its end tag, so
                                // that end tag never reaches the END_TAG branch above.
                                value = parser.nextText();
                                if (value.length() > 0) {
                                    // split treats the separator as a regular expression and drops
                                    // trailing empty strings, so a text made only of separators
                                    // can yield an empty array, which the length check skips.
                                    String[] fs = value.split(StringDecryptor.decrypt2(new byte[0], 35));
                                    if (fs.length > 0) {
                                        Collections.addAll(this.items, fs);
                                    }
                                }
                            } else if (StringDecryptor.decrypt2(new byte[0], 74).equals(currentName)) {
                                // The attribute is looked up with no namespace; a link tag without
                                // it returns null and adds nothing.
                                value = parser.getAttributeValue(null, StringDecoder.decode(new byte[0], 39));
                                if (value != null) {
                                    this.links.add(value);
                                }
                            }
                        }
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                // On error, entries collected before the failure stay in items, links and
                // childValues.
                e.printStackTrace();
            }
            this.lastXml = xml;
        }
    }
}
