/*
 * Callbacks an app implements to hear a reward video's load result, display, clicks, closing and
 * reward.
 */
package com.vivo.mobilead.unified.reward;


import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoRewardVideoAdListener {
    void onAdReady();

    void onAdFailed(VivoAdError vivoAdError);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onRewardVerify();
}
