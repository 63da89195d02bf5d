package app.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.torletor.agent.SocialManager;
import com.razerdp.annotations.modules.ServiceImpl;

import app.injection.listener.AppLifecycleListener;

/**
 * 生命周期各环节回调
 */
@ServiceImpl
public class LifecycleDelegate implements AppLifecycleListener {
    @Override
    public void onActivityCreate(Activity activity) {
        SocialManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void initSdk(Context context) {
        SocialManager.getInstance().init();
    }

    @Override
    public void onActivityPause(Activity activity) {
        SocialManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void preload() {
        SocialManager.getInstance();
    }

    @Override
    public void onActivityResume(Activity activity) {
        SocialManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        SocialManager.getInstance().activityOnDestroy(activity);
    }
}
