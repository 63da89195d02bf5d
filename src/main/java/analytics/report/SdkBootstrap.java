package analytics.report;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import app.injection.ComponentStore;
import app.injection.listener.AppLifecycleListener;
import app.injection.service.ActivityResultListener;

/**
 * Hands the game activity's lifecycle steps to the ActivityResultListener components of the
 * registered component stores and to the registered AppLifecycleListener services. The names are
 * those LifecycleTracker calls at each step: handleActivityRestart at create, handleActivityStop at
 * resume, handleActivityStart at pause.
 */
public final class SdkBootstrap {
    private static final List<ActivityResultListener> LISTENERS = new ArrayList<>();
    private static final List<AppLifecycleListener> APP_LISTENERS = new ArrayList<>();

    private SdkBootstrap() {
    }

    public static void register(ComponentStore store) {
        SparseArray<Object> components = store.getComponentMap().get(ActivityResultListener.class);
        for (int i = 0; components != null && i < components.size(); i++) {
            LISTENERS.add((ActivityResultListener) components.valueAt(i));
        }
    }

    public static void handleActivityRestart(Activity activity) {
        for (ActivityResultListener listener : LISTENERS) {
            listener.onActivityCreate(activity);
        }
        for (AppLifecycleListener listener : APP_LISTENERS) {
            listener.onActivityCreate(activity);
        }
    }

    public static void handleActivityStop(Activity activity) {
        for (ActivityResultListener listener : LISTENERS) {
            listener.onActivityResume(activity);
        }
        for (AppLifecycleListener listener : APP_LISTENERS) {
            listener.onActivityResume(activity);
        }
    }

    public static void handleActivityStart(Activity activity) {
        for (ActivityResultListener listener : LISTENERS) {
            listener.onActivityPause(activity);
        }
        for (AppLifecycleListener listener : APP_LISTENERS) {
            listener.onActivityPause(activity);
        }
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        for (ActivityResultListener listener : LISTENERS) {
            listener.onNewIntent(intent);
        }
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : LISTENERS) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** A service the Application started (preload, initSdk) that follows the activity from now on. */
    public static void register(AppLifecycleListener listener) {
        APP_LISTENERS.add(listener);
    }
}
