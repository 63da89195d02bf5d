package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.net.RequestTaskUtil;

import java.util.List;

/**
 * The legacy banner: it asks the ad server for the position's banner as it is made; getAdView is
 * the view the banner shows in once it came.
 */
public class VivoBannerAd {
    private final IAdListener listener;
    private FrameLayout adView;

    public VivoBannerAd(Activity activity, BannerAdParams params, IAdListener listener) {
        this.listener = listener;
        this.adView = new FrameLayout(activity);
        RequestTaskUtil.requestAd(params.getPositionId(), null, 3, 1, -1, null,
                new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listener.onAdFailed(new VivoAdError(errorMsg, errorCode));
                    }

                    @Override
                    public void onGet(List<ADItemData> list) {
                        if (adView == null) {
                            return;
                        }
                        FrameLayout banner = new FrameLayout(activity);
                        banner.setTag(list.get(0));
                        banner.setOnClickListener(v -> listener.onAdClick());
                        adView.addView(banner);
                        listener.onAdReady();
                        listener.onAdShow();
                    }
                });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        if (adView != null) {
            adView.removeAllViews();
            adView = null;
        }
    }
}
