/*
 * Builds a configuration object from JSON text, taken from a bundled asset file or from text
 * stored inside an XML file in the app's private files directory. load reads the asset first and
 * falls back to the XML copy. parse runs parseJson, which fills three lists (groups of entries,
 * items and rules) plus an enabled flag and a shared extra string. Every JSON key and file name
 * comes from StringDecoder.decode or StringDecryptor.decrypt calls rather than literals. Lookups
 * then run over the parsed lists through findEntry, and over the extra string through fetchConfig.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.config.loader.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One parsed configuration; the three lists are final and are refilled in place by the parse
 * methods, so callers holding a list reference see later parses.
 */
public class RemoteConfig {
    public final ConfigGroupList groups = new ConfigGroupList();
    public final ConfigItemList items = new ConfigItemList();
    public final RuleList rules = new RuleList();
    /**
     * Holds the raw JSON only when parse succeeded; parseJson called directly never sets it.
     */
    public String source;

    /**
     * Becomes true only when the enabled key exists and its integer value is exactly 1; load uses
     * it to decide whether the asset config wins.
     */
    public boolean enabled = false;

    /**
     * Static, so every parse that finds a non-empty extra string overwrites it for all instances,
     * and fetchConfig reads whichever config parsed last.
     */
    public static String extraValue = "";

    public RemoteConfig() {
        StringDecryptor.decrypt(new byte[]{}, 182);
    }

    /**
     * Lists the root of the assets folder and reads the whole matching file as UTF-8. It returns
     * null when no file has that exact name or when an IOException occurs.
     */
    public static String readAssetConfig(@NonNull Context context) {
        String fileName = StringDecoder.decode(new byte[]{}, 218);
        try {
            String[] files = context.getAssets().list("");
            boolean found = false;
            if (files != null) {
                for (String f : files) {
                    if (f.equals(fileName)) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                java.io.InputStream is = context.getAssets().open(fileName);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                return new String(buffer, java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses an XML file in the app files directory and returns the text of the first element with
     * the decoded tag name. Any exception, including a missing file, yields null.
     */
    public static String readXmlConfig(@NonNull Context context) {
        String path = context.getFilesDir().getAbsolutePath() + java.io.File.separator + StringDecoder.decode(new byte[]{}, 212);
        java.io.File xml = new java.io.File(path);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations so external entities are never resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignore) {
        }
        try {
            java.io.FileInputStream in = new java.io.FileInputStream(xml);
            DocumentBuilder db = factory.newDocumentBuilder();
            Document xmlDoc = db.parse(in);
            Element element = xmlDoc.getDocumentElement();
            // item(0) is null when no element matches, which the null check below turns into a
            // null return.
            Element elemConfig = (Element) element.getElementsByTagName(StringDecoder.decode(new byte[]{}, 159)).item(0);
            if (elemConfig != null) {
                return elemConfig.getTextContent();
            }

        } catch (Exception ignore) {
        }
        return null;
    }

    // Prefers the bundled asset config when it is enabled, else the stored XML config.
    public static RemoteConfig load(@NonNull Context context) {
        // Example: an asset config with enabled=1 is returned at once. One with enabled=0 is
        // returned only if the XML text fails to parse, and null is returned when neither source
        // parses.
        RemoteConfig config = RemoteConfig.parse(readAssetConfig(context));
        if (config != null && config.enabled) {
            return config;
        }
        RemoteConfig xmlConfig = RemoteConfig.parse(readXmlConfig(context));
        if (xmlConfig != null) {
            return xmlConfig;
        }
        return config;
    }

    /**
     * A null or empty string gives null without building an object; a failed parseJson also gives
     * null, discarding any partly filled lists.
     */
    @Nullable
    public static RemoteConfig parse(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        RemoteConfig config = new RemoteConfig();
        if (config.parseJson(json)) {
            config.source = json;
            return config;
        }
        return null;
    }

    /**
     * Succeeds only if the group, item and rule arrays are all present and non-empty. For example,
     * valid groups and items with no rules key return false. A JSONException stops the remaining
     * steps, but flags already set keep their values.
     */
    public final boolean parseJson(String json) {
        boolean retVal = true;
        boolean nbCGO = false, nbCIO = false, nbCRO = false;
        try {
            JSONObject obj = new JSONObject(json);

            if (obj.has(StringDecoder.decode(new byte[]{}, 24))) {
                nbCGO = parseGroups(obj.getJSONArray(StringDecoder.decode(new byte[]{}, 99)));
            }

            if (obj.has(StringDecoder.decode(new byte[]{}, 8))) {
                nbCIO = parseItems(obj.getJSONArray(StringDecoder.decode(new byte[]{}, 8)));
            }

            if (obj.has(StringDecoder.decode(new byte[]{-46, -90, -44, -75, -63, -92, -61, -70, -55}, 161))) {
                nbCRO = parseRules(obj.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 47)));
            }

            if (obj.has(StringDecoder.decode(new byte[]{108, 9, 107, 30, 121}, 8))) {
                this.enabled = (obj.getInt(StringDecryptor.decrypt(new byte[]{}, 227)) == 1);
            }
            if (obj.has(StringDecryptor.decrypt(new byte[]{111, 116, 71, 48, 120, 111, 114, 114, 105, 101, 121, 65, 10}, 215))) {
                obj.getString(StringDecryptor.decrypt(new byte[]{}, 103));
            }
            if (obj.has(StringDecryptor.decrypt(new byte[]{}, 45))) {
                obj.getString(StringDecryptor.decrypt(new byte[]{}, 75));
            }
            if (obj.has(StringDecoder.decode(new byte[]{}, 29))) {
                obj.getString(StringDecryptor.decrypt(new byte[]{}, 217));
            }
            // The extra value is itself a JSON string; its inner field is copied into the static
            // extraValue, and optString gives an empty string when that field is missing.
            if (obj.has(StringDecoder.decode(new byte[]{}, 219))) {
                String extra = obj.getString(StringDecryptor.decrypt(new byte[]{}, 110));
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonExtra = new JSONObject(extra);
                    extraValue = jsonExtra.optString(StringDecoder.decode(new byte[]{-51, -84, -34, -65, -46, -95}, 189));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal && nbCGO && nbCIO && nbCRO;
    }

    /**
     * Clears the old groups, then adds each element whose parseGroup returns true, skipping
     * elements that are not objects. The result reflects only whether the array was non-empty, so
     * an array where no group parses still counts as success.
     */
    public final boolean parseGroups(@NonNull JSONArray array) {
        groups.clear();
        boolean retVal = array.length() > 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                ConfigGroup group = new ConfigGroup();
                if (group.parseGroup(array.getJSONObject(i))) {
                    groups.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Same pattern as parseGroups: the result depends on array length, not on how many items were
     * kept.
     */
    public final boolean parseItems(@NonNull JSONArray array) {
        items.clear();
        boolean retVal = array.length() > 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                ConfigItem item = new ConfigItem();
                if (item.parseItem(array.getJSONObject(i))) {
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Same pattern again for rules; since parseRule always returns true, every object element is
     * kept.
     */
    public final boolean parseRules(@NonNull JSONArray array) {
        rules.clear();
        boolean retVal = array.length() > 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                Rule rule = new Rule();
                if (rule.parseRule(array.getJSONObject(i))) {
                    rules.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Matches the group name case-insensitively and searches only the first matching group. If
     * that group lacks the entry, null is returned even when a later group with the same name has
     * it.
     */
    public @Nullable
    ConfigEntry findEntry(String group, String name) {
        if (groups.size() > 0 && !TextUtils.isEmpty(group) && !TextUtils.isEmpty(name)) {
            for (int i = 0; i < groups.size(); i++) {
                ConfigGroup grp = groups.get(i);
                if (grp != null && ConfigGroup.getName(groups.get(i)).toLowerCase().equals(group.toLowerCase())) {
                    return grp.findEntry(name);
                }
            }
        }

        return null;
    }


    public ConfigGroupList getGroups() {
        return groups;
    }

    public String getSource() {
        return source;
    }


    public String getExtraValue() {
        return extraValue;
    }

    /** A remote switch: the key's value in the extra JSON (extraValue); "" when absent. */
    public static String fetchConfig(String key) {
        try {
            return new JSONObject(extraValue).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    public static String getConfigValue(String key) {
        return fetchConfig(key);
    }

    public static class ConfigGroupList extends ArrayList<ConfigGroup> {
    }

    /**
     * A named group of entries; each entry's key is set to the group's name as it is parsed.
     */
    public static class ConfigGroup {
        public final ArrayList<ConfigEntry> entries = new ArrayList<>();
        public String name;

        /**
         * Returns true exactly when the entries key exists, even if reading that array then
         * throws. The name defaults to an empty string, so getName does not return null after this
         * runs.
         */
        public boolean parseGroup(JSONObject obj) {
            name = JsonUtils.optString(obj, StringDecryptor.decrypt(new byte[]{}, 106), "");
            JsonUtils.optString(obj, StringDecryptor.decrypt(new byte[]{}, 118), "");
            JsonUtils.optString(obj, StringDecoder.decode(new byte[]{}, 144), "");


            if (obj.has(StringDecoder.decode(new byte[]{}, 116))) {
                try {
                    parseEntries(obj.getJSONArray(StringDecryptor.decrypt(new byte[]{}, 114)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        public ArrayList<ConfigEntry> getEntries() {
            return entries;
        }

        /**
         * Appends to entries without clearing, so parsing the same group twice duplicates its
         * entries. The name must be set before this runs, because each entry copies it as its key.
         */
        public void parseEntries(@NonNull JSONArray array) {

            for (int i = 0; i < array.length(); i++) {
                try {
                    ConfigEntry entry = new ConfigEntry();

                    String group = this.name;
                    ConfigEntry.setKey(entry, group);

                    if (entry.parseEntry(array.getJSONObject(i))) {
                        entries.add(entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the first entry whose label equals the name ignoring case, or null.
         */
        public ConfigEntry findEntry(String name) {
            if (entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    ConfigEntry enty = entries.get(i);
                    if (ConfigEntry.labelOf(enty).equalsIgnoreCase(name)) {
                        return enty;
                    }
                }
            }
            return null;
        }

        public static String getName(ConfigGroup item) {
            return item.name;
        }
    }

    /**
     * A single group entry; key is the owning group's name, not a value from the entry JSON.
     */
    public static class ConfigEntry {
        public String key;
        public int index;

        public String label;
        public String value;
        public String type;
        public String category;

        public static String setKey(ConfigEntry entry, String key) {
            entry.key = key;
            return key;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        /**
         * Always returns true; missing string fields become empty strings and a missing index
         * becomes -1.
         */
        public boolean parseEntry(JSONObject obj) {
            label = JsonUtils.optString(obj, StringDecryptor.decrypt(new byte[]{}, 229), "");
            type = JsonUtils.optString(obj, StringDecryptor.decrypt(new byte[]{}, 251), "");
            JsonUtils.optString(obj, StringDecoder.decode(new byte[]{}, 255), "");
            category = JsonUtils.optString(obj, StringDecryptor.decrypt(new byte[]{}, 83), "");
            JsonUtils.optInt(obj, StringDecoder.decode(new byte[]{}, 70), -1);
            index = JsonUtils.optInt(obj, StringDecryptor.decrypt(new byte[]{}, 0), -1);
            value =  JsonUtils.optString(obj, StringDecryptor.decrypt(new byte[]{}, 230), "");

            return true;
        }

        public int getIndex() {
            return index;
        }

        public String getCategory() {
            return category;
        }

        public static String labelOf(ConfigEntry conf) {
            return conf.label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Declared as a non-static inner class, so instances are tied to an enclosing RemoteConfig.
     */
    public class ConfigItemList extends ArrayList<ConfigItem> {
    }

    public static class ConfigItem {
        public String key;
        public String type;
        public String label;
        public int priority;
        public String[] tags = null;

        public HashMap<String, String> extras = null;
        public final HashMap<String, String> properties = new HashMap<>();


        public String getType() {
            return type;
        }

        /**
         * Fills the item fields, with priority defaulting to 100. It then mirrors the key, type,
         * label, priority and joined tags into properties and copies each extras pair into both
         * maps. It returns true even when reading the extras fails.
         */
        public boolean parseItem(JSONObject obj) {
            key = JsonUtils.optString(obj, StringDecryptor.decrypt(new byte[]{}, 157), "");
            type = JsonUtils.optString(obj, StringDecoder.decode(new byte[]{}, 171), "");
            label = JsonUtils.optString(obj, StringDecoder.decode(new byte[]{}, 43), "");
            priority = JsonUtils.optInt(obj, StringDecoder.decode(new byte[]{}, 43), 100);
            String tags = JsonUtils.optString(obj, StringDecoder.decode(new byte[]{}, 183), "");

            if (!TextUtils.isEmpty(tags)) {
                // String.split treats the decoded separator as a regular expression.
                this.tags = tags.split(StringDecoder.decode(new byte[]{}, 204));
            }

            this.properties.put(StringDecryptor.decrypt(new byte[]{}, 216), this.key);
            this.properties.put(StringDecryptor.decrypt(new byte[]{}, 222), this.type);
            this.properties.put(StringDecryptor.decrypt(new byte[]{}, 224), this.label);
            this.properties.put(StringDecoder.decode(new byte[]{}, 251), "" + this.priority);
            // Joins the tags with a decoded separator after each one, then substring drops the
            // final character. For example, tags a and b become the joined string minus its last
            // character.
            String strTags = "";
            if (this.tags != null) {
                for (String tag : this.tags) {
                    strTags += tag;
                    strTags += StringDecryptor.decrypt(new byte[]{}, 46);
                }
                strTags = strTags.substring(0, strTags.length() - 1);
                this.properties.put(StringDecryptor.decrypt(new byte[]{}, 11), strTags);
            }
            // Extras are written after the standard properties, so an extras key equal to one of
            // those property names replaces the standard value.
            if (obj.has(StringDecryptor.decrypt(new byte[]{}, 8))) {
                try {
                    JSONArray nameTemp;
                    this.extras = new HashMap<>();
                    JSONObject jsonExtra = obj.getJSONObject(StringDecryptor.decrypt(new byte[]{}, 51));
                    nameTemp = jsonExtra.names();
                    if (nameTemp != null) {
                        for (int i = 0; i < nameTemp.length(); i++) {
                            this.extras.put(nameTemp.getString(i), jsonExtra.getString(nameTemp.getString(i)));
                            this.properties.put(nameTemp.getString(i), jsonExtra.getString(nameTemp.getString(i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }



    }
    public static class RuleList extends ArrayList<Rule> {
    }

    /**
     * A rule holding a list of names and an optional list of integer ids.
     */
    public static class Rule {
        public final ArrayList<String> names = new ArrayList<>();
        public final ArrayList<Integer> ids = new ArrayList<>();

        /**
         * The names array is required for any data to load: if it is missing, the JSONException
         * skips both loops. True is still returned, so an empty rule gets added to the list.
         */
        public boolean parseRule(JSONObject obj) {
            JsonUtils.optString(obj, StringDecryptor.decrypt(new byte[]{}, 98), "");

            try {
                JSONArray array = obj.getJSONArray(StringDecryptor.decrypt(new byte[]{78, 70, 48, 53, 83, 103, 61, 61, 10}, 71));
                for (int idx = 0; idx < array.length(); idx++) {
                    names.add(array.getString(idx));
                }

                if (obj.has(StringDecryptor.decrypt(new byte[]{}, 226))) {
                    JSONArray indices = obj.getJSONArray(StringDecoder.decode(new byte[]{}, 4));
                    for (int idx = 0; idx < indices.length(); idx++) {
                        ids.add(indices.getInt(idx));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
