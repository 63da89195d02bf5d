package app.scheduling;

import java.util.HashMap;
import java.util.Map;

import app.analytics.TrackerFacade;
import app.config.loader.KvStore;

/** The stats engine's play time (kept in KvStore) and its hand-off of tracked events to the event monitor (TrackerFacade). */
public final class TrackingCache {
    private static final String KEY_DURATION = "stats_play_duration";
    private static final TrackingCache INSTANCE = new TrackingCache();

    private long duration;

    public static TrackingCache getInstance() {
        return INSTANCE;
    }

    public void loadState() {
        duration = KvStore.getLong(KEY_DURATION, 0);
    }

    /** Adds the milliseconds a page was in front. */
    public void reportCount(int millis) {
        duration += millis;
        KvStore.putLong(KEY_DURATION, duration);
    }

    /** A page change: its code, the page and the page before, with the play time so far. */
    public HashMap<String, Object> buildRecord(int code, String page, String previousPage) {
        HashMap<String, Object> record = new HashMap<>();
        record.put("code", code);
        record.put("page", page);
        record.put("from", previousPage);
        record.put("duration", duration);
        return record;
    }

    public void dispatchEvent(String name, Map<String, Object> params) {
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        TrackerFacade.getInstance().dispatchEvent(name, values);
    }
}
