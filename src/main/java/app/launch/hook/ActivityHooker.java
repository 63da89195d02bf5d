/*
 * Waits one second on the main thread, then registers application-wide activity callbacks that log
 * the class name of each activity created or destroyed from then on. The other lifecycle steps are
 * left empty.
 */
package app.launch.hook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.config.loader.Logger;
import app.config.loader.MainThread;

/** Follows, a moment after the game's activity started, the screens opened over it (the SDK's pages) in the log. */
public final class ActivityHooker {
    private static final String TAG = "ActivityHooker";

    private ActivityHooker() {
    }

    public static void hookActivityDelayed(final Activity activity) {
        // A null activity schedules nothing.
        if (activity == null) {
            return;
        }
        // Registering on the Application rather than the activity covers every screen of the
        // process, not only the given one. Activities created during the 1000 ms delay are not
        // logged.
        MainThread.postDelayed(() -> activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity opened, Bundle state) {
                Logger.logDebug(TAG, "opened " + opened.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity closed) {
                Logger.logDebug(TAG, "closed " + closed.getClass().getName());
            }
        }), 1000L);
    }
}
