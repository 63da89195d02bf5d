/*
 * Holds a single shared monitor that writes the SDK's failures to the error log; reportError and
 * reportCrash both end in report, so all three log the same way.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/** Records the SDK's own failures and crashes (in the log). */
public class StabilityMonitor {
    private static final String TAG = "StabilityMonitor";
    private static final StabilityMonitor INSTANCE = new StabilityMonitor();
    private Context context;

    public static StabilityMonitor getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held; the context must not be null.
        this.context = context.getApplicationContext();
    }

    public void report(Throwable throwable, boolean fatal) {
        // Example: report(e, true) logs fatal failure with e attached.
        LOG.e(TAG, (fatal ? "fatal " : "") + "failure", throwable);
    }

    public void reportError(Throwable throwable, boolean fatal) {
        report(throwable, fatal);
    }

    public void reportCrash(Throwable throwable, boolean fatal) {
        report(throwable, fatal);
    }
}
