/*
 * One shared instance hands init and the reads of context and id to VivoAdHelper, which keeps
 * them. The hot splash position id and orientation are stored here exactly as given. The
 * Application passed to enableHotSplash is not kept.
 */
package com.vivo.mobilead.manager;

import android.app.Application;

/**
 * The SDK's entry: the app initializes it with its media id (kept by VivoAdHelper); the hot
 * splash position is kept here.
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private String hotSplashPosId;
    private int hotSplashOrientation;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        VivoAdHelper.from().init(application, appId);
    }

    public boolean isInit() {
        return VivoAdHelper.from().isInit();
    }

    public Application getApplication() {
        // Gives null before init. After init it is the application context kept from the
        // Application given to init, which is what makes this cast hold.
        return (Application) VivoAdHelper.from().getContext();
    }

    public String getAppId() {
        return VivoAdHelper.from().getAppId();
    }

    public void enableHotSplash(Application application, String posId, int orientation) {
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
