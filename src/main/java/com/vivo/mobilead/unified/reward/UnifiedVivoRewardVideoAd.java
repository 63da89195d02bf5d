package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * A reward video ad: loadAd asks the union of the position's ad networks for it, showAd shows it
 * in RewardVideoActivity.
 */
public class UnifiedVivoRewardVideoAd {
    private final BaseRewardVideoAdWrap adWrap;

    public UnifiedVivoRewardVideoAd(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        adWrap = new UnionRewardVideoAdWrap(context, adParams, listener);
    }

    public void setMediaListener(MediaListener mediaListener) {
        adWrap.setMediaListener(mediaListener);
    }

    public void loadAd() {
        adWrap.loadAd();
    }

    public void showAd(Activity activity) {
        adWrap.showAd(activity);
    }
}
