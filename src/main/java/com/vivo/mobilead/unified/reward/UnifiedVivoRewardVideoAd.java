package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.List;

/**
 * A reward video ad: loadAd asks the ad server for it, showAd shows it in RewardVideoActivity.
 */
public class UnifiedVivoRewardVideoAd {
    private final Context context;
    private final AdParams adParams;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private ADItemData adItemData;

    public UnifiedVivoRewardVideoAd(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        this.context = context;
        this.adParams = adParams;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        adItemData = null;
        RequestTaskUtil.requestAd(adParams.getPositionId(), adParams.getSourceAppend(), 9, 1,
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

    public void showAd(Activity activity) {
        if (adItemData == null) {
            return;
        }
        RewardVideoActivity.listener = listener;
        RewardVideoActivity.mediaListener = mediaListener;
        activity.startActivity(new Intent(activity, RewardVideoActivity.class));
    }
}
