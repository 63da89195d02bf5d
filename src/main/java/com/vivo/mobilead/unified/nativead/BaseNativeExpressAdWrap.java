/*
 * Loads a native template ad and turns it into a rendered view for the app's
 * UnifiedVivoNativeExpressAdListener. After the base class supplies ad data, materialLoad checks
 * that a video URL or image file URLs exist and may start a style request. It then either builds
 * the template right away, preloading only the icon, or downloads the image files first and builds
 * the template in onMaterialSuccess. NativeAdTemplateFactory receives the close, click, exposure,
 * render, interaction and detach listeners defined here. The render callback stores the produced
 * view, and the other listeners use it with adItemData and adParams to report clicks, shows,
 * closes and bidding results.
 */
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.MaterialRequestTask;
import com.vivo.mobilead.unified.base.StyleRequestTask;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.nativeexpress.BaseNativeExpressView;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.DetachedListener;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 原生模板广告请求实现类
 *
 */
public class BaseNativeExpressAdWrap extends BaseAdWrap {

    public static final String TAG = null;

    /**
     * Receives ready, show, click, close and failure callbacks; every use in this class checks it
     * for null first.
     */
    public UnifiedVivoNativeExpressAdListener nativeExpressListener;
    /**
     * Set only by the render callback when the template returns a non-null view; the click, close
     * and exposure handlers read it.
     */
    private BaseNativeExpressView nativeExpressView;
    /**
     * App-facing wrapper around nativeExpressView, created in the render callback and passed to
     * every listener callback that takes a view.
     */
    private VivoNativeExpressView expressViewWrap;
    /**
     * Ensures the bid-price error reaches the app at most once per instance, even when exposure
     * fires repeatedly.
     */
    private boolean isCalledBiddingErrorExposure;

    /**
     * Slide gestures go through the same click handling as taps.
     */
    private InteractionListener interactionListener = new InteractionListener() {
        @Override
        public void onSlide(View view, Analysis analysis) {
            onADWidgetItemClickListener.onClick(view, analysis);
        }

        @Override
        public void onShake(Analysis analysis) {

        }
    };

    private OnADWidgetItemClickListener onADWidgetItemClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View v, Analysis analysis) {
            // Reporting and jumping happen only when both ad data and analysis exist, but the
            // app's onAdClick still fires when either is missing. The exception is a click the
            // compliance check flags as an area click, which returns before the app callback.
            if (adItemData != null) {
                if (analysis != null) {
                    if (AdClickComplianceUtil.isAreaClickView(analysis, adItemData)) {
                        return;
                    }
                    // Registers this ad's app-store callback before the jump, so store
                    // notifications caused by the jump reach handlerJump.
                    PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
                    analysis.setAutoDownload(false).setSourceAppend(adParams.getSourceAppend()).
                            setAdType(getReportAdType()).setBackUrlInfo(adParams.getBackUrlInfo()).setInterfaceVersion(0).setRenderType(renderType);
                    // dealClick performs the jump; its result is stored as the click response
                    // before reportAdClick reads analysis.
                    int clickResponse = JumpUtil.dealClick(context, adItemData, analysis);
                    boolean isFiveEle = v instanceof FiveElementLinearLayoutView;
                    // False before rendering, because nativeExpressView is only stored by the
                    // render callback.
                    boolean isSlide = (nativeExpressView != null && nativeExpressView.isSlideClick());
                    analysis.setClickResponse(clickResponse);
                    ReportUtil.reportAdClick(adItemData, analysis, null, isFiveEle, isSlide, analysis.dynamicClickArea, analysis.dynamicMaterialType);
                    // The click sends touch coordinates and -999 in the four bound slots; the show
                    // report below does the reverse.
                    ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY, analysis.x, analysis.y, null, -999, -999, -999, -999, adParams.getSourceAppend(), analysis.triggerAction);

                }
            }
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdClick(expressViewWrap);
            }
        }
    };

    private final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData data) {
            // handlerJump needs an Activity, so a notification is dropped when the ad was created
            // with any other context.
            if (context instanceof Activity) {
                PartAppStoreNofityHandler.handlerJump(data, adItemData, (Activity) context);
            }
        }
    };

    public BaseNativeExpressAdWrap(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener adListener) {
        super(context, adParams);
        // The listener may be null, because every callback site checks it.
        nativeExpressListener = adListener;
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The reportClose flag on the mark info limits the close report to one per ad, while
            // the destroy and the app's onAdClose still run on every tap.
            if (adItemData != null && adItemData.getADMarkInfo() != null) {
                if (!adItemData.getADMarkInfo().isReportClose()) {
                    adItemData.getADMarkInfo().setReportClose(true);
                    ReportUtil.reportAdClosed(adItemData, adParams.getSourceAppend(), getReportAdType(), -1, -1, 13);
                }
            }
            nativeExpressView.destroy();
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdClose(expressViewWrap);
            }
        }
    };

    private ExposureListener exposureListener = new ExposureListener() {
        @Override
        public void onExposure() {
            // In bid mode 2 the price must pass checkBidPrice. On failure the app gets the
            // bid-price error once, and the show reporting below still runs.
            if (adItemData != null && adItemData.getBidMode() == 2 && !checkBidPrice(adItemData, biddingPrice)) {
                if (!isCalledBiddingErrorExposure && nativeExpressListener != null) {
                    isCalledBiddingErrorExposure = true;
                    callbackBidPriceError();
                }
            }
            // Sent on every exposure, ahead of the null check on adItemData.
            reportBiddingResult(adItemData, 1, biddingPrice, 0);
            if (adItemData != null) {
                // The bounds stay 0 when no view has been rendered yet.
                int left = 0, top = 0, right = 0, bottom = 0;
                if (nativeExpressView != null) {
                    Rect rect = nativeExpressView.getBounds();
                    left = rect.left;
                    top = rect.top;
                    right = rect.right;
                    bottom = rect.bottom;
                    // A failed exposure-area check sends a container error report but does not
                    // prevent the show report.
                    boolean hasCovered = !ViewUtils.checkExposureArea(nativeExpressView, 95);
                    if (hasCovered) {
                        ReportUtil.reportContainerError(adItemData, 1, adParams.getSourceAppend());
                    }
                }
                ReportUtil.reportAdShow(adItemData, left, top, right, bottom, getReportAdType(), adParams.getSourceAppend(), 0);
                ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW, -999, -999, -999, -999, left, top, right, bottom, adParams.getSourceAppend(), null);
                if (nativeExpressListener != null) {
                    nativeExpressListener.onAdShow(expressViewWrap);
                }
                AppStoreBroadcast.send();
            }
        }
    };

    private BaseNativeExpressView.RenderCallcack renderCallcack = new BaseNativeExpressView.RenderCallcack() {
        @Override
        public void onRender(BaseNativeExpressView nativeExpressView) {
            // Without a listener nothing is stored, so the view and its wrapper are left unset.
            if (nativeExpressListener != null) {
                if (nativeExpressView != null) {
                    BaseNativeExpressAdWrap.this.nativeExpressView = nativeExpressView;
                    // The bidding link is set before the wrapper and onAdReady, so the app
                    // receives a view already tied to this wrap.
                    BaseNativeExpressAdWrap.this.nativeExpressView.setBiddingImpl(BaseNativeExpressAdWrap.this);
                    expressViewWrap = new VivoNativeExpressView(context, BaseNativeExpressAdWrap.this.nativeExpressView);
                    nativeExpressListener.onAdReady(expressViewWrap);
                    // The base success notice follows the app's onAdReady.
                    notifyAdSuccess();
                } else {
                    // A null view becomes error 402126, sent to notifyAdFailed with the ad's token
                    // and show priority, and to the app.
                    String token = "";
                    int[] showPriority = null;
                    if (adItemData != null) {
                        token = adItemData.getToken();
                        showPriority = adItemData.getShowPriority();
                    }
                    VivoAdError vivoAdError = new VivoAdError(402126, StringDecryptor.decode(new byte[]{}, 53));
                    notifyAdFailed(new AdError(vivoAdError.getCode(), vivoAdError.getMsg(), token, showPriority));
                    notifyError(vivoAdError);
                }
            }
        }
    };

    private DetachedListener detachedListener = new DetachedListener() {
        @Override
        public void onDetach() {
            // When the view detaches, the ad data is handed to part2Global.
            PartAppStoreNofityHandler.part2Global(adItemData);
        }
    };

    /**
     * Null data fails. A video with a non-empty URL passes at once; otherwise at least one
     * material file URL is required. Example: a video URL with an empty file list gives true,
     * while no video and an empty file list give false.
     */
    private boolean checkMaterial(ADItemData itemData) {
        if (itemData == null) {
            return false;
        }
        if (itemData.getVideo() != null && !TextUtils.isEmpty(itemData.getVideo().getVideoUrl())) {
            return true;
        }
        return (itemData.getAdMaterial() != null &&
                itemData.getAdMaterial().getFileUrls() != null &&
                !itemData.getAdMaterial().getFileUrls().isEmpty());
    }

    private void notifyError(VivoAdError error) {
        if (nativeExpressListener != null) {
            nativeExpressListener.onAdFailed(error);
        }
    }

    @Override
    public int getAdType() {
        return 5;
    }

    /**
     * Reports error 402136 to the app; the exposure handler calls this at most once per instance.
     */
    @Override
    public void callbackBidPriceError() {
        if (nativeExpressListener != null) {
            nativeExpressListener.onAdFailed(new VivoAdError(402136, StringDecoder.decode(new byte[]{}, 2)));
        }
    }

    @Override
    public String getReportAdType() {
        return StringDecoder.decode(new byte[]{}, 27);
    }

    @Override
    public void loadAd() {
        loadAd(1, 1, -1, false);
    }

    @Override
    public boolean materialLoad(long enableTime) {
        // adItemData must already be set by the base class, since getADMarkInfo is called on it
        // before any null check. The method returns false only after onFailed with 40219.
        this.enableTime = enableTime;
        downloadActiveView();
        adItemData.getADMarkInfo().setRenderType(1);
        if (!checkMaterial(adItemData)) {
            onFailed(new AdError(40219, StringDecoder.decode(new byte[]{}, 72), reqId, adItemData.getToken(), adItemData.getShowPriority()));
            return false;
        }
        List<String> list = new ArrayList<>();
        try {
            // Image URLs are collected only for non-video ads, so for a video ad the list stays
            // empty and the immediate template branch below runs.
            if (adItemData.getVideo() == null || TextUtils.isEmpty(adItemData.getVideo().getVideoUrl())) {
                list.addAll(adItemData.getAdMaterial().getFileUrls());
            }
        } catch (Exception e) {
        }
        // The style request is submitted only above API level 22; otherwise styleFuture keeps its
        // existing value and is passed on as is.
        if (adItemData.getStyleData() != null && Build.VERSION.SDK_INT > 22) {
            int orientation = DensityUtils.getOrientation(context);
            styleFuture = WorkerThread.submitOnExecutor(StyleRequestTask.build().setAdItemData(adItemData).setOrientation(orientation));
        }

        if (list.isEmpty()) {
            // Video branch: this waits for dynamic info on the calling thread, then builds the
            // template once the mark logo fetch ends, whether it succeeds or fails.
            DynamicInfo finalDynamicInfo = waitDynamicInfo(false, styleFuture, enableTime, materialLoadStart);
            ViewUtils.fetchADMarkLogo(adItemData, new RequestTaskUtil.ADMarkLogoLoadListener() {
                @Override
                public void onFail(AdError error) {
                    NativeAdTemplateFactory.getNativeAdTemplate(context, adItemData, adParams, closeListener,
                            onADWidgetItemClickListener, exposureListener, renderCallcack, interactionListener,
                            finalDynamicInfo, detachedListener);
                }

                @Override
                public void onSuccess() {
                    NativeAdTemplateFactory.getNativeAdTemplate(context, adItemData, adParams, closeListener,
                            onADWidgetItemClickListener, exposureListener, renderCallcack, interactionListener,
                            finalDynamicInfo, detachedListener);
                }
            });
            // Preload the icon only
            List<String> iconUrls = new ArrayList<>();
            String iconUrl = AdDataUtil.getIconUrl(adItemData);
            if (!TextUtils.isEmpty(iconUrl)) {
                iconUrls.add(iconUrl);
            }
            // The icon uses a fixed 10000 ms timeout and no callback, so its download never holds
            // up rendering.
            WorkerThread.runOnExecutor(MaterialRequestTask.build().
                    setRequestMdTimeout(10000L).
                    setAdItemData(adItemData).
                    setMaterialUrls(iconUrls));
        } else {
            // Image branch: the logo is fetched without a listener. The files download with
            // enableTime as timeout and this wrap as request callback, and the callback uses the
            // UI thread only when there is no style data.
            ViewUtils.fetchADMarkLogo(adItemData, null);
            WorkerThread.runOnExecutor(MaterialRequestTask.build().
                    setAdItemData(adItemData).
                    setRequestMdTimeout(enableTime).
                    setMaterialUrls(list).
                    setUiThreadCallback(adItemData.getStyleData() == null).
                    setRequestCallback(this));
        }
        return true;
    }

    /**
     * Takes the same fixed arguments as loadAd() and adds caller-supplied request parameters.
     */
    public void loadAd(HashMap<String, String> params) {
        loadAd(1, 1, -1, false, params);
    }

    @Override
    public void onFailed(@NonNull final AdError adError) {
        // The base failure handling and then the app's onAdFailed run together on the UI thread
        // with the same code and message.
        SafeRunnable failedRunnable = new SafeRunnable() {
            @Override
            public void safelyRun() {
                BaseNativeExpressAdWrap.super.onFailed(adError);
                notifyError(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
            }
        };
        MainHandlerManager.getInstance().runOnUIThread(failedRunnable);
    }

    @Override
    public void onMaterialFailed(@NonNull final AdError adError) {
        SafeRunnable failedRunnable = new SafeRunnable() {
            @Override
            public void safelyRun() {
                BaseNativeExpressAdWrap.super.onMaterialFailed(adError);
            }
        };
        MainHandlerManager.getInstance().runOnUIThread(failedRunnable);
    }

    @Override
    public void onMaterialSuccess(@NonNull final ADItemData adItemData) {
        // Both posts go to the same UI handler in order. waitDynamicInfo blocks the calling thread
        // between them, so the template is always built after the base success handling is queued.
        // The field adItemData is used, not the parameter.
        SafeRunnable sucRunnable = new SafeRunnable() {
            @Override
            public void safelyRun() {
                BaseNativeExpressAdWrap.super.onMaterialSuccess(BaseNativeExpressAdWrap.this.adItemData);
            }
        };
        MainHandlerManager.getInstance().runOnUIThread(sucRunnable);
        final DynamicInfo finalDynamicInfo = waitDynamicInfo(false, styleFuture, enableTime, materialLoadStart);
        SafeRunnable sucRunnable2 = new SafeRunnable() {
            @Override
            public void safelyRun() {
                NativeAdTemplateFactory.getNativeAdTemplate(context, BaseNativeExpressAdWrap.this.adItemData, adParams, closeListener,
                        onADWidgetItemClickListener, exposureListener, renderCallcack, interactionListener,
                        finalDynamicInfo, detachedListener);
            }
        };
        MainHandlerManager.getInstance().runOnUIThread(sucRunnable2);
    }

}
