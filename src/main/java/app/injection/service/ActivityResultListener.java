/*
 * Declares one hook for each step, from instance setup through the application's attach and create
 * to the activity's create, resume, pause, new intent and result.
 */
package app.injection.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** A component that follows the application's and the game activity's lifecycle. */
public interface ActivityResultListener {
    void ensureInstance();

    void onInit(Context context);

    void onApplicationAttach(Application application, Context base);

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onNewIntent(Intent intent);

    /**
     * Gets the request code, result code and data as the activity received them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
