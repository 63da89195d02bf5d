package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.video.VBannerView;
import com.vivo.ad.view.OnBannerExpandClickListener;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

/**
 * The app card that slides in over the top of a playing reward video: the video banner's card, whose button
 * (area 3) and background (area 4) clicks go to an OnBannerExpandClickListener.
 */
public class RewardTopCardView extends VBannerView {
    private ADItemData mItemData;

    private RewardTopCardView(Context context) {
        super(context, false);
    }

    public static RewardTopCardView inflate(Context context) {
        return new RewardTopCardView(context);
    }

    public void render(ADItemData itemData) {
        mItemData = itemData;
        render(itemData, false, 0);
    }

    public void setBtnClick(final OnBannerExpandClickListener listener) {
        setBtnClick(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                listener.onBtnClick(mItemData, analysis, 3);
            }
        });
        setBgClick(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                listener.onBgClick(mItemData, analysis, 4);
            }
        });
    }
}
