/*
 * Wraps the attribute map of one parsed element and derives a name and a type code from it, with
 * missing attributes read as empty strings.
 */
package app.config2;

import java.util.HashMap;

import app.crypto.StringDecryptor;

public class XmlItem {
    public final HashMap<String, String> attributes;

    public XmlItem(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public int getType() {
        // Type 3 needs the substring at an index above 0, so a match at the very start of the
        // name, or an empty name, gives 0.
        if (getName().indexOf(StringDecryptor.decrypt2(new byte[0], 78)) > 0) {
            return 3;
        }
        return 0;
    }

    public String getName() {
        return getAttribute(StringDecryptor.decrypt2(new byte[0], 44));
    }

    // Returns an empty string for a missing attribute
    public String getAttribute(String name) {
        String ret = attributes.get(name);
        if (ret == null) {
            return "";
        }
        return ret;
    }
}
