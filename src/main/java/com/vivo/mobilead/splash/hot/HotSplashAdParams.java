package com.vivo.mobilead.splash.hot;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.splash.SplashAdParams;

/**
 * What a hot splash asks for; its position and orientation are the ones given to
 * VivoAdManager.enableHotSplash.
 */
public class HotSplashAdParams extends SplashAdParams {
    private HotSplashAdParams(int fetchTimeout, String appTitle, String appDesc) {
        super(VivoAdManager.getInstance().getHotSplashPosId(), fetchTimeout, appTitle, appDesc,
                VivoAdManager.getInstance().getHotSplashOrientation());
    }

    public static class Builder extends SplashAdParams.Builder {
        @Override
        public HotSplashAdParams build() {
            return new HotSplashAdParams(fetchTimeout, appTitle, appDesc);
        }
    }
}
