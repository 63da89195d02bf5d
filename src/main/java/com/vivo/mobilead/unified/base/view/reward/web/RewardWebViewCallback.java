package com.vivo.mobilead.unified.base.view.reward.web;

import com.vivo.mobilead.model.Constants;

/** Hears the reward ad's web page: its loading, its end or failure, and a click in it. */
public interface RewardWebViewCallback {
    void onProgress();

    void onFinish(String url);

    void onError();

    void onClick(int clickResponse, boolean isBannerAutoClick, Constants.TriggerAction triggerAction);
}
