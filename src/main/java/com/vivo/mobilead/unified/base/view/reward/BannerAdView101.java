/*
 * Keeps the ad and source append given to renderRewardBanner, so that a dialog listener set later
 * re-renders the five elements with the same values. A listener set earlier is used directly
 * during rendering. The banner is rendered with true and 0 as render's last two arguments.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.video.VBannerView;
import com.vivo.ad.view.PrivacyPermissionDialog;

/** The reward video's landscape banner (style 101): the video banner with its five elements. */
public class BannerAdView101 extends VBannerView {
    private PrivacyPermissionDialog.OnDialogListener mDialogListener;
    private ADItemData mItemData;
    private String mSourceAppend;

    public BannerAdView101(Context context) {
        super(context, true);
    }

    public void renderRewardBanner(ADItemData itemData, String sourceAppend) {
        mItemData = itemData;
        mSourceAppend = sourceAppend;
        render(itemData, true, 0);
        renderFiveElement(itemData, mDialogListener, sourceAppend);
    }

    public void setFiveElementDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
        mDialogListener = listener;
        if (mItemData != null) {
            renderFiveElement(mItemData, listener, mSourceAppend);
        }
    }
}
