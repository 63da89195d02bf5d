/*
 * Static entry points that get or create the OuidManager singleton for the given context and
 * delegate to it.
 */
package app.sdk.store;

import android.content.Context;

/**
 * 交互入口 Facade
 */
public class OuidFacade {

    public static boolean isEnabled(Context context) {
        return OuidManager.getInstance(context).isEnabled();
    }

    public static String getOuid(Context context) {
        return OuidManager.getInstance(context).getOuid();
    }
}
