package com.norneVio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.config2.AppConfig;

/** Takes the game on from the old ad framework's splash screen. */
public class SplashManager {
    private static final SplashManager INSTANCE = new SplashManager();

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ends the splash screen, on the main thread and once; when the game's activity has not been
     * created yet (AppConfig knows none), the app's launcher activity starts first.
     */
    public void onEnterMainActivity(final Activity splash) {
        splash.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splash.isFinishing()) {
                    return;
                }
                if (TextUtils.isEmpty(AppConfig.version().getActivityClassName())) {
                    Intent main = splash.getPackageManager().getLaunchIntentForPackage(splash.getPackageName());
                    if (main != null) {
                        splash.startActivity(main);
                    }
                }
                splash.finish();
            }
        });
    }
}
