/*
 * Adapts VBannerView for the reward video. renderRewardBanner stores the ad and draws the banner
 * and its five elements. setFiveElementDialogListener may be called before or after it, because a
 * stored ad is re-rendered with the new listener. setBannerClickListener turns the base view's
 * widget clicks into BannerClickListener calls that carry the stored ad.
 */
package com.vivo.mobilead.unified.base.view.banner;

import android.content.Context;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.video.video.VBannerView;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.base.callback.BannerClickListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

/** The reward video's app banner (portrait style 1): the video banner whose clicks go to a BannerClickListener. */
public class BannerAdAppView extends VBannerView {
    private ADItemData mItemData;
    private PrivacyPermissionDialog.OnDialogListener mDialogListener;

    public BannerAdAppView(Context context, int width) {
        super(context, false);
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
    }

    public void renderRewardBanner(ADItemData itemData, int iconOverlayColor) {
        mItemData = itemData;
        render(itemData, false, iconOverlayColor);
        // Uses whatever dialog listener has been set so far, which may be null; the source append
        // passed is always empty here.
        renderFiveElement(itemData, mDialogListener, "");
    }

    public void setFiveElementDialogListener(PrivacyPermissionDialog.OnDialogListener listener) {
        mDialogListener = listener;
        if (mItemData != null) {
            renderFiveElement(mItemData, listener, "");
        }
    }

    public void setBannerClickListener(final BannerClickListener listener) {
        setBtnClick(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                // Reads mItemData at click time, so a click before renderRewardBanner passes null.
                listener.onBtnClick(mItemData, analysis);
            }
        });
        // One handler serves both the background and the five-element area, so both report as
        // background clicks.
        OnADWidgetItemClickListener bg = new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View view, Analysis analysis) {
                listener.onBgClick(mItemData, analysis);
            }
        };
        setBgClick(bg);
        setFiveElementClickListener(bg);
    }
}
