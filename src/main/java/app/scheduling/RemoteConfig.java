package app.scheduling;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.sdk.analytics.core.DeviceInfo2;
import sdk.events.cache.EventCache;

/**
 * The stats engine's event rules: events sent at once instead of cached, events let through on a
 * restricted day, and events reported under another mode. The stats server that sends them is not
 * named in the code, so fetchConfig starts with none.
 */
public final class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private final Set<String> instant = new HashSet<>();
    private final Set<String> whitelist = new HashSet<>();
    private final Map<String, Integer> modes = new HashMap<>();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void fetchConfig() {
        instant.clear();
        whitelist.clear();
        modes.clear();
    }

    public boolean isExcluded(String name) {
        return instant.contains(name);
    }

    public boolean isWhitelisted(String name) {
        return whitelist.contains(name);
    }

    /** The report mode of an event, -1 for the normal flow. */
    public int classifyName(String name) {
        Integer mode = modes.get(name);
        return mode == null ? -1 : mode;
    }

    /** Keeps an event of another mode in the cache with its mode. */
    public void recordEvent(int mode, String name, Map<String, Object> params) {
        HashMap<String, Object> record = new HashMap<>(params);
        record.put("mode", mode);
        EventCache.getInstance().insertRecord(name, new JSONObject(record).toString());
    }

    public void reportDeviceInfo() {
        EventCache.getInstance().sendEvent("device_info", DeviceInfo2.getInstance().loadDeviceInfo());
    }
}
