package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.List;

/**
 * A splash ad: loadAd asks the ad server for the position's splash and hands its view to the
 * listener (onAdReady), or the failure (onAdFailed).
 */
public class UnifiedVivoSplashAd {
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams adParams;
    private FrameLayout adView;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        this.activity = activity;
        this.listener = listener;
        this.adParams = adParams;
    }

    public void loadAd() {
        RequestTaskUtil.requestAd(adParams.getPositionId(), adParams.getSourceAppend(), 2, 1,
                adParams.getFloorPrice(), adParams.getWxAppId(), new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
                    }

                    @Override
                    public void onGet(List<ADItemData> list) {
                        adView = new FrameLayout(activity);
                        adView.setTag(list.get(0));
                        adView.setOnClickListener(v -> listener.onAdClick());
                        adView.post(listener::onAdShow);
                        listener.onAdReady(adView);
                    }
                });
    }

    public void destroy() {
        adView = null;
    }
}
