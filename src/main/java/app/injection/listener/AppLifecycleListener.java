package app.injection.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** A component that follows the application's start, the SDK's init and the game activity's lifecycle. */
public interface AppLifecycleListener {
    void preload();

    void onAttachBaseContext(Application application, Context context);

    void onApplicationCreate(Application application);

    void initSdk(Context context);

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);
}
