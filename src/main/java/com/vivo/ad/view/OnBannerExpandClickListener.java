package com.vivo.ad.view;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.Analysis;

/** Hears a click on a banner's background or its button, with the area clicked. */
public interface OnBannerExpandClickListener {
    void onBgClick(ADItemData adItemData, Analysis analysis, int area);

    void onBtnClick(ADItemData adItemData, Analysis analysis, int area);
}
