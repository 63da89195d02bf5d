package com.vivo.mobilead.unified.base.callback;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;

/**
 * Hears the clicks on a banner ad's view: its background, its button, its close and its feedback.
 */
public interface BannerClickListener {
    void onBgClick(ADItemData adItemData, Analysis analysis);

    void onBtnClick(ADItemData adItemData, Analysis analysis);

    void onCloseClick();

    void onFeedbackClick();
}
