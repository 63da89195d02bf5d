/*
 * Holds ten values fixed at construction and gives them back through getters; toString turns them
 * into one JSON object text keyed by the field names.
 */
package app.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad event for the engine (ecddod.adevent): level 0 is a click, level 3 an open result whose
 * mode 0 means shown.
 */
public class ItemRecord {
    private final String title;
    private final String kind;
    private final int level;
    private final int mode;
    private final int count;
    private final String region;
    private final String locale;
    private final String subtitle;
    private final String note;
    private final int enabledFlag;

    /**
     * No value is checked: strings may be null and ints of any range are kept as given.
     */
    public ItemRecord(String title, String kind, int level, int mode, int count, String region,
                      String locale, String subtitle, String note, int enabledFlag) {
        this.title = title;
        this.kind = kind;
        this.level = level;
        this.mode = mode;
        this.count = count;
        this.region = region;
        this.locale = locale;
        this.subtitle = subtitle;
        this.note = note;
        this.enabledFlag = enabledFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getKind() {
        return kind;
    }

    public int getLevel() {
        return level;
    }

    public int getMode() {
        return mode;
    }

    public int getCount() {
        return count;
    }

    public String getRegion() {
        return region;
    }

    public String getLocale() {
        return locale;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getNote() {
        return note;
    }

    public int getEnabledFlag() {
        return enabledFlag;
    }

    @Override
    public String toString() {
        try {
            // Keys go in field order; with org.json, a null string is not put as a JSON null but
            // leaves its key out, so a record without a note has no "note" key.
            return new JSONObject().put("title", title).put("kind", kind).put("level", level)
                    .put("mode", mode).put("count", count).put("region", region).put("locale", locale)
                    .put("subtitle", subtitle).put("note", note).put("enabledFlag", enabledFlag).toString();
        } catch (JSONException e) {
            // If building the JSON fails, only the title is returned; it is null when no title was
            // given.
            return title;
        }
    }
}
