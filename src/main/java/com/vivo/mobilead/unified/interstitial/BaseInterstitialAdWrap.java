/*
 * Wraps one interstitial ad's lifecycle: requesting it, deciding when it is ready, showing it and
 * reporting what the user does with it. A load call records loadType and starts the base request.
 * The material callbacks then mark the ad ready through notifySuccess. showAd or showVideoAd
 * presents the stored adItemData, either in a dialog built from a SimpleAdInfo or in a separate
 * activity. Dialog listeners, the click listener and the media callback share fields (closeType,
 * isClicked, playback position and start time) that decide what the close, click and video-monitor
 * reports contain.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.interstitial.BaseInterstitialDialog;
import com.vivo.ad.interstitial.InterstitialDialog;
import com.vivo.ad.interstitial.SimpleAdInfo;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.ShakeData;
import com.vivo.ad.model.Video;
import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.util.ErrorHelper;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.FiveElementCheckUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.SubString;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.util.Utils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.video.RewardVideoCallbackManager;

import java.util.List;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public abstract class BaseInterstitialAdWrap extends BaseAdWrap {
    private static final String TAG = BaseInterstitialAdWrap.class.getSimpleName();
    private BaseInterstitialDialog interstitialDialog;
    public UnifiedVivoInterstitialAdListener interstitialListener;
    public MediaListener mediaListener;
    private SimpleAdInfo simpleAdInfo;
    public Activity activity;
    /**
     * Close reason sent with the closed report; it stays 6 unless a click dismisses the dialog,
     * which sets it to 14.
     */
    private int closeType = 6;
    /**
     * Set by loadAdReal before each request: 1 for a plain load, 2 for a video load, -1 until the
     * first load; onMaterialSuccess reads it.
     */
    public int loadType = -1;
    private static final int MAX_TITLE_LENGTH = 8;
    private static final int MAX_TITLE_LENGTH_N = 5;
    private static final int MAX_DESC_LENGTH = 15;
    private static final int MAX_DESC_LENGTH_N = 8;

    public BaseInterstitialAdWrap(Activity context, AdParams adParams) {
        super(context, adParams);
        activity = context;
    }
    @Override
    public String getReportAdType() {
        return StringDecoder.decrypt(new byte[]{}, 252);
    }

    public void setInterstitialAdListener(UnifiedVivoInterstitialAdListener interstitialAdListener) {
        this.interstitialListener = interstitialAdListener;
    }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }

    @Override
    public void loadAd() {
        loadAd(1);
    }

    public void loadVideoAd() {
        loadAd(2);
    }

    @Override
    public void loadAd(int loadType) {
        loadAdReal(loadType,null);
    }

    /**
     * Records loadType before calling the base load, so later material callbacks can tell which
     * load started the request; a video load (2) passes 42 to the base request and every other
     * value passes 41, and params may be null as it is from loadAd(int).
     */
    public void loadAdReal(int loadType,Map<String,String> params) {
        this.loadType = loadType;
        super.loadAd(loadType,loadType == 2 ? 42 : 41, -1, true,params);
    }

    public void notifyFailed(@NonNull AdError error) {
        if (interstitialListener != null) {
            interstitialListener.onAdFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    /**
     * The ready time is stamped before either listener hears of success, so it is already set when
     * onAdReady runs; both the interstitial listener and the media listener are told, each only if
     * set.
     */
    public void notifySuccess() {
        setAdReadyTime(System.currentTimeMillis());
        if (interstitialListener != null) {
            interstitialListener.onAdReady();
        }
        if(mediaListener != null){
            mediaListener.onVideoCached();
        }
    }

    /**
     * Lets the base class handle the failure first, then forwards the same code and message to the
     * interstitial listener.
     */
    public void onFailed(@NonNull AdError error) {
        super.onFailed(error);
        notifyFailed(error);
    }

    @Override
    public void onMaterialSuccess(@NonNull ADItemData adItem) {
        // Only a plain load (loadType 1) runs the base handling, builds the SimpleAdInfo and
        // reports success here; for a video load this callback does nothing.
        if (loadType == 1) {
            super.onMaterialSuccess(adItem);
            initInfo();
            notifySuccess();
        }
    }

    /**
     * Refuses to show when nothing is loaded or a dialog is already on screen, so repeated calls
     * never stack dialogs.
     */
    public void showAd() {
        if (adItemData == null) {
            VOpenLog.d(TAG, StringDecryptor.decrypt2(new byte[]{}, 114));
            return;
        }
        if (interstitialDialog != null && interstitialDialog.isShowing()) {
            VOpenLog.d(TAG, StringDecryptor.decrypt2(new byte[]{}, 215));
            return;
        }
        // In bid mode 2 the price set on this wrap must be above zero and no higher than the ad's
        // own price; for example, an ad priced 100 shows with a bid of 80 but fails with 0 or 120,
        // reporting error 402136.
        if (adItemData.getBidMode() == 2 && (biddingPrice <= 0 || biddingPrice > adItemData.getPrice())) {
            ErrorHelper.interstitialError(interstitialListener, new VivoAdError(402136, StringDecoder.decrypt(new byte[]{}, 130)));
            return;
        }
        // Material that carries a Video object goes to the video dialog and everything else to the
        // image dialog.
        if (isVideoMaterial(adItemData)) {
            showVideoAdDialog();
        } else {
            showImageAdDialog();
        }
    }


    /**
     * 展示插屏广告
     *
     * @param activity
     */
    public void showVideoAd(Activity activity) {
        // Unlike showAd, this path does not check whether a dialog is showing; it hands the ad to
        // InterstitialVideoActivity instead of a dialog.
        if (adItemData == null) {
            return;
        }
        if (adItemData.getBidMode() == 2) {
            if (biddingPrice <= 0 || biddingPrice > adItemData.getPrice()) {
                ErrorHelper.interstitialError(interstitialListener, new VivoAdError(402136, StringDecoder.decrypt(new byte[]{}, 108)));
                return;
            }
        }

        // The listeners are registered in RewardVideoCallbackManager under the request id, and the
        // same id goes into the intent extras, so the two can be matched by that key.
        String requestId = reqId;
        RewardVideoCallbackManager.from().putInterstitialCallBack(requestId, interstitialListener);
        RewardVideoCallbackManager.from().putMediaListener(requestId, mediaListener);

        Intent intent = new Intent(activity, InterstitialVideoActivity.class);
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 32), adItemData);
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 191), adParams.getSourceAppend());
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 92), getReportAdType());
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 133), adParams.getBackUrlInfo());
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 26), Utils.getProcessName(activity));
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 154), requestId);

        activity.startActivity(intent);
    }

    /**
     * The listeners are cleared before dismissing, so a destroy does not run onAdClose or the
     * feedback callbacks for this dismissal.
     */
    public void destroy() {
        if (interstitialDialog != null) {
            interstitialDialog.setFeedbackOnDismissListener(null);
            interstitialDialog.setFeedbackOnShowListener(null);
            interstitialDialog.setOnDismissListener(null);
            interstitialDialog.dismiss();
        }
        PartAppStoreNofityHandler.part2Global(adItemData);
    }

    /**
     * Without a Video object it only logs; with a Video whose URL is empty it reports failure code
     * 40219 to the listener.
     */
    private void showVideoAdDialog() {
        Video video = adItemData.getVideo();
        if (video == null) {
            VOpenLog.d(TAG, StringDecoder.decrypt(new byte[]{}, 7));
            return;
        }
        if (TextUtils.isEmpty(video.getVideoUrl())) {
            notifyFailed(new AdError(40219, StringDecoder.decrypt(new byte[]{}, 2),
                    adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority()));
            return;
        }
        // Rebuilds the SimpleAdInfo from the current adItemData before the dialog is created, then
        // shows the dialog and starts playback.
        initInfo();
        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        UnifiedInterstitialVideoDialog videoDialog = new UnifiedInterstitialVideoDialog(activity,
                adItemData, normalAppInfo, simpleAdInfo,
                adParams.getSourceAppend(), onADWidgetClickListener, iMediaCallback, 1);
        showAd(videoDialog);
        videoDialog.play(adParams.getSourceAppend(), getReportAdType());
    }

    /**
     * Uses simpleAdInfo as built earlier by initInfo (on a plain load in onMaterialSuccess) and
     * fills in its images, title and description before showing.
     */
    private void showImageAdDialog() {
        if (adItemData == null || adItemData.getAdMaterial() == null) {
            VOpenLog.e(TAG, StringDecryptor.decrypt2(new byte[]{}, 41));
            return;
        }
        if (interstitialDialog != null && interstitialDialog.isShowing()) {
            VOpenLog.e(TAG, StringDecryptor.decrypt2(new byte[]{}, 41));
            return;
        }

        AdMaterial adMaterial = adItemData.getAdMaterial();

        Bitmap imageBitmap = null;
        String imageUrl = "";
        // With an image the first image URL is used; for a no-image ad the icon URL is the main
        // picture, so the bitmap later goes into the icon slot.
        if (!adItemData.isNoImage()) {
            List<String> imageUrls = adMaterial.getImageUrls();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                imageUrl = imageUrls.get(0);
            }
        } else {
            imageUrl = AdItemDataUtil.getIconUrl(adItemData);
        }

        // URLs ending with the checked suffix (flagged isImageGif) are not fetched as bitmaps
        // here; any other URL must already resolve to a bitmap in MaterialHelper or the show fails
        // with 40219.
        boolean isImageGif = !TextUtils.isEmpty(imageUrl)
                && imageUrl.endsWith(StringDecoder.decrypt(new byte[]{}, 241));
        if (!isImageGif) {
            imageBitmap = MaterialHelper.from().getBitmap(imageUrl);
        }


        if (imageBitmap == null && !isImageGif) {
            notifyFailed(new AdError(40219, StringDecryptor.decrypt2(new byte[]{}, 152),
                    adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority()));
            return;
        }

        String iconUrl = AdItemDataUtil.getIconUrl(adItemData);

        // The icon bitmap is fetched only when the icon URL lacks the suffix and the ad has its
        // own image; in the no-image case the icon bitmap was already set from the main picture
        // below.
        boolean isIconGif = !TextUtils.isEmpty(iconUrl)
                && iconUrl.endsWith(StringDecoder.decrypt(new byte[]{}, 93));
        if (!isIconGif && !adItemData.isNoImage()) {
            Bitmap iconBmp = MaterialHelper.from().getBitmap(iconUrl);
            simpleAdInfo.setAppIconBitmap(iconBmp);
        }
        simpleAdInfo.setAppIconUrl(iconUrl);

        if (!adItemData.isNoImage()) {
            simpleAdInfo.setAdBitmap(imageBitmap);
        } else {
            simpleAdInfo.setAppIconBitmap(imageBitmap);
        }

        NormalAppInfo normalAppInfo = adItemData.getNormalAppInfo();
        // Title and summary are cut with SubString to 5 and 8 units respectively.
        simpleAdInfo.setAppTitle(getFitString(adMaterial.getTitle(), MAX_TITLE_LENGTH_N));
        simpleAdInfo.setAppDesc(getFitString(adMaterial.getSummary(), MAX_DESC_LENGTH_N));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            InterstitialDialog interstitialDialog = new InterstitialDialog(activity,
                    adItemData, normalAppInfo, simpleAdInfo,
                    adParams.getSourceAppend(), onADWidgetClickListener, iMediaCallback, 1);
            showAd(interstitialDialog);
        } else {
            InterstitialDialog interstitialDialog = new InterstitialDialog(activity,
                    adItemData, normalAppInfo, simpleAdInfo,
                    adParams.getSourceAppend(), onADWidgetClickListener, iMediaCallback, 1);
            showAd(interstitialDialog);
        }

    }

    /**
     * 初始化交互信息
     */
    private void initInfo() {
        // Always builds a fresh SimpleAdInfo, so nothing from an earlier ad survives; the deeplink
        // flags are true only when a deeplink exists and its status equals 1, and hasFeedback
        // needs a non-empty feedback list.
        simpleAdInfo = new SimpleAdInfo();
        simpleAdInfo.setAppAd(adItemData.isAppAd());
        simpleAdInfo.setRpkAd(adItemData.isRpkAd());
        simpleAdInfo.setAppointmentAd(adItemData.isAppointmentAd());
        simpleAdInfo.setAdStyle(adItemData.getAdStyle());
        simpleAdInfo.setAdTag(adItemData.getTag());
        simpleAdInfo.setAdLogo(adItemData.getAdLogo());
        simpleAdInfo.setAdText(adItemData.getAdText());
        Deeplink deeplink = adItemData.getNormalDeeplink();
        Deeplink rpkDeeplink = adItemData.getRpkDeeplink();
        simpleAdInfo.setDeeplink(deeplink != null && 1 == deeplink.getStatus());
        simpleAdInfo.setRpkDeeplink(rpkDeeplink != null && 1 == rpkDeeplink.getStatus());
        simpleAdInfo.setMaterialType(adItemData.getMaterialType());
        simpleAdInfo.setHasFeedback(adItemData.getFeedbacks() != null && adItemData.getFeedbacks().size() > 0);
    }

    /**
     * Stores the dialog first, so destroy, the feedback listeners and the click handler all act on
     * the dialog currently shown.
     */
    private void showAd(BaseInterstitialDialog interstitialDialog) {
        this.interstitialDialog = interstitialDialog;
        // 注册 dismiss 监听
        interstitialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onAdClose();
            }
        });

        // 注册 显示 监听
        interstitialDialog.setOnShowListener(new BaseInterstitialDialog.OnShowInterstitialListener() {
            @Override
            public void onShow(DialogInterface dialog, int width, int height, int rawWidth, int rawHeight) {
                onAdExposure(adItemData, width, height, rawWidth, rawHeight);
            }
        });
        // 注册用户反馈 dialog的监听
        interstitialDialog.setFeedbackOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Reads the field rather than the parameter, so the flag goes to whichever dialog
                // is stored when the feedback dialog appears.
                if (BaseInterstitialAdWrap.this.interstitialDialog != null) {
                    BaseInterstitialAdWrap.this.interstitialDialog.notifyFeedBackDialogShow(true);
                }
            }
        });
        // 注册用户反馈 dialog的 关闭监听
        interstitialDialog.setFeedbackOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (BaseInterstitialAdWrap.this.interstitialDialog != null) {
                    BaseInterstitialAdWrap.this.interstitialDialog.notifyFeedBackDialogShow(false);
                }
            }
        });

        // The style from the ad config is applied before show; without a config the dialog keeps
        // its default style.
        AdConfig adConfig = adItemData.getAdConfig();
        if (adConfig != null) {
            interstitialDialog.setInterstitialStyle(adConfig.getInterstitialStyle());
        }
        // The dialog is only shown while the host activity is alive and not finishing; otherwise
        // it is built and wired but never displayed.
        if (activity != null && !activity.isFinishing()) {
            interstitialDialog.show();
        }
    }

    private boolean isVideoMaterial(ADItemData adItemData) {
        return adItemData != null && adItemData.getVideo() != null;
    }

    /**
     * Truncates through SubString.getSubString to at most maxLength units.
     */
    private String getFitString(String src, int maxLength) {
        return SubString.getSubString(src, maxLength);
    }

    @Override
    public int getAdType() {
        return 4;
    }

    /**
     * Reports a bid price error to the interstitial listener with the same 402136 code that showAd
     * uses when its price check fails.
     */
    @Override
    public void callbackBidPriceError() {
        if (interstitialListener != null) {
            interstitialListener.onAdFailed(new VivoAdError(402136, StringDecryptor.decrypt2(new byte[]{}, 161)));
        }
    }

    @Override
    public boolean materialLoad(long time) {
        // Video material finishes loading here without the base class: a missing URL fails with
        // 40219, otherwise success is reported at once and third-party reporting, the active view
        // download and material fetching follow.
        if (isVideoMaterial(adItemData)) {
            if (TextUtils.isEmpty(adItemData.getVideo().getVideoUrl())) {
                onFailed(new AdError(40219, StringDecoder.decrypt(new byte[]{}, 191),
                        adItemData.getRequestID(), adItemData.getToken(), adItemData.getShowPriority()));
                return false;
            }
            notifySuccess();
            thirdReport();
            downloadActiveView();
            ViewUtils.fetchMaterial(adItemData);
            return true;
        } else {
            // Non-video material is fetched and the base class decides the result, which for a
            // plain load leads back to onMaterialSuccess.
            ViewUtils.fetchMaterial(adItemData);
            return super.materialLoad(time);
        }
    }

    /**
     * Runs from the dialog's show listener with the measured and raw sizes; the third-party show
     * event uses -999 for the four click coordinates since no click happened, then the ad show is
     * reported and the listener is told.
     */
    private void onAdExposure(ADItemData adItemData, int width, int height, int rawWidth, int rawHeight) {
        ReportUtil.reportAdThirdPartyEvent(adItemData,
                Constants.AdEventType.SHOW,
                -999, -999, -999, -999,
                width, height, rawWidth, rawHeight,
                adParams.getSourceAppend(), null);
        ReportUtil.reportAdShow(adItemData, width, height, rawWidth, rawHeight, getReportAdType(), adParams.getSourceAppend(), 1);
        if (interstitialListener != null) {
            interstitialListener.onAdShow();
        }
        AppStoreBroadcast.send();
    }

    /**
     * The video monitor check runs first using the last known playback position; the closed report
     * with closeType is sent only for non-video material.
     */
    private void onAdClose() {
        reportVideoMonitor(StringDecoder.decrypt(new byte[]{}, 177));

        if (!isVideoMaterial(adItemData)) {
            ReportUtil.reportAdClosed(adItemData, -1, -1, closeType, getReportAdType(), adParams.getSourceAppend());
        }
        if (interstitialListener != null) {
            interstitialListener.onAdClose();
        }
    }

    /**
     * Playback state written by iMediaCallback and read by reportVideoMonitor; isClicked and
     * isReportVideoMonitor keep the monitor report from firing after a click or more than once.
     */
    private int mCurrentPosition;
    private long mVideoStartTime;
    private boolean isClicked;
    private boolean isReportVideoMonitor;
    /**
     * Ignores a click with no Analysis or one the compliance checks flag as outside the allowed
     * area or intercepted.
     */
    private OnADWidgetItemClickListener onADWidgetClickListener = new OnADWidgetItemClickListener() {

        @Override
        public void onClick(View view, Analysis analysis) {
            if (analysis == null) {
                return;
            }
            VADLog.d(TAG, StringDecryptor.decrypt2(new byte[]{}, 152) + analysis.x + StringDecryptor.decrypt2(new byte[]{}, 42) + analysis.y +
                    StringDecoder.decrypt(new byte[]{}, 28) + analysis.rawX + StringDecoder.decrypt(new byte[]{}, 109) + analysis.rawY);

            if (AdClickComplianceUtil.isAreaClickView(analysis, adItemData)
                    || AdClickComplianceUtil.isInterceptClickView(view, adItemData)) {
                return;
            }

            boolean isDisplay = false;
            // Only a click on the five-element view can mark the elements as displayed, and then
            // only if FiveElementCheckUtil agrees.
            if (view instanceof FiveElementLinearLayoutView) {
                isDisplay = FiveElementCheckUtil.shouldShowElement(adItemData);
            }
            onAdClick(adItemData, view, analysis, isDisplay);

            // A handled click dismisses the dialog with closeType 14; the dismiss listener then
            // runs onAdClose, so the closed report carries 14 instead of the default 6.
            if (interstitialDialog != null && interstitialDialog.isShowing()) {
                closeType = 14;
                interstitialDialog.dismiss();
            }
        }
    };

    /**
     * Registers the app store callback before handling the click, so store events caused by this
     * jump reach appStoreNotifyCallback.
     */
    private void onAdClick(@NonNull ADItemData adItemData, View view, Analysis analysis, boolean isDisplayElement) {
        PartAppStoreNofityHandler.register(this.adItemData, appStoreNotifyCallback);
        // The Analysis is filled in before JumpUtil.dealClick, which receives it together with the
        // activity and the ad; its result is stored back on the Analysis as the click response for
        // the click report.
        analysis
                .setAutoDownload(false)
                .setBtnClick(analysis.btnClickArea == 1)
                .setSourceAppend(adParams.getSourceAppend())
                .setAdType(getReportAdType())
                .setBackUrlInfo(adParams.getBackUrlInfo())
                .setInterfaceVersion(1)
                .setRenderType(renderType);

        int response = JumpUtil.dealClick(activity, adItemData, analysis);

        // Shake data comes from the ad's active button, plus the angle and speed recorded on the
        // Analysis for this click.
        ShakeData shakeData = new ShakeData(this.adItemData.getActiveButton());
        shakeData.setSensorAngle(analysis.angle);
        shakeData.setSensorSpeed(analysis.speed);

        analysis.setClickResponse(response);
        ReportUtil.reportAdClick(adItemData, analysis, shakeData, isDisplayElement);
        // The third-party click event goes out only once per ADMarkInfo: the first click sets
        // isClicked and marks the info as reported, and later clicks skip this block.
        if (adItemData.getADMarkInfo() != null && !adItemData.getADMarkInfo().isReportClick()) {
            isClicked = true;
            ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY,
                    analysis.x, analysis.y, shakeData, -999, -999, -999, -999, adParams.getSourceAppend(), analysis.triggerAction);
            adItemData.getADMarkInfo().setReportClick(true);
        }
        if (interstitialListener != null) {
            interstitialListener.onAdClick();
        }
    }

    /**
     * Keeps the start time and last position of dialog playback; completion and error both run the
     * video monitor check with their own action value.
     */
    private final IMediaCallbackImpl iMediaCallback = new IMediaCallbackImpl() {
        @Override
        public void onVideoStart() {
            mVideoStartTime = System.currentTimeMillis();
        }

        @Override
        public void onProgress(long position, long duration) {
            super.onProgress(position, duration);
            // The position is narrowed to int milliseconds and read by reportVideoMonitor in whole
            // seconds.
            mCurrentPosition = (int) position;
        }

        @Override
        public void onVideoCompletion() {
            reportVideoMonitor(StringDecoder.decrypt(new byte[]{}, 59));
        }

        @Override
        public void onVideoError(int errorCode, int extra, String errorMsg) {
            reportVideoMonitor(StringDecryptor.decrypt2(new byte[]{}, 122));
        }
    };

    /**
     * The watched period is whole seconds plus one, compared with the video's attribution
     * interval; for example, at position 4500 ms the period is 4 + 1 = 5, so an interval of 3
     * counts as over while an interval of 0 never does.
     */
    private void reportVideoMonitor(String action) {
        int currentPeriod = mCurrentPosition / 1000;
        boolean over;
        if (adItemData.getVideo() != null) {
            int interval = adItemData.getVideo().getVideoAttribution();
            currentPeriod = currentPeriod + 1;
            over = currentPeriod > interval && interval != 0;
        } else {
            over = false;
        }

        // Sends the third-party event at most once per wrap, only when no click was reported and
        // the period passed the interval, whichever of close, completion or error gets there
        // first.
        if (!isClicked && over && !isReportVideoMonitor) {
            isReportVideoMonitor = true;
            ThirdReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK,
                    adParams.getSourceAppend(), 2, String.valueOf(currentPeriod), String.valueOf(mVideoStartTime),
                    String.valueOf(System.currentTimeMillis()), action, null);
        }
    }

    /**
     * Forwards app store notifications to PartAppStoreNofityHandler together with the current ad
     * and activity.
     */
    private final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData data) {
            PartAppStoreNofityHandler.handlerJump(data, adItemData, activity);
        }
    };

}
