/*
 * Adapts the unified reward video wrap to the legacy VideoAdListener. Only the position id is
 * passed into the new AdParams, and each unified callback is forwarded to the legacy one that
 * matches it, so loadAd and showAd only delegate to the wrap.
 */
package com.vivo.mobilead.video;

import android.app.Activity;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.BaseRewardVideoAdWrap;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.reward.UnionRewardVideoAdWrap;

/**
 * The legacy video ad: loadAd asks the union of the position's ad networks for its reward video
 * (onAdLoad, or onAdFailed with the reason), showAd shows it in the reward video screen.
 */
public class VivoVideoAd {
    private final BaseRewardVideoAdWrap adWrap;

    /**
     * The listener is called without a null check in every forwarding callback except onAdClick,
     * so it must be non-null.
     */
    public VivoVideoAd(Activity activity, VideoAdParams params, final VideoAdListener listener) {
        adWrap = new UnionRewardVideoAdWrap(activity, new AdParams.Builder(params.getPositionId()).build(),
                new UnifiedVivoRewardVideoAdListener() {
                    @Override
                    public void onAdReady() {
                        listener.onAdLoad();
                    }

                    @Override
                    public void onAdFailed(VivoAdError error) {
                        // Joins the code and message with a space; for example, code 402 with "no
                        // ad" is reported as "402 no ad".
                        listener.onAdFailed(error.getCode() + " " + error.getMsg());
                    }

                    // The legacy listener has no click callback here, so clicks are ignored.
                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdShow() {
                        listener.onVideoStart();
                    }

                    @Override
                    public void onAdClose() {
                        // Always reports 0 as the close argument.
                        listener.onVideoClose(0);
                    }

                    @Override
                    public void onRewardVerify() {
                        listener.onVideoCompletion();
                    }
                });
    }

    public void loadAd() {
        adWrap.loadAd();
    }

    public void showAd(Activity activity) {
        adWrap.showAd(activity);
    }
}
