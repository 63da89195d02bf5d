/*
 * Shows the reward-video ad through the base class and turns any Exception thrown while showing
 * into an error callback instead of letting it reach the caller.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import app.crypto.StringDecoder;

public class RewardVideoAdWrap extends BaseRewardVideoAdWrap {
    /**
     * The listener is stored in the inherited field so that the base class and the failure path
     * below report to the same listener.
     */
    public RewardVideoAdWrap(Context context, AdParams adParams, UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
        super(context, adParams);
        this.rewardVideoAdListener = rewardVideoAdListener;
    }

    @Override
    public void showAd(Activity activity) {
        try {
            super.showAd(activity);
        } catch (Exception e) {
            // Resets the shared playing state, which would otherwise stay set after a show that
            // failed.
            RequestLimit.from().setPlaying(false);
            // With no listener, the failure is dropped silently.
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(402129, StringDecoder.decode(new byte[]{}, 192)));
            }
        }
    }
}
