/*
 * Forwards each host lifecycle callback it receives, from application attach and create through
 * activity create, resume, pause, new intents and results, to the single SdkLifecycleManager
 * instance. The arguments pass through unchanged. The class keeps no state of its own, so any
 * ordering between callbacks is left to the manager and to whoever invokes this listener.
 */
package app.device.info;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import app.injection.service.ActivityResultListener;

@ServiceImpl
public class LifecycleBridge implements ActivityResultListener {
    @Override
    public void onNewIntent(Intent intent) {
        SdkLifecycleManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void ensureInstance() {
        // Only fetches the manager, so that its singleton exists before any later callback uses
        // it.
        SdkLifecycleManager.getInstance();
    }

    @Override
    public void onActivityResume(Activity activity) {
        SdkLifecycleManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkLifecycleManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onInit(Context activity) {
        // The parameter is named activity but may be any Context, and it is handed to init as is.
        SdkLifecycleManager.getInstance().init(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        SdkLifecycleManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        SdkLifecycleManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onApplicationCreate(Application application) {
        SdkLifecycleManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onApplicationAttach(Application application, Context base) {
        SdkLifecycleManager.getInstance().applicationAttachBaseContext(application, base);
    }
}
