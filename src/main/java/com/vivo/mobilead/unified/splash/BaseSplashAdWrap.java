/*
 * Subclasses load the ad; when its material arrives, onMaterialSuccess builds a SplashAdView,
 * makes this wrap its click listener, renders the material and stamps the ready time. The view's
 * events (show, failure, each kind of click, skip, time over) come back through the
 * SplashClickListener methods and go on to splashAdListener. Each forward checks for null, so
 * events raised while no listener is set are dropped. Clicks pass through dealClick before the app
 * hears onAdClick. destroy runs the base wrap's own destroy and then tears down the view if one
 * was built.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.SplashClickListener;
import com.vivo.mobilead.unified.base.view.SplashAdView;

/**
 * The base of the splash wraps: loads the position's splash ad, renders it in a SplashAdView and
 * hands the view's events to the app's splash listener.
 */
public abstract class BaseSplashAdWrap extends BaseAdWrap implements SplashClickListener {
    public Activity activity;
    public UnifiedVivoSplashAdListener splashAdListener;
    public SplashAdView splashAdView;
    public long showTime;
    /** The position id this wrap asks its network with. */
    public String vivoPosID;

    public BaseSplashAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        this.activity = activity;
        this.vivoPosID = adParams.getPositionId();
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public String getReportAdType() {
        return "";
    }

    @Override
    public int getOrientation() {
        return adParams.getSplashOrientation();
    }

    @Override
    public void callbackBidPriceError() {
        if (splashAdListener != null) {
            // With no listener set, the bid price error is dropped silently.
            splashAdListener.onAdFailed(new VivoAdError(402136, ""));
        }
    }

    @Override
    public void onMaterialSuccess(@NonNull ADItemData adItemData) {
        super.onMaterialSuccess(adItemData);
        // Each material gets a fresh view, and the field is reassigned, so any earlier view is no
        // longer referenced by this wrap.
        splashAdView = new SplashAdView(activity, adParams);
        // The listener is set before render so the view has its click target in place from the
        // start.
        splashAdView.setSplashClickListener(this);
        splashAdView.render(adItemData, adParams.getSourceAppend());
        // Here this only records the ready time; it is public and not final, so a subclass may add
        // its own notification on top.
        notifySuccess();
    }

    public void notifySuccess() {
        setAdReadyTime(System.currentTimeMillis());
    }

    /**
     * Does nothing in this base, so the callback is ignored unless a subclass overrides this.
     */
    public void setExtendCallback(IExtendCallback callback) {
    }

    @Override
    public void destroy() {
        super.destroy();
        if (splashAdView != null) {
            splashAdView.destory();
        }
    }

    @Override
    public void onAdShow() {
        if (splashAdListener != null) {
            splashAdListener.onAdShow();
        }
    }

    @Override
    public void onAdFailed(com.vivo.mobilead.model.VivoAdError error) {
        if (splashAdListener != null) {
            splashAdListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    /**
     * dealClick runs before the app's onAdClick, so the click is handled even when no listener is
     * set.
     */
    private void click(ADItemData itemData, Analysis analysis) {
        dealClick(itemData, analysis);
        if (splashAdListener != null) {
            splashAdListener.onAdClick();
        }
    }

    @Override
    public void btnClick(ADItemData adItemData, Analysis analysis) {
        click(adItemData, analysis);
    }

    @Override
    public void fiveClick(ADItemData adItemData, Analysis analysis, boolean isFiveElement) {
        // isFiveElement is not used: every click kind ends in the same click path.
        click(adItemData, analysis);
    }

    @Override
    public void onWipeClick(ADItemData adItemData, Analysis analysis) {
        click(adItemData, analysis);
    }

    @Override
    public void onShake(Analysis analysis) {
        // Shake and slide events carry no item, so the wrap's own adItemData field is passed
        // instead.
        click(adItemData, analysis);
    }

    @Override
    public void onSlide(View view, Analysis analysis) {
        click(adItemData, analysis);
    }

    @Override
    public void skipAd() {
        if (splashAdListener != null) {
            splashAdListener.onAdSkip();
        }
    }

    @Override
    public void timeOver() {
        if (splashAdListener != null) {
            splashAdListener.onAdTimeOver();
        }
    }
}
