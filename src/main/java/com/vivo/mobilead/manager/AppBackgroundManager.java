/*
 * One shared instance holds the foreground flag and the last times the app came to the front or
 * went behind. The flag and the times are set by separate calls, so a caller that switches state
 * calls setAppForeground and also toFront or toBackground.
 */
package com.vivo.mobilead.manager;

/**
 * Whether the app is in front, and since when it is in front or behind.
 */
public class AppBackgroundManager {
    private static final AppBackgroundManager INSTANCE = new AppBackgroundManager();
    private volatile boolean appForeground;
    /**
     * Wall-clock milliseconds of the last toFront call, and 0 until the first one.
     */
    private volatile long frontTime;
    private volatile long backgroundTime;

    public static AppBackgroundManager getInstance() {
        return INSTANCE;
    }

    public boolean isAppOnForeground() {
        return appForeground;
    }

    public void setAppForeground(boolean appForeground) {
        this.appForeground = appForeground;
    }

    public void toFront() {
        frontTime = System.currentTimeMillis();
    }

    public void toBackground() {
        backgroundTime = System.currentTimeMillis();
    }

    public long getFrontTime() {
        return frontTime;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }
}
