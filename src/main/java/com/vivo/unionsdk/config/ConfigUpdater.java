/*
 * Keeps a locally stored config up to date and tells waiting listeners once the config can be
 * read. It is a single instance obtained through Holder, and init must run first: until then the
 * store, handler and listener list are null. update queues the caller's listener. If the id is
 * already cached or the last fetch is still within its interval, the listeners are notified at
 * once; otherwise a server fetch writes the reply into the store. notifyListeners posts to the
 * main thread, calls every queued listener once, and then empties the queue.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import com.vivo.unionsdk.AppConfig;
import com.vivo.unionsdk.ChannelPrefs;
import com.vivo.unionsdk.auth.CookieSync;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataLoadError2;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.net.FileDownloader;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ConfigUpdater {
    /**
     * Used as the fallback interval when the store has no value for the interval key.
     */
    private static long defaultIntervalSeconds;
    /**
     * 60,000, the number of milliseconds each interval unit counts for.
     */
    private static long millisPerUnit;
    private Context context;

    private Handler handler;
    /**
     * A Vector, so add can be called from a different thread than the main-thread loop that reads
     * and clears the list.
     */
    private List<UpdateListener> listeners;
    private boolean loading;

    private ConfigStore store;

    public interface UpdateListener {
        void onUpdated();
    }

    private ConfigUpdater() {
    }

    public static ConfigUpdater getInstance() {
        return Holder.getInstance();
    }

    public void init(Context context) {
        // Keeps the application context so that an Activity passed in is not held by the
        // singleton.
        this.context = context.getApplicationContext();
        this.store = new ConfigStore(this.context);
        this.listeners = new Vector();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public String getConfig(String key, String defaultValue) {
        return this.store.getString(key, defaultValue);
    }

    public static class Holder {
        private static final ConfigUpdater INSTANCE = new ConfigUpdater();

        public static ConfigUpdater getInstance() {
            return INSTANCE;
        }
    }

    static {
        defaultIntervalSeconds = 60;
        millisPerUnit = 1000 * 60;
    }

    public void update(String id, UpdateListener updateListener) {
        LOG.i(StringDecoder.decode(new byte[]{}, 161), StringDecoder.decode(new byte[]{}, 138) + id);
        if (updateListener != null) {
            this.listeners.add(updateListener);
        }
        boolean cached = false;
        // A substring test on the stored id list, so an id also counts as cached when it appears
        // inside a longer one.
        if (!TextUtils.isEmpty(id) && this.store.getString(StringDecryptor.decrypt2(new byte[]{}, 72), "").contains(id)) {
            LOG.i(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 196));
            cached = true;
        }
        long lastUpdateTime = ChannelPrefs.getInstance(this.context).getConfigUpdateTime();
        // The stored config stays valid until the configured interval has passed
        boolean fresh = false;
        try {
            // The stored value times millisPerUnit; the default of 60 gives 3,600,000 ms. A value
            // that is not a number throws, and fresh stays false.
            long intervalMillis = ((long) Integer.parseInt(this.store.getString(StringDecoder.decode(new byte[]{}, 16), String.valueOf(defaultIntervalSeconds)))) * millisPerUnit;
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 4), StringDecryptor.decrypt2(new byte[]{}, 117) + intervalMillis);
            LOG.i(StringDecoder.decode(new byte[]{}, 92), StringDecryptor.decrypt2(new byte[]{}, 39) + lastUpdateTime);
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 34), StringDecryptor.decrypt2(new byte[]{}, 93) + System.currentTimeMillis());
            // With lastUpdateTime 0 (never fetched), 3,600,000 plus 0 is never later than the
            // current time, so a first run is never fresh.
            if (intervalMillis + lastUpdateTime > System.currentTimeMillis()) {
                fresh = true;
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 68), StringDecryptor.decrypt2(new byte[]{}, 40) + e);
        }
        if (cached || fresh) {
            notifyListeners();
        } else {
            // A config fetched earlier can be used now, so listeners are released before the
            // refresh. On a first run they wait for the server reply instead.
            if (lastUpdateTime != 0) {
                notifyListeners();
            }
            loadFromServer(id);
        }
    }

    private void notifyListeners() {
        this.handler.post(new Runnable() {
            public void run() {
                // Listeners added before this runnable runs are included, even if they were queued
                // after the post.
                for (UpdateListener updateListener : ConfigUpdater.this.listeners) {
                    updateListener.onUpdated();
                }
                ConfigUpdater.this.listeners.clear();
            }
        });
    }

    private void loadFromServer(String id) {
        HashMap params = new HashMap();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 82), StringDecryptor.decrypt2(new byte[]{}, 191));
        params.put(StringDecoder.decode(new byte[]{}, 102), id);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 188), StringDecryptor.decrypt2(new byte[]{}, 97));
        if (Build.VERSION.SDK_INT >= 29) {
            // Only on API level 29 and above; this reads through a new ConfigStore rather than the
            // shared one.
            params.put(StringDecoder.decode(new byte[]{}, 157), new ConfigStore(this.context).getString(StringDecoder.decode(new byte[]{}, 182), ""));
        }
        String lastAccount = CookieSync.getInstance(this.context).getLastAccount();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 212), lastAccount);
        FileDownloader.request(AppConfig.CONFIG_URL, params, new DataLoadCallback() {
            @Override
            public void onDataLoadSucceeded(DataResult dataResult) {
                Map map = (Map) dataResult.getData();
                if (map != null) {
                    // New keys are merged into the store; keys the reply does not contain keep
                    // their old values.
                    ConfigUpdater.this.store.putAll(map);
                }
                ConfigUpdater.this.notifyListeners();
                // The time is recorded only on success, so after a failure the next update call
                // fetches again.
                ChannelPrefs.getInstance(ConfigUpdater.this.context).setConfigUpdateTime(System.currentTimeMillis());
                ConfigUpdater.this.loading = false;
            }

            @Override
            public void onDataLoadFailed(DataLoadError2 dataLoadError) {
                LOG.i(StringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 88) + dataLoadError.toString());
                // Listeners are released even on failure, so they read whatever config is already
                // stored.
                ConfigUpdater.this.notifyListeners();
                ConfigUpdater.this.loading = false;
            }
        }, new ConfigParser(this.context));
    }
}
