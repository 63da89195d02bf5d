/*
 * Mirrors a host activity's lifecycle callbacks into a LifecycleRegistry, so observers of
 * getLifecycle see the same events, and at set points notifies SdkBootstrap, StatReporter,
 * AppConfig and the ad controller. The host must call each method from its matching callback. On
 * resume and on a new intent, handleDeeplink reads the intent. When the intent targets the
 * configured deeplink activity, it stores the extras and URI query values as string params in
 * PlaqueAgent.
 */
package app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Set;

import ad.core.base.AdController;
import analytics.report.SdkBootstrap;
import analytics.report.StatReporter;
import app.config.loader.Logger;
import app.config2.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class LifecycleTracker {
    public LifecycleRegistry lifecycleRegistry;


    /**
     * The registry reports the owner's state; the host drives it by calling the event methods
     * below in lifecycle order on the main thread.
     */
    public LifecycleTracker(LifecycleOwner owner) {
        lifecycleRegistry = new LifecycleRegistry(owner);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        // The registry reaches CREATED before the SDK, stat and config hooks run.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        SdkBootstrap.handleActivityRestart(activity);
        // Every activity creation reports the fixed level 4.
        StatReporter.updateLevel(4);
        AppConfig.version().onActivityCreate(activity);


    }

    public void onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 82));
    }

    public void onResume(Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        SdkBootstrap.handleActivityStop(activity);
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 25), StringDecoder.decode(new byte[]{}, 191));
        // getIntent returns the starting intent, or the last one passed to setIntent, so the same
        // deeplink params are re-read and stored again on every resume.
        handleDeeplink(activity.getIntent());
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // No registry event is sent here, because a new intent does not change the lifecycle
        // state.
        SdkBootstrap.dispatchNewIntent(activity, intent);
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 119), StringDecryptor.decrypt2(new byte[]{}, 165) + intent);
        // The new intent is read directly, because activity.getIntent keeps returning the old
        // intent unless the host calls setIntent.
        handleDeeplink(intent);
    }

    /**
     * Only a call with isResume true and a hide flag other than 1 reaches the ad controller; false
     * returns without doing anything.
     */
    public void maybeShowAd(boolean isResume) {
        int hideAdFlag = PlaqueAgent.getInstance().getHideAdFlag();
        if (isResume) {
            if (hideAdFlag == 1) {
                return;
            }
            AdController.getInstance().onResumeCheck();
            return;
        }
    }

    public void onPause(Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        SdkBootstrap.handleActivityStart(activity);
    }

    public void onUserLeaveHint() {
    }

    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }


    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void onActivityResult(Activity fragActivity, int requestCode, int resultCode, Intent intent) {
        SdkBootstrap.dispatchActivityResult(fragActivity, requestCode, resultCode, intent);
    }

    // Collects intent extras and URI query parameters as deeplink params when the intent targets the configured activity
    public final void handleDeeplink(Intent intent) {
        // A null intent, or one with no explicit component, such as an implicit intent, produces
        // no params.
        if (intent == null) return;
        ComponentName component = intent.getComponent();
        if (component == null) return;
        String className = component.getClassName();
        // This is a substring match: a class name "com.x.MainActivity" passes when the configured
        // name is "MainActivity".
        if (!className.contains(AppConfig.version().getDeeplinkActivityName())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            // An empty bundle stands in for missing extras, so only URI query values can
            // contribute.
            bundle = new Bundle();
        }
        HashMap<String, String> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 40), StringDecryptor.decrypt2(new byte[]{}, 197) + key + StringDecoder.decode(new byte[]{}, 68) + bundle.get(key));
            Object value = bundle.get(key);
            // Null values are skipped; each other value becomes a string, so Long 42 gives "42",
            // Boolean true gives "true", and other types use their toString.
            if (value == null) continue;
            if (value instanceof String) {
                params.put(key, bundle.getString(key));
            } else if (value instanceof Long) {
                params.put(key, String.valueOf(bundle.getLong(key)));
            } else if (value instanceof Integer) {
                params.put(key, String.valueOf(bundle.getInt(key)));
            } else if (value instanceof Boolean) {
                params.put(key, String.valueOf(bundle.getBoolean(key)));
            } else {
                params.put(key, String.valueOf(bundle.get(key)));
            }
        }

        Uri data = intent.getData();
        if (data != null) {
            Set<String> queryParameterNames = data.getQueryParameterNames();
            for (String key : queryParameterNames) {
                String val = data.getQueryParameter(key);
                // A query value replaces an extra with the same key; a repeated key such as
                // ?a=1&a=2 yields only the first, decoded value "1".
                params.put(key, val);
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 102) + key + StringDecryptor.decrypt2(new byte[]{}, 126) + val);
            }
        }
        // An empty map is never passed on, so an intent without usable values leaves earlier
        // params in PlaqueAgent unchanged.
        if (params.size() > 0) {
            PlaqueAgent.getInstance().setDeeplinkParams(params);
        }
    }

}
