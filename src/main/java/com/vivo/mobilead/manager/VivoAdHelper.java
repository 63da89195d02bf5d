package com.vivo.mobilead.manager;

import android.content.Context;

/**
 * The SDK's state: the app's context and media id once VivoAdManager.init gave them, and which
 * other ad networks' SDKs the app has started (none here: the app starts no other network).
 */
public class VivoAdHelper {
    private static final VivoAdHelper INSTANCE = new VivoAdHelper();
    private final ThirdSdk thirdSdk = new ThirdSdk();
    private volatile Context context;
    private volatile String appId;

    public static VivoAdHelper from() {
        return INSTANCE;
    }

    void init(Context context, String appId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
    }

    public boolean isInit() {
        return context != null && appId != null && !appId.isEmpty();
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public ThirdSdk getThirdSdk() {
        return thirdSdk;
    }

    /** The other ad networks whose SDKs the app started. */
    public static class ThirdSdk {
        private boolean gdt;
        private boolean tt;
        private boolean ks;

        public boolean isGdt() {
            return gdt;
        }

        public boolean isTt() {
            return tt;
        }

        public boolean isKs() {
            return ks;
        }

        public boolean isThird() {
            return gdt || tt || ks;
        }
    }
}
