/*
 * Relays lifecycle calls to the pay side: the two application calls go to the SdkApplication hook,
 * and the activity calls go to the VivoPayChannel held by PayManager's singleton. activityOnCreate
 * starts that channel through init, with the activity itself as its context.
 */
package app.device.info;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sdk.base.ApplicationAgent;
import com.sdk.entry.SdkApplication;

/** Hands the application's start to SdkApplication and the game activity's lifecycle (through LifecycleBridge and SdkBootstrap) to the pay channel. */
public final class SdkLifecycleManager {
    private static final SdkLifecycleManager INSTANCE = new SdkLifecycleManager();
    /** The pay part's application hook. */
    private final ApplicationAgent applicationAgent = new SdkApplication();

    public static SdkLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // PayManager.init creates and loads the quota record only while none is set, then inits
        // the channel on every call, so repeated calls keep the quota usage already loaded.
        PayManager.getInstance().init(context);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        applicationAgent.attachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        applicationAgent.onCreate(application);
    }

    public void activityOnCreate(Activity activity) {
        // Passing the activity, not the application, gives the channel the game's activity as its
        // context.
        init(activity);
    }

    public void activityOnResume(Activity activity) {
        PayManager.getInstance().getPayAgent().onResume(activity);
    }

    public void activityOnPause(Activity activity) {
        PayManager.getInstance().getPayAgent().onPause(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        PayManager.getInstance().getPayAgent().onNewIntent(intent);
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayManager.getInstance().getPayAgent().onActivityResult(activity, requestCode, resultCode, data);
    }
}
