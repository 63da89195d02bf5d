package app.util.system;

import android.app.Activity;
import android.os.Process;

import app.config2.AppConfig;

/** App-wide helpers of the pay channel. */
public final class AppUtils {
    private AppUtils() {
    }

    public static void finishAndKillApp(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /** The game's forced sign-in switch (extra config `force_login`, on unless set to false). */
    public static boolean isFlagEnabled() {
        return !"false".equals(AppConfig.getInstance().getExtra("force_login"));
    }
}
