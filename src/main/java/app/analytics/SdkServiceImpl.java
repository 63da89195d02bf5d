package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.injection.listener.AppLifecycleListener;

@ServiceImpl
public class SdkServiceImpl implements AppLifecycleListener {

    @Override
    public void onApplicationCreate(Application application) {

        SdkManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {

        SdkManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {

        SdkManager.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void initSdk(Context context) {

        SdkManager.getInstance().init();
    }

    @Override
    public void onActivityPause(Activity activity) {

        SdkManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {

        SdkManager.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void preload() {

        SdkManager.getInstance();
    }

    @Override
    public void onActivityResume(Activity activity) {

        SdkManager.getInstance().activityOnResume(activity);
    }
}
