/*
 * Queues analytics events in one shared in-memory JSON array that mirrors a string stored in
 * KvStore, so queued events survive a restart once init has reloaded them. Each insert appends to
 * the array and rewrites the whole stored string. upload sends every queued record through
 * StatReporter and then empties both the array and the store. sendEvent bypasses the queue
 * entirely.
 */
package sdk.events.cache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import analytics.report.StatReporter;
import app.config.loader.KvStore;

/**
 * The stats engine's event cache: events (a name and their parameters as JSON) wait here, kept in
 * KvStore, until they are uploaded to the statistics library (StatReporter); sendEvent sends one at once.
 */
public final class EventCache {
    private static final String KEY = "stats_event_cache";
    private static final EventCache INSTANCE = new EventCache();

    /**
     * Guarded by the instance lock in every method that touches it; each entry holds a name plus a
     * data string that is parsed again as JSON at upload time.
     */
    private JSONArray records = new JSONArray();

    public static EventCache getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        try {
            records = new JSONArray(KvStore.getString(KEY, "[]"));
        } catch (JSONException e) {
            records = new JSONArray();
        }
    }

    public synchronized void insertRecord(String name, String json) {
        try {
            records.put(new JSONObject().put("name", name).put("data", json));
            // Persisting after every insert costs a full re-serialisation each time, but means the
            // store never lags behind the array.
            KvStore.putString(KEY, records.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void insertIntoCache(String name, String json) {
        insertRecord(name, json);
    }

    public synchronized int getCachedCount() {
        return records.length();
    }

    public synchronized void upload() {
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            try {
                send(record.getString("name"), new JSONObject(record.getString("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        records = new JSONArray();
        KvStore.putString(KEY, records.toString());
    }

    public void uploadCached() {
        upload();
    }

    public void sendEvent(String name, Map<String, Object> params) {
        send(name, new JSONObject(params));
    }

    private static void send(String name, JSONObject data) {
        HashMap<String, String> params = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is flattened to its string form, so {"a":1,"b":true} is reported as a=1,
            // b=true, both as strings.
            params.put(key, data.optString(key));
        }
        StatReporter.report(name, params);
    }
}
