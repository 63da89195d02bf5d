/*
 * Runs a self-rescheduling upload on the main-thread Handler. Each run uploads EventCache, then
 * posts itself again after the ConfigStore interval, which is read fresh each time, so a changed
 * interval applies to the next wait.
 */
package app.scheduling;

import android.os.Handler;
import android.os.Looper;

import app.config.store.ConfigStore;
import sdk.events.cache.EventCache;

/** Uploads the stats engine's cached events every ConfigStore.getTimeoutSeconds() seconds while it is started. */
public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable upload = new Runnable() {
        @Override
        public void run() {
            EventCache.getInstance().upload();
            handler.postDelayed(this, ConfigStore.getInstance().getTimeoutSeconds() * 1000L);
        }
    };

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void startSchedule() {
        // Removing any pending run first keeps repeated starts from stacking two upload loops.
        stopSchedule();
        handler.postDelayed(upload, ConfigStore.getInstance().getTimeoutSeconds() * 1000L);
    }

    public void stopSchedule() {
        handler.removeCallbacks(upload);
    }
}
