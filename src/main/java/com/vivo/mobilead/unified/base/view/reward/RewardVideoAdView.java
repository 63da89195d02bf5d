/*
 * Runs a rewarded video ad screen. The video view fills the layout and a RewardCommonView sits
 * above it with the close button, mute, countdown and toasts. setData reads the ad config, starts
 * loading the video and builds one bottom banner layout, picked by orientation and the configured
 * layout number. Playback events come back through rewardClickListener, which grants the reward,
 * shows the close button, detects a stuck video and finally opens an end screen. Clicks from
 * banners, end cards and action views go through adClick or adEndCardClick into JumpUtil.dealClick
 * and then reportClickEvent. initView must run before setData, because setData uses vvVideo and
 * rewardCommonView at once.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.RetentionPopWinStyleConfig;
import com.vivo.ad.model.ShakeData;
import com.vivo.ad.model.StyleData;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.model.Video;
import com.vivo.ad.video.video.ADBtnView;
import com.vivo.ad.video.video.CloseVideoPromptView;
import com.vivo.ad.video.video.DialogEndView;
import com.vivo.ad.video.video.IFullEndView;
import com.vivo.ad.video.video.LandscapeFullEndView;
import com.vivo.ad.video.video.LandscapeFullEndViewNew;
import com.vivo.ad.video.video.PoriraitFullEndView;
import com.vivo.ad.video.video.PoriraitFullEndViewNew;
import com.vivo.ad.video.video.VBannerView;
import com.vivo.ad.view.CustomLottieAnimationView;
import com.vivo.ad.view.OnBannerExpandClickListener;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.ad.view.WipeImageView;
import com.vivo.mobilead.extendvideo.VVideoView;
import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.BannerClickListener;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.callback.RewardClickExpandListener;
import com.vivo.mobilead.unified.base.view.banner.BannerAdAppView;
import com.vivo.mobilead.unified.base.view.reward.web.RewardWebManager;
import com.vivo.mobilead.unified.base.view.reward.web.RewardWebViewCallback;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdDownloadComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.Fastblur;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.AppStoreNotifyUtil;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.video.VideoProxyManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * Implements InteractionListener so shake and slide gestures from the action view come back here,
 * and AppStoreNotifyCallback so app store status updates can grant the click reward.
 */
public class RewardVideoAdView extends IRewardAdView implements InteractionListener, AppStoreNotifyCallback {

    /**
     * Tag constant; it is not used by any of the logging calls in this class.
     */
    private static final String TAG = null;
    private Context mContext;
    /**
     * Playback percentage after which the close button appears (80 by default, replaced by setData
     * from the config). A value of 0 makes loadVideo show reward-and-close at once.
     */
    private int closePercent = 80; // 这个是可以关闭的进度
    /**
     * onProgress checks for a stuck video on every closeLoad-th progress tick. setData replaces
     * the default of 5 with the config value.
     */
    private int closeLoad = 5;  // 这个是卡住时候
    /**
     * Whole seconds of playback needed before onRewardVerify fires. A value of 0 grants the reward
     * in onVideoStart.
     */
    private int rewardSecond = 30;
    /**
     * Counts onProgress calls and drives the stuck check through progressTime % closeLoad.
     */
    private int progressTime = 0;
    /**
     * Position in ms recorded at the previous stuck check. The next check compares the current
     * position against it.
     */
    private long lastPostition = 0;
    /**
     * Seconds shown by the countdown: the smaller of the video length and rewardSecond, computed
     * by calculationCountDown once the video is prepared.
     */
    private int countDown = 0;

    // 是否是就的模版
    private boolean isOld = false;

    // 是否是静音
    public boolean isMute = false;

    // 是否显示弹窗
    private boolean isShowPopWindowConfirm = true;

    /**
     * Set to null by removeVideoView when an end screen replaces the video, which is why so many
     * callers null-check it.
     */
    public VVideoView vvVideo;

    /**
     * Icon/button state reported with show and click events. It stays -1 until getBtnText runs,
     * which sets 1, 2, 3 or 4 depending on install and deeplink state.
     */
    private int currentIconStatus = -1;
    public ADItemData adItemData;
    public BackUrlInfo backUrlInfo;
    public String sourceAppend;
    public int renderType;
    public BannerRewardView mBannerAdRewardView;
    public BannerAdAppView mNewBannerView;
    public BannerAdView101 mBanner101;
    public VBannerView bvBanner;
    public ADBtnView adBtnView;
    private String mVideoUrl;
    private String adReportType;
    public VivoActionViewManager mVivoActionViewManager;
    public View mActionView;
    /**
     * Makes sure the third-party start-play event is sent only once, even if onVideoStart fires
     * again after a replay.
     */
    private boolean isReport = false;
    /**
     * Set the first time cancel runs. It marks the video as completed for closeVideo,
     * openUrlInWebView and the one-time play-end report.
     */
    public boolean isComplete = false;
    /**
     * Set when the old-template end prompt is shown. It stops netWorkReceiver from re-preparing
     * the video afterwards.
     */
    private boolean isEnd = false;
    public CloseVideoPromptView endingView;
    /**
     * True while any dialog or prompt covers the ad. resume() returns early and videoClick ignores
     * taps while it is set.
     */
    public boolean isDialog = false;

    public boolean isError = false;
    /**
     * Becomes true once the close button has been offered, through the progress threshold, an
     * error or a closePercent of 0. closeClick uses it to show the interrupt dialog instead of
     * ending at once.
     */
    private boolean isConfigClose = false;
    /**
     * Reward-granted flag. onProgress, onVideoStart and handReward all check it before setting it,
     * so onRewardVerify fires at most once through these paths.
     */
    public volatile boolean isConfigVerify = false;
    /**
     * Read from the config. When false, setData turns off the video view's touch interception.
     */
    private boolean isTriggerClickAfterSlide = true;

    /**
     * Smart-H5 ad flag from setData. When true, landing-page jumps and the end screen go to
     * mRewardWebManager instead of a separate web view.
     */
    private boolean mSmartH5 = false;

    /**
     * Set by the web manager's onFinish and onError callbacks. showSmartH5 uses both flags to pick
     * the first show() argument.
     */
    private boolean mSmartH5LoadFinished = false;

    private boolean mSmartH5LoadError = false;


    /**
     * Main-thread handler used to re-show the smart-H5 page after the close-button delay.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Delay in seconds, from the config, before showSmartH5 shows the page a second time with
     * true; it is multiplied by 1000 when posted.
     */
    private long mH5CloseBtnDelayShowTime = 0;

    private boolean mJumpH5 = false;

    /**
     * Color passed to the banner render calls. setData or the layout method sets it before the
     * banner is built, so it must be assigned before showBottom or showPortraitStyle1 runs.
     */
    private int mIconGifRoundWithOverlayColor = 0;

    /**
     * When still true at destroy, PartAppStoreNofityHandler.part2Global is called. Paths that
     * leave for a web page or the old-template button clear it first.
     */
    private boolean isGlobal = true;
    /**
     * Hook that JumpUtil calls while handling a click. jumpWeb returns true when this view opens
     * the page itself (smart H5 or an H5-style ad) and false to let JumpUtil go on with its own
     * jump. Old-template ads always return false.
     */
    private JumpUtil.JumpListener mJumpListener = new JumpUtil.JumpListener() {
        @Override
        public void globalJumpWeb(ADItemData itemData) {
            // Global web jumps go to the smart-H5 page when there is one, otherwise to the in-app
            // web view as a mid-play jump (fromEnd false, from 1).
            if (mSmartH5) {
                showSmartH5(false, 1);
            } else {
                mJumpH5 = true;
                openUrlInWebView(false, 1);
            }
        }

        @Override
        public boolean jumpWeb(ADItemData itemData, boolean isBtnClick) {
            if (isOld) {
                return false;
            }
            if (mSmartH5) {
                showSmartH5(false, 1);
                return true;
            } else if (itemData.isH5Style()) {
                mJumpH5 = true;
                openUrlInWebView(false, 1);
                return true;
            } else {
                NormalAppInfo normalAppInfo = itemData.getNormalAppInfo();
                if (mSmartH5 && normalAppInfo != null && normalAppInfo.getJumpH5() == 1) {
                    showSmartH5(false, 1);
                    return true;
                } else if (normalAppInfo != null && normalAppInfo.getJumpH5() == 1) {
                    if (itemData.isH5Style()) {
                        boolean isAppInstalled = CommonHelper.isAppInstalled(mContext, normalAppInfo.getAppPackage());
                        if (!isAppInstalled) {
                            mJumpH5 = true;
                            openUrlInWebView(false, 1);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };
    /**
     * Last playback position in ms, from progress or from the video view after an error. resume()
     * restarts from it and reportVideoMonitor turns it into seconds.
     */
    private long mCurrentPosition;
    /**
     * Size of the old-template end prompt, set in initView to 320 by 165 dp.
     */
    private int oldEndViewWidth;
    private int oldEndViewHeight;

    /**
     * Blurred preview image filled in later by fastBlurInner. showNewEnd uses it for vertical
     * material; it may still be null if blurring has not finished or was skipped.
     */
    private Bitmap blurBitmapGlobal;

    /**
     * Stuck list saved by removeVideoView before the video view is dropped, so closeVideo can
     * still report it.
     */
    private List<Long> mStucklist;
    private long mVideoStartTime;
    public MediaListener mediaListener;

    // ACTION_UP
    private int rawX;
    private int rawY;

    /**
     * View-relative coordinates of the last ACTION_UP, set in dispatchTouchEvent and used to build
     * Analysis objects for taps on views that give no coordinates.
     */
    private int x, y;

    // 点击跳转结果
    public int clickResponse;
    /**
     * True while the light interactive web component is on screen. onProgress brings it in front
     * of the reward banner, and destroy and release tear it down.
     */
    public boolean mIsShowLightComponents;
    /**
     * Set in setData when the style data asks for the component and has a widget URL.
     * destroyLightComponentsWebView clears it, so a failed load is never retried.
     */
    public boolean mPossibleShowLightComponentsView;
    private int mLightComponentsApprearTime;
    /**
     * Set by the light component listener's onLoadFinish. If it is still false when the appear
     * time arrives, the component is reported as an error and destroyed.
     */
    private boolean isLightComponentsLoad;

    /**
     * Anti-misclick switch from AdClickComplianceUtil. Banner background clicks are dropped while
     * it is false.
     */
    public boolean mIsBannerClickable;
    /**
     * Layout style sent with show, click and close reports: -999 for the default bottom banner,
     * otherwise 1, 2, 3, 101, 102 or 103 as chosen in setData.
     */
    public int mMaterialStyle;

    /**
     * Set first thing in destroy. The delayed action-view tasks in showBottom and
     * showLandScapeStyle101 check it so nothing is added to a destroyed view.
     */
    private boolean mIsDestroy;
    private boolean mIsLandscape;
    /**
     * Set by reportClickEvent. Once the user has clicked, reportVideoMonitor no longer sends its
     * third-party click event.
     */
    private boolean isClicked;
    private WipeImageView mWipeView;
    private IFullEndView fullEndView;
    private RewardWebManager mRewardWebManager;

    /**
     * Host callback for show, click, reward and close events. Many paths null-check it before
     * calling.
     */
    public UnifiedVivoRewardVideoAdListener rewardVideoAdListener;
    /**
     * Central callback object. It is handed to the video view (setMediaCallback) and to
     * rewardCommonView, and the banners, end cards and action views also call it, so most events
     * on this screen pass through it.
     */
    public RewardClickExpandListener rewardClickListener = new RewardClickExpandListener() {
        @Override
        public void interuptResumeClick() {
            resume();
        }

        @Override
        public void interuptCloseClick() {
            dialogNewCloseClick();
        }

        @Override
        public void netWorkReceiver(int currentState) {
            // When the network comes back, the video is re-prepared at once if the window has
            // focus; otherwise isNeedRePlay defers it to onWindowFocusChanged or resume. After the
            // end screen (isEnd) nothing is replayed.
            if (vvVideo != null && !isEnd && currentState != 0) {
                if (hasWindowFocus) {
                    vvVideo.prepare();
                } else {
                    isNeedRePlay = true;
                }
            }
        }

        @Override
        public void onProgress(long thisTime, long totalTime) {
            // Within the last 500 ms of the video, clicks are turned off so a late tap does not
            // overlap the switch to the end screen.
            if (totalTime - thisTime <= 500) {
                unableClick();
            }

            // Stuck check on every closeLoad-th tick. With closeLoad 5, ticks 5 and 10 are
            // compared; if the position moved less than 1000 ms between them, the video is
            // released, reported as error 40221 and replaced by the end screen.
            progressTime += 1;
            mCurrentPosition = thisTime;
            if (progressTime % closeLoad == 0) {
                if (Math.abs(lastPostition - thisTime) < 1000) {
                    release();
                    if (null != mediaListener) {
                        mediaListener.onVideoError(new VivoAdError(40221, StringDecoder.decode(new byte[]{}, 120)));
                    }
                    vvVideo.recordStuckTime();
                    // 如果卡住了
                    showEnd(adItemData);
                    return;
                } else {
                    lastPostition = thisTime;
                }
            }

            // Elapsed whole seconds, truncated: 29999 ms gives 29, so with rewardSecond 30 the
            // reward comes at the 30000 ms tick or later.
            int i = (int) (thisTime / 1000);
            if (!isConfigVerify && i >= rewardSecond) {
                isConfigVerify = true;
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onRewardVerify();
                }
                rewardCommonView.showClose();
            }

            // At the appear time the light component is shown only if it has finished loading, and
            // action-view gestures are blocked while it is up. Otherwise an error with reason 2 is
            // reported and the component is dropped for good.
            if (mPossibleShowLightComponentsView && i >= mLightComponentsApprearTime
                    && rewardCommonView != null && !mIsShowLightComponents) {
                if (isLightComponentsLoad) {
                    mIsShowLightComponents = true;
                    rewardCommonView.showFullAnimationWebView();
                    if (mVivoActionViewManager != null) {
                        mVivoActionViewManager.interceptAction(true);
                    }
                } else {
                    ReportUtil.reportLightComponentsError(adItemData, sourceAppend, 2);
                    destroyLightComponentsWebView();
                }
            }

            // The countdown updates only until the reward is granted; after that the close button
            // takes over.
            if (!isConfigVerify) {
                rewardCommonView.updateReward(countDown, i);
            }

            // Close threshold counts one extra second: with a 30000 ms video and closePercent 80,
            // (thisTime + 1000) / 30000 must pass 0.8, so it fires once thisTime is above 23000.
            // If the reward is already granted only close is shown, otherwise reward-and-close.
            if ((!isConfigClose) && ((thisTime + 1000) / ((float) totalTime) > closePercent / 100.0F)) {
                isConfigClose = true;
                if (isConfigVerify) {
                    rewardCommonView.showClose();
                } else {
                    rewardCommonView.showRewardAndClose();
                }
            }

            // Without an ad config the tick ends here, so neither the reward-layout switch nor the
            // top card update below runs.
            if (adItemData == null || adItemData.getAdConfig() == null) {
                return;
            }

            // Switches to the expanded reward banner once the configured second is reached, but
            // only when it lies between 0 and rewardSecond. It is called on every later tick; the
            // show methods add the banner only once.
            int clickRewardChangeClickTime = adItemData.getAdConfig().getClickRewardChangeClickTime();
            if (clickRewardChangeClickTime < rewardSecond && clickRewardChangeClickTime > 0
                    && i >= clickRewardChangeClickTime) {
                if (mMaterialStyle == 2 || mMaterialStyle == 3 || mMaterialStyle == 103) {
                    showHalfBannerRewardText();
                } else {
                    if (mIsLandscape) {
                        showHorizontalRewardLayout();
                    } else {
                        showVerticalRewardLayout();
                    }

                    // The light component web view is raised again so the newly added reward
                    // banner does not cover it.
                    if (mIsShowLightComponents) {
                        WebView webView = rewardCommonView.getLightInteractiveComponents();
                        if (webView != null) {
                            webView.bringToFront();
                        }
                    }
                }
            }
            // Passes the elapsed seconds to the outer onProgress, which shows and hides the top
            // card.
            RewardVideoAdView.this.onProgress(i);
        }

        @Override
        public void onVideoStart() {
            // Start time is saved for the third-party monitor report in reportVideoMonitor.
            mVideoStartTime = System.currentTimeMillis();
            if (null != mediaListener) {
                mediaListener.onVideoStart();
                mediaListener.onVideoPlay();
            }

            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdShow();
            }

            // With rewardSecond 0 the reward is granted as playback starts, before any progress
            // tick.
            if (!isConfigVerify && rewardSecond == 0) {
                isConfigVerify = true;
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onRewardVerify();
                }
                rewardCommonView.showClose();
            }

            ReportUtil.reportVideoStartPlay(adItemData, sourceAppend, adReportType,
                    ParserField.MediaSource.VIVO + "", mVideoUrl);
            if (!isReport) {
                isReport = true;
                ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.STARTPLAY, sourceAppend);
            }
            if (!isConfigVerify) {
                rewardCommonView.showToast();
            }

            // Starts polling for the first real playback position so the show event is reported
            // only after the video has actually moved.
            checkExposureTask();
        }

        @Override
        public void onVideoPause() {
            if (null != mediaListener) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (null != mediaListener) {
                mediaListener.onVideoPlay();
            }
        }

        @Override
        public void playCloseClick() {
            closeClick();
        }

        @Override
        public void muteClick() {
            rewardMuteClick();
        }

        @Override
        public void videoClick(Analysis analysis) {
            // Video taps count if the host listener is set and compliance allows video clicks, or
            // when the light component is showing. When the expanded reward banner is visible and
            // the triggering behavior is not 10, app store updates are observed and a fallback
            // reward is posted after storeCallbackFailSecAward seconds.
            boolean videoClickable = AdClickComplianceUtil.isVideoClickable(adItemData);
            if ((rewardVideoAdListener != null && videoClickable) || mIsShowLightComponents) {
                if (mBannerAdRewardView != null && mBannerAdRewardView.getVisibility() == View.VISIBLE) {
                    if (adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getClickRewardStyleList() != null && adItemData.getAdConfig().getClickRewardStyleList().size() > 0) {
                        RetentionPopWinStyleConfig retentionPopWinStyleConfig = adItemData.getAdConfig().getClickRewardStyleList().get(0);
                        if (retentionPopWinStyleConfig != null && retentionPopWinStyleConfig.getTriggeringBehavior() != 10) {
                            AppStoreNotifyUtil.getInstance().observeAppStoreNotify(adItemData.getAppStoreStatusCallbackId(), RewardVideoAdView.this);
                            if (retentionPopWinStyleConfig.getStoreCallbackFailSecAward() > 0) {
                                postDelayed(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        handReward();
                                    }
                                }, retentionPopWinStyleConfig.getStoreCallbackFailSecAward() * 1000);
                            }
                        }
                    }
                }

                PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
                analysis.setSourceAppend(sourceAppend).setAdType(adReportType).setBackUrlInfo(backUrlInfo).setInterfaceVersion(1).setRenderType(renderType).setBtnClick(false);
                clickResponse = JumpUtil.dealClick(getContext(), adItemData, analysis, mJumpListener);
                rewardVideoAdListener.onAdClick();
                // Coordinates, scene 1 and click area 3 are set after the jump. Result -2 keeps
                // reportClickEvent from adding reward extras.
                analysis.setRawX(rawX).setRawY(rawY).setScene(1).setBtnClickArea(3);
                reportClickEvent(analysis, false, "", -2);

            }

        }

        @Override
        public void feedbackClick() {

        }

        @Override
        public void onVideoCompletion() {
            // Natural completion goes through cancel, which grants the reward and opens the end
            // screen.
            cancel();
        }

        @Override
        public void onVideoError(int errorCode, int arg1, String errorMsg) {
            // On error the close button is shown and clicks enabled, but no reward is granted
            // here. The position is saved so resume can replay from it, and an offline device
            // marks the video for replay once focus or the network comes back.
            isConfigClose = true;
            isError = true;
            enableClick();
            rewardCommonView.showClose();
            int errorCodeConvert = com.vivo.mobilead.unified.base.config.Error.vivoVideoCodeConvert(errorCode);
            if (null != mediaListener) {
                mediaListener.onVideoError(new VivoAdError(errorCodeConvert, errorMsg));
            }

            if (vvVideo != null) {
                mCurrentPosition = vvVideo.getLastCurrentPosition();
            }
            if (!NetUtils.isNetworkAvailable(getContext())) {
                isNeedRePlay = true;
            }
            List<Long> stuckList = null;
            if (vvVideo != null) {
                stuckList = vvVideo.getStuckList();
            }
            ReportUtil.reportAdShowFailed(adItemData, 1, sourceAppend, adReportType, stuckList);
            //视频播放第三方监控视频播放失败
            reportVideoMonitor(StringDecoder.decode(new byte[]{}, 153));
        }

        @Override
        public void onVideoPrepared() {
            // Mute is applied again after each prepare because a re-prepared player starts with
            // its own state; the countdown is computed now that the duration is known.
            if (vvVideo != null) {
                vvVideo.setMute(isMute);
            }

            isError = false;
            enableClick();

            calculationCountDown();
            if (!isConfigVerify) {
                rewardCommonView.updateReward(countDown, 0);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            // First-frame timing is reported once, even across replays.
            if (!isReportFirstFrame) {
                isReportFirstFrame = true;
                ReportUtil.reportVideoFirstFrame(adItemData, sourceAppend, adReportType, ParserField.MediaSource.VIVO + "", vvVideo.getStartPlayDuration(), mVideoUrl);
            }
        }

        @Override
        public void endingClick(Analysis analysis, int clickCode) {
            AdDownloadComplianceUtil.isEndingCardAutoDownload(adItemData);
            analysis.setScene(4).setDfrom(1);
            // Click code 505 from the end card jumps directly and grants the reward. Other codes
            // go through adEndCardClick, which uses JumpUtil without mJumpListener.
            if (clickCode == 505) {
                adClick(analysis, mJumpListener, clickCode);//直接跳转落地页
                handReward();
            } else {
                adEndCardClick(analysis);
            }
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClick();
            }
        }

        @Override
        public void endingBtnClick(Analysis analysis, int clickCode) {
            AdDownloadComplianceUtil.isEndingCardBtnAutoDownload(adItemData);
            // Same split as endingClick but for the end-card button, keyed on 503. The non-direct
            // path marks dfrom 2 so it is reported as a button click.
            if (clickCode == 503) {
                analysis.setScene(4).setDfrom(1);
                adClick(analysis, mJumpListener, clickCode);//直接跳转落地页
                handReward();
            } else {
                analysis.setScene(4).setDfrom(2);
                adEndCardClick(analysis);
            }
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClick();
            }
        }

        @Override
        public void endingCloseClick() {
            closeVideo();
            ReportUtil.reportVideoRemove(adItemData, sourceAppend);
        }

        @Override
        public void bannerBgClick(final Analysis analysis, int clickCode) {
            // Background taps on a banner are dropped when the anti-misclick switch is off. A
            // reward check runs only when the first click-reward style's triggering behavior is
            // not 10.
            if (!mIsBannerClickable) {
                return;
            }
            if (null != rewardVideoAdListener) {
                rewardVideoAdListener.onAdClick();
            }

            if (adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getClickRewardStyleList() != null && adItemData.getAdConfig().getClickRewardStyleList().size() > 0) {
                RetentionPopWinStyleConfig retentionPopWinStyleConfig = adItemData.getAdConfig().getClickRewardStyleList().get(0);
                if (retentionPopWinStyleConfig != null && retentionPopWinStyleConfig.getTriggeringBehavior() != 10) {
                    applyCheckReward(clickCode);
                }
            }
            AdDownloadComplianceUtil.isBannerAutoDownload(adItemData);
            analysis.setScene(1).setBtnClickArea(1);
            adClick(analysis, mJumpListener, clickCode);
        }

        @Override
        public void bannerBtnClick(Analysis analysis, int clickCode) {
            // Button clicks always go through applyCheckReward first. Both branches set dfrom 2,
            // so adClick flags them as button clicks; only the scene differs (4 for 503, 1
            // otherwise).
            applyCheckReward(clickCode);
            if (clickCode == 503) {
                analysis.setScene(4).setDfrom(2);
                adClick(analysis, false, clickCode, mJumpListener);
            } else {
                analysis.setScene(1).setDfrom(2);
                adClick(analysis, false, clickCode, mJumpListener);
            }

            if (null != rewardVideoAdListener) {
                rewardVideoAdListener.onAdClick();
            }
        }

        @Override
        public void bannerFiveClick(Analysis analysis) {
            // Five-element clicks are reported as native clicks with click result 2 and no reward
            // check.
            analysis.setScene(1).setDfrom(1).setSpeed(0).setAngle(0);
            adClick(analysis, true, 2, mJumpListener);
        }

        @Override
        public void bannerShakeClick(Analysis analysis) {
            if (null != rewardVideoAdListener) {
                rewardVideoAdListener.onAdClick();
            }

            if (mBannerAdRewardView != null && mBannerAdRewardView.getVisibility() == View.VISIBLE) {
                if (adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getClickRewardStyleList() != null && adItemData.getAdConfig().getClickRewardStyleList().size() > 0) {
                    RetentionPopWinStyleConfig retentionPopWinStyleConfig = adItemData.getAdConfig().getClickRewardStyleList().get(0);
                    if (retentionPopWinStyleConfig != null && retentionPopWinStyleConfig.getTriggeringBehavior() != 10) {
                        AppStoreNotifyUtil.getInstance().observeAppStoreNotify(adItemData.getAppStoreStatusCallbackId(), RewardVideoAdView.this);
                        if (retentionPopWinStyleConfig.getStoreCallbackFailSecAward() > 0) {
                            postDelayed(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    handReward();
                                }
                            }, retentionPopWinStyleConfig.getStoreCallbackFailSecAward() * 1000);
                        }
                    }
                }
            }

            rawX = -999;
            rawY = -999;
            analysis.setScene(1).setDfrom(3);
            adClick(analysis, false, 1, mJumpListener);
        }

        @Override
        public void dialogShow() {
            // Dialog callbacks pause the video and block resume until the matching hide clears
            // isDialog.
            isDialog = true;
            pause();
        }

        @Override
        public void dialogHide() {
            isDialog = false;
            resume();
        }

        @Override
        public void oldCloseClick() {
            dialogOldCloseClick();
        }

        // Old-template continue button: it removes the prompt, clears isGlobal, jumps with
        // JumpUtil's default handling (null listener, result 0) and then closes the ad.
        @Override
        public void oldBtnClick(Analysis analysis) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClick();
            }
            isGlobal = false;
            removeView(endingView);
            analysis.setScene(4).setDfrom(2);

            adClick(analysis, null, 0);
            closeVideo();
        }

        @Override
        public void oldBottomBtnClick(Analysis analysis) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClick();
            }
            analysis.setScene(1).setDfrom(2);
            adClick(analysis, mJumpListener, -1);
        }
    };
    /**
     * Given to system dialogs so that showing one pauses playback and dismissing it resumes.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            isDialog = true;
            pause();
        }
    };
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            isDialog = false;
            resume();
        }
    };

    /**
     * Same pause/resume pairing for the privacy and permission dialogs opened from banners.
     */
    public PrivacyPermissionDialog.OnDialogListener dialogListener = new PrivacyPermissionDialog.OnDialogListener() {
        @Override
        public void dismiss() {
            isDialog = false;
            resume();
        }

        @Override
        public void onShow() {
            isDialog = true;
            pause();
        }
    };
    public RewardCommonView rewardCommonView;
    /**
     * Stored window focus. netWorkReceiver prepares right away only when this is true.
     */
    private boolean hasWindowFocus;
    /**
     * Deferred-replay flag, set on an offline error or a network change without focus. resume()
     * and onWindowFocusChanged clear it when they re-prepare.
     */
    private boolean isNeedRePlay;
    public int interfaceVersion;
    /**
     * Single-thread poller created anew in each onVideoStart and shut down by the poll itself or
     * by release.
     */
    private ScheduledExecutorService executorService;

    private boolean isReportFirstFrame;
    private boolean isReportVideoMonitor;
    /**
     * Playback second at which the top card appears; it is also sent with show and click reports.
     */
    private int mShowTopCardTimes;
    private boolean mIsShowRewardTopCardView;
    /**
     * Playback second after which the top card is hidden. Zero or less keeps it up.
     */
    private int mDepartureTopCardTimes;

    /**
     * Passed to PartAppStoreNofityHandler.register. It forwards notifications to handlerJump,
     * which needs an Activity context.
     */
    public final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData) {
            if (mContext instanceof Activity) {
                PartAppStoreNofityHandler.handlerJump(appStoreNotifyData, adItemData, (Activity) mContext);
            }
        }
    };

    public RewardVideoAdView(Context context) {
        this(context, null);
    }

    public RewardVideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the context for creating child views and for the Activity checks in the jump paths.
     */
    public RewardVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Shortcut for non-gesture clicks: speed and angle are zeroed and the click is reported as
     * non-native.
     */
    private void adClick(Analysis analysis, final JumpUtil.JumpListener listener, int clickResult) {
        analysis.setSpeed(0).setAngle(0);
        adClick(analysis, false, clickResult, listener);
    }

    /**
     * Does nothing unless the context is an Activity that is not finishing. It registers for app
     * store notifications, fills the shared report fields (button click when dfrom is 2) and then
     * jumps and reports.
     */
    private void adClick(Analysis analysis, boolean isNativeClick, int clickResult, JumpUtil.JumpListener listener) {
        Context context = getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
            analysis.setBtnClick(analysis.dfrom == 2)
                    .setSourceAppend(sourceAppend)
                    .setAdType(adReportType)
                    .setBackUrlInfo(backUrlInfo)
                    .setInterfaceVersion(1)
                    .setRawX(rawX)
                    .setRawY(rawY)
                    .setRenderType(renderType);
            clickResponse = JumpUtil.dealClick(context, adItemData, analysis, listener);
            reportClickEvent(analysis, isNativeClick, "", clickResult);
        }
    }

    /**
     * End-card path. It differs from adClick in calling dealClick without mJumpListener, so
     * jumpWeb is never consulted, and in always reporting result -2.
     */
    private void adEndCardClick(Analysis analysis) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (activity.isFinishing()) {
                // 如果activity已经关闭了，就不做点击了
                return;
            }
            PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
            analysis.setBtnClick(analysis.dfrom == 2)
                    .setSourceAppend(sourceAppend)
                    .setAdType(adReportType)
                    .setBackUrlInfo(backUrlInfo)
                    .setInterfaceVersion(1)
                    .setRenderType(renderType);
            clickResponse = JumpUtil.dealClick(context, adItemData, analysis);
            analysis.setClickResponse(clickResponse)
                    .setAngle(0)
                    .setSpeed(0)
                    .setRawX(rawX)
                    .setRawY(rawY);
            reportClickEvent(analysis, false, StringDecryptor.decrypt(new byte[]{}, 49), -2);
        }
    }

    /**
     * Duration is in ms, so a 15000 ms video with rewardSecond 30 gives a countdown of 15, and a
     * 60000 ms video gives 30.
     */
    private void calculationCountDown() {
        if (vvVideo != null) {
            countDown = Math.min(vvVideo.getDuration() / 1000, rewardSecond);
        }
    }

    /**
     * Polls every 100 ms on a background thread. When the position first goes above 0, it reports
     * the show event and shuts itself down, so a video that never moves is never reported as
     * shown.
     */
    private void checkExposureTask() {
        executorService = Executors.newScheduledThreadPool(1);
        executorService.scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {
                int time = vvVideo == null ? 0 : vvVideo.getCurrentPosition();
                if (time > 0) {
                    //开始播放视频才上报展现，展现上报后监测时间停止
                    reportShowEvent();
                    executorService.shutdown();
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void closeVideo() {
        closeVideo(false);
    }

    /**
     * Decides whether the ad uses the old template, which switches the end flow to the prompt
     * dialog.
     */
    private boolean dataVerify(ADItemData adItemData) {
        return AdItemDataUtil.isOldOfRewardVideo(adItemData);
    }

    /**
     * Resets a Lottie action view, lets the action view take gestures again and clears both flags
     * so onProgress will not bring the component back.
     */
    private void destroyLightComponentsWebView() {
        if (rewardCommonView != null) {
            if (mActionView instanceof CustomLottieAnimationView) {
                ((CustomLottieAnimationView) mActionView).statusChange(0, true);
            }

            rewardCommonView.destroyLightComponentsWebView();
            if (mVivoActionViewManager != null) {
                mVivoActionViewManager.interceptAction(false);
            }
            mPossibleShowLightComponentsView = false;
            mIsShowLightComponents = false;
        }
    }

    /**
     * Blurs the preview only for material that needs a background. Direction 0 skips it, and
     * direction -1 with a wide or square bitmap (1280x720) skips it too, while a tall one
     * (720x1280) or direction 1 is blurred. The result is kept only if the Activity is still
     * alive.
     */
    private void fastBlurInner(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (adItemData.getNormalAppInfo() == null) {
                return;
            }
            int adStyle = adItemData.getNormalAppInfo().getDirection();
            if (adStyle == 0) {
                return;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean isdoesNeedBlur;
            if (adStyle == -1 && width >= height) {
                isdoesNeedBlur = false;
            } else {
                isdoesNeedBlur = true;
            }

            if (isdoesNeedBlur) {
                Fastblur.fastBlur(bitmap, 0.4f, 20, new Fastblur.FastBlurListener() {

                    @Override
                    public void onReady(final Bitmap bitmap) {
                        if (!isFinish(getContext())) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                blurBitmapGlobal = bitmap;
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        VADLog.e(StringDecoder.decode(new byte[]{}, 170), StringDecryptor.decrypt(new byte[]{}, 132));
                    }
                });
            }
        }
    }

    @Override
    public void onSlide(View view, Analysis analysis) {

    }

    /**
     * Shake events reuse the banner shake path with coordinates set to -999 and the SHAKE trigger
     * action.
     */
    @Override
    public void onShake(Analysis analysis) {
        if (null != rewardClickListener && null != analysis) {
            analysis.setX(-999)
                    .setY(-999)
                    .setTriggerAction(Constants.TriggerAction.SHAKE);
            rewardClickListener.bannerShakeClick(analysis);
        }
    }

    /**
     * Builds the call-to-action text and, as a side effect, sets currentIconStatus: 3 for web or
     * quick-app ads and installed apps with a working deeplink, 2 for other installed apps, 4 for
     * appointment ads not yet installed, 1 for apps not installed. Without app info the text stays
     * empty and the status is unchanged.
     */
    private String getBtnText() {
        String btnText = "";
        if (adItemData.isWebAd() || adItemData.isRpkAd()) {
            btnText = StringDecryptor.decrypt(new byte[]{}, 168);
            currentIconStatus = 3;
        } else {
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            if (normalAppInfo != null) {
                if (adItemData.isAppointmentAd()) {
                    boolean isInstalled = CommonHelper.isAppInstalled(getContext(), normalAppInfo.getAppointmentPackage());
                    if (isInstalled) {
                        btnText = StringDecryptor.decrypt(new byte[]{}, 194);
                        currentIconStatus = 2;
                    } else {
                        btnText = StringDecoder.decode(new byte[]{}, 146);
                        currentIconStatus = 4;
                    }
                } else {
                    boolean isInstalledCheck = CommonHelper.isAppInstalled(getContext(), normalAppInfo.getAppPackage());
                    if (isInstalledCheck) {
                        Deeplink normalDeeplink = adItemData.getNormalDeeplink();
                        if (normalDeeplink != null && 1 == normalDeeplink.getStatus()) {
                            btnText = StringDecryptor.decrypt(new byte[]{}, 81);
                            currentIconStatus = 3;
                        } else {
                            btnText = StringDecoder.decode(new byte[]{}, 217);
                            currentIconStatus = 2;
                        }
                    } else {
                        btnText = StringDecryptor.decrypt(new byte[]{}, 175);
                        // For apps not installed, the config's install text replaces the default
                        // label when AdItemDataUtil.isVivo accepts the config and the text is not
                        // empty.
                        AdConfig adConfig = adItemData.getAdConfig();
                        if (AdItemDataUtil.isVivo(adConfig) && adConfig != null) {
                            String installText = adConfig.getInstallText();
                            btnText = (TextUtils.isEmpty(installText) ? btnText : installText);
                        }
                        currentIconStatus = 1;
                    }
                }
            }
        }

        return btnText;
    }

    /**
     * Grants the reward if it has not been granted yet and shows the close button. It returns true
     * only when this call actually notified a listener, which lets applyCheckReward stop early.
     */
    private boolean handReward() {
        boolean consumed = false;
        if (!isConfigVerify) {
            isConfigVerify = true;
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVerify();
                consumed = true;
            }
            rewardCommonView.showClose();
        }
        return consumed;
    }

    /**
     * 判断activity是否finish
     */
    private boolean isFinish(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    private boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Starts loading only when the ad has a video URL, with looping on and the proxy used when the
     * feature flag is set and a proxy exists. The closePercent 0 check runs even without a video.
     */
    private void loadVideo(ADItemData adItemData) {
        Video video = adItemData.getVideo();
        mVideoUrl = "";
        if (null != video) {
            mVideoUrl = video.getVideoUrl();
            if (!TextUtils.isEmpty(mVideoUrl)) {
                if (vvVideo != null) {
                    vvVideo.setNeedLooper(true);
                    boolean canUseProxy = FPSetting.getInstance().getVideoOptFlag() && VideoProxyManager.getProxy() != null;
                    Log.e(StringDecryptor.decrypt(new byte[]{}, 39), StringDecryptor.decrypt(new byte[]{}, 38) + mVideoUrl);
                    vvVideo.setVideoPath(mVideoUrl, adItemData.getPositionId(), adItemData.getRequestID(), canUseProxy);
                    vvVideo.setMediaCallback(rewardClickListener);
                    vvVideo.prepare();
                }
            }
        }

        if (closePercent == 0) {
            isConfigClose = true;
            rewardCommonView.showRewardAndClose();
        }
    }

    /**
     * Disables clicks under the prompt, then shows it with the current button text.
     */
    private void openPopWindowClick() {
        unableClick();
        showOldEndDialog(getBtnText());
    }

    /**
     * @param fromEnd 是否在视频结束后打开
     */
    private void openUrlInWebView(boolean fromEnd, int from) {
        String videoStatus = StringDecoder.decode(new byte[]{}, 200);
        boolean isContinue = !fromEnd && (isError || isComplete);
        if (isComplete && !isError) {
            videoStatus = StringDecoder.decode(new byte[]{}, 187);
        }


        int position = vvVideo == null ? 0 : vvVideo.getCurrentPosition();
        CommonHelper.openUrlInWebView(mContext, adItemData, false, false, backUrlInfo, sourceAppend,
                -1, 1, renderType, isContinue, videoStatus, position, fromEnd, from);
    }

    /**
     * 预加载模糊背景图
     */
    private void preLoadFastBlur() {
        if (!TextUtils.isEmpty(adItemData.getRenderHtml())) {
            return;
        }
        if (isOld) {
            return;
        }
        preLoadFastBlurImg(adItemData);
    }

    /**
     * Only ad styles 2, 8 and 12 get a blurred background, the same styles for which showNewEnd
     * builds full end views. The bitmap comes from the image loader when its switch is on,
     * otherwise from the material cache.
     */
    private void preLoadFastBlurImg(ADItemData itemData) {
        int adStyle = itemData.getAdStyle();
        Video video = itemData.getVideo();
        if (null == video) {
            return;
        }
        String previewImgUrl = video.getPreviewImgUrl();
        if (adStyle == 2 || adStyle == 8 || adStyle == 12) {
            if (itemData.getImageLoaderSwitch()) {
                VivoImageloader.get().loadImage(previewImgUrl, new SimpleImageLoadLoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        fastBlurInner(bitmap);
                    }
                });
            } else {
                fastBlurInner(MaterialHelper.from().getBitmap(previewImgUrl));
            }
        }
    }

    /**
     * Sends the show event together with the icon status, layout style and top-card second, then
     * the third-party show event and a broadcast.
     */
    private void reportShowEvent() {
        ReportUtil.reportAdShow(adItemData, currentIconStatus, sourceAppend, adReportType, ParserField.MediaSource.VIVO + "", 1, mMaterialStyle, mShowTopCardTimes);
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW, sourceAppend);
        AppStoreBroadcast.send();
    }

    /**
     * Seconds played plus one are compared with the video's attribution time: 4500 ms gives 5,
     * which passes attribution 4 but not 5. An attribution of 0 turns it off. The click is sent
     * once, and never after a real click.
     */
    private void reportVideoMonitor(String closeUp) {
        int time = (int) (mCurrentPosition / 1000);
        final Video video = adItemData.getVideo();
        boolean isReportClick = false;
        if (video != null) {
            int videoAttribution = adItemData.getVideo().getVideoAttribution();
            time = time + 1;
            if (time > videoAttribution && videoAttribution != 0) {
                isReportClick = true;
            }
        }
        if (!isClicked && isReportClick && !isReportVideoMonitor) {
            isReportVideoMonitor = true;
            ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, sourceAppend, 2, String.valueOf(time), String.valueOf(mVideoStartTime), String.valueOf(System.currentTimeMillis()), closeUp, null);
        }
    }

    /**
     * Builds either the plain button (100 by 36 dp, bottom right, mute placed above it) or the
     * full banner (75 dp tall, 90 dp in portrait when five elements are shown). The banner variant
     * also adds the action view 100 ms later, anchored above the banner.
     */
    private void showBottom(boolean isBottomBtn, final ADItemData adItemData) {

        final String btnText = getBtnText();
        if (isBottomBtn) {
            adBtnView = new ADBtnView(getContext());
            adBtnView.setText(btnText);
            adBtnView.setId(ViewUtils.generateViewId());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(getContext(), 100), DensityUtils.dp2px(getContext(), 36));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int margin = DensityUtils.dip2px(getContext(), 15);
            layoutParams.setMargins(0, 0, margin, margin);
            adBtnView.setOnAWClickListener(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View v, Analysis analysis) {
                    if (null != rewardClickListener && null != adItemData && null != analysis) {
                        rewardClickListener.oldBottomBtnClick(analysis);
                    }
                }
            });
            addView(adBtnView, layoutParams);
            rewardCommonView.addMute(getContext(), DensityUtils.dp2px(getContext(), 36));
        } else {
            bvBanner = new VBannerView(getContext(), mIsLandscape);
            bvBanner.hidAdLogo();
            bvBanner.setId(ViewUtils.generateViewId());
            float height = 75;
            if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                if (!mIsLandscape) {
                    height = 90;
                }
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), height));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bvBanner.setLayoutParams(layoutParams);

            addView(bvBanner);
            bvBanner.render(adItemData, mIsLandscape, mIconGifRoundWithOverlayColor);
            bvBanner.renderFiveElement(adItemData, dialogListener, sourceAppend);
            bvBanner.setBtnClick(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View v, Analysis analysis) {
                    if (null != rewardClickListener && null != adItemData && null != analysis) {
                        analysis.setSpeed(0).setAngle(0);
                        rewardClickListener.bannerBtnClick(analysis);
                    }
                }
            });
            // Background and five-element clicks are wired only when the banner is clickable; the
            // button click is wired regardless.
            final boolean isFull = AdClickComplianceUtil.isBannerClickable(adItemData);
            bvBanner.setBgClick(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View v, Analysis analysis) {
                    if (null != rewardClickListener && isFull && null != adItemData && null != analysis) {
                        rewardClickListener.bannerBgClick(analysis);
                    }
                }
            });
            rewardCommonView.addMute(getContext(), DensityUtils.dp2px(getContext(), height));
            bvBanner.setFiveElementClickListener(new OnADWidgetItemClickListener() {
                                                     @Override
                                                     public void onClick(View v, Analysis analysis) {
                                                         if ((null != rewardClickListener) && (isFull) && (null != adItemData) && (null != analysis)) {
                                                             // Without five elements to show, a tap in that area
                                                             // counts as a background click.
                                                             if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                                                                 rewardClickListener.bannerFiveClick(analysis);
                                                             } else {
                                                                 rewardClickListener.bannerBgClick(analysis);
                                                             }
                                                         }
                                                     }
                                                 }
            );

            // Delayed by 100 ms, and skipped if the view is destroyed in the meantime. The action
            // view's bottom rule is swapped for ABOVE so it sits over the banner rather than under
            // it.
            postDelayed(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    if (mIsDestroy) {
                        return;
                    }
                    addWipeView();
                    mActionView = getActionView();
                    if (mActionView != null) {
                        mActionView.setId(ViewUtils.generateViewId());
                        if (mActionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionView.getLayoutParams();
                            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.ABOVE, bvBanner.getId());
                        }
                        addView(mActionView);
                    }
                }
            }, 100);
        }
    }

    /**
     * Chooses the end screen. Ads with render HTML open a web page and close; old-template ads
     * show the prompt; other ads drop the video and show the smart-H5 page, an H5 web page (then
     * close), or the native end card.
     */
    private void showEnd(final ADItemData adItemData) {
        if (mActionView instanceof CustomLottieAnimationView) {
            ((CustomLottieAnimationView) mActionView).release();
        }
        isEndingShown = true;
        if (!TextUtils.isEmpty(adItemData.getRenderHtml())) {
            removeVideoView();
            isGlobal = false;
            CommonHelper.openUrlInWebView(getContext(), adItemData, false, true,
                    backUrlInfo, sourceAppend, -1, 1, renderType, false, "", -1, false);
            closeVideo();
        } else if (isOld) {
            isEnd = true;
            showOldEnd(adItemData);
        } else {
            removeVideoView();
            if (mSmartH5) {
                showSmartH5(true, 2);
            } else if (adItemData.isH5Style()) {
                isGlobal = false;
                openUrlInWebView(true, 2);
                closeVideo(true);
            } else {
                showNewEnd(adItemData);
                ReportUtil.reportLandingPage(adItemData, StringDecoder.decode(new byte[]{}, 143), sourceAppend, "");
            }

        }
    }

    /**
     * Set by showEnd. It stops the back-press toast once the end screen is up.
     */
    private boolean isEndingShown;

    /**
     * The reward banner is created lazily and added only once, checked with indexOfChild. Adding
     * it hides the other banners, places it 263 dp wide at the bottom right, moves mute to the
     * bottom edge and reports the banner as shown (type 0).
     */
    private void showHorizontalRewardLayout() {
        if ((mBannerAdRewardView) == null) {
            mBannerAdRewardView = new BannerRewardView(mContext);
            mBannerAdRewardView.setPermissionDialogListener(new PrivacyPermissionDialog.OnDialogListener() {
                @Override
                public void dismiss() {
                    isDialog = false;
                }

                @Override
                public void onShow() {
                    isDialog = true;
                }
            });
        }

        if ((rewardCommonView.indexOfChild(mBannerAdRewardView)) == -1) {
            setBannerOtherRewardLayoutGone();
            mBannerAdRewardView.setAdData(adItemData);
            mBannerAdRewardView.setLayoutOrientation(BannerRewardView.HORIZONTAL);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 263), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rewardCommonView.addView(mBannerAdRewardView, layoutParams);

            //action button
            if (mActionView != null && mActionView.getVisibility() == View.VISIBLE) {
                if (mActionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            }
            rewardCommonView.setMute(0);

            mBannerAdRewardView.setBtnClick(new OnBannerExpandClickListener() {
                @Override
                public void onBtnClick(ADItemData v, Analysis analysis, int clickScene) {
                    if (null != rewardClickListener && null != v && null != analysis) {
                        analysis.setSpeed(0).setAngle(0);
                        rewardClickListener.bannerBtnClick(analysis, clickScene);
                    }
                }

                @Override
                public void onBgClick(ADItemData v, Analysis analysis, int clickScene) {
                    if (null != rewardClickListener && mIsBannerClickable && null != v && null != analysis) {
                        rewardClickListener.bannerBgClick(analysis, clickScene);
                    }
                }
            });

            ReportUtil.reportRewardBannerOrRetainPopupShow(0, -1, adItemData, sourceAppend, adReportType, ParserField.MediaSource.VIVO + "", 1);
        }
    }

    /**
     * Landscape layout 101: the banner goes at the bottom end of the common view, mute sits 30 dp
     * up, and the action view is pinned to the bottom 100 ms later unless the view has been
     * destroyed.
     */
    private void showLandScapeStyle101() {
        mBanner101 = new BannerAdView101(mContext);
        mBanner101.renderRewardBanner(adItemData, sourceAppend);
        mBanner101.setBtnClick(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v, Analysis analysis) {
                if ((null != rewardClickListener) && (null != adItemData) && (null != analysis)) {
                    analysis.setSpeed(0).setAngle(0);
                    rewardClickListener.bannerBtnClick(analysis);
                }
            }
        });
        mBanner101.setBgClick(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v, Analysis analysis) {
                if ((null != rewardClickListener) && (mIsBannerClickable) && (null != adItemData) && (null != analysis)) {
                    rewardClickListener.bannerBgClick(analysis);
                }
            }
        });
        // A plain tap on the banner builds an Analysis from the last touch-up coordinates and
        // counts as a background click.
        mBanner101.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != rewardClickListener && mIsBannerClickable) {
                    Analysis analysis = new Analysis().setX(x).setY(y)
                            .setTriggerAction(Constants.TriggerAction.CLICK).setNative(v);
                    rewardClickListener.bannerBgClick(analysis);
                }
            }
        });
        mBanner101.setFiveElementDialogListener(dialogListener);
        rewardCommonView.addMute(getContext(), DensityUtils.dp2px(getContext(), 30));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        rewardCommonView.addView(mBanner101, layoutParams);

        postDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (mIsDestroy) {
                    return;
                }
                addWipeView();
                mActionView = getActionView();
                if (mActionView != null) {
                    if (mActionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionView.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    rewardCommonView.addView(mActionView);
                }
            }
        }, 100);
    }

    /**
     * Layout 102 reuses the banner variant of showBottom and then restyles it, so bvBanner must be
     * non-null after that call.
     */
    private void showLandscapeStyle102() {
        mIconGifRoundWithOverlayColor = ColorUtil.parseColor(StringDecryptor.decrypt(new byte[]{}, 95));

        showBottom(false, adItemData);
        bvBanner.setInstallStyle();
        bvBanner.setBackgroundColor(ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 123)));
    }

    /**
     * Builds the native end card. Ad styles 2, 8 and 12 get a full-screen view chosen by material
     * direction and screen orientation; other styles get a dialog-style card. Direction -1 is
     * resolved from the preview's shape: wide or square means 0, tall means 1.
     */
    private void showNewEnd(final ADItemData adItemData) {
        int adStyle = adItemData.getAdStyle();
        Video video = adItemData.getVideo();

        if (null == video) {
            return;
        }

        // title
        String title = video.getTitle();

        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            if (null != normalAppInfo) {
                title = normalAppInfo.getName();
            }
        }

        // desc
        String desc = video.getDesc();
        String previewImgUrl = video.getPreviewImgUrl();

        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        adItemData.getRpkAppInfo();

        String iconUrl = AdItemDataUtil.getIconUrl(adItemData);
        boolean isEndBgClickable = AdClickComplianceUtil.isEndingCardClickable(adItemData);
        // When the preview is not in the material cache, a bundled asset bitmap is used so the
        // card always has a background.
        Bitmap bitmap = MaterialHelper.from().getBitmap(previewImgUrl);
        if (bitmap == null) {
            bitmap = AssetsTool.getBitmap(mContext, StringDecryptor.decrypt(new byte[]{}, 63));
        }
        // Called for its side effect: it refreshes currentIconStatus before the card's clicks are
        // reported.
        getBtnText();
        int direction = -1;
        float starNumberFx = -1;
        String grade = "";
        long appSize = 0;
        if (adStyle == 2 || adStyle == 8 || adStyle == 12) {
            if (null != normalAppInfo) {
                starNumberFx = normalAppInfo.getScore();
                direction = normalAppInfo.getDirection();
                if (direction == -1 && null != bitmap) {
                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        direction = 0;//横版
                    } else {
                        direction = 1;//竖版
                    }
                }
                grade = normalAppInfo.getDownloadCount();
                appSize = normalAppInfo.getSize();
            }
            if (direction == 1) {
                if (isLandscape()) {
                    float ratio = 3.f;
                    if (null != blurBitmapGlobal && !blurBitmapGlobal.isRecycled()) {
                        Bitmap subBitmap = Bitmap.createBitmap(blurBitmapGlobal, 0, 0,
                                blurBitmapGlobal.getWidth(), (int) (blurBitmapGlobal.getHeight() / ratio));

                        bitmap = subBitmap;
                    }
                    fullEndView = new LandscapeFullEndViewNew(getContext());
                    fullEndView.setAppElement(adItemData, false, sourceAppend);
                } else {
                    fullEndView = new PoriraitFullEndViewNew(getContext());
                    fullEndView.setAppElement(adItemData, false, sourceAppend);
                }
            } else {
                if (isLandscape()) {
                    fullEndView = new LandscapeFullEndView(getContext());
                    fullEndView.setAppElement(adItemData, false, sourceAppend);
                } else {
                    fullEndView = new PoriraitFullEndView(getContext());
                    fullEndView.setAppElement(adItemData, true, sourceAppend);
                }
            }
        } else {
            fullEndView = new DialogEndView(getContext());
            fullEndView.setAppElement(adItemData, true, sourceAppend);
        }
        // Vertical material uses the blurred image as background when it is ready; everything else
        // uses the preview bitmap.
        if (null != blurBitmapGlobal && !blurBitmapGlobal.isRecycled() && direction == 1) {
            fullEndView.setBg(blurBitmapGlobal);
        } else {
            fullEndView.setBg(bitmap);
        }
        fullEndView.setAdTag(adItemData.getAdLogo(), adItemData.getAdText(), adItemData.getTag());

        Bitmap iconBitmap = null;

        // Icons whose URL ends with the checked suffix are loaded as raw bytes and set as an
        // animated icon on the UI thread. Others come from the cache as a still bitmap, and in the
        // animated case the still icon is set to null first.
        if (TextUtils.isEmpty(iconUrl) || !iconUrl.endsWith(StringDecoder.decode(new byte[]{}, 113))) {
            iconBitmap = MaterialHelper.from().getBitmap(iconUrl);
        } else {
            VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(String url, final byte[] bytes, final File file) {
                    super.onSuccess(url, bytes, file);
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            fullEndView.setIconGif(bytes, file);
                        }
                    });
                }
            });
        }
        fullEndView.setIcon(iconBitmap);
        fullEndView.setTitle(title);
        fullEndView.setDesc(desc);

        // A score of -1 means no app info or no score, so the rating row is hidden. The app size
        // is shown only when five elements are shown.
        if (starNumberFx == -1) {
            fullEndView.setScoreState(false);
        } else {
            fullEndView.setScoreState(true);
            fullEndView.setScore(starNumberFx);
            fullEndView.setDownloadCount(grade);
            if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                fullEndView.setAppSize(appSize);
            }
        }
        fullEndView.setBtnText(adItemData);
        fullEndView.setBtnClick(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v, Analysis analysis) {
                if (null != rewardClickListener && null != adItemData && null != analysis) {
                    rewardClickListener.endingBtnClick(analysis);
                }
            }
        });
        // Background taps reach endingClick only when compliance allows; otherwise a listener that
        // does nothing is set instead.
        if (isEndBgClickable) {
            fullEndView.setBgClick(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View v, Analysis analysis) {
                    if (null != rewardClickListener && null != adItemData && null != analysis) {
                        rewardClickListener.endingClick(analysis);

                    }
                }
            });

        } else {
            fullEndView.setBgClick(new OnADWidgetItemClickListener() {
                @Override
                public void onClick(View v, Analysis analysis) {

                }
            });

        }

        fullEndView.setCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != rewardClickListener) {
                    rewardClickListener.endingCloseClick();
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(fullEndView.getView(), params);
        fullEndView.setVideoEndViewECommerce(adItemData, title);
    }

    /**
     * 如果是旧模版的话，需要槽点关闭按钮之后，弹窗选择
     */
    private void showOldEnd(ADItemData adItemData) {
        Deeplink deeplink = adItemData.getNormalDeeplink();
        boolean isAppInstalledCheck = deeplink != null && 1 == deeplink.getStatus();

        if (adItemData.isWebAd() && !isShowPopWindowConfirm && !isAppInstalledCheck) {
            isGlobal = false;
            Analysis analysis = new Analysis()
                    .setRawX(-999)
                    .setRawY(-999)
                    .setX(-999)
                    .setY(-999)
                    .setSpeed(0)
                    .setAngle(0)
                    .setSourceAppend(sourceAppend)
                    .setAdType(adReportType)
                    .setBackUrlInfo(backUrlInfo)
                    .setInterfaceVersion(1)
                    .setRenderType(renderType)
                    .setBtnClick(false)
                    .setScene(3).setBtnClickArea(1)
                    .setTriggerAction(Constants.TriggerAction.CLICK);
            clickResponse = JumpUtil.dealClick(getContext(), adItemData, analysis);
            reportClickEvent(analysis, false, "", -2);
            closeVideo();
        } else {
            openPopWindowClick();
        }
    }

    /**
     * isDialog is set before the prompt is added so resume() keeps the video paused; both buttons
     * clear it before acting.
     */
    private void showOldEndDialog(String btnText) {
        endingView = new CloseVideoPromptView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(oldEndViewWidth, oldEndViewHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        endingView.setText(StringDecryptor.decrypt(new byte[]{}, 246));
        endingView.setCloseButtonText(StringDecoder.decode(new byte[]{}, 53));
        endingView.setContinueButtonTextColor(StringDecoder.decode(new byte[]{}, 88));

        endingView.setContinueButtonText(btnText);
        endingView.setCloseButtonClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v, Analysis analysis) {
                isDialog = false;
                if (null != rewardClickListener) {
                    rewardClickListener.oldCloseClick();
                }
            }
        });
        endingView.setContinueButtonClickListener(new OnADWidgetItemClickListener() {
            @Override
            public void onClick(View v, Analysis analysis) {
                isDialog = false;
                if (null != rewardClickListener && null != adItemData && null != analysis) {
                    rewardClickListener.oldBtnClick(analysis);
                }

            }
        });
        isDialog = true;
        addView(endingView, layoutParams);
    }

    /**
     * Portrait layout 1: full-width bottom banner, mute 146.3 dp up, and the action view added 100
     * ms later, anchored above the banner.
     */
    private void showPortraitStyle1() {
        mNewBannerView = new BannerAdAppView(mContext, ViewGroup.LayoutParams.MATCH_PARENT);
        mNewBannerView.renderRewardBanner(adItemData, mIconGifRoundWithOverlayColor);
        mNewBannerView.setId(ViewUtils.generateViewId());
        mNewBannerView.setBannerClickListener(new BannerClickListener() {
            @Override
            public void onBtnClick(ADItemData adItemData, Analysis analysis) {
                if (null != rewardClickListener && null != adItemData && null != analysis) {
                    analysis.setSpeed(0).setAngle(0);
                    rewardClickListener.bannerBtnClick(analysis);
                }
            }

            @Override
            public void onBgClick(ADItemData adItemData, Analysis analysis) {
                if (null != rewardClickListener && mIsBannerClickable && null != adItemData && null != analysis) {
                    rewardClickListener.bannerBgClick(analysis);
                }
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onFeedbackClick() {
            }
        });
        mNewBannerView.setFiveElementDialogListener(dialogListener);
        rewardCommonView.addMute(getContext(), DensityUtils.dp2px(getContext(), 146.3f));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rewardCommonView.addView(mNewBannerView, layoutParams);
        postDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                addWipeView();
                mActionView = getActionView();
                if (mActionView != null) {
                    mActionView.setId(ViewUtils.generateViewId());
                    if (mActionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionView.getLayoutParams();
                        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ABOVE, mNewBannerView.getId());
                    }

                    rewardCommonView.addView(mActionView);
                }
            }
        }, 100);
    }

    /**
     * Shows the smart-H5 page. Mid-play it pauses the video and animation, and its close button
     * resumes both and hides the page. After completion, close ends the ad. Exceptions are logged,
     * not thrown.
     */
    private void showSmartH5(final boolean isCompletion, int from) {
        try {
            if (!isCompletion && vvVideo != null) {
                vvVideo.pause();
            }

            if ((mVivoActionViewManager) != null) {
                mVivoActionViewManager.pauseAnimation();
            }

            if ((mRewardWebManager) != null) {
                mRewardWebManager.setAdTag(adItemData.getAdLogo(), adItemData.getAdText(), adItemData.getTag());
                mRewardWebManager.setFrom(from);
                mRewardWebManager.setCloseClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!isCompletion) {
                                if (mVivoActionViewManager != null) {
                                    mVivoActionViewManager.resumeAnimation();
                                }
                                if (vvVideo != null) {
                                    vvVideo.resume();
                                }
                                mRewardWebManager.hide(RewardVideoAdView.this);
                            } else {
                                if (mVivoActionViewManager != null) {
                                    mVivoActionViewManager.release();
                                }
                                closeVideo(true);
                                ReportUtil.reportVideoRemove(adItemData, sourceAppend);
                            }
                        } catch (Exception e) {

                            VADLog.w(StringDecryptor.decrypt(new byte[]{}, 125), StringDecoder.decode(new byte[]{}, 173) + e.getMessage());
                        }
                    }
                });

                // With a close delay, the first show passes false when loading finished or no
                // error was seen, and true otherwise. After the delay (3 s gives 3000 ms) show is
                // called again with true.
                if (mH5CloseBtnDelayShowTime > 0) {
                    boolean isPostTask = true;

                    if (mSmartH5LoadFinished || !mSmartH5LoadError) {
                        isPostTask = false;
                    }

                    mRewardWebManager.show(this, isPostTask);
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRewardWebManager.show(RewardVideoAdView.this, true);
                        }
                    }, (mH5CloseBtnDelayShowTime * 1000));
                } else {
                    mRewardWebManager.show(this, true);
                }
            }
        } catch (Exception e) {

            VADLog.w(StringDecoder.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 215) + e.getMessage());
        }
    }

    /**
     * Portrait version of the reward banner: full width at the bottom, added once, with a visible
     * action view and mute both moved up by 214.33 dp so they stay clear of it.
     */
    private void showVerticalRewardLayout() {
        if ((mBannerAdRewardView) == null) {
            mBannerAdRewardView = new BannerRewardView(mContext);
            mBannerAdRewardView.setPermissionDialogListener(new PrivacyPermissionDialog.OnDialogListener() {

                @Override
                public void dismiss() {
                    isDialog = false;
                }

                @Override
                public void onShow() {
                    isDialog = true;
                }
            });
        }

        if ((rewardCommonView.indexOfChild(mBannerAdRewardView)) == -1) {
            setBannerOtherRewardLayoutGone();
            mBannerAdRewardView.setAdData(adItemData);
            mBannerAdRewardView.setLayoutOrientation(BannerRewardView.VERTICAL);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rewardCommonView.addView(mBannerAdRewardView, layoutParams);
            mBannerAdRewardView.setId(ViewUtils.generateViewId());
            int bottomMargin = DensityUtils.dip2px(mContext, 214.33333f);

            if (mActionView != null && mActionView.getVisibility() == View.VISIBLE) {
                if (mActionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = bottomMargin;
                    mActionView.requestLayout();
                }
            }
            rewardCommonView.setMute(bottomMargin);

            mBannerAdRewardView.setBtnClick(new OnBannerExpandClickListener() {
                @Override
                public void onBtnClick(ADItemData v, Analysis analysis, int clickScene) {
                    if (null != rewardClickListener && null != v && null != analysis) {
                        analysis.setSpeed(0).setAngle(0);
                        rewardClickListener.bannerBtnClick(analysis, clickScene);
                    }
                }

                @Override
                public void onBgClick(ADItemData v, Analysis analysis, int clickScene) {
                    if (null != rewardClickListener && null != v && null != analysis) {
                        rewardClickListener.bannerBgClick(analysis, clickScene);
                    }
                }
            });

            ReportUtil.reportRewardBannerOrRetainPopupShow(0, -1, adItemData, sourceAppend, adReportType, ParserField.MediaSource.VIVO + "", 1);
        }
    }

    /**
     * 点击视频独有的
     *
     * @param analysis
     */
    private void videoClick(Analysis analysis) {
        if (isDialog) return;
        if (vvVideo != null) {
            analysis.setSpeed(0).setAngle(0);
            rewardClickListener.videoClick(analysis);
        }
    }

    /**
     * Gathers the action view's angle, speed and distance (the wipe view's distance when the
     * active button is a wipe) for the ad-over report, then releases playback, the web manager,
     * app store observation and the common view.
     */
    @Override
    public void destroy() {
        mIsDestroy = true;
        double angel = 0;
        double speed = 0;
        double distance = 0;
        if (mVivoActionViewManager != null) {
            angel = mVivoActionViewManager.getAngel();
            speed = mVivoActionViewManager.getSpeed();
            distance = mVivoActionViewManager.getDistance();
        }
        if (adItemData != null && adItemData.getActiveButton() != null) {
            if (adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
                if (mWipeView != null) {
                    distance = mWipeView.getDistance();
                }
            }
        }
        if (mIsShowLightComponents && rewardCommonView != null) {
            destroyLightComponentsWebView();
        }

        ReportUtil.reportAdOver(adItemData, sourceAppend, angel, speed, distance);

        release();

        if (mRewardWebManager != null) {
            mRewardWebManager.destroy();
        }
        AppStoreNotifyUtil.getInstance().unBindAppStoreNotify(this);
        if (isGlobal) {
            PartAppStoreNofityHandler.part2Global(adItemData);
        }

        if (rewardCommonView != null) {
            rewardCommonView.destroy();
        }
    }

    /**
     * diaog 新模版点击
     */
    public void dialogNewCloseClick() {
        closeVideo();
    }

    /**
     * diaog 旧模版点击
     */
    public void dialogOldCloseClick() {
        // Old-template close: removes the prompt, closes and reports the removal.
        removeView(endingView);
        closeVideo();
        ReportUtil.reportVideoRemove(adItemData, sourceAppend);
    }


    /**
     * Coordinates are stored before super dispatches the event, so click listeners that fire
     * during this ACTION_UP already see them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();

            x = (int) ev.getX();
            y = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Turns clicks back on once the video is prepared or has failed; unableClick is its
     * counterpart.
     */
    public void enableClick() {
        if (rewardCommonView != null) {
            rewardCommonView.setUiClickable(true);
        }
        if (null != bvBanner) {
            bvBanner.setClickable(true);
        }
        if (null != adBtnView) {
            adBtnView.setClickable(true);
        }

    }

    /**
     * Each call creates a new manager and replaces mVivoActionViewManager, so only the latest
     * action view is paused, released or measured.
     */
    public View getActionView() {
        mVivoActionViewManager = new VivoActionViewManager(getContext(), adItemData, mOnADWidgetClickListener, this);
        return mVivoActionViewManager.getActionView();
    }

    /**
     * The video view is added first and the common view after it, so the controls draw on top.
     * Taps on the video become CLICK analyses with the last touch-up coordinates.
     */
    @Override
    public void initView() {
        oldEndViewWidth = DensityUtils.dip2px(context, 320);
        oldEndViewHeight = DensityUtils.dip2px(context, 165);
        vvVideo = new VVideoView(context);
        vvVideo.setId(ViewUtils.generateViewId());
        vvVideo.setEnableStuckSwitch(true);
        vvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analysis analysis = new Analysis().setX(x).setY(y).setNative(v).setTriggerAction(Constants.TriggerAction.CLICK);
                videoClick(analysis);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(vvVideo, params);
        showCommonView(context);
    }

    /**
     * Ignores notifications for other ads by matching the status callback id. Status 1 grants the
     * reward for behavior 20, status 2 for 30 and status 3 for 40; other pairs do nothing.
     */
    @Override
    public void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData) {
        if (null == adItemData || null == appStoreNotifyData || null == appStoreNotifyData.getStatusCallbackID() || !appStoreNotifyData.getStatusCallbackID().equals(adItemData.getAppStoreStatusCallbackId())) {
            return;
        }
        if (adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getClickRewardStyleList() != null && adItemData.getAdConfig().getClickRewardStyleList().size() > 0) {
            RetentionPopWinStyleConfig retentionPopWinStyleConfig = adItemData.getAdConfig().getClickRewardStyleList().get(0);
            if (retentionPopWinStyleConfig != null) {
                int triggeringBehavior = retentionPopWinStyleConfig.getTriggeringBehavior();
                int mDownloadStatus = appStoreNotifyData.getStatus();
                switch (mDownloadStatus) {
                    case 1:
                        if (triggeringBehavior == 20)
                            handReward();
                        break;
                    case 2:
                        if (triggeringBehavior == 30)
                            handReward();
                        break;
                    case 3:
                        if (triggeringBehavior == 40)
                            handReward();
                        break;
                }
            }
        }
    }

    /**
     * Back press shows a hint toast instead of leaving and closes the light component if it is up.
     */
    @Override
    public void onBackPressed() {
        showBackPressedToast();
        if (mIsShowLightComponents) {
            destroyLightComponentsWebView();
        }
    }

    /**
     * The top card is added once, when the progress second reaches mShowTopCardTimes (0 shows it
     * on the first tick). It is hidden on every tick after progress passes a positive departure
     * time.
     */
    public void onProgress(long progress) {
        if ((!mIsShowRewardTopCardView) && (mShowTopCardTimes <= progress)) {
            mIsShowRewardTopCardView = true;
            RewardTopCardView rewardTopCardView = rewardCommonView.getRewardTopCardView(adItemData);
            vvVideo.addView(rewardTopCardView);

        } else if (mIsShowRewardTopCardView && mDepartureTopCardTimes > 0 && mDepartureTopCardTimes < progress) {
            rewardCommonView.HidRewardTopCardView();
        }
    }

    /**
     * Focus is stored for netWorkReceiver. Gaining it runs a deferred replay if one is pending.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        this.hasWindowFocus = hasWindowFocus;
        if (hasWindowFocus && isNeedRePlay) {
            if (vvVideo != null) {
                vvVideo.prepare();
                isNeedRePlay = false;
            }
        }
    }

    /**
     * Reads the config, loads the video, builds the layout for the current orientation and sets up
     * smart H5. It needs vvVideo and rewardCommonView from initView. When the advertised app is
     * already installed, the first click-reward style is forced to behavior 10, so clicks grant
     * the reward directly.
     */
    @Override
    public void setData(final ADItemData itemData, BackUrlInfo backUrlInfo, final String sourceAppend, int renderType, int interfaceVersion) {
        this.adItemData = itemData;
        this.backUrlInfo = backUrlInfo;
        this.sourceAppend = sourceAppend;
        this.interfaceVersion = interfaceVersion;
        adReportType = itemData.getAdReportType();
        this.renderType = renderType;
        mSmartH5 = AdItemDataUtil.isSmartH5(itemData);
        int adBtnType = 0;
        AdConfig adConfig = itemData.getAdConfig();
        if (adConfig != null) {
            mShowTopCardTimes = adConfig.getShowTopCardTimes();
            mDepartureTopCardTimes = adConfig.getDepartureTopCardTimes();
            NormalAppInfo normalAppInfo = itemData.getNormalAppInfo();
            if (normalAppInfo != null) {
                if (CommonHelper.isAppInstalled(getContext(), normalAppInfo.getAppPackage())) {
                    if (adConfig.getClickRewardStyleList() != null && adConfig.getClickRewardStyleList().size() > 0) {
                        RetentionPopWinStyleConfig config = adConfig.getClickRewardStyleList().get(0);
                        config.setTriggeringBehavior(10);
                    }
                }
            }

            isTriggerClickAfterSlide = adConfig.isTriggerClickAfterSlide();
            // Bit 3 of the activity control value makes closeClick show the interrupt dialog until
            // the reward is granted.
            isQuiteVideo = CommonHelper.getBit(adConfig.getActivityControl(), 3) == 1;
            closePercent = adConfig.getPlayPercentCloseBtn();
            closeLoad = adConfig.getVideoLoadCloseBtn();
            adBtnType = adConfig.getVideoBtnStyle();
            isShowPopWindowConfirm = adConfig.getPlayEndInteraction() == 2;
            rewardSecond = adConfig.getIncentiveVideoGetRewardSec();
            mH5CloseBtnDelayShowTime = adConfig.getH5CloseBtnDelayShowTime();
        }

        StyleData styleData = itemData.getStyleData();
        if (styleData != null) {
            mPossibleShowLightComponentsView = styleData.getShowStyleType() == 1 && !TextUtils.isEmpty(styleData.getH5WidgetUrl());
            mLightComponentsApprearTime = styleData.getWidgetAppearTime();
            rewardCommonView.setLightComponentsListener(mLightComponentsListener);
        }

        if (!isTriggerClickAfterSlide) {
            vvVideo.setOnTouchListenerIntercept(false);
        }

        rewardCommonView.setData(itemData, sourceAppend, rewardClickListener);

        isOld = dataVerify(itemData);

        // Clicks stay off until onVideoPrepared or onVideoError enables them.
        unableClick();
        loadVideo(itemData);
        // Default style value, kept when neither orientation picks a numbered layout.
        mMaterialStyle = -999;
        //is_banner_clickable  防误触之开关的控制
        mIsBannerClickable = AdClickComplianceUtil.isBannerClickable(adItemData);

        // Interactive material type 45 can force the orientation (2 means landscape). Otherwise
        // the current configuration decides.
        int screenOrientation = -1;
        if (adItemData.getMaterialType() == 45 && adItemData.getInteractInfo() != null) {
            screenOrientation = adItemData.getInteractInfo().getScreenOrientation();
        }
        if (screenOrientation != -1) {
            mIsLandscape = 2 == screenOrientation;
        } else {
            mIsLandscape = isLandscape();
        }
        if (mIsLandscape) {
            if (adItemData.getLandscapeLayout() == 101) {
                mIconGifRoundWithOverlayColor = ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 90));
                showLandScapeStyle101();
                mMaterialStyle = 101;
            } else if (adItemData.getLandscapeLayout() == 102) {
                showLandscapeStyle102();
                mMaterialStyle = 102;
            } else if (adItemData.getLandscapeLayout() == 103) {
                mMaterialStyle = 103;
                showLandscapeStyle103();
            } else {
                mIconGifRoundWithOverlayColor = Color.WHITE;
                //横版展示底部banner
                boolean showBottomBtn = isOld || adBtnType == 0;
                showBottom(showBottomBtn, itemData);
            }
        } else {
            if (itemData.getPortraitScreenLayout() == 1) {
                mIconGifRoundWithOverlayColor = ColorUtil.parseColor(StringDecoder.decode(new byte[]{}, 176));
                showPortraitStyle1();
                mMaterialStyle = 1;
            } else if (itemData.getPortraitScreenLayout() == 2) {
                mMaterialStyle = 2;
                showPortraitStyle2();
            } else if (itemData.getPortraitScreenLayout() == 3) {
                mMaterialStyle = 3;
                showPortraitStyle3();
            } else {
                mIconGifRoundWithOverlayColor = Color.WHITE;
                //竖版展示底部banner
                boolean showBottomBtn = isOld || adBtnType == 0;
                showBottom(showBottomBtn, itemData);
            }
        }
        rewardCommonView.addFeedbackAndAdTag(sourceAppend);
        preLoadFastBlur();

        // The smart-H5 manager is created once. Its callbacks record load success or error for
        // showSmartH5 and report the landing page only once.
        if (mSmartH5) {
            if (null == mRewardWebManager) {
                mRewardWebManager = new RewardWebManager(getContext());
                mRewardWebManager.setRewardWebViewCallback(new RewardWebViewCallback() {

                    private boolean mReportLandingPage = false;

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onFinish(String url) {
                        mSmartH5LoadFinished = true;
                        if (!mReportLandingPage) {
                            ReportUtil.reportLandingPage(itemData, StringDecoder.decode(new byte[]{}, 8), sourceAppend, "");
                            mReportLandingPage = true;
                        }
                    }

                    @Override
                    public void onError() {
                        mSmartH5LoadError = true;
                    }

                    @Override
                    public void onClick(int clickResponse, boolean isBannerAutoClick, Constants.TriggerAction triggerAction) {

                    }
                });
            }
            mRewardWebManager.setData(itemData, sourceAppend, backUrlInfo, interfaceVersion, renderType);
        }

        // The retain popup's show event is reported with type 1 and the configured click-reward
        // style type.
        rewardCommonView.setRetainReportShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if ((null != itemData) && (null != itemData.getAdConfig())) {
                    int clickRewardStyleType = itemData.getAdConfig().getClickRewardStyleType();
                    ReportUtil.reportRewardBannerOrRetainPopupShow(1, clickRewardStyleType, itemData, sourceAppend, itemData.getAdReportType(), ParserField.MediaSource.VIVO + "", 1);
                }
            }
        });

        PartAppStoreNofityHandler.register(itemData, appStoreNotifyCallback);
    }

    @Override
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
        this.rewardVideoAdListener = rewardVideoAdListener;
    }

    /**
     * Back-press hint for new-template ads before the end screen. A different message is used once
     * the close button is visible.
     */
    public void showBackPressedToast() {
        if (!isOld && !isEndingShown && null != getContext()) {
            if (null != rewardCommonView) {
                String toast = StringDecryptor.decrypt(new byte[]{}, 113);
                if (rewardCommonView.isCloseShown()) {
                    toast = StringDecoder.decode(new byte[]{}, 151);
                }
                rewardCommonView.showToast(toast);
            }
        }
    }

    /**
     * Created in initView before setData, so adItemData may still be null here; setData passes the
     * data to rewardCommonView again.
     */
    public void showCommonView(Context context) {
        rewardCommonView = new RewardCommonView(context);
        rewardCommonView.setData(adItemData, sourceAppend, rewardClickListener);
        rewardCommonView.addClose(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(rewardCommonView, params);
    }

    public void unableClick() {
        if (rewardCommonView != null) {
            rewardCommonView.setUiClickable(false);
        }
        if (null != bvBanner) {
            bvBanner.setClickable(false);
        }
        if (null != adBtnView) {
            adBtnView.setClickable(false);
        }
    }

    /**
     * Click listener given to the action view manager. Lottie action views count as video taps,
     * and taps on the 101 or portrait-1 banner count as five-element or background clicks when the
     * banner is clickable.
     */
    private final OnADWidgetItemClickListener mOnADWidgetClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View v, Analysis analysis) {
            if (rewardClickListener != null && adItemData != null && analysis != null) {
                if (v instanceof CustomLottieAnimationView) {
                    analysis.setSpeed(0).setAngle(0);
                    rewardClickListener.videoClick(analysis);
                } else if (v == mBanner101 || v == mNewBannerView) {
                    if (mIsBannerClickable) {
                        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
                            rewardClickListener.bannerFiveClick(analysis);
                        } else {
                            rewardClickListener.bannerBgClick(analysis);
                        }
                    }
                }
            }
        }
    };
    /**
     * Light component events are posted to the UI thread before touching views. In commonClick,
     * click area 1 is a video tap and any other area a banner button click.
     */
    private final LightComponentsListener mLightComponentsListener = new LightComponentsListener() {

        @Override
        public void onProgressChanged(final int progress) {

        }

        @Override
        public void onClose() {
            post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    destroyLightComponentsWebView();
                }
            });
        }

        @Override
        public void onLoadFinish() {
            isLightComponentsLoad = true;
        }

        @Override
        public void commonClick(final int clickArea, final Analysis analysis) {
            post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    if (clickArea == 1) {
                        analysis.setX(x).setY(y).setTriggerAction(Constants.TriggerAction.CLICK);
                        videoClick(analysis);
                    } else {
                        if (null != rewardClickListener) {
                            analysis.setX(x).setY(y).setSpeed(0).setAngle(0).setTriggerAction(Constants.TriggerAction.CLICK);
                            rewardClickListener.bannerBtnClick(analysis);
                        }
                    }
                }
            });
        }
    };

    public void showLandscapeStyle103() {

    }

    public void showPortraitStyle3() {

    }

    public void showPortraitStyle2() {

    }

    public void showHalfBannerRewardText() {

    }


    /**
     * Completion path: it grants the reward, notifies the media listener and reports play and
     * play-end once, then releases and opens the end screen. closeClick also reaches showEnd
     * without this.
     */
    public void cancel() {

        handReward();

        if (null != mediaListener) {
            mediaListener.onVideoCompletion();
        }

        int duration = vvVideo == null ? 0 : vvVideo.getDuration();
        List<Long> stuckList = vvVideo == null ? null : vvVideo.getStuckList();
        ReportUtil.reportVideoPlay(adItemData, duration, -1, 1, sourceAppend, adReportType, stuckList);
        if (!isComplete) {
            isComplete = true;  // 标志位
            ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.PLAYEND, sourceAppend);
            //视频播放第三方监控视频播放完成
            reportVideoMonitor(StringDecoder.decode(new byte[]{}, 250));
        }

        release();
        showEnd(adItemData);
    }

    /**
     * With the quit flag set, the ad closes once the reward is granted; before that the video
     * pauses under the interrupt dialog. Without it, a granted reward or a close shown by neither
     * threshold nor error goes straight to the end screen; otherwise the dialog is shown.
     */
    public void closeClick() {
        if (isQuiteVideo) {
            if (isConfigVerify) {
                closeVideo();
            } else {
                if (vvVideo != null) {
                    vvVideo.pause();
                }
                rewardCommonView.showInterruptDialog();
            }
        } else {
            if (isConfigVerify) {
                release();
                showEnd(adItemData);
            } else {
                if (isConfigClose || isError) {
                    if (vvVideo != null) {
                        vvVideo.pause();
                    }
                    rewardCommonView.showInterruptDialog();

                } else {
                    release();
                    showEnd(adItemData);
                }
            }
        }
    }

    /**
     * Reports the close with scene code 7 normally, or 16 with -1 when coming from an H5 page, and
     * a status that depends on completion without error. It then releases playback and finishes
     * the host Activity.
     */
    public void closeVideo(boolean fromH5) {
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClose();
        }
        int position = vvVideo == null ? 0 : vvVideo.getCurrentPosition();
        String videoStatus = StringDecryptor.decrypt(new byte[]{}, 110);
        if (isComplete && !isError) {
            videoStatus = StringDecoder.decode(new byte[]{}, 101);
        }
        if (!fromH5) {
            ReportUtil.reportAdClosed(adItemData, sourceAppend, adReportType, 1, position, 7, videoStatus, mMaterialStyle, mStucklist);
        } else {
            ReportUtil.reportAdClosed(adItemData, sourceAppend, adReportType, -1, position, 16, videoStatus, mMaterialStyle, mStucklist);
        }
        reportVideoMonitor(StringDecoder.decode(new byte[]{}, 160));
        release();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void rewardMuteClick() {
        isMute = !isMute;
        if (vvVideo != null) {
            vvVideo.setMute(isMute);
        }
    }

    /**
     * Nothing resumes while the app is in the background, a dialog is up or the video has failed.
     * A pending replay restarts from mCurrentPosition, and the video resumes only when the
     * smart-H5 page is not covering it.
     */
    @Override
    public void resume() {

        if (InstallToastHelper.from().isBackground() || isDialog || isError) {
            return;
        }
        if (isNeedRePlay) {
            if (null != vvVideo) {
                isNeedRePlay = false;
                vvVideo.release();
                vvVideo.prepare(mCurrentPosition);
            }
        }
        if ((mRewardWebManager == null)
                || (mRewardWebManager != null && !mRewardWebManager.isShowOfSmartH5(RewardVideoAdView.this))) {
            if (vvVideo != null) {
                vvVideo.resume();
            }
        }
        if (mRewardWebManager != null) {
            mRewardWebManager.resume();
        }
    }

    @Override
    public void pause() {
        if (vvVideo != null) {
            vvVideo.pause();
        }
        if (mRewardWebManager != null) {
            mRewardWebManager.pause();
        }
    }

    /**
     * Called from several paths (stuck video, completion, close, destroy), so every step copes
     * with being run more than once or on a null video view.
     */
    public void release() {
        if (rewardCommonView != null) {
            rewardCommonView.setMuteClickable(false);
            rewardCommonView.cancelToast();
            if (mIsShowLightComponents) {
                destroyLightComponentsWebView();
            }
        }

        VideoProxyManager.from().shutdown(mVideoUrl);
        if (vvVideo != null) {
            vvVideo.release();
        }

        try {
            if (executorService != null) {
                executorService.shutdown();
            }
        } catch (Exception e) {
        }
    }

    // 移除ViewVideo
    public void removeVideoView() {
        if (vvVideo != null) {
            mStucklist = vvVideo.getStuckList();
            vvVideo.release();
            removeView(vvVideo);
            vvVideo = null;
        }
    }

    /**
     * Marks the ad as clicked and sends the third-party click. For results 3, 4, 503 and 505 with
     * click-reward style type 1, it also adds the triggering behavior: 503 or 505 with behavior 20
     * adds 10, result 3 with behavior 20 adds 20. 505 and 503 also add their own extra with 0 or
     * 1.
     */
    public void reportClickEvent(Analysis analysis, boolean isNativeClick, String closeUp, int clickResult) {
        isClicked = true;
        ShakeData shakeData = new ShakeData(adItemData.getActiveButton());
        shakeData.setSensorAngle(analysis.angle);
        shakeData.setSensorSpeed(analysis.speed);
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, rawX, rawY, x, y, -999, -999, -999, -999, shakeData, sourceAppend, analysis.triggerAction);
        Map<String, String> extraMap = new HashMap<String, String>();

        if (clickResult == 3 || clickResult == 4
                || clickResult == 503 ||
                clickResult == 505) {
            if (adItemData != null) {
                AdConfig adConfig = adItemData.getAdConfig();
                if (adConfig != null && adConfig.getClickRewardStyleType() == 1) {
                    List<RetentionPopWinStyleConfig> clickRewardStyleList = adItemData.getAdConfig().getClickRewardStyleList();
                    if (null != clickRewardStyleList && clickRewardStyleList.size() > 0) {
                        RetentionPopWinStyleConfig retentionPopWinStyleConfig = clickRewardStyleList.get(0);
                        if (retentionPopWinStyleConfig != null) {
                            int triggeringBehavior = retentionPopWinStyleConfig.getTriggeringBehavior();
                            if (clickResult == 503 ||
                                    clickResult == 505) {
                                if (triggeringBehavior >= 10) {
                                    extraMap.put(StringDecryptor.decrypt(new byte[]{}, 203), String.valueOf(10));
                                }
                            } else if (triggeringBehavior > 0) {
                                extraMap.put(StringDecryptor.decrypt(new byte[]{}, 7), String.valueOf(triggeringBehavior));
                            }
                        }
                    }
                }
            }
        }

        if (clickResult == 505) {
            extraMap.put(StringDecoder.decode(new byte[]{}, 169), String.valueOf(0));
        } else if (clickResult == 503) {
            extraMap.put(StringDecoder.decode(new byte[]{}, 93), String.valueOf(1));
        }
        analysis.setClickResponse(clickResponse).setSourceAppend(sourceAppend).setAdType(adReportType).setInterfaceVersion(1);
        ReportUtil.reportVideoAdClick(adItemData, currentIconStatus, analysis, ParserField.MediaSource.VIVO + "", isNativeClick, closeUp, mMaterialStyle, extraMap, mShowTopCardTimes);
    }

    /**
     * Direct-jump results 503 and 505 grant the reward at once and stop if a listener was
     * notified. Otherwise behavior 10 grants it, while 20, 30 and 40 wait for the matching store
     * status with an optional timed fallback. Zero or negative results do nothing.
     */
    private void applyCheckReward(int clickResult) {
        if ((adItemData != null) && (adItemData.getAdConfig() != null) && clickResult > 0) {
            if (clickResult == 503 ||
                    clickResult == 505) {
                boolean result = handReward();
                if (result) return;
            }
            if (adItemData.getAdConfig().getClickRewardStyleList() != null && adItemData.getAdConfig().getClickRewardStyleList().size() > 0) {
                RetentionPopWinStyleConfig retentionPopWinStyleConfig = adItemData.getAdConfig().getClickRewardStyleList().get(0);
                if (retentionPopWinStyleConfig != null) {
                    int triggeringBehavior = retentionPopWinStyleConfig.getTriggeringBehavior();
                    switch (triggeringBehavior) {
                        case 10:
                            handReward();
                            break;
                        case 20:
                        case 30:
                        case 40:
                            AppStoreNotifyUtil.getInstance().observeAppStoreNotify(adItemData.getAppStoreStatusCallbackId(), RewardVideoAdView.this);
                            if (retentionPopWinStyleConfig.getStoreCallbackFailSecAward() > 0) {
                                postDelayed(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        handReward();
                                    }
                                }, retentionPopWinStyleConfig.getStoreCallbackFailSecAward() * 1000);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Overload without the reward extras or the top-card second, still marking the ad as clicked.
     */
    public void reportClickEvent(Analysis analysis, boolean isNativeClick, String closeUp) {
        isClicked = true;
        ShakeData shakeData = new ShakeData(adItemData.getActiveButton());
        shakeData.setSensorAngle(analysis.angle);
        shakeData.setSensorSpeed(analysis.speed);
        ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, rawX, rawY, x, y, -999, -999, -999, -999, shakeData, sourceAppend, analysis.triggerAction);
        analysis.setClickResponse(clickResponse).setSourceAppend(sourceAppend).setAdType(adReportType).setInterfaceVersion(1);
        ReportUtil.reportVideoAdClick(adItemData, currentIconStatus, analysis, ParserField.MediaSource.VIVO + "", isNativeClick, closeUp, mMaterialStyle);
    }

    /**
     * Hides every other bottom banner variant so the expanded reward banner is the only one left.
     */
    public void setBannerOtherRewardLayoutGone() {
        if (null != mNewBannerView) {
            if (mNewBannerView.getVisibility() == VISIBLE) {
                mNewBannerView.setVisibility(GONE);
            }
        }
        if (null != bvBanner) {
            if (bvBanner.getVisibility() == VISIBLE) {
                bvBanner.setVisibility(GONE);
            }
        }
        if (null != mBanner101) {
            if (mBanner101.getVisibility() == VISIBLE) {
                mBanner101.setVisibility(GONE);
            }
        }
        if (null != adBtnView) {
            if (adBtnView.getVisibility() == VISIBLE) {
                adBtnView.setVisibility(GONE);
            }
        }
    }

    /**
     * The wipe view is created once for wipe-type buttons and laid over the video view, so vvVideo
     * must still exist. A tap on it hides it and counts as a video tap; the swipe threshold
     * defaults to 10 without config. Each call sets the translucent overlay again.
     */
    public void addWipeView() {
        if (adItemData != null && adItemData.getActiveButton() != null) {
            if (adItemData.getActiveButton() != null && adItemData.getActiveButton().isWipeType()) {
                if (mWipeView == null) {
                    mWipeView = new WipeImageView(getContext());
                    mWipeView.setTag(9);
                    mWipeView.setOnADWidgetClickListener(new OnADWidgetItemClickListener() {
                        @Override
                        public void onClick(View view, Analysis analysis) {
                            mWipeView.setVisibility(View.GONE);
                            if (adItemData != null && analysis != null) {
                                videoClick(analysis);
                            }
                        }
                    });

                    TriggerThreshold triggerThreshold = adItemData.getActiveButton().getTriggerThreshold();
                    float triggerThresholdFloat = 10;
                    if (triggerThreshold != null) {
                        triggerThresholdFloat = triggerThreshold.getDistance();
                    }
                    mWipeView.setDistanceThreshold(triggerThresholdFloat);
                    vvVideo.addView(mWipeView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mWipeView.setImageDrawable(new ColorDrawable(0x66333333));
            }
        }
    }

}
