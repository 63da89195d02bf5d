/*
 * A process-wide facade, created on the first getInstance call, that passes the listener, key list
 * and events through to the EventTracker singleton and reads stored counters and flags. Each
 * getter prefixes the given key with a fixed string and returns a default when the key is absent:
 * 0 for ints, -1 for the long, and false for the boolean.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.loader.KvStore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class TrackerFacade {
    /**
     * EventTracker.dispatchEvent invokes this with the event name and its params.
     */
    public interface Callback2 {
        void onEvent(String event, HashMap<String, String> map);
    }

    public static TrackerFacade instance;

    public static TrackerFacade getInstance() {
        if (instance == null) {
            instance = new TrackerFacade();
        }
        return instance;
    }

    public void setListener(Callback2 callback) {
        EventTracker.getInstance().setListener(callback);
    }

    public int getIntPref(String key2) {
        return KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 93) + key2, 0);
    }

    public long getLongPref(String key) {
        return KvStore.getLong(StringDecoder.decode(new byte[]{}, 143) + key, -1);
    }

    public void dispatchEvent(String eventName, HashMap<String, String> params) {
        EventTracker.getInstance().dispatchEvent(eventName, params);
    }

    /**
     * Reads a per-event counter by name; it returns 0 if the counter was never incremented.
     */
    public int getCount(String event) {
        return KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 68) + event, 0);
    }

    public void updateKeys(ArrayList<String> events) {
        EventTracker.getInstance().updateKeys(events);
    }

    public boolean getBooleanPref(String key) {
        return KvStore.getBoolean(StringDecoder.decode(new byte[]{}, 14) + key, false);
    }
}
