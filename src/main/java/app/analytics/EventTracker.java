/*
 * Keeps a process-wide tracker that counts selected events in the key-value store and forwards
 * registered ones to a listener. dispatchEvent is the entry point: when the event name matches one
 * fixed name and params are non-null, it bumps a per-key visit counter and, if a custom id is
 * present, a per-event counter. It then calls the listener only if updateKeys has listed the name
 * and setListener has set a callback. updateKeys and setListener ignore null or empty input, so
 * earlier values stay in place.
 */
package app.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class EventTracker {
    public static EventTracker instance;
    public ArrayList<String> keys;
    public TrackerFacade.Callback2 listener;

    /**
     * Created on the first call, with no locking.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void updateKeys(ArrayList<String> events) {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 204), StringDecryptor.decrypt2(new byte[]{}, 103) + events);
        if (events != null && events.size() > 0) {
            keys = events;
        }
    }

    public void setListener(TrackerFacade.Callback2 callback) {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 34), StringDecryptor.decrypt2(new byte[]{}, 175) + callback);
        if (callback != null) {
            listener = callback;
        }
    }

    public final void incrementCount(HashMap<String, String> params) {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 20), StringDecryptor.decrypt2(new byte[]{}, 164) + params);
        String eventName = params.get(StringDecryptor.decrypt2(new byte[]{}, 215));
        String customEventId = params.get(StringDecoder.decode(new byte[]{}, 11));
        // The counter is bumped only when the custom id is non-empty and differs from one fixed
        // excluded value; the key is a prefix plus eventName, so a null eventName gives a key
        // ending in "null".
        if (!TextUtils.isEmpty(customEventId) && !StringDecryptor.decrypt2(new byte[]{}, 69).equals(customEventId)) {
            // Read-then-write increment: a stored 4 becomes 5, and an absent key reads as 0, so
            // the first call stores 1.
            int count = KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 173) + eventName, 0);
            KvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 163) + eventName, count + 1);
        }
    }

    /**
     * params must be non-null here; dispatchEvent checks that before calling.
     */
    public final void incrementVisit(HashMap<String, String> params) {
        Logger.logTrace(StringDecoder.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 160) + params);
        String key = params.get(StringDecoder.decode(new byte[]{}, 143));
        int count = KvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 29) + key, 0);
        KvStore.putInt(StringDecoder.decode(new byte[]{}, 128) + key, count + 1);
    }

    public void dispatchEvent(String eventName, HashMap<String, String> params) {
        Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 161) + eventName + StringDecryptor.decrypt2(new byte[]{}, 173) + params);
        // Only the one matching event name reaches the counters; any other name is logged and
        // dropped.
        if (StringDecryptor.decrypt2(new byte[]{}, 159).equals(eventName) && params != null) {
            incrementVisit(params);
            incrementCount(params);
            // Only events registered via updateKeys are forwarded to the listener
            if (keys != null && keys.contains(eventName) && listener != null) {
                listener.onEvent(eventName, params);
            }
        }
    }
}
