package app.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.torletor.agent.SocialManager;
import com.razerdp.annotations.modules.ServiceImpl;

import app.injection.listener.ActivityLifecycleListener;

/**
 * 生命周期各环节回调
 */
@ServiceImpl
public class LifecycleDelegate implements ActivityLifecycleListener {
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
}
