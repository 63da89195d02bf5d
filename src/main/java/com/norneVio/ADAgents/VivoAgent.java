/*
 * Connects the game's ADParam and ADManager ad flow to the vivo ad SDK for splash, interstitial,
 * banner, video and reward-video ads. Each load method builds an SDK ad object and stores it under
 * the ADParam's id, and the matching open method looks it up by that id, so a load must come
 * before an open for the same id. SDK callbacks become status changes on the ADParam and paired
 * onADTJ reports to ADManager. The two video paths share currentVol: music volume is captured
 * before showing and written back when playback ends. setActivity must run first, because most
 * paths use mActivity.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VivoAgent {
    private static final String AGENTNAME = "vivo";
    private static final String TAG = "VivoAgent";
    private String mAppid = "";
    private Activity mActivity;
    /**
     * Interstitials keyed by ADParam id; entries are added on load and removed when loading fails
     * or the ad closes, so a later open for that id takes the openFail branch.
     */
    private SparseArray<UnifiedVivoInterstitialAd> mInterstitialAdMap = new SparseArray<>();

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Splash has no preload step: it is marked loaded at once, and the real request happens after
     * openSplash starts the activity.
     */
    public void loadSplash(ADParam adParam) {
        adParam.setStatusLoadSuccess();
    }

    /**
     * Guards the one-time hot-splash registration in openHotSplash; it is never reset, so only the
     * first call's code and orientation are registered.
     */
    private boolean isSetSplashPosId;
    /**
     * Passes the app id, the position code and the ADParam itself as extras to VivoSplashActivity
     * and reports nothing to adParam here; below API 19 it only logs, leaving the status set by
     * loadSplash.
     */
    public void openSplash(ADParam adParam) {
        if (Build.VERSION.SDK_INT >= 19) {
            Intent intent = new Intent(mActivity, VivoSplashActivity.class);
            intent.putExtra("appid", mAppid);
            intent.putExtra("code", adParam.getCode());
            intent.putExtra("adparam", adParam);
            mActivity.startActivity(intent);
        } else {
            VigameLog.d(TAG, "openSplash: Build.VERSION.SDK_INT < 19 , is too old for vivo sdk.");
        }
    }

    // 热启动开屏只需在首次调用时注册一次，方向：1 竖屏，2 横屏
    public void openHotSplash(final ADParam adParam, final VivoSplash.OnSplashCallback callback) {
        if(!isSetSplashPosId){
            isSetSplashPosId = true;
            boolean portrait = VigameLoader.isScreenPortrait();
            VivoAdManager.getInstance().enableHotSplash(mActivity.getApplication(), adParam.getCode(),portrait ?  1 : 2);
        }

        // Each call replaces the previous VivoSplash; appid and appkey are read from adParam's
        // values, not from mAppid.
        mVivoSplash = new VivoSplash();
        mVivoSplash.openSplash(adParam.getCode(), adParam.getValue("appid"),adParam.getValue("appkey"),adParam,callback);
    }

    private VivoSplash mVivoSplash;

    /**
     * Builds the interstitial for adParam's code and stores it under adParam's id right after
     * loadAd, before any callback arrives; loading the same id again replaces the earlier entry.
     */
    public void loadIntersitial(final ADParam adParam) {
        String posId = adParam.getCode();
        AdParams.Builder builder = new AdParams.Builder(posId);
        UnifiedVivoInterstitialAd mVivoInterstitialAd = new UnifiedVivoInterstitialAd(mActivity, new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdShow() {
                VigameLog.i(TAG, "Plaque show");
                adParam.openSuccess();
                ADManager.getInstance().onADTJ(adParam, 1, 1);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                VigameLog.i(TAG, "plaque load fail" + vivoAdError.toString());
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.setStatusLoadFail();
                // Dropping the entry on failure sends a later openIntersitial for this id to
                // openFail instead of showing an ad that never loaded.
                mInterstitialAdMap.remove(adParam.getId());

            }

            @Override
            public void onAdReady() {
                VigameLog.i(TAG, "plaque load success");
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);

            }

            @Override
            public void onAdClick() {
                VigameLog.i(TAG, "plaque clicked");
                ADManager.getInstance().onADTJ(adParam, 2, 1);
                adParam.onClicked();
            }

            @Override
            public void onAdClose() {
                VigameLog.i(TAG, "plaque closed");
                adParam.setStatusClosed();
                mInterstitialAdMap.remove(adParam.getId());

            }

        }, builder.build());
        mVivoInterstitialAd.loadAd();
        mInterstitialAdMap.put(adParam.getId(), mVivoInterstitialAd);
    }

    /**
     * Success is reported later by the onAdShow callback, not by this method; a missing entry
     * (never loaded, failed or already closed) fails at once.
     */
    public void openIntersitial(final ADParam adParam) {
        UnifiedVivoInterstitialAd unifiedVivoInterstitialAd = mInterstitialAdMap.get(adParam.getId());
        if (unifiedVivoInterstitialAd != null) {
            unifiedVivoInterstitialAd.showAd();
        } else {
            adParam.openFail();
        }
    }

    public void closeIntersitial(ADParam adParam) {
    }

    /**
     * Banners are also marked loaded at once; the actual request happens inside openBanner.
     */
    public void loadBanner(ADParam adParam) {
        adParam.setStatusLoadSuccess();
    }

    /**
     * Each open destroys any previous banner and builds a new one that refreshes every 30 seconds.
     * Its view goes into ADManager's "banner50" slot right after construction, before onAdShow; a
     * null view is not added.
     */
    public void openBanner(final ADParam adParam) {
        BannerAdParams.Builder builder = new BannerAdParams.Builder(adParam.getCode());
        builder.setRefreshIntervalSeconds(30);
        if (mVivoBanner != null) {
            mVivoBanner.destroy();
            isBannerShowing = false;
        }
        mVivoBanner = new VivoBannerAd(mActivity, builder.build(), new IAdListener() {
            @Override
            public void onAdShow() {
                // isBannerShowing becomes true only here, and only then does closeBanner destroy
                // the banner.
                isBannerShowing = true;
                ADManager.getInstance().onADTJ(adParam, 1, 1);
                adParam.openSuccess();
            }

            @Override
            public void onAdFailed(com.vivo.mobilead.model.VivoAdError vivoAdError) {
                VigameLog.i(TAG, "banner load fail::" + vivoAdError);
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.openFail();
            }

            @Override
            public void onAdReady() {
                ADManager.getInstance().onADTJ(adParam, 0, 1);
            }

            @Override
            public void onAdClick() {
                VigameLog.i(TAG, "Banner clicked");
                ADManager.getInstance().onADTJ(adParam, 2, 1);
                adParam.onClicked();
            }

            @Override
            public void onAdClosed() {
                VigameLog.i(TAG, "Banner closed");
                // A close started by the SDK takes the same path as a close requested by the game.
                closeBanner(adParam);

            }
        });
        View bannerView = mVivoBanner.getAdView();
        if (bannerView != null) {
            ADManager.getInstance().addView("banner50", bannerView);

        }

    }

    private VivoBannerAd mVivoBanner;
    /**
     * True from onAdShow until the next closeBanner or openBanner.
     */
    private boolean isBannerShowing;

    /**
     * Removes the "banner50" view and marks adParam closed even when no banner object exists.
     */
    public void closeBanner(ADParam adParam) {
        ADManager.getInstance().closeAd("banner50");
        adParam.setStatusClosed();
        // A banner that never showed keeps its reference until the next openBanner destroys and
        // replaces mVivoBanner.
        if (mVivoBanner != null && isBannerShowing) {
            mVivoBanner.destroy();
            mVivoBanner = null;

        }
        isBannerShowing = false;
    }

    /**
     * Legacy video: builds a VivoVideoAd and stores it in videoMap under adParam's id; a second
     * load for the same id replaces the entry.
     */
    public void loadVideo(final ADParam adParam) {
        VideoAdParams.Builder builder = new VideoAdParams.Builder(adParam.getCode());
        VivoVideoAd mVivoVideoAd = new VivoVideoAd(mActivity, builder.build(), new VideoAdListener() {
            @Override
            public void onAdLoad() {
                VigameLog.i(TAG, "Video load success." + "paramId=" + adParam.getId());
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);
            }

            @Override
            public void onAdFailed(String s) {
                VigameLog.i(TAG, "Video load fail,msg=" + s + ", paramId=" + adParam.getId());
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);

            }

            @Override
            public void onVideoStart() {
                VigameLog.i(TAG, "Video  onVideoStart");
                ADManager.getInstance().onADTJ(adParam, 1, 1);
            }

            @Override
            public void onVideoCompletion() {
                // Only sets the flag; onVideoClose and onResume read it to decide whether the open
                // counts as a success.
                isVideoComplete = true;
                VigameLog.i(TAG, "Video completed." + "paramId=" + adParam.getId());

            }

            @Override
            public void onVideoClose(int i) {
                VigameLog.i(TAG, "Video closed. i=" + i + "  paramId=" + adParam.getId() + " isVideoComplete:" + isVideoComplete);

                // Example: closing before playback finishes leaves isVideoComplete false, so the
                // open is reported as failed; closing after completion reports success.
                if (isVideoComplete) {
                    adParam.openSuccess();
                } else {
                    adParam.openFail();
                }
                adParam.setStatusClosed();
                // Clearing videoOpenParam keeps onResume from reporting this video again.
                videoOpenParam = null;
            }

            @Override
            public void onVideoCloseAfterComplete() {
                VigameLog.i(TAG, "Video closed after complete." + "paramId=" + adParam.getId());
                isVideoComplete = true;
                AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                // currentVol holds the value captured in openVideo, or in openNewVideo if that ran
                // later, since both paths share the field.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);//恢复播放前的音量
                adParam.openSuccess();
                adParam.setStatusClosed();
                videoOpenParam = null;
            }

            @Override
            public void onVideoError(String s) {
                VigameLog.i(TAG, "Video play fail. errorMsg=" + s + ", paramId=" + adParam.getId());
                adParam.openFail();
                adParam.setStatusClosed();
                ADManager.getInstance().onADTJ(adParam, 0, 0);

            }

            @Override
            public void onRequestLimit() {

            }

            @Override
            public void onFrequency() {
                VigameLog.i(TAG, "Video load  frequency太频繁." + "paramId=" + adParam.getId());
                // A frequency refusal is treated as a load failure.
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onNetError(String s) {
                VigameLog.i(TAG, "Video net error." + "errorMsg=" + s + "  paramId=" + adParam.getId());
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }
        });

        mVivoVideoAd.loadAd();
        videoMap.put(adParam.getId(), mVivoVideoAd);
    }

    /**
     * Music-stream volume captured just before a video or reward video is shown and written back
     * when it ends; both paths share it, so the most recent open's value is the one restored.
     */
    private int currentVol = 0;
    /**
     * Set to null in openVideo's failure branch; onResume, onPause and onBackPressed forward to it
     * only while it is non-null.
     */
    private ActivityBridge mActivityBridge = null;
    /**
     * ADParam of the legacy video now open; set by openVideo and cleared by either close callback.
     */
    private ADParam videoOpenParam;

    private SparseArray<VivoVideoAd> videoMap = new SparseArray<>();

    /**
     * Resets the completion flag and records adParam before the lookup, so the close callbacks and
     * onResume refer to this open.
     */
    public void openVideo(ADParam adParam) {
        videoOpenParam = adParam;
        isVideoComplete = false;
        VigameLog.d(TAG, "Open video ." + "paramId=" + adParam.getId());
        VivoVideoAd mVivoVideoAd = videoMap.get(adParam.getId());
        if (mVivoVideoAd != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            // Captured before showAd so the close handlers can restore it.
            currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //获取手机音量
            mVivoVideoAd.showAd(mActivity);

        } else {
            mActivityBridge = null;
            // With no loaded ad for this id, failure and closed are reported immediately.
            adParam.openFail();
            adParam.setStatusClosed();

        }


    }

    public void closeVideo(ADParam adParam) {
    }

    private boolean isVideoComplete = false;

    /**
     * If a legacy video completed and no close callback has cleared videoOpenParam, returning to
     * the activity counts as a successful open: it reports the show, restores volume and closes.
     * Clearing isVideoComplete stops later resumes from repeating this.
     */
    public void onResume(Activity activity) {
        if (mActivityBridge != null) {
            mActivityBridge.onResume();
        }
        if (isVideoComplete && videoOpenParam != null) {
            ADManager.getInstance().onADTJ(videoOpenParam, 1, 1);
            videoOpenParam.openSuccess();
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);//恢复播放前的音量
            videoOpenParam.setStatusClosed();
            isVideoComplete = false;
        }

    }

    public void onPause(Activity activity) {
        if (mActivityBridge != null) {
            mActivityBridge.onPause();
        }
    }

    public boolean onBackPressed() {
        // Returns false when no bridge is held.
        return mActivityBridge != null ? mActivityBridge.onBackPressed() : false;
    }

    public void loadOfferWall(ADParam adParam) {

    }

    public void openOfferWall(ADParam adParam) {

    }


    /***
     * 激励广告，需要传入 posId
     */
    private SparseArray<UnifiedVivoRewardVideoAd> newVideoMap = new SparseArray<>();

    /**
     * Builds the reward video with VigameLoader.mActivity rather than mActivity and stores it in
     * newVideoMap under adParam's id.
     */
    public void loadNewVideo(final ADParam adParam) {
        AdParams.Builder builder = new AdParams.Builder(adParam.getCode());

        UnifiedVivoRewardVideoAd mUnifiedVivoRewardVideoAd = new UnifiedVivoRewardVideoAd(VigameLoader.mActivity, builder.build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                VigameLog.i(TAG, "NewVideo load success." + "paramId=" + adParam.getId());
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                VigameLog.i(TAG, "NewVideo load fail:" + vivoAdError.getCode() + " " + vivoAdError.getMsg());
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onAdClick() {
                VigameLog.i(TAG, "NewVideo onAdClick");
            }

            @Override
            public void onRewardVerify() {
            }

            @Override
            public void onAdShow() {
                VigameLog.i(TAG, "NewVideo onAdShow");
            }

            @Override
            public void onAdClose() {
                VigameLog.i(TAG, "NewVideo onAdClose");

                // Success only if playback completed before the close.
                if (isNewVideoComplete) {
                    adParam.openSuccess();
                } else {
                    adParam.openFail();
                }
                // Puts back the volume captured in openNewVideo.
                AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);//恢复播放前的音量
                adParam.setStatusClosed();
                // Removing the entry means the next open for this id needs a new load.
                newVideoMap.remove(adParam.getId());
            }

        });
        mUnifiedVivoRewardVideoAd.loadAd();
        newVideoMap.put(adParam.getId(), mUnifiedVivoRewardVideoAd);
    }

    /**
     * Reset by each openNewVideo, set by the MediaListener's onVideoCompletion, and read in
     * onAdClose.
     */
    private boolean isNewVideoComplete = false;

    /**
     * Shows the stored reward video. A new MediaListener is attached on each open, so its
     * callbacks report against this call's adParam.
     */
    public void openNewVideo(final ADParam adParam) {
        isNewVideoComplete = false;
        VigameLog.d(TAG, "Open newVideo ." + "paramId=" + adParam.getId());
        UnifiedVivoRewardVideoAd mUnifiedVivoRewardVideoAd = newVideoMap.get(adParam.getId());
        if (mUnifiedVivoRewardVideoAd != null) {
            AudioManager audioManager = (AudioManager) this.mActivity.getSystemService(Context.AUDIO_SERVICE);
            currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //获取手机音量
            // Attached before showAd so start, error and completion events from this showing reach
            // it.
            mUnifiedVivoRewardVideoAd.setMediaListener(new MediaListener() {
                @Override
                public void onVideoStart() {
                    VigameLog.i(TAG, "NewVideo onVideoStart");
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                }

                @Override
                public void onVideoPause() {
                    VigameLog.i(TAG, "NewVideo onVideoPause....");
                }

                @Override
                public void onVideoPlay() {
                    VigameLog.i(TAG, "NewVideo onVideoPlay....");
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    VigameLog.i(TAG, "NewVideo onVideoError:" + vivoAdError.toString());
                    // A playback error reports failure and closed immediately and logs a failed
                    // event to ADManager.
                    adParam.openFail();
                    adParam.setStatusClosed();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }

                @Override
                public void onVideoCompletion() {
                    VigameLog.i(TAG, "NewVideo onVideoCompletion");
                    // Completion only sets the flag; success is reported when onAdClose runs.
                    isNewVideoComplete = true;
                    VigameLog.i(TAG, "Video completed.paramId=" + adParam.getId());
                }
            });
            mUnifiedVivoRewardVideoAd.showAd(mActivity);
        } else {
            // No loaded reward video for this id: reports failure and closed at once.
            adParam.openFail();
            adParam.setStatusClosed();
        }
    }

}
