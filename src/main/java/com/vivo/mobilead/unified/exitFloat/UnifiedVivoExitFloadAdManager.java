package com.vivo.mobilead.unified.exitFloat;

/**
 * Keeps whether the ad server has an exit-float ad for this app (it answers "none" with its own
 * code, which AdItemDataParser notes here).
 */
public class UnifiedVivoExitFloadAdManager {
    private static final UnifiedVivoExitFloadAdManager INSTANCE = new UnifiedVivoExitFloadAdManager();
    private volatile boolean hasAd = true;

    public static UnifiedVivoExitFloadAdManager from() {
        return INSTANCE;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public boolean hasAd() {
        return hasAd;
    }
}
