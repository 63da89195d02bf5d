package com.vivo.mobilead.manager;

import android.app.Application;

/**
 * The SDK's entry: the app initializes it with its media id; the hot splash position is kept here.
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private Application application;
    private String appId;
    private String hotSplashPosId;
    private int hotSplashOrientation;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    public boolean isInit() {
        return application != null && appId != null && !appId.isEmpty();
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public void enableHotSplash(Application application, String posId, int orientation) {
        if (this.application == null) {
            this.application = application;
        }
        this.hotSplashPosId = posId;
        this.hotSplashOrientation = orientation;
    }

    public String getHotSplashPosId() {
        return hotSplashPosId;
    }

    public int getHotSplashOrientation() {
        return hotSplashOrientation;
    }
}
