/*
 * Specializes the ad wrap for banners. Once the material has loaded, it renders the ad in a new
 * BannerAdView33, records the ready time and takes the view's clicks. Failures and the price error
 * reach UnifiedVivoBannerAdListener as VivoAdError. A click runs the shared click handling before
 * onAdClick.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.BannerClickListener;
import com.vivo.mobilead.unified.base.view.banner.BannerAdView33;
import com.vivo.mobilead.unified.base.view.banner.BaseBannerAdView;

/**
 * The base of the banner wraps: loads the position's banner ad, renders it in a banner view and
 * hands the view's clicks to the app's banner listener.
 */
public abstract class BaseBannerAdWrap extends BaseAdWrap implements BannerClickListener {
    public Activity activity;
    public UnifiedVivoBannerAdListener bannerAdListener;
    public BaseBannerAdView bannerAdView;

    public BaseBannerAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.activity = activity;
    }

    @Override
    public int getAdType() {
        // Sent to the server as the ad type of a banner request.
        return 3;
    }

    @Override
    public String getReportAdType() {
        return "";
    }

    @Override
    public void callbackBidPriceError() {
        if (bannerAdListener != null) {
            // The bid-price failure uses code 402136 with an empty message; with no listener set,
            // it is dropped.
            bannerAdListener.onAdFailed(new VivoAdError(402136, ""));
        }
    }

    public void setBannerAdListener(UnifiedVivoBannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    public void setExtendCallback(IExtendCallback callback) {
    }

    @Override
    public void onMaterialSuccess(@NonNull ADItemData adItemData) {
        // The base call runs first, so the stored ad is replaced and the load reported before
        // rendering. Each success builds a fresh view with this wrap as its click listener.
        super.onMaterialSuccess(adItemData);
        bannerAdView = new BannerAdView33(activity);
        bannerAdView.setBannerClickListener(this);
        bannerAdView.render(adItemData, 0);
        notifySuccess();
    }

    @Override
    public void onFailed(@NonNull AdError error) {
        super.onFailed(error);
        // Passes the base AdError on as a VivoAdError with the same code and message.
        notifyFailed(error);
    }

    public void notifySuccess() {
        setAdReadyTime(System.currentTimeMillis());
    }

    public void notifyFailed(@NonNull AdError error) {
        if (bannerAdListener != null) {
            bannerAdListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onBgClick(ADItemData adItemData, Analysis analysis) {
        dealClick(adItemData, analysis);
        if (bannerAdListener != null) {
            bannerAdListener.onAdClick();
        }
    }

    @Override
    public void onBtnClick(ADItemData adItemData, Analysis analysis) {
        // A button click is handled exactly as a background click.
        onBgClick(adItemData, analysis);
    }

    @Override
    public void onCloseClick() {
        if (bannerAdListener != null) {
            bannerAdListener.onAdClose();
        }
    }

    @Override
    public void onFeedbackClick() {
    }
}
