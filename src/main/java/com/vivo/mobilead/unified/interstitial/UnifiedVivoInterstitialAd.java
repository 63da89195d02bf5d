package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.List;

/**
 * An interstitial ad, as a picture (loadAd / showAd) or a video (loadVideoAd / showVideoAd, shown
 * in InterstitialVideoActivity).
 */
public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final UnifiedVivoInterstitialAdListener listener;
    private final AdParams adParams;
    private MediaListener mediaListener;
    private ADItemData adItemData;

    public UnifiedVivoInterstitialAd(Activity activity, UnifiedVivoInterstitialAdListener listener, AdParams adParams) {
        this.activity = activity;
        this.listener = listener;
        this.adParams = adParams;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        load();
    }

    public void loadVideoAd() {
        load();
    }

    private void load() {
        adItemData = null;
        RequestTaskUtil.requestAd(adParams.getPositionId(), adParams.getSourceAppend(), 4, 1,
                adParams.getFloorPrice(), adParams.getWxAppId(), new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
                    }

                    @Override
                    public void onGet(List<ADItemData> list) {
                        adItemData = list.get(0);
                        listener.onAdReady();
                    }
                });
    }

    public void showAd() {
        if (adItemData == null) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setOnShowListener(d -> listener.onAdShow());
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
    }

    public void showVideoAd(Activity activity) {
        if (adItemData == null) {
            return;
        }
        InterstitialVideoActivity.listener = listener;
        InterstitialVideoActivity.mediaListener = mediaListener;
        activity.startActivity(new Intent(activity, InterstitialVideoActivity.class));
    }
}
