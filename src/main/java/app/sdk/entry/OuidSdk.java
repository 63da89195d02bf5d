/*
 * Gates identifier lookups behind a one-time init. init asks the IdentityClient singleton whether
 * its service is available and records the answer in FeatureFlags, and the other two methods throw
 * until init has run.
 */
package app.sdk.entry;

import android.content.Context;

import app.identity.FeatureFlags;
import app.identity.IdentityClient;

public class OuidSdk {

    public static void init(Context context) {
        FeatureFlags.loaded = IdentityClient.SingletonHolder.instance.isServiceAvailable(context.getApplicationContext());
        FeatureFlags.initialized = true;
    }

    public static boolean isEnabled() {
        if (!FeatureFlags.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return FeatureFlags.loaded;
    }

    /**
     * 查询OUID
     */
    public static String getOuid(Context context) {
        if (!FeatureFlags.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // Requests the value stored under the "OUID" key through the same singleton, passing the
        // application context.
        return IdentityClient.SingletonHolder.instance.getOaid(context.getApplicationContext(), "OUID");
    }

}
