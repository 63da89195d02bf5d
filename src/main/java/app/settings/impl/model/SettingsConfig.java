/*
 * Parses one JSON settings object into two int limits, two optional ranges, an optional rule list
 * and a list of slots indexed by key. The constructor reads each section with opt accessors, so
 * missing ints become 0 and missing objects leave their field null. Slot, Range, RuleList and Rule
 * are inner classes, so only an enclosing instance can create them, and each fills its own fields
 * from one JSON object. An exception stops parsing, is printed, and leaves whatever was filled
 * before it.
 */
package app.settings.impl.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsConfig {

    public String tag = SettingsConfig.class.getSimpleName();

    public int totalLimit;
    public int dailyLimit;
    public Range primaryRange;
    public Range secondaryRange;
    public RuleList rules;
    public List<Slot> slots;
    public HashMap<String, Slot> slotsByName;

    public SettingsConfig(JSONObject json) {
        // A null input returns early, which leaves slots and slotsByName null as well, so callers
        // must check them before use.
        if (json == null) {
            Logger.logDebug(tag, StringDecoder.decode(new byte[]{}, 104));
            return;
        }

        try {
            // optInt yields 0 when the key is missing or its value cannot be read as a number.
            totalLimit = json.optInt(StringDecryptor.decrypt2(new byte[]{86, 68, 120, 84, 74, 72, 115, 87, 100, 119, 56, 61, 10}, 39));
            dailyLimit = json.optInt(StringDecoder.decode(new byte[]{}, 142));
            // Each optional object is checked for presence and then fetched again. primaryRange
            // stays null when its object is absent, and only a missing secondary range is logged.
            if (json.optJSONObject(StringDecryptor.decrypt2(new byte[]{}, 201)) != null) {
                primaryRange = new Range(json.optJSONObject(StringDecryptor.decrypt2(new byte[]{}, 181)));
            }
            if (json.optJSONObject(StringDecryptor.decrypt2(new byte[]{}, 49)) != null) {
                secondaryRange = new Range(json.optJSONObject(StringDecoder.decode(new byte[]{}, 247)));
            } else {
                Logger.logDebug(tag, StringDecoder.decode(new byte[]{}, 120));
            }
            if (json.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 12)) != null) {
                rules = new RuleList(json.optJSONArray(StringDecoder.decode(new byte[]{}, 173)));
            }

            // The slot collections are created even when the array is missing, so after a
            // successful parse they are empty rather than null.
            JSONArray slotArray = json.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 133));
            slots = new ArrayList<>();
            slotsByName = new HashMap<>();

            if (slotArray != null && slotArray.length() > 0) {
                for (int i = 0; i < slotArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, which jumps to the
                    // catch block and keeps only the slots added before that element.
                    JSONObject obj = slotArray.getJSONObject(i);
                    Slot slot = new Slot(obj);
                    // With duplicate keys the map keeps the later slot while the list keeps both.
                    // For example, two slots keyed a give a list of size 2 and a map of size 1
                    // holding the second slot.
                    slotsByName.put(Slot.getKey(slot), slot);
                    slots.add(slot);
                }
            }
        } catch (Exception e) {
            // The failure is only printed, so the caller receives a partly filled object and no
            // error.
            e.printStackTrace();
        }
    }

    public int getTotalLimit()             { return totalLimit; }
    public int getDailyLimit()             { return dailyLimit; }
    public Range getPrimaryRange()         { return primaryRange; }
    public Range getSecondaryRange()       { return secondaryRange; }
    public RuleList getRules()             { return rules; }

    public class Slot {
        public String key;
        public int start;
        public int end;
        public int step;
        public int repeat;
        public Slot(JSONObject json) {
            key = json.optString(StringDecryptor.decrypt2(new byte[]{}, 42));
            // start defaults to -1 when the key is missing, unlike the other fields, which default
            // to 0, so a missing start can be told apart from zero.
            start = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 169), -1);
            end = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 244));
            step = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 150));
            repeat = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 63));
        }

        /**
         * Supplies the map key for slotsByName, so all slots that lack a key share a single map
         * entry.
         */
        public static String getKey(Slot slot) {
            return slot.key;
        }
    }

    public class Range {
        public int from;
        public int to;
        public int min;
        public int max;
        /**
         * Each of the four stored ints becomes 0 when its key is absent.
         */
        public Range(JSONObject json) {
            from = json.optInt(StringDecoder.decode(new byte[]{}, 14));
            to = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 202));
            json.optInt(StringDecoder.decode(new byte[]{}, 32));
            min = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 143));
            max = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 13));
            json.optInt(StringDecoder.decode(new byte[]{}, 57));
        }
    }

    public class RuleList {
        public List<Rule> items;
        public HashMap<String, Rule> ruleMap;

        /**
         * The caller passes an array only after checking that it exists. A bad element stops the
         * loop but keeps the rules read so far, and with duplicate names the map holds the last
         * rule while items holds all of them.
         */
        public RuleList(JSONArray array) {
            items = new ArrayList<>();
            ruleMap = new HashMap<>();

            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Rule rule = new Rule(obj);
                    items.add(rule);
                    ruleMap.put(rule.name, rule);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class Rule {
        public String name;
        public int minLevel;
        public int maxLevel;
        public int width;
        public int height;
        public int end;
        public int weight;
        public int offset;
        public int margin;

        /**
         * Reads a name and eight ints from one object, and any int whose key is missing becomes 0.
         */
        public Rule(JSONObject json) {
            name = json.optString(StringDecryptor.decrypt2(new byte[]{}, 30));
            minLevel = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 149));
            maxLevel = json.optInt(StringDecoder.decode(new byte[]{}, 113));
            width = json.optInt(StringDecoder.decode(new byte[]{}, 184));
            height = json.optInt(StringDecoder.decode(new byte[]{}, 237));
            end = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 149));
            weight = json.optInt(StringDecoder.decode(new byte[]{}, 159));
            offset = json.optInt(StringDecoder.decode(new byte[]{}, 79));
            margin = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 2));
        }
    }
}
