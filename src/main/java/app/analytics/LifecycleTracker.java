/*
 * A process-wide singleton obtained through SingletonBase that fans Activity lifecycle steps out
 * to every SessionTimer in its map. It also passes events, SDK start and message listeners on to
 * SdkManager. The loops act on whatever timers the public map holds, so with an empty map each
 * lifecycle call does nothing.
 */
package app.analytics;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config2.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.base.SingletonBase;
import app.report.uploader.MessageListener;
import app.sdk.core.SdkManager;

public class LifecycleTracker extends SingletonBase {
    /**
     * Keyed by Integer; the iteration order of the timer loops follows HashMap and is not defined.
     */
    public final HashMap<Integer, SessionTimer> timers = new HashMap<>();

    public LifecycleTracker() {
        new HashMap<>();
        new HashMap<>();
    }

    public static LifecycleTracker sharedInstance() {
        return (LifecycleTracker) SingletonBase.getInstance(LifecycleTracker.class);
    }

    public void onActivityEntered(Activity activity) {
        if (activity != null) {
            // Timers get onCreate only when the activity's local class name equals the configured
            // activity name; a null activity or any other activity is ignored.
            if (TextUtils.equals(activity.getLocalClassName(), AppConfig.version().getActivityClassName())) {
                if (timers.size() > 0) {
                    Logger.logTrace(StringDecoder.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 41));
                    for (SessionTimer timer : timers.values()) {
                        timer.onCreate();
                    }

                }
            }
        }
    }

    public void event(String eventId, HashMap<String, String> data) {
        SdkManager.getInstance().reportEvent(eventId, data);
    }

    /**
     * startAll should run before pauseAll, because a timer accumulates on pause only once a start
     * time has been set.
     */
    public void startAll() {
        if (timers.size() > 0) {
            for (SessionTimer timer : timers.values()) {
                timer.start();
            }
        }
    }

    public void init() {
        SdkManager.getInstance().start();
    }

    public void pauseAll() {
        if (timers.size() > 0) {
            for (SessionTimer timer : timers.values()) {
                timer.pause();
            }
        }
    }

    public void stopAll() {
        if (timers.size() > 0) {
            for (SessionTimer timer : timers.values()) {
                timer.onDestroy();
            }
        }
    }

    /**
     * Writes the code under one fixed store key, replacing any earlier value.
     */
    public void saveVersion(int versionCode2) {
        KvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 181), versionCode2);
    }

    public void addListener(MessageListener messageListener) {
        SdkManager.getInstance().setMessageListener(messageListener);
    }
}
