/*
 * Listeners are looked up first in RewardVideoCallbackManager under the intent's id, with the
 * static fields as a fallback. The static fields are then cleared, and the ad and back URL are
 * read from the intent. The interstitial listener is adapted to the reward-video listener
 * interface, so RewardVideoAdView can drive every callback. Resume, pause, back key and destroy
 * are passed to the view only when it was built.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.reward.RewardVideoAdView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.video.RewardVideoCallbackManager;

import java.io.Serializable;

import app.crypto.StringDecryptor;

/**
 * The screen of an interstitial video ad: the video ad's view (RewardVideoAdView, whose reward means nothing here)
 * with the ad and the listeners that its wrap handed on (in the intent, under the wrap's names, and in
 * RewardVideoCallbackManager under the ad's id); closing it closes the ad.
 */
public class InterstitialVideoActivity extends Activity {
    private static final int RENDER_NATIVE = 1;
    private static final int INTERFACE_UNIFIED = 1;
    /**
     * A static handoff, used only when the callback manager has nothing for the id. onCreate sets
     * both fields to null after reading them, so the next ad does not reuse them.
     */
    static UnifiedVivoInterstitialAdListener listener;
    static MediaListener mediaListener;
    private RewardVideoAdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String uuid = intent.getStringExtra(StringDecryptor.decrypt2(new byte[]{}, 154));
        // The manager's entry wins over the static field; the fallback below applies only when the
        // manager returns null for this id.
        UnifiedVivoInterstitialAdListener adListener = RewardVideoCallbackManager.from().takeInterstitialCallBack(uuid);
        MediaListener media = RewardVideoCallbackManager.from().takeMediaListener(uuid);
        if (adListener == null) {
            adListener = listener;
        }
        if (media == null) {
            media = mediaListener;
        }
        // Cleared on every path, including when the ad turns out to be missing below.
        listener = null;
        mediaListener = null;
        Serializable ad = intent.getSerializableExtra(StringDecryptor.decrypt2(new byte[]{}, 32));
        // Without an ADItemData there is nothing to play. An empty frame is set and the activity
        // finishes right away, so mAdView stays null and the lifecycle methods skip it.
        if (!(ad instanceof ADItemData)) {
            setContentView(new FrameLayout(this));
            finish();
            return;
        }
        // A back URL of any other type, or none, reaches the view as null.
        Serializable backUrl = intent.getSerializableExtra(StringDecryptor.decrypt2(new byte[]{}, 133));
        mAdView = new RewardVideoAdView(this);
        // The listeners are set before initView and setData, so the view holds them before the ad
        // is loaded into it.
        mAdView.setRewardVideoAdListener(asRewardListener(adListener));
        mAdView.setMediaListener(media);
        mAdView.initView();
        mAdView.setData((ADItemData) ad, backUrl instanceof BackUrlInfo ? (BackUrlInfo) backUrl : null,
                intent.getStringExtra(StringDecryptor.decrypt2(new byte[]{}, 191)), RENDER_NATIVE, INTERFACE_UNIFIED);
        setContentView(mAdView);
    }

    /**
     * A null listener gives a null result, not an empty adapter, so the view gets no listener at
     * all. onRewardVerify is left empty because an interstitial grants no reward.
     */
    private static UnifiedVivoRewardVideoAdListener asRewardListener(final UnifiedVivoInterstitialAdListener listener) {
        if (listener == null) {
            return null;
        }
        return new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                listener.onAdReady();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                listener.onAdFailed(vivoAdError);
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdClose() {
                listener.onAdClose();
            }

            @Override
            public void onRewardVerify() {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /** The view decides what the back key does while its video plays. */
    @Override
    public void onBackPressed() {
        // mAdView is null only when onCreate found no ad, and then the default back behaviour
        // closes the screen.
        if (mAdView == null) {
            super.onBackPressed();
            return;
        }
        mAdView.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
