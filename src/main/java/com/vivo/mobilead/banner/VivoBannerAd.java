package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.banner.BaseBannerAdWrap;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.banner.UnionBannerAdWrap;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * The legacy banner: it asks the union of the position's ad networks (UnionBannerAdWrap) for the
 * position's banner as it is made; getAdView is the view the banner shows in once it came.
 */
public class VivoBannerAd {
    private FrameLayout adView;
    private BaseBannerAdWrap adWrap;

    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        this.adView = new FrameLayout(activity);
        AdParams adParams = new AdParams.Builder(params.getPositionId())
                .setRefreshIntervalSeconds(params.getRefreshIntervalSeconds()).build();
        adWrap = new UnionBannerAdWrap(activity, adParams, new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View view) {
                if (adView == null) {
                    return;
                }
                adView.addView(view);
                listener.onAdReady();
            }

            @Override
            public void onAdFailed(com.vivo.mobilead.unified.base.VivoAdError error) {
                listener.onAdFailed(new VivoAdError(error.getMsg(), error.getCode()));
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdClose() {
                listener.onAdClosed();
            }
        });
        adWrap.loadAd();
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        if (adWrap != null) {
            adWrap.destroy();
            adWrap = null;
        }
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
    }
}
