/*
 * Runs a templated rewarded-video ad screen: it binds one ad to a dynamic view tree, plays its
 * video, grants the reward, and then moves to an end card, a web page or a finished activity.
 * setData stores the ad and its config, then renderView looks up named template nodes, wires the
 * media area, registers process() for template events and starts the video. Playback callbacks in
 * mMediaCallback drive the reward countdown, the close-button reveal and stall detection, and hand
 * off to cancel and showEnd when play stops. Clicks from template actions, gestures, the retain
 * dialog and the end card each build an Analysis, pass it to JumpUtil.dealClick and then report
 * it. Flags such as mIsConfigVerify, mIsConfigClose, mIsError and mIsDialog are shared by these
 * paths and decide which close, resume and report branch runs.
 */
package com.vivo.mobilead.unified.base.view.reward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.feedback.FeedBackDialog;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.RetentionPopWinStyleConfig;
import com.vivo.ad.model.ShakeData;
import com.vivo.ad.model.Video;
import com.vivo.ad.view.PrivacyPermissionDialog;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.extendvideo.IMediaCallback;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.dynamic.DynamicInteractionListener;
import com.vivo.mobilead.unified.base.dynamic.util.DynamicStyleUtil;
import com.vivo.mobilead.unified.base.dynamic.view.MediaArea;
import com.vivo.mobilead.unified.base.dynamic.view.NAnim;
import com.vivo.mobilead.unified.base.dynamic.view.NInstall;
import com.vivo.mobilead.unified.base.dynamic.view.NRating;
import com.vivo.mobilead.unified.base.dynamic.view.NStateImage;
import com.vivo.mobilead.unified.base.view.CloseDialog;
import com.vivo.mobilead.unified.base.view.CloseVideoRetainDialog;
import com.vivo.mobilead.unified.base.view.CustomToast;
import com.vivo.mobilead.unified.base.view.dialog.VDialog;
import com.vivo.mobilead.unified.base.view.dialog.coordinate.CoordinateInfo;
import com.vivo.mobilead.unified.base.view.dialog.listener.DialogAreaClickListener;
import com.vivo.mobilead.unified.base.view.reward.web.RewardEndManager;
import com.vivo.mobilead.unified.base.view.reward.web.RewardWebViewCallback;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.AdDownloadComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONObject;

/**
 * Receives template actions through process() as an IEventProcessor, and gesture callbacks
 * (onClick, onShake, onSlide) from the NAnim node as a DynamicInteractionListener.
 */
public class DynamicRewardAdView extends IRewardAdView
        implements IEventProcessor, DynamicInteractionListener {

    public static final String TAG = null;

    private static final String VIDOE_COMPLETE_TOAST = null;

    /**
     * 重试
     */
    private boolean mIsNeedRePlay;

    private Context mContext;
    private DynamicInfo mDynamicInfo;
    private int mMaterialType;
    public int mRenderType;

    public boolean mIsDialog;
    public MediaArea mMediaArea;
    /**
     * Set to true only inside cancel, so the PLAYEND third-party event fires once;
     * openUrlInWebView and closeVideo read it to choose the click id and close tip.
     */
    public boolean mIsComplete;

    public NAnim mNAnim;
    private int mRawX;
    private int mRawY;
    /**
     * Filled in setData from bit 3 of the config's activity control; when it is 1,
     * normalCloseClick either closes at once after the reward or shows the retain dialog, and
     * never goes to the end card.
     */
    public boolean isQuiteVideo;
    public NInstall mAdBtn;
    public String mAdReportType;
    public ADItemData mAdItemData;
    public BackUrlInfo mBackUrlInfo;
    private NativeImage mTagImage;
    private NativeText mTagTextNText;
    private NativeImage mIndicatorNImage;
    private NativeText mRewardCloseNText;
    private NativeLine mRewardCloseDividerNImage;
    private NativeText mRewardCountDownNText;

    /**
     * Starts as a CloseDialog from the constructor; setData may swap it for a
     * CloseVideoRetainDialog, and showInterruptDialog reuses whichever instance is current.
     */
    private VDialog<ADItemData> mCloseDialog;
    private boolean mHasWindowFocus;

    public UnifiedVivoRewardVideoAdListener mRewardVideoAdListener;
    public MediaListener mMediaListener;
    public ViewBase mHomeLay;
    private String mVideoUrl;
    public String mSourceAppend;
    public NStateImage mMuteStateImage;
    public RewardEndManager mRewardEndManager;
    private boolean mSmartH5 = false;
    public boolean mIsMute = false;
    private boolean mIsEndingShown = false;
    private boolean mSmartH5LoadFinished = false;
    private boolean mSmartH5LoadError = false;
    /**
     * Becomes true once the reward is granted. Every grant path checks it first, so onRewardVerify
     * fires at most once per ad. It is volatile because the executor thread and the media
     * callbacks run beside the UI.
     */
    public volatile boolean mIsConfigVerify = false;
    /**
     * Set once the played share passes mClosePercent, or on a video error; after that a close tap
     * no longer goes straight to the end card but opens the retain dialog.
     */
    private boolean mIsConfigClose = false;
    public boolean mIsWebError = false;
    private boolean mIsShowInteractive = false;
    /**
     * Play percentage after which the close button appears. The default of 80 is replaced by the
     * config value in setData.
     */
    private int mClosePercent = 80;
    /**
     * Number of progress callbacks between stall checks in onProgress; the default of 5 is
     * replaced from config.
     */
    private int mCloseLoad = 5;
    /**
     * Seconds of playback needed for the reward; 0 grants it as soon as the video starts.
     */
    private int mRewardSecond = 30;
    /**
     * Counts onProgress calls so the stall check runs only on every mCloseLoad-th callback.
     */
    private int mProgressTime = 0;
    /**
     * Playback position saved at the last stall check; the next check compares against it.
     */
    private long mLastPostition = 0;
    public long mCurrentPos;
    public long mDuration;
    /**
     * Whole seconds shown by the countdown: the smaller of the video length and mRewardSecond,
     * computed once the video is prepared.
     */
    private int mCountDown = 0;
    /**
     * Bound to the main looper so the delayed showClose posted by showSmartH5 touches views on the
     * UI thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private boolean mIsShowPopWindowConfirm = true;
    /**
     * Delay in seconds before the web page's close button is revealed; 0 shows it at once.
     */
    private long mH5CloseBtnDelayShowTime = 0;
    public int mVideoPolicy = 0;
    /**
     * Gate checked at the top of process(); it stays false from setData until the video is
     * prepared, and goes false again in the last 500 ms of a clip.
     */
    private boolean mEnableClick = false;
    private boolean mEnableMuteClick = true;
    public int mClickResponse;
    /**
     * Created anew in each onVideoStart by checkExposureTask; release shuts it down.
     */
    private ScheduledExecutorService mExecutorService;
    private boolean mIsInteract;
    /**
     * Position captured on a video error, so resume can restart playback from there with
     * prepare(mCurrentPosition).
     */
    private long mCurrentPosition;
    private boolean mIsReportFirstFrame;
    private boolean mIsError;

    private CustomToast mCustomToast;

    private PrivacyPermissionDialog mDialog;
    private boolean mIsReport = false;
    /**
     * Set by showSmartH5: true when the page opened because play ended. endClose then closes the
     * activity instead of returning to the video.
     */
    private boolean mCompletion = false;
    /**
     * URL taken from the NAnim node in renderView and attached to show and click reports as the
     * native link.
     */
    private String mButtonUrl;

    /**
     * When the config turns this off, renderView stops the media area from intercepting touch.
     */
    private boolean isTriggerClickAfterSlide = true;

    /**
     * Passed to JumpUtil.dealClick so web landings open inside this screen. jumpWeb returns true
     * when it opened the smart H5 page or the in-app web view itself, and false otherwise, leaving
     * the outcome to JumpUtil.
     */
    private JumpUtil.JumpListener mJumpListener = new JumpUtil.JumpListener() {
        @Override
        public boolean jumpWeb(ADItemData data, boolean isClickCheckDialog) {
            // Smart H5 is checked first, so a smart-H5 ad never reaches the plain web view even
            // when it is also H5 style.
            if (mSmartH5) {
                showSmartH5(false, 1);
                return true;
            } else if (data.isH5Style()) {
                mJumpH5 = true;
                openUrlInWebView(false, 1);
                return true;
            } else {
                NormalAppInfo appInfo = data.getNormalAppInfo();
                if (mSmartH5 && appInfo != null
                        && appInfo.getJumpH5() == 1) {
                    showSmartH5(false, 1);
                    return true;
                }
                if (appInfo != null
                        && appInfo.getJumpH5() == 1 && data.isH5Style()) {
                    if (!CommonHelper.isAppInstalled(mContext, appInfo.getAppPackage())) {
                        mJumpH5 = true;
                        openUrlInWebView(false, 1);
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public void globalJumpWeb(ADItemData data) {
            if (mSmartH5) {
                showSmartH5(false, 1);
            } else {
                openUrlInWebView(false, 1);
            }
        }
    };

    /**
     * Shared by the feedback dialog and the retain dialog, so showing either pauses playback
     * through dialogShow and dismissing it resumes through dialogHide.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            dialogShow();
        }
    };
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            dialogHide();
        }
    };

    /**
     * 是否点击了url跳转
     */
    private boolean mJumpH5;

    /**
     * Playback events from MediaArea, set in loadVideo. These drive the countdown, the reward
     * grant, the close button, stall detection and exposure reporting.
     */
    public IMediaCallback mMediaCallback = new IMediaCallback() {

        // Makes sure only one re-enable runnable is posted, even though onProgress keeps firing
        // inside the final 500 ms.
        public boolean mRun = false;

        public Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                enableClick();
            }
        };

        @Override
        public void onVideoPrepared() {
            calculationCountDown();
            updateReward(mCountDown, 0);
            enableClick();
        }

        @Override
        public void onVideoStart() {
            if (mMediaArea != null) {
                mMediaArea.hidePreview();
            }

            if (mMediaListener != null) {
                mMediaListener.onVideoStart();
                mMediaListener.onVideoPlay();
            }

            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onAdShow();
            }

            // Covers a config of zero reward seconds: onProgress would only grant at the first
            // tick, so the reward and the close button are given here at start instead.
            if (!mIsConfigVerify && mRewardSecond == 0) {
                mIsConfigVerify = true;
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVerify();
                }
                showClose();
            }

            ReportUtil.reportVideoStartPlay(mAdItemData, mSourceAppend, mAdReportType,
                    "" + ParserField.MediaSource.VIVO);
            // mIsReport makes the third-party start-play event fire once, although onVideoStart
            // can run again after a replay.
            if (!mIsReport) {
                mIsReport = true;
                ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.STARTPLAY,
                        mSourceAppend);
            }

            showToast();

            // Starts polling for the show report. A new executor is created on every start, and
            // each one stops itself after reporting.
            checkExposureTask();
        }

        @Override
        public void onVideoPause() {
            if (mMediaListener != null) {
                mMediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mMediaListener != null) {
                mMediaListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoCompletion() {
            cancel();
        }

        @Override
        public void onVideoError(int error, int what, String msg) {
            mIsConfigClose = true;
            mIsError = true;
            enableClick();
            showClose();
            if (mMediaListener != null) {
                mMediaListener
                        .onVideoError(new VivoAdError(
                                com.vivo.mobilead.unified.base.config.Error.vivoVideoCodeConvert(error), msg));
            }

            if (mMediaArea != null) {
                mCurrentPosition = mMediaArea.getLastCurrentPosition();
            }
            // With no network the video is marked for replay; onWindowFocusChanged or
            // netWorkReceiver then prepares it again.
            if (!NetUtils.isNetworkAvailable(getContext())) {
                mIsNeedRePlay = true;
            }
            ReportUtil.reportAdShowFailed(mAdItemData, 1, mSourceAppend, mAdReportType);
        }

        @Override
        public void onProgress(long currentPosition, long duration) {
            mCurrentPos = currentPosition;
            mDuration = duration;

            // 如果剩余时长小于500毫秒，则禁止点击，延迟500ms后恢复点击
            if ((mDuration - mCurrentPos) <= 500) {
                // When 500 ms or less remain, taps are ignored and turned back on 500 ms later.
                // Example: duration 30000 and position 29600 leave 400 ms, so process() drops
                // clicks until the posted runnable runs.
                unableClick();
                if (!mRun) {
                    mRun = true;
                    postDelayed(mRunnable, 500);
                }
            }

            // 计时
            mProgressTime++;
            // Runs the stall check every mCloseLoad ticks. With mCloseLoad 5, the 5th, 10th and
            // 15th callbacks compare the current position with the one saved at the previous
            // check.
            if (mProgressTime % mCloseLoad == 0) {
                // 卡顿检测
                if (Math.abs(mLastPostition - currentPosition) < 1000) {
                    // Less than 1000 ms of progress between two checks counts as a stall: playback
                    // is released, error 40221 goes to the media listener, and the end content is
                    // shown without granting the reward.
                    release();
                    if (mMediaListener != null) {
                        mMediaListener.onVideoError(
                                new VivoAdError(40221,
                                        StringDecryptor.decrypt(new byte[]{}, 49))
                        );
                    }
                    if (mMediaArea != null) {
                        mMediaArea.recordStuckTime();
                    }
                    showEnd(mAdItemData);
                    return;
                } else {
                    mLastPostition = currentPosition;
                }
            }

            // The reward is granted when whole seconds played reach mRewardSecond. Example:
            // mRewardSecond 30 and position 30500 give 30500/1000 = 30, so onRewardVerify fires
            // and the countdown becomes the close button.
            if (!mIsConfigVerify && currentPosition / 1000 >= mRewardSecond) {
                mIsConfigVerify = true;
                if (mRewardVideoAdListener != null) {
                    mRewardVideoAdListener.onRewardVerify();
                }
                showClose();
            }
            if (!mIsConfigVerify) {
                updateReward(mCountDown, currentPosition / 1000);
            }

            // Adding 1000 ms makes the button appear about a second early. Example: duration
            // 30000, position 23100 and mClosePercent 80 give 24100/30000 ≈ 0.803 > 0.8, so it
            // shows; before the reward it appears next to the countdown.
            if (!mIsConfigClose
                    && ((float) (currentPosition + 1000) / duration) > (mClosePercent / 100f)) {
                mIsConfigClose = true;
                if (mIsConfigVerify) {
                    showClose();
                } else {
                    showRewardAndClose();
                }
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            if (!mIsReportFirstFrame) {
                mIsReportFirstFrame = true;
                long startPlayDuration = 0;
                if (mMediaArea != null) {
                    startPlayDuration = mMediaArea.getStartPlayDuration();
                }
                ReportUtil.reportVideoFirstFrame(mAdItemData, mSourceAppend, mAdReportType,
                        ParserField.MediaSource.VIVO + "", startPlayDuration, mVideoUrl);
            }
        }

        @Override
        public void netWorkReceiver(int type) {
            if (mMediaArea != null) {
                if (type != 0) { // 有网络
                    if (mHasWindowFocus) {
                        mMediaArea.prepare();
                    } else {
                        mIsNeedRePlay = true;
                    }
                }
            }
        }
    };

    private PrivacyPermissionDialog.OnDialogListener onDialogListener =
            new PrivacyPermissionDialog.OnDialogListener() {
                @Override
                public void onShow() {
                    dialogShow();
                }

                @Override
                public void dismiss() {
                    dialogHide();
                }
            };

    /**
     * Material type 45 switches on interactive mode. The default close dialog and the end manager
     * exist before setData, so methods that use them do not fail before the ad is bound.
     */
    public DynamicRewardAdView(Context context, DynamicInfo dynamicInfo, int materialType) {
        super(context);
        mContext = context;
        mDynamicInfo = dynamicInfo;
        mMaterialType = materialType;
        mIsInteract = materialType == 45;
        mCustomToast = new CustomToast(mContext);
        mCloseDialog = new CloseDialog(mContext);
        mRewardEndManager = new RewardEndManager(mContext);
    }

    @Override
    public void initView() {
    }


    /**
     * Polls every 100 ms from the first tick on a single background thread, and sends the show
     * report once the position is above zero. mCurrentPos is the fallback after removeVideoView
     * has cleared the media area.
     */
    private void checkExposureTask() {
        mExecutorService = new ScheduledThreadPoolExecutor(1);
        mExecutorService.scheduleAtFixedRate(new SafeRunnable() {
            @Override
            public void safelyRun() {
                int currentPosition;
                if (mMediaArea == null) {
                    currentPosition = (int) mCurrentPos;
                } else {
                    currentPosition = mMediaArea.getCurrentPosition();
                }
                // Shutting down inside the task stops further runs, so the show report normally
                // fires once per executor.
                if (currentPosition > 0) {
                    reportShowEvent();
                    mExecutorService.shutdown();
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }


    /**
     * Sends the platform show report with the button URL, the third-party show event and the
     * app-store broadcast, in that order.
     */
    private void reportShowEvent() {
        ReportUtil.dynamicReportAdShow(mAdItemData, mSourceAppend, mAdReportType,
                "" + ParserField.MediaSource.VIVO, 1, mButtonUrl);

        ThirdReportUtil
                .reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.SHOW, mSourceAppend);
        AppStoreBroadcast.send();
    }

    /**
     * Works in whole seconds. Example: a 15000 ms video with mRewardSecond 30 gives min(15, 30) =
     * 15.
     */
    private void calculationCountDown() {
        if (mMediaArea != null) {
            mCountDown = (int) Math.min((mMediaArea.getDuration() / 1000), mRewardSecond);
        }
    }

    /**
     * Handles a tap on the retain dialog body or the end card. Area 505 means the click came from
     * the retain dialog: it goes through adClick with the jump listener and also grants the
     * reward. Any other value is treated as an end-card click with scene 4 and click area 1.
     */
    public void endingClick(int coordinateType, int triggerAction, int isSlide,
                            ADItemData adData, Constants.TriggerAction triggerType) {
        boolean autoDownload = AdDownloadComplianceUtil.isEndingCardAutoDownload(adData);
        if (isSlide == 505) {
            adClick(new Analysis().setAutoDownload(autoDownload).setScene(4).setDfrom(1)
                    .setBtnClickArea(1).setX(coordinateType).setY(triggerAction)
                    .setTriggerAction(triggerType), false, isSlide, mJumpListener);
            handReward();
        } else {
            adEndCardClick(
                new Analysis().setAutoDownload(autoDownload).setScene(4)
                        .setDfrom(1).setBtnClickArea(1).setX(coordinateType)
                        .setY(triggerAction).setTriggerAction(triggerType));
        }
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onAdClick();
        }
    }

    /**
     * Same as endingClick for the button. Area 503 takes the dialog path and grants the reward;
     * other values report an end-card button click with dfrom 2, which adEndCardClick turns into a
     * button click.
     */
    public void endingBtnClick(int coordinateType, int triggerAction, int isSlide,
                               ADItemData adData, Constants.TriggerAction triggerType) {
        boolean autoDownload = AdDownloadComplianceUtil.isEndingCardBtnAutoDownload(adData);
        if (isSlide == 503) {
            adClick(new Analysis().setX(coordinateType).setY(triggerAction).setScene(4)
                    .setDfrom(1).setBtnClickArea(1).setTriggerAction(triggerType)
                    .setAutoDownload(autoDownload), false, isSlide, mJumpListener);
            handReward();
        } else {
            adEndCardClick(new Analysis().setX(coordinateType).setY(triggerAction).setScene(4)
                    .setDfrom(2).setBtnClickArea(2).setTriggerAction(triggerType)
                    .setAutoDownload(autoDownload));
        }
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onAdClick();
        }
    }

    /**
     * Does nothing unless the context is an activity that is still running. dfrom 2 marks a button
     * click, and the jump listener lets web landings open in this screen.
     */
    private void adClick(Analysis analysis, boolean isTrigger, int type,
                         JumpUtil.JumpListener jumpListener) {
        Context activity = getContext();
        if (activity instanceof Activity) {
            Activity act = (Activity) activity;
            if (!act.isFinishing()) {
                boolean isBtnClick = (analysis.dfrom == 2);
                analysis.setSourceAppend(mSourceAppend).setAdType(mAdReportType)
                        .setBackUrlInfo(mBackUrlInfo).setInterfaceVersion(1)
                        .setRenderType(mRenderType).setBtnClick(isBtnClick);

                JumpUtil.dealClick(act, mAdItemData, analysis, jumpListener);
                reportClickEvent(analysis, isTrigger, "", type);

            }
        }
    }

    private void closeVideo() {
        closeVideo(false);
    }

    private void enableClick() {
        mEnableClick = true;
    }

    private void unableClick() {
        mEnableClick = false;
    }

    /**
     * Either closes the ad, or takes the user from the smart H5 page back to the video. The close
     * happens when play has finished or smart H5 is off; otherwise the animation and video resume
     * and the template home layer shows again.
     */
    public void endClose() {
        try {
            if (mCompletion || !mSmartH5) {
                if (mNAnim != null) {
                    mNAnim.release();
                }
                closeVideo(true);
                ReportUtil.reportVideoRemove(mAdItemData, mSourceAppend);
            } else {
                if (mNAnim != null) {
                    mNAnim.resumeAnimation();
                }
                // 恢复播放
                if (mMediaArea != null) {
                    mMediaArea.resume();
                }
                showHome();
                mRewardEndManager.hide();
            }
        } catch (Exception e) {
            VADLog.w(StringDecoder.decode(new byte[]{}, 72),
                    StringDecoder.decode(new byte[]{}, 66) + e.getMessage());
        }
    }

    public void closeClick() {
        normalCloseClick();
    }

    /**
     * mIsDialog makes resume() do nothing while any dialog is up, so playback cannot restart
     * behind it.
     */
    public void dialogShow() {
        mIsDialog = true;

        pause();
    }

    public void dialogNewCloseClick() {
        closeVideo();
    }

    /**
     * The flag has to be cleared before resume(), or resume would return at its first check.
     */
    public void dialogHide() {
        mIsDialog = false;

        resume();
    }

    /**
     * Counts the close control as shown when the template's close text has visibility 1, or when
     * the end manager reports its own close button.
     */
    private boolean isCloseShown() {
        boolean isMiniCloseShown =
                mRewardCloseNText != null && mRewardCloseNText.getVisibility() == 1;
        boolean isEndCloseShown = mRewardEndManager.isCloseShown();
        return isMiniCloseShown || isEndCloseShown;
    }

    /**
     * Back press never leaves the screen here: it only shows a toast, and the toast text depends
     * on whether a close control is already visible.
     */
    @Override
    public void onBackPressed() {
        showBackPressedToast();
    }

    public void showBackPressedToast() {
        if (!mIsEndingShown && getContext() != null) {
            showToast(
                    isCloseShown() ? StringDecoder.decode(new byte[]{}, 202)
                            : StringDecryptor.decrypt(new byte[]{}, 137));
        }
    }

    /**
     * mVideoUrl is reset first, so the first-frame report sends an empty URL when the ad has no
     * video. Playback starts only when both a URL and a media area exist.
     */
    private void loadVideo(ADItemData itemData) {
        Video video = itemData.getVideo();
        mVideoUrl = "";
        if (video != null) {
            mVideoUrl = video.getVideoUrl();
            MediaArea mediaArea = mMediaArea;
            if (TextUtils.isEmpty(mVideoUrl) || mediaArea == null) {
                return;
            }
            mediaArea.setVideoWidth(video.getWidth());
            mediaArea.setVideoHeight(video.getHeight());
            mediaArea.setPuuid(itemData.getPositionId());
            mediaArea.setReqId(itemData.getRequestID());
            mediaArea.setMute(mIsMute);
            mediaArea.setMediaCallback(mMediaCallback);
            mediaArea.prepare();
            mediaArea.start();
        }
    }

    /**
     * Stops playback and the exposure poller and cancels the toast, but keeps the media area, so
     * it can be prepared again later.
     */
    public void release() {
        mEnableMuteClick = true;
        cancelToast();
        if (mMediaArea != null) {
            mMediaArea.release();
        }
        try {
            if (mExecutorService != null) {
                mExecutorService.shutdown();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void pause() {
        if (mMediaArea != null) {
            mMediaArea.pause();
        }
        mRewardEndManager.pause();
    }

    @Override
    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
    }

    @Override
    public void setRewardVideoAdListener(
            UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
        mRewardVideoAdListener = rewardVideoAdListener;
    }

    /**
     * After this, mMediaArea is null, so position readers fall back to mCurrentPos and mDuration
     * from the last progress callback.
     */
    public void removeVideoView() {
        if (mMediaArea != null) {
            mMediaArea.release();
            mMediaArea.setVisibility(2);
            mMediaArea = null;
        }
    }

    /**
     * Must run before the view is used. It picks the close dialog, copies thresholds from the ad
     * config, and only then renders, so renderView and the media callbacks see the configured
     * values. The web callback is attached before renderWeb, so load events are not missed.
     */
    @Override
    public void setData(ADItemData adData, BackUrlInfo backUrlInfo,
                        String sourceAppend, int renderType, int showTime) {
        mAdItemData = adData;
        mBackUrlInfo = backUrlInfo;
        mSourceAppend = sourceAppend;
        mAdReportType = mAdItemData.getAdReportType();
        mRenderType = renderType;
        mSmartH5 = AdItemDataUtil.isSmartH5(adData);
        if (adData != null) {
            // Click-reward style 1, unless content-incentive type 1 is set, selects the
            // retain-style dialog; anything else keeps a plain close dialog.
            if (adData.getAdConfig() != null && mContext != null) {
                if (adData.getAdConfig().getClickRewardStyleType() == 1
                        && adData.getAdConfig().getShowContentIncentiveAdType() != 1) {
                    mCloseDialog = new CloseVideoRetainDialog(mContext);
                } else {
                    mCloseDialog = new CloseDialog(mContext);
                }
            }
            if (mCloseDialog != null) {
                mCloseDialog.bindData(adData);
            }
        }

        // Clicks stay disabled until onVideoPrepared enables them, so template taps during loading
        // are ignored.
        unableClick();

        AdConfig adConfig = adData.getAdConfig();
        if (adConfig != null) {
            // The reward and close thresholds are read from config here; without a config the
            // field defaults (80 %, 5, 30 s) stay.
            isQuiteVideo = (1 == CommonHelper
                    .getBit(adConfig.getActivityControl(), 3));
            mClosePercent = adConfig.getPlayPercentCloseBtn();
            mCloseLoad = adConfig.getVideoLoadCloseBtn();
            mIsShowPopWindowConfirm = adConfig.getPlayEndInteraction() == 2;
            mRewardSecond = adConfig.getIncentiveVideoGetRewardSec();
            mH5CloseBtnDelayShowTime = adConfig.getH5CloseBtnDelayShowTime();
            isTriggerClickAfterSlide = adConfig.isTriggerClickAfterSlide();
        }
        // The end manager gets the same ad and render data as this view, so its end card and web
        // page report under the same source and render type.
        mRewardEndManager.setData(adData, sourceAppend, mBackUrlInfo, mRenderType,
                showTime);
        renderView(adData, null, mContext);
        mRewardEndManager.setSmartH5(mSmartH5);
        mRewardEndManager.setInteract(mIsInteract);
        // Tracks the smart H5 load state used by showSmartH5 to decide whether its close button
        // shows at once. The landing-page report is sent once per callback instance.
        mRewardEndManager.setRewardWebViewCallback(new RewardWebViewCallback() {
            private boolean mReportLandingPage = false;

            @Override
            public void onProgress() {
            }

            @Override
            public void onFinish(String url) {
                // In interactive mode the page is not a landing page: finishing a load only clears
                // the web error flag.
                if (mIsInteract) {
                    mIsWebError = false;
                    return;
                }
                mSmartH5LoadFinished = true;
                if (!mReportLandingPage) {
                    ReportUtil
                            .reportLandingPage(mAdItemData, StringDecoder.decode(new byte[]{}, 15), sourceAppend,
                                    "");
                    mReportLandingPage = true;
                }
            }

            @Override
            public void onError() {
                mIsWebError = true;
                mSmartH5LoadError = true;
            }

            @Override
            public void onClick(int interactionType, boolean close,
                                Constants.TriggerAction triggerType) {
                if (mIsInteract) {
                    Analysis analysis = new Analysis().setRawX(-999).setRawY(-999).setX(-999)
                            .setY(-999)
                            .setAngle(0.0).setSpeed(0.0).setScene(6).setBtnClickArea(1)
                            .setTriggerAction(triggerType);
                    reportClickEvent(analysis, false, "", -1);
                    if (mRewardVideoAdListener != null) {
                        mRewardVideoAdListener.onAdClick();
                    }
                }
            }
        });
        mRewardEndManager.renderWeb();
    }

    /**
     * Sends the third-party click with coordinates and shake data, fixed -999 values for the four
     * extra coordinate slots, then the platform dynamic click report, using the click response
     * stored by dynamicAdClick.
     */
    public void dynamicReportClickEvent(ShakeData data, Analysis analyse,
                                        String type, String clickId, int clickArea, String nativeLink) {
        ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.CLICK,
                analyse.rawX, analyse.rawY, analyse.x, analyse.y,
                -999, -999, -999, -999, data, mSourceAppend, analyse.triggerAction);

        analyse.setSourceAppend(mSourceAppend).setClickResponse(mClickResponse)
                .setAdType(mAdReportType).setInterfaceVersion(1);
        ReportUtil
                .reportDynamicVideoAdClick(mAdItemData, analyse, type,
                        "" + ParserField.MediaSource.VIVO, clickId, clickArea, nativeLink);
    }

    /**
     * Focus is recorded for netWorkReceiver. Regaining focus prepares a video that an error or a
     * network change marked for replay, and clears the mark so it happens once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        mHasWindowFocus = hasWindowFocus;
        if (hasWindowFocus) {
            MediaArea mediaArea = mMediaArea;
            if (mIsNeedRePlay && mediaArea != null) {
                mediaArea.prepare();
                mIsNeedRePlay = false;
            }
        }
    }

    /**
     * Reports the end of the ad with the largest gesture angle, speed and slide distance the NAnim
     * node recorded (0 without one), then releases playback, the end manager and the template.
     */
    @Override
    public void destroy() {
        // 视频结束、推出页面时上报激励视频结束事件
        double maxAngle = 0D;
        double maxSpeed = 0D;
        double maxSlideDistance = 0D;
        if (mNAnim != null) {
            maxAngle = mNAnim.getMaxAngle();
            maxSpeed = mNAnim.getMaxSpeed();
            maxSlideDistance = mNAnim.getMaxSlideDistance();
        }
        ReportUtil.reportAdOver(mAdItemData, mSourceAppend, maxAngle, maxSpeed,
                maxSlideDistance);

        release();

        mRewardEndManager.destroy();

        if (mDynamicInfo != null) {
            mDynamicInfo.destroy();
        }
    }

    /**
     * The order of checks matters: an open dialog or an earlier error leaves everything paused. A
     * pending replay restarts from the saved position before playback resumes.
     */
    @Override
    public void resume() {
        if (mIsDialog) {
            return;
        }

        if (mIsError) {
            return;
        }
        MediaArea mediaArea = mMediaArea;
        // 重试机制
        if (mIsNeedRePlay && mediaArea != null) {
            // Releasing before prepare(mCurrentPosition) starts the player again from the position
            // saved when the error happened.
            mIsNeedRePlay = false;
            mediaArea.release();
            mediaArea.prepare(mCurrentPosition);
        }

        // When the end content is on screen, only the end manager resumes and the video stays
        // paused.
        if (!mRewardEndManager.isEndShown()) {
            // 恢复播放
            if (mediaArea != null) {
                mediaArea.resume();
            }
        } else {
            mRewardEndManager.resume();
        }
    }

    /**
     * Looks up named nodes in the template's root view, keeps references for later updates, and
     * fills them from the ad. Nothing is added to the layout or played unless the template has a
     * VafContext. setData calls this with null params, so mVideoPolicy is 0 and mSourceAppend is
     * left as it is.
     */
    private void renderView(ADItemData adData, AdParams params, Context context) {
        if (params != null) {
            mSourceAppend = params.getSourceAppend();
        }
        mVideoPolicy = params == null ? 0 : params.getVideoPolicy();

        View dynamicView = mDynamicInfo.getDynamicView();
        if (dynamicView instanceof IContainer) {
            IContainer container = (IContainer) dynamicView;
            ViewBase vb = container.getVirtualView();

            if (vb != null) {
                mHomeLay = vb.findViewBaseByName(StringDecryptor.decrypt(new byte[]{}, 251));
                if (mHomeLay != null) {
                    mHomeLay.setVisibility(1);
                }
                mRewardEndManager.attach(this, vb);

                ViewBase view = vb.findViewBaseByName(
                        StringDecryptor.decrypt(new byte[]{}, 95));
                // The media area is set up with stall detection and looping; loadVideo then adds
                // the URL and callbacks.
                if (view instanceof MediaArea) {
                    mMediaArea = (MediaArea) view;
                    // 卡顿检测开关
                    mMediaArea.setEnableStuckSwitch(true);
                    Video video = adData.getVideo();
                    if (video != null) {
                        mMediaArea.setVideoWidth(video.getWidth());
                        mMediaArea.setVideoHeight(video.getHeight());
                    }
                    mMediaArea.setPuuid(adData.getPositionId());
                    mMediaArea.setReqId(adData.getRequestID());
                    // When the config turns off triggering a click after a slide, the media area
                    // no longer intercepts touches.
                    if (!isTriggerClickAfterSlide) {
                        mMediaArea.setOnTouchListenerIntercept(false);
                    }
                    mMediaArea.setNeedLooper(true);
                    mMediaArea.setMute(mIsMute);
                }
                int materialMode =
                        AdDataUtil.getNativeMaterialMode(adData);
                // Material mode 4 keeps the mute toggle; for any other mode the toggle node is set
                // to visibility 2. Empty template icons are replaced by bundled asset images
                // before the state matching mIsMute is shown.
                boolean isVideo = materialMode == 4;
                view = vb.findViewBaseByName(
                        StringDecryptor.decrypt(new byte[]{}, 87));
                if (view instanceof NStateImage) {
                    mMuteStateImage = (NStateImage) view;
                    if (isVideo) {
                        String src1 = mMuteStateImage.getState1Src();
                        String src2 = mMuteStateImage.getState2Src();
                        if (com.vivo.advv.TextUtils.isEmpty(src1)
                                || com.vivo.advv.TextUtils.isEmpty(src2)) {
                            src1 = StringDecryptor.decrypt(new byte[]{}, 82);
                            src2 = StringDecoder.decode(new byte[]{}, 173);
                        }
                        Bitmap src1Bitmap = AssetsTool.getBitmap(context, src1);
                        Bitmap src2Bitmap = AssetsTool.getBitmap(context, src2);
                        if (src1Bitmap != null && src2Bitmap != null) {
                            mMuteStateImage.setStateBitmaps(new Bitmap[]{src1Bitmap, src2Bitmap});
                        }
                        if (mIsMute) {
                            mMuteStateImage.showState1Src();
                        } else {
                            mMuteStateImage.showState2Src();
                        }
                    } else {
                        view.setVisibility(2);
                    }
                }

                // The end manager renders its own rating, button and tag right after the home
                // layer, so both show the same values.
                renderTagAndDislike(vb, adData, context);
                renderRewardCloseAndCount(vb);
                renderFiveElement(vb, adData);
                renderRatingAndDownloadNum(
                        vb, adData, context);
                mRewardEndManager.renderRatingAndDownloadNum(context);
                view = vb.findViewBaseByName(
                        StringDecoder.decode(new byte[]{}, 222));
                if (view instanceof NInstall) {
                    mAdBtn = (NInstall) view;
                    mAdBtn.setText(adData);
                }
                mRewardEndManager.renderAdBtn();

                view = vb.findViewBaseByName(
                        StringDecoder.decode(new byte[]{}, 6));
                if (view instanceof NAnim) {
                    mNAnim = (NAnim) view;
                    mButtonUrl = mNAnim.getUrl();
                    mNAnim.setInteractionListener(this);
                    ViewBase closeView = vb.findViewBaseByName(
                            StringDecryptor.decrypt(new byte[]{}, 20));
                    mNAnim.setAnimationRes(mAdItemData, closeView);
                }
            }

            // Registering for event type 0 routes template actions to process(). The view is added
            // before loadVideo so the media area is attached when playback starts.
            if (mDynamicInfo != null) {
                VafContext vafContext = mDynamicInfo.getVafContext();
                if (vafContext != null) {
                    vafContext.getEventManager().register(0, this);

                    addView(dynamicView);

                    loadVideo(adData);
                }
            }
        }
    }

    /**
     * Builds the tag line. When the ad logo bitmap is missing, the ad text is put in front of the
     * tag: up to 4 characters if Utils.checkCnString accepts it, else up to 8. Example:
     * "ABCDEFGHIJ" that fails the check, with tag "T", gives "ABCDEFGHT".
     */
    private void renderTagAndDislike(ViewBase vb, ADItemData adData, Context context) {
        ViewBase tagContainer = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 201));
        ViewBase view;
        if (tagContainer != null) {
            view = tagContainer.findViewBaseByName(
                    StringDecryptor.decrypt(new byte[]{}, 149));
            if (view instanceof NativeText) {
                mTagTextNText = (NativeText) view;
            }
            view = tagContainer.findViewBaseByName(
                    StringDecryptor.decrypt(new byte[]{}, 92));
            if (view instanceof NativeImage) {
                mTagImage = (NativeImage) view;
            }
        }
        String text = adData.getAdText();
        String tag = adData.getTag();
        if (tag == null) {
            tag = "";
        }
        // The same tag text and icon go to renderTag and to the end manager, so both layers match.
        Bitmap icon = MaterialHelper.from().getBitmap(adData.getAdLogo());
        if (icon == null) {
            if (!TextUtils.isEmpty(text)) {
                if (Utils.checkCnString(text)) {
                    if (text.length() > 4) {
                        text = text.substring(0, 4);
                    }
                } else {
                    if (text.length() > 8) {
                        text = text.substring(0, 8);
                    }
                }
                tag = text + tag;
            }
        }

        // Runs even without a tag container; renderTag skips nodes it did not find.
        renderTag(tag, icon);

        view = null;
        if (tagContainer != null) {
            view = tagContainer.findViewBaseByName(
                    StringDecoder.decode(new byte[]{}, 214));
        }

        if (view instanceof NativeImage) {
            mIndicatorNImage = (NativeImage) view;
            if (com.vivo.advv.TextUtils.isEmpty(mIndicatorNImage.getSrc())) {
                mIndicatorNImage.setImageDrawable(AssetsTool.getDrawable(context,
                        StringDecoder.decode(new byte[]{}, 225)), true);
            }
        }

        mRewardEndManager.renderTag(tag, icon);
    }

    /**
     * With no bitmap the tag image is set to visibility 2. Empty text leaves the template's own
     * text in place.
     */
    public void renderTag(String text, Bitmap drawable) {
        if (drawable != null) {
            if (mTagImage != null) {
                mTagImage.setBitmap(drawable);
            }
        } else {
            if (mTagImage != null) {
                mTagImage.setVisibility(2);
            }
        }
        if (mTagTextNText != null && !TextUtils.isEmpty(text)) {
            mTagTextNText.setText(text);
        }
    }

    /**
     * The close text, divider and countdown all start at visibility 2; the show methods reveal
     * them later as playback and the reward advance. An empty close text gets a built-in default.
     */
    private void renderRewardCloseAndCount(ViewBase vb) {
        ViewBase view = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 20));
        if (view instanceof NativeText) {
            view.setVisibility(2);
            mRewardCloseNText = (NativeText) view;
            if (com.vivo.advv.TextUtils.isEmpty(mRewardCloseNText.getText())) {
                mRewardCloseNText.setText(
                        StringDecryptor.decrypt(new byte[]{}, 139));
            }
        }
        view = vb.findViewBaseByName(
                StringDecryptor.decrypt(new byte[]{}, 61));
        if (view instanceof NativeLine) {
            view.setVisibility(2);
            mRewardCloseDividerNImage = (NativeLine) view;
        }
        view = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 217));
        if (view instanceof NativeText) {
            view.setVisibility(2);
            mRewardCountDownNText = (NativeText) view;
        }
    }

    /**
     * When FiveElementCheckUtil allows it, only empty app-info nodes are filled, so template text
     * wins. Otherwise every one of the six nodes found is set to visibility 2.
     */
    private void renderFiveElement(ViewBase vb, ADItemData adItemData) {
        ViewBase appNameNText = vb.findViewBaseByName(
                StringDecryptor.decrypt(new byte[]{}, 37));
        ViewBase versionNText = vb.findViewBaseByName(
                StringDecryptor.decrypt(new byte[]{}, 61));
        ViewBase sizeNText = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 115));
        ViewBase secrecyNText = vb.findViewBaseByName(
                StringDecryptor.decrypt(new byte[]{}, 6));
        ViewBase guideNText = vb.findViewBaseByName(
                StringDecryptor.decrypt(new byte[]{}, 94));
        ViewBase developerNText = vb.findViewBaseByName(
                StringDecryptor.decrypt(new byte[]{}, 63));
        if (FiveElementCheckUtil.shouldShowElement(adItemData)) {
            NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
            if (appNameNText instanceof NativeText) {
                NativeText nativeText = (NativeText) appNameNText;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    nativeText.setText(normalAppInfo.getName());
                }
            }

            if (versionNText instanceof NativeText) {
                NativeText nativeText = (NativeText) versionNText;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    nativeText.setText(StringDecryptor.decrypt(new byte[]{}, 22)
                            + normalAppInfo.getVersionName());
                }
            }

            if (sizeNText instanceof NativeText) {
                NativeText nativeText = (NativeText) sizeNText;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    // The size is divided by 1024 with integer math before the unit suffix is
                    // added. Example: 2048000 gives 2000.
                    long appSize = normalAppInfo.getSize() / 1024;
                    nativeText.setText(appSize
                            + StringDecoder.decode(new byte[]{}, 181));
                }
            }

            if (secrecyNText instanceof NativeText) {
                NativeText nativeText = (NativeText) secrecyNText;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    nativeText.setText(StringDecoder.decode(new byte[]{}, 190));
                }
            }

            if (guideNText instanceof NativeText) {
                NativeText nativeText = (NativeText) guideNText;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    nativeText.setText(
                            StringDecoder.decode(new byte[]{}, 235));
                }
            }

            if (developerNText instanceof NativeText) {
                NativeText nativeText = (NativeText) developerNText;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    nativeText.setText(normalAppInfo.getDeveloper());
                }
            }

        } else {
            if (appNameNText != null) {
                appNameNText.setVisibility(2);
            }

            if (versionNText != null) {
                versionNText.setVisibility(2);
            }

            if (sizeNText != null) {
                sizeNText.setVisibility(2);
            }

            if (secrecyNText != null) {
                secrecyNText.setVisibility(2);
            }

            if (guideNText != null) {
                guideNText.setVisibility(2);
            }

            if (developerNText != null) {
                developerNText.setVisibility(2);
            }
        }
    }

    /**
     * Rating nodes are filled only when the ad has app info; without it every node found is set to
     * visibility 2.
     */
    private void renderRatingAndDownloadNum(ViewBase vb, ADItemData adData,
                                            Context context) {
        NormalAppInfo appInfo = adData.getNormalAppInfo();
        ViewBase ratingView = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 164));
        ViewBase scoreNText = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 62));
        ViewBase numberNText = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 187));
        ViewBase downloadNText = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 162));
        ViewBase phoneImage = vb.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 41));
        if (appInfo != null) {
            // The score is clamped to 4.0–5.0 before it is drawn. Example: 3.2 becomes 4.0 and 5.6
            // becomes 5.0, and the score text shows the same number.
            float star = 5.0f;
            if (appInfo != null) {
                star = appInfo.getScore();
                if (star < 4.0f) {
                    star = 4.0f;
                }
                if (star > 5.0f) {
                    star = 5.0f;
                }
            }
            if (ratingView instanceof NRating) {
                ((NRating) ratingView).setRating(star);
            }

            if (scoreNText instanceof NativeText) {
                NativeText nativeText = (NativeText) scoreNText;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    nativeText.setText(star + "");
                }
            }
            if (downloadNText instanceof NativeText) {
                NativeText nativeText = (NativeText) downloadNText;
                if (com.vivo.advv.TextUtils.isEmpty(nativeText.getText())) {
                    String downloadCount = appInfo.getDownloadCount();
                    if (!com.vivo.advv.TextUtils.isEmpty(downloadCount)) {
                        nativeText.setText(downloadCount
                                + StringDecryptor.decrypt(new byte[]{}, 7));
                    }
                }
            }
            if (phoneImage instanceof NativeImage) {
                NativeImage phoneImageView = (NativeImage) phoneImage;
                if (com.vivo.advv.TextUtils.isEmpty(phoneImageView.getSrc())) {
                    phoneImageView.setImageDrawable(AssetsTool.getDrawable(context,
                            StringDecoder.decode(new byte[]{}, 73)), true);
                }
            }
        } else {
            if (ratingView != null) {
                ratingView.setVisibility(2);
            }

            if (scoreNText != null) {
                scoreNText.setVisibility(2);
            }

            if (numberNText != null) {
                numberNText.setVisibility(2);
            }

            if (downloadNText != null) {
                downloadNText.setVisibility(2);
            }

            if (phoneImage != null) {
                phoneImage.setVisibility(2);
            }
        }
    }

    /**
     * Handles every template event. Null data, view or container returns false. Every other path
     * returns true, including ignored clicks, so the event is always consumed. One action runs the
     * full click flow; any other non-empty action only reports a click. Later checks handle
     * feedback, play or pause, mute, privacy and the two close actions.
     */
    @Override
    public boolean process(EventData data) {
        if (data == null) {
            return false;
        }
        if (data.mVB == null) {
            return false;
        }
        if (data.mContainer == null) {
            return false;
        }

        // 这里的点击是按时先后个接收到的，而view中的有些属性变更是在绘制完成之后。
        // 所以在点击时需要判断对应的条件是否满足点击条件
        if (!mEnableClick) {
            // Returning true while clicks are disabled drops the tap without passing it on.
            return true;
        }

        String action = data.mVB.getAction();
        int rawX = data.rawX;
        int rawY = data.rawY;
        int x = data.x;
        int y = data.y;

        VOpenLog.d(StringDecryptor.decrypt(new byte[]{}, 129),
                StringDecoder.decode(new byte[]{}, 181)
                        + action
                        + StringDecoder.decode(new byte[]{}, 225) + data.mView.getVisibility()
                        + StringDecoder.decode(new byte[]{}, 183) + data.mVB
                        .decideFinalVisibility());

        // This action runs the full click: jump handling, listener callback and reporting through
        // dynamicAdClick. The optional action parameter is JSON, and a parse failure leaves the
        // click flag empty.
        if (StringDecoder.decode(new byte[]{}, 31).equals(action)) {
            boolean isAutoDL = data.mVB.isAutoDL();
            String activeFlag = "";
            if (!TextUtils.isEmpty(data.mVB.getActionParam())) {
                String actionParam = data.mVB.getActionParam();
                if (!com.vivo.advv.TextUtils.isEmpty(actionParam)) {
                    JSONObject actionJson;
                    try {
                        actionJson = new JSONObject(actionParam);
                        activeFlag = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 109),
                                actionJson);
                    } catch (Exception e) {
                        VADLog.w(StringDecoder.decode(new byte[]{}, 188), "" + e.getMessage());
                        activeFlag = "";
                    }
                }
            }

            dynamicAdClick(null, new Analysis().setAutoDownload(isAutoDL).
                    setRawX(rawX).setRawY(rawY).setX(x).setY(y)
                    .setTriggerAction(Constants.TriggerAction.CLICK), activeFlag, mButtonUrl, mJumpListener);
        } else {
            // Other named actions are reported as clicks without any jump, so actions such as mute
            // or close below are still counted.
            if (!com.vivo.advv.TextUtils.isEmpty(action)) {
                data.mVB.isAutoDL();
                String activeFlag = "";
                if (!TextUtils.isEmpty(data.mVB.getActionParam())) {
                    JSONObject actionJson;
                    try {
                        actionJson = new JSONObject(data.mVB.getActionParam());
                        activeFlag = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 69),
                                actionJson);
                    } catch (Exception e) {
                        VADLog.w(StringDecryptor.decrypt(new byte[]{}, 224),
                                StringDecryptor.decrypt(new byte[]{}, 117) + e.getMessage());
                        activeFlag = "";
                    }
                }
                Analysis analysis = new Analysis().setRawX(rawX).setRawY(rawY)
                        .setX(x).setY(y).setClickResponse(mClickResponse)
                        .setSourceAppend(mSourceAppend).setAdType(mAdReportType)
                        .setInterfaceVersion(1)
                        .setTriggerAction(Constants.TriggerAction.CLICK);
                ReportUtil.reportDynamicVideoAdClick(mAdItemData, analysis,
                        activeFlag, "" + ParserField.MediaSource.VIVO, "", -1, mButtonUrl);
            }
        }

        // 反馈弹窗
        if (StringDecoder.decode(new byte[]{}, 91).equals(action)) {
            // The feedback dialog opens only while the indicator icon has visibility 1. Its align
            // value picks the gravity: 2 for bottom, 3 for top, anything else for center. The
            // vertical scale is read from the same JSON.
            if (mIndicatorNImage != null && mIndicatorNImage.getVisibility() == 1) {
                int gravity = Gravity.CENTER;
                float yScale = 0.0f;
                if (!TextUtils.isEmpty(data.mVB.getActionParam())) {
                    JSONObject actionJson;
                    try {
                        actionJson = new JSONObject(data.mVB.getActionParam());
                        int align = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 240), actionJson);
                        // A parse failure keeps center gravity and a 0 scale, so the dialog still
                        // opens.
                        switch (align) {
                            case 2:
                                gravity = Gravity.BOTTOM;
                                break;
                            case 3:
                                gravity = Gravity.TOP;
                                break;
                            case 1:
                            default:
                                gravity = Gravity.CENTER;
                                break;
                        }
                        yScale = JsonParserUtil.getFloat(StringDecoder.decode(new byte[]{}, 78), actionJson);
                    } catch (Exception e) {
                        VADLog.w(StringDecryptor.decrypt(new byte[]{}, 130),
                                StringDecryptor.decrypt(new byte[]{}, 216) + e.getMessage());
                    }
                }

                new FeedBackDialog.Builder(mContext).setAdItemData(mAdItemData)
                        .setSourceAppend(mSourceAppend).setShowListener(showListener)
                        .setDismissListener(dismissListener)
                        .showFeedback(gravity, yScale);
            }
            // The feedback action returns here, so the play, mute, privacy and close checks below
            // are skipped for it.
            return true;
        }

        // Play and pause actions start or pause whichever media area the event's own container
        // holds, not mMediaArea.
        if (StringDecryptor.decrypt(new byte[]{}, 89).equals(action)) {
            ViewBase rootView = data.mContainer.getVirtualView();
            if (rootView != null) {
                ViewBase view = rootView.findViewBaseByName(
                        StringDecryptor.decrypt(new byte[]{}, 119));
                if (view instanceof MediaArea) {
                    MediaArea mediaArea = (MediaArea) view;
                    mediaArea.start();
                }
            }
        } else if (StringDecoder.decode(new byte[]{}, 181).
                equals(action)) {
            ViewBase rootView = data.mContainer.getVirtualView();
            if (rootView != null) {
                ViewBase view = rootView.findViewBaseByName(
                        StringDecryptor.decrypt(new byte[]{}, 112));
                if (view instanceof MediaArea) {
                    MediaArea mediaArea = (MediaArea) view;
                    mediaArea.pause();
                }
            }
        }

        // The mute action flips mIsMute, applies it to the event container's media area and
        // switches the toggle icon to match: state 1 when muted, state 2 otherwise.
        if (StringDecryptor.decrypt(new byte[]{}, 134).equals(action)) {
            if (!mEnableMuteClick) {
                return true;
            }
            ViewBase rootView = data.mContainer.getVirtualView();
            if (rootView != null) {
                ViewBase view = rootView.findViewBaseByName(
                        StringDecryptor.decrypt(new byte[]{}, 37));
                if (view instanceof MediaArea) {
                    MediaArea mediaArea = (MediaArea) view;
                    mIsMute = !mIsMute;
                    mediaArea.setMute(mIsMute);
                    view = rootView.findViewBaseByName(
                            StringDecoder.decode(new byte[]{}, 224));
                    if (view instanceof NStateImage) {
                        NStateImage stateImage = (NStateImage) view;
                        if (mIsMute) {
                            stateImage.showState1Src();
                        } else {
                            stateImage.showState2Src();
                        }
                    }

                }
            }
        } else if (StringDecoder.decode(new byte[]{}, 151)
                .equals(action)) {
            ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData, mSourceAppend);
            showPrivacyDialog(1);
        } else if (StringDecoder.decode(new byte[]{}, 184).equals(action)) {
            ReportUtil.reportPrivacyPolicyDialogClick(mAdItemData, mSourceAppend);
            showPrivacyDialog(0);
        } else if (StringDecoder.decode(new byte[]{}, 212).equals(action)) {
            VOpenLog.w(
                    StringDecryptor.decrypt(new byte[]{}, 119),
                    StringDecoder.decode(new byte[]{}, 187));
            closeClick();
        } else if (StringDecoder.decode(new byte[]{}, 169).equals(action)) {
            VOpenLog.w(StringDecoder.decode(new byte[]{}, 5),
                    StringDecryptor.decrypt(new byte[]{}, 20));
            endClose();
        }
        return true;
    }

    /**
     * Close decision: with isQuiteVideo, a close after the reward exits, and one before it pauses
     * and asks. Without it, a close after the reward, or before the close threshold with no error,
     * goes to the end content. Example: close at 50 % with no error skips to the end card without
     * a reward.
     */
    private void normalCloseClick() {
        if (isQuiteVideo) {
            if (mIsConfigVerify) {
                closeVideo();
            } else {
                if (mMediaArea != null) {
                    mMediaArea.pause();
                }
                showInterruptDialog();
            }
        } else {
            if (mIsConfigVerify) {
                release();
                showEnd(mAdItemData);
                return;
            }
            if (!mIsConfigClose && !mIsError) {
                release();
                showEnd(mAdItemData);
            } else {
                if (mMediaArea != null) {
                    mMediaArea.pause();
                }
                showInterruptDialog();
            }
        }
    }

    /**
     * The listener is set again on each call, so it always uses the current ad. Areas: 501 closes,
     * 502 resumes, 503 and 505 are dialog clicks that also grant the reward, and 504 closes.
     */
    public void showInterruptDialog() {
        mCloseDialog.setAreaClickListener(new DialogAreaClickListener() {
            @Override
            public void onAreaClickListener(int areaId, CoordinateInfo info,
                                            Constants.TriggerAction triggerAction) {
                ADItemData dialogItemData = mAdItemData;
                switch (areaId) {
                    case 501:
                        closeVideo();
                        break;
                    case 502:
                        resume();
                        break;
                    case 503:
                        if (dialogItemData != null && info != null) {
                            endingBtnClick(info.getX(), info.getY(), areaId, mAdItemData,
                                    triggerAction);
                        }
                        break;
                    case 504:
                        if (dialogItemData != null) {
                            dialogNewCloseClick();
                        }
                        break;
                    case 505:
                        if (dialogItemData != null) {
                            endingClick(info.getX(), info.getY(), areaId,
                                    dialogItemData, triggerAction);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mCloseDialog.setDismissListener(dismissListener);
        mCloseDialog.setShowListener(showListener);
        mCloseDialog.show();
    }


    /**
     * Returns true only when a listener was told about the reward; the flag and the close button
     * change even without a listener.
     */
    private boolean handReward() {
        boolean handReward = false;
        if (!mIsConfigVerify) {
            mIsConfigVerify = true;
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVerify();
                handReward = true;
            }
            showClose();
        }
        return handReward;
    }

    /**
     * Uses the raw touch point recorded in dispatchTouchEvent, with zero speed and angle, and
     * calls dealClick without the jump listener, so the jump is left to JumpUtil.
     */
    private void adEndCardClick(Analysis analysis) {
        Context activity = getContext();
        if (activity instanceof Activity) {
            Activity act = (Activity) activity;
            if (!act.isFinishing()) {
                boolean isBtnClick = (analysis.dfrom == 2);
                analysis.setSourceAppend(mSourceAppend).setAdType(mAdReportType)
                        .setBackUrlInfo(mBackUrlInfo).setInterfaceVersion(1)
                        .setRenderType(mRenderType).setRawX(mRawX).setRawY(mRawY)
                        .setSpeed(0.0).setAngle(0.0).setBtnClick(isBtnClick);
                JumpUtil.dealClick(act, mAdItemData, analysis);
                reportClickEvent(analysis, false, StringDecryptor.decrypt(new byte[]{}, 110), -2);
            }
        }
    }

    /**
     * The raw screen point of each touch is stored after normal dispatch, for end-card reports
     * that have no event coordinates of their own.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        mRawX = (int) ev.getRawX();
        mRawY = (int) ev.getRawY();
        return handled;
    }

    /**
     * Builds shake data from the ad's active button with the Analysis angle and speed, sends the
     * third-party click, then fills report fields on the Analysis and sends the platform video
     * click report.
     */
    public void reportClickEvent(Analysis analysis, boolean isTrigger, String type, int isSlideDeep) {
        ShakeData shakeData = new ShakeData(mAdItemData.getActiveButton());
        shakeData.setSensorAngle(analysis.angle);
        shakeData.setSensorSpeed(analysis.speed);
        ThirdReportUtil
                .reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.CLICK, analysis.rawX,
                        analysis.rawY, analysis.x, analysis.y, -999, -999, -999,
                        -999, shakeData, mSourceAppend, analysis.triggerAction);
        Map<String, String> map = new HashMap<>();
        ADItemData itemData = mAdItemData;
        if ((isSlideDeep == 3 || isSlideDeep == 4 || isSlideDeep == 505 || isSlideDeep == 503)
                && itemData != null && itemData.getAdConfig() != null
                && itemData.getAdConfig().getClickRewardStyleType() == 1) {
            List<RetentionPopWinStyleConfig> dialogList = itemData.getAdConfig().getClickRewardStyleList();
            if (dialogList != null && dialogList.size() > 0) {
                RetentionPopWinStyleConfig winConfig = dialogList.get(0);
                if (winConfig != null) {
                    int isShowRewardDialog = winConfig.getTriggeringBehavior();
                    if (isSlideDeep == 505 || isSlideDeep == 503) {
                        if (isShowRewardDialog >= 10) {
                            map.put(StringDecryptor.decrypt(new byte[]{}, 17), String.valueOf(10));
                        }
                    } else if (isShowRewardDialog > 0) {
                        map.put(StringDecryptor.decrypt(new byte[]{}, 35), String.valueOf(isShowRewardDialog));
                    }
                }
            }
        }
        if (isSlideDeep == 505) {
            map.put(StringDecoder.decode(new byte[]{}, 213), String.valueOf(0));
        } else if (isSlideDeep == 503) {
            map.put(StringDecryptor.decrypt(new byte[]{}, 192), String.valueOf(1));
        }
        analysis.setClickResponse(mClickResponse).setSourceAppend(mSourceAppend)
                .setAdType(mAdReportType).setInterfaceVersion(1);
        ReportUtil.reportVideoAdClick(mAdItemData, -1, analysis, "" + ParserField.MediaSource.VIVO,
                isTrigger,
                type, -999);
    }

    /**
     * Tells the listener first, reads the position before release clears playback, then finishes
     * the host activity. A dialog close reports reason 7; an end close reports reason 16 with a
     * tip chosen by whether play completed without error.
     */
    public void closeVideo(boolean isEndCloseClick) {
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onAdClose();
        }
        int currentPosition = 0;

        if (mMediaArea == null) {
            currentPosition = 0;
        } else {
            currentPosition = mMediaArea.getCurrentPosition();
        }

        if (!isEndCloseClick) {
            ReportUtil.reportAdClosed(mAdItemData, mSourceAppend, mAdReportType, 1,
                    currentPosition,
                    7);
        } else {
            String clickTips = StringDecryptor.decrypt(new byte[]{}, 175);
            if (mIsComplete && !mIsError) {
                clickTips = StringDecryptor.decrypt(new byte[]{}, 166);
            }
            ReportUtil.reportAdClosed(mAdItemData, mSourceAppend, mAdReportType, -1,
                    currentPosition, 16, clickTips, -1, null);
        }
        release();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Shows the smart H5 page over the video. A mid-play open pauses playback and records that
     * play did not finish, which endClose reads to come back here. The animation pauses in both
     * cases.
     */
    private void showSmartH5(boolean isPLayComplete, int from) {
        try {
            mCompletion = isPLayComplete;
            if (!isPLayComplete) {
                if (mMediaArea != null) {
                    mMediaArea.pause();
                }
            }

            if (mNAnim != null) {
                mNAnim.pauseAnimation();
            }

            if (mRewardEndManager != null) {

                // With a delay set, the page's close button starts hidden unless the load failed
                // without finishing, and it is revealed after the delay. Example: a delay of 3
                // posts showClose after 3000 ms.
                if (mH5CloseBtnDelayShowTime > 0) {
                    if (mSmartH5LoadFinished || !mSmartH5LoadError) {
                        mRewardEndManager.hideClose();
                    } else {
                        mRewardEndManager.showClose();
                    }
                    hideHome();
                    mRewardEndManager.showWeb();
                    mRewardEndManager.setFrom(from);
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRewardEndManager.showClose();
                        }
                    }, mH5CloseBtnDelayShowTime * 1000);
                } else {
                    hideHome();
                    mRewardEndManager.showWeb();
                    mRewardEndManager.setFrom(from);
                    mRewardEndManager.showClose();
                }
            }
        } catch (Exception e) {
            VADLog.w(StringDecryptor.decrypt(new byte[]{}, 5),
                    StringDecryptor.decrypt(new byte[]{}, 111) + e.getMessage());

        }
    }

    /**
     * Toggles mute without changing the toggle icon; process() updates the icon for template taps.
     */
    public void rewardMuteClick() {
        mIsMute = !mIsMute;
        if (mMediaArea != null) {
            mMediaArea.setMute(mIsMute);
        }
    }

    /**
     * Template taps on the gesture node report a click trigger with the tap's coordinates.
     */
    @Override
    public void onClick(ViewBase viewBase, boolean isDeep, String activeFlag, int rawX, int rawY, int x, int y) {
        Analysis analysis = new Analysis()
                .setRawX(rawX).setRawY(rawY).setX(x).setY(y).setTriggerAction(Constants.TriggerAction.CLICK);
        dynamicAdClick(null, analysis, activeFlag, mButtonUrl, mJumpListener);
    }

    /**
     * A shake has no touch point, so all coordinates are -999 and the click area comes from the
     * shaken node.
     */
    @Override
    public void onShake(ViewBase viewBase, ShakeData shakeData, boolean isDeep) {
        String activeFlag = DynamicStyleUtil.getClickArea(viewBase);
        Analysis analysis = new Analysis().
                setRawX(-999).setRawY(-999).setX(-999).setY(-999).setTriggerAction(Constants.TriggerAction.SHAKE);
        dynamicAdClick(shakeData, analysis, activeFlag, mButtonUrl, mJumpListener);
    }

    @Override
    public void onSlide(ViewBase viewBase, boolean isDeep, String activeFlag,
                        int type, double slideDistance, int rawX, int rawY, int x, int y) {
        Analysis analysis = new Analysis()
                .setRawX(rawX).setRawY(rawY).setX(x).setY(y).setTriggerAction(Constants.TriggerAction.SHAKE);
        dynamicAdClick(null, analysis, activeFlag, mButtonUrl, mJumpListener);
    }

    /**
     * onAdClick fires even when the activity is finishing; the jump and the reports run only while
     * it is alive. The click response from dealClick is stored for later reports.
     */
    private void dynamicAdClick(ShakeData shakeData,
                                Analysis analysis, String activeFlag, String nativeLink,
                                JumpUtil.JumpListener jumpListener) {
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onAdClick();
        }

        Context activity = getContext();
        if (activity instanceof Activity) {
            Activity act = (Activity) activity;
            if (!act.isFinishing()) {
                analysis.setScene(-1).setDfrom(-1).setSourceAppend(mSourceAppend)
                        .setAdType(mAdReportType).setBackUrlInfo(mBackUrlInfo)
                        .setInterfaceVersion(1).setRenderType(mRenderType).setBtnClick(false);
                mClickResponse = JumpUtil
                        .dealClick(act, mAdItemData, analysis, jumpListener);
                dynamicReportClickEvent(shakeData, analysis, activeFlag, "", -1,
                        nativeLink);
            }
        }
    }

    /**
     * Marks the ending as shown, which silences the back-press toast. Ads with render HTML open it
     * and close. Otherwise smart H5 opens its page, H5-style ads open the web view and close, and
     * the rest show the end card.
     */
    private void showEnd(ADItemData adData) {
        if (mNAnim != null) {
            mNAnim.release();
        }
        mIsEndingShown = true;
        if (TextUtils.isEmpty(adData.getRenderHtml())) {
            removeVideoView();
            if (mSmartH5) {
                showSmartH5(true, 2);
            } else if (adData.isH5Style()) {
                openUrlInWebView(true, 2);
                closeVideo(true);
            } else {
                if (mHomeLay != null) {
                    mHomeLay.setVisibility(2);
                }
                mRewardEndManager.showEndCard();
                ReportUtil.reportLandingPage(adData, StringDecryptor.decrypt(new byte[]{}, 231),
                        mSourceAppend, "");
            }
        } else {
            removeVideoView();
            CommonHelper.openUrlInWebView(getContext(), adData, false, false, mBackUrlInfo,
                    mSourceAppend, -1, 1, mRenderType, false, "", -1, false);
            closeVideo();
        }
    }

    /**
     * A mid-play click after an error or completion is sent as play complete, so it is still
     * reported. The click id depends on whether play completed without error. The position falls
     * back to mCurrentPos once the media area is gone.
     */
    private void openUrlInWebView(boolean isShowEndingCard, int from) {
        String clickId = StringDecryptor.decrypt(new byte[]{}, 13);
        boolean playComplete = false;

        // 广告播放异常，流程结束之后点击需要上报点击上报
        if (!isShowEndingCard && (mIsError || mIsComplete)) {
            playComplete = true;
        }

        if (mIsComplete && !mIsError) {
            clickId = StringDecoder.decode(new byte[]{}, 90);
        }
        int currentPosition = 0;
        if (mMediaArea == null) {
            currentPosition = (int) mCurrentPos;
        } else {
            currentPosition = mMediaArea.getCurrentPosition();
        }
        CommonHelper
                .openUrlInWebView(mContext, mAdItemData, false, false, mBackUrlInfo,
                        mSourceAppend, -1, 1, mRenderType, playComplete, clickId,
                        currentPosition,
                        isShowEndingCard, from);
    }

    public void hideHome() {
        if (mHomeLay != null) {
            mHomeLay.setVisibility(2);
        }
    }

    public void showHome() {
        if (mHomeLay != null) {
            mHomeLay.setVisibility(1);
        }
    }

    /**
     * Shown once per video start from onVideoStart.
     */
    public void showToast() {
        if (mCustomToast == null) {
            return;
        }

        mCustomToast.showToast(
                StringDecoder.decode(new byte[]{}, 35));
    }

    public void showToast(String toastText) {
        if (mCustomToast != null) {
            mCustomToast.showToast(toastText);
        }
    }

    public void cancelToast() {
        if (mCustomToast != null) {
            mCustomToast.cancel();
        }
    }

    /**
     * Playback end: grants any missing reward, reports play with the best-known position and
     * duration, sends PLAYEND once through mIsComplete, then releases and shows the end content.
     */
    public void cancel() {
        if (!mIsConfigVerify) {
            mIsConfigVerify = true;
            if (mRewardVideoAdListener != null) {
                mRewardVideoAdListener.onRewardVerify();
            }
            showClose();
        }

        if (mMediaListener != null) {
            mMediaListener.onVideoCompletion();
        }

        int currentPosition = 0;
        int duration = 0;
        if (mMediaArea == null) {
            currentPosition = (int) mCurrentPos;
            duration = (int) mDuration;
        } else {
            currentPosition = mMediaArea.getCurrentPosition();
            duration = mMediaArea.getDuration();
        }
        ReportUtil
                .reportVideoPlay(mAdItemData, currentPosition, duration, 1, mSourceAppend,
                        mAdReportType);

        if (!mIsComplete) {
            mIsComplete = true;
            ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.PLAYEND,
                    mSourceAppend);
        }
        release();
        showEnd(mAdItemData);
    }

    /**
     * Reveals the close text. The divider is shown only while the countdown has visibility 1, so
     * it never stands alone.
     */
    public void showJustClose() {
        if (mRewardCloseNText != null) {
            mRewardCloseNText.setVisibility(1);
        }

        if (mRewardCountDownNText == null || mRewardCountDownNText.getVisibility() != 1) {
            return;
        }

        if (mRewardCloseDividerNImage != null
                && mRewardCloseDividerNImage.getVisibility() != 1) {
            mRewardCloseDividerNImage.setVisibility(1);
        }
    }

    /**
     * Shows countdown, divider and close together, used when the close threshold passes before the
     * reward.
     */
    public void showRewardAndClose() {
        if (mRewardCountDownNText != null && mRewardCountDownNText.getVisibility() != 1) {
            mRewardCountDownNText.setVisibility(1);
        }

        if (mRewardCloseDividerNImage != null
                && mRewardCloseDividerNImage.getVisibility() != 1) {
            mRewardCloseDividerNImage.setVisibility(1);
        }

        if (mRewardCloseNText != null && mRewardCloseNText.getVisibility() != 1) {
            mRewardCloseNText.setVisibility(1);
        }
    }

    /**
     * After the reward the countdown and divider go to visibility 2 and only the close text stays.
     * Each node is set only when its value differs.
     */
    public void showClose() {
        if (mRewardCountDownNText != null && mRewardCountDownNText.getVisibility() != 2) {
            mRewardCountDownNText.setVisibility(2);
        }

        if (mRewardCloseDividerNImage != null
                && mRewardCloseDividerNImage.getVisibility() != 2) {
            mRewardCloseDividerNImage.setVisibility(2);
        }

        if (mRewardCloseNText != null && mRewardCloseNText.getVisibility() != 1) {
            mRewardCloseNText.setVisibility(1);
        }

    }

    /**
     * Shows the seconds left between a prefix and a suffix. Example: duration 15 and time 4 show
     * 11. Negative input is ignored, and the node is made visible on the first update.
     */
    public void updateReward(long duration, long time) {
        if (duration < 0 || time < 0) {
            return;
        }

        if (mRewardCountDownNText != null) {
            if (mRewardCountDownNText.getVisibility() != 1) {
                mRewardCountDownNText.setVisibility(1);
            }
            mRewardCountDownNText.setText(
                    StringDecryptor.decrypt(new byte[]{}, 26)
                            + (duration - time)
                            + StringDecryptor.decrypt(new byte[]{}, 84));
        }
    }

    /**
     * A new dialog is built on every call; its listener pauses playback while it is shown. The
     * orientation argument is 1 or 0 depending on which privacy action fired.
     */
    private void showPrivacyDialog(int orientation) {
        if (mAdItemData == null) {
            return;
        }

        mDialog = new PrivacyPermissionDialog(getContext(), mAdItemData, mSourceAppend);

        if (mDialog != null && onDialogListener != null) {
            mDialog.setDialogListener(onDialogListener);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show(orientation);
        }
    }
}
