package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.reward.RewardVideoAdView;
import com.vivo.mobilead.video.RewardVideoCallbackManager;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * The screen of a reward video ad: it hosts RewardVideoAdView with the ad and the listeners that its wrap handed on
 * (in the intent, under the wrap's names, and in RewardVideoCallbackManager under the ad's id) and gives the view
 * the screen's life and back key. The reward is verified by the view when its video completes.
 */
public class RewardVideoActivity extends Activity {
    private static final int RENDER_NATIVE = 1;
    private static final int INTERFACE_UNIFIED = 1;
    static UnifiedVivoRewardVideoAdListener listener;
    static MediaListener mediaListener;
    private RewardVideoAdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String uuid = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 157));
        UnifiedVivoRewardVideoAdListener adListener = RewardVideoCallbackManager.from().takeRewardVideoCallBack(uuid);
        MediaListener media = RewardVideoCallbackManager.from().takeMediaListener(uuid);
        if (adListener == null) {
            adListener = listener;
        }
        if (media == null) {
            media = mediaListener;
        }
        listener = null;
        mediaListener = null;
        Serializable ad = intent.getSerializableExtra(StringDecryptor.decrypt(new byte[]{}, 168));
        if (!(ad instanceof ADItemData)) {
            setContentView(new FrameLayout(this));
            RequestLimit.from().setPlaying(false);
            finish();
            return;
        }
        Serializable backUrl = intent.getSerializableExtra(StringDecoder.decode(new byte[]{}, 86));
        mAdView = new RewardVideoAdView(this);
        mAdView.setRewardVideoAdListener(adListener);
        mAdView.setMediaListener(media);
        mAdView.initView();
        mAdView.setData((ADItemData) ad, backUrl instanceof BackUrlInfo ? (BackUrlInfo) backUrl : null,
                intent.getStringExtra(StringDecoder.decode(new byte[]{}, 7)), RENDER_NATIVE, INTERFACE_UNIFIED);
        setContentView(mAdView);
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

    /** The view decides: during the video the back key only tells that the reward needs the whole video. */
    @Override
    public void onBackPressed() {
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
