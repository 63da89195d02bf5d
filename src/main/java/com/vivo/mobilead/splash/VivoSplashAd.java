/*
 * Bridges the legacy splash API to the unified splash wrap. loadAd builds AdParams from the
 * SplashAdParams, creates a UnionSplashAdWrap whose listener turns its events into
 * SplashAdListener calls, and starts the load. present attaches a ready ad over the activity;
 * close detaches it, destroys the wrap and reports the dismissal.
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.BaseSplashAdWrap;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.mobilead.unified.splash.UnionSplashAdWrap;

/**
 * The legacy splash ad: loadAd asks the union of the position's ad networks (UnionSplashAdWrap) for
 * its splash and shows it over the activity (onADPresent), or hands on the failure (onNoAD); close
 * dismisses it.
 */
public class VivoSplashAd {
    protected final Activity activity;
    protected final SplashAdListener listener;
    protected final SplashAdParams params;
    private View adView;
    private BaseSplashAdWrap adWrap;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        // Only the position, fetch timeout and orientation are carried over; the app title and
        // description do not reach AdParams.
        AdParams adParams = new AdParams.Builder(params.getPositionId()).setFetchTimeout(params.getFetchTimeout())
                .setSplashOrientation(params.getSplashOrientation()).build();
        adWrap = new UnionSplashAdWrap(activity, adParams, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdFailed(VivoAdError error) {
                // The legacy error carries only the code and message, with null for its other two
                // arguments.
                listener.onNoAD(new AdError(error.getCode(), error.getMsg(), null, null));
            }

            @Override
            public void onAdReady(View view) {
                present(view);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
                listener.onADClicked();
            }

            // A skip and the end of the countdown both dismiss the splash through close.
            @Override
            public void onAdSkip() {
                close();
            }

            @Override
            public void onAdTimeOver() {
                close();
            }
        });
        adWrap.loadAd();
    }

    /**
     * Covers the content area with MATCH_PARENT on both axes and reports onADPresent only after
     * the view is attached; subclasses hook in here before the attach.
     */
    protected void present(View view) {
        adView = view;
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
    }

    public void close() {
        // Acts only while the view is attached to a ViewGroup. Clearing adView makes a second
        // call, such as a time-over after a skip, do nothing, so onADDismissed fires once per
        // shown ad.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView = null;
            if (adWrap != null) {
                adWrap.destroy();
            }
            listener.onADDismissed();
        }
    }
}
