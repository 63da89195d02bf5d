package com.vivo.mobilead.video;

import android.app.Activity;
import android.content.Intent;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.unified.reward.RewardVideoActivity;

import java.util.List;

/**
 * The legacy video ad: loadAd asks the ad server for the position's video (onAdLoad, or
 * onAdFailed with the reason), showAd shows it in the reward video screen.
 */
public class VivoVideoAd {
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private ADItemData adItemData;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        adItemData = null;
        RequestTaskUtil.requestAd(params.getPositionId(), null, 9, 1, -1, null,
                new RequestTaskUtil.ADRequestListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listener.onAdFailed(errorCode + " " + errorMsg);
                    }

                    @Override
                    public void onGet(List<ADItemData> list) {
                        adItemData = list.get(0);
                        listener.onAdLoad();
                    }
                });
    }

    public void showAd(Activity activity) {
        if (adItemData == null) {
            return;
        }
        listener.onVideoStart();
        activity.startActivity(new Intent(activity, RewardVideoActivity.class));
    }
}
