package com.vivo.unionsdk;

import android.content.Context;

/** Keeps the application context for the SDK's classes that have none at hand. */
public class AppContextHolder {
    public static void init(Context context) {
        AppConfig.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return AppConfig.context;
    }
}
