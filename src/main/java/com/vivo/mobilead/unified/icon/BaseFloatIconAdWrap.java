/*
 * Manages one floating icon ad in an Activity. It loads ad data, fetches the icon material, shows
 * the icon in a FloatIconPopupWindow, and then keeps replacing it with fresh ads on the main
 * thread. A first load ends in onMaterialSuccess, which tells the listener the ad is ready; showAd
 * then builds the popup. Exposure starts loop, whose refreshRunnable reloads, and refreshIcon
 * swaps in the new icon. The static isShowing and lastCloseTime are shared by every instance, so
 * showAd refuses while any icon is showing or too soon after a close.
 */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.feedback.FeedBackDialog;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.util.ErrorHelper;
import com.vivo.mobilead.unified.base.view.FloatIconPopupWindow;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class BaseFloatIconAdWrap extends BaseAdWrap {

    /**
     * Refresh delay in seconds. It is used until the first ad config supplies its own interval,
     * and again whenever a scheduled refresh is skipped; loop multiplies it by 1000.
     */
    public static final int MIN_MONITOR_INTERVAL = 5;
    private static final String TAG = StringDecryptor.decrypt(new byte[]{}, 241);
    /**
     * Static, so it is shared across instances: set on exposure and cleared in onDestory. While it
     * is true, every instance's showAd returns without showing.
     */
    private static volatile boolean isShowing;
    private FloatIconPopupWindow popupWindow;

    /**
     * 刷新 viewFlag
     */
    private boolean isRefresh = false;
    /**
     * Set only in onDestory. Afterwards the refresh runnable stops, load and material callbacks
     * are ignored, showAd returns early and destroy does nothing.
     */
    private boolean destroy = false;
    /**
     * Kept true by showListener and false by dismissListener; refreshRunnable skips reloading
     * while the feedback dialog is up.
     */
    private boolean showFeedback = false; //反馈dialog是否showing

    /**
     * Millisecond time of the last user close, shared by all instances. showAd compares the
     * seconds elapsed since it against the configured icon show interval; the initial zero makes
     * the elapsed time very large, so the first show is not held back.
     */
    private static volatile long lastCloseTime;

    /**
     * 下次请求广告间隔，单位秒
     */
    private int currentInterval = MIN_MONITOR_INTERVAL;
    /**
     * Previous ad, kept after a refresh so that its close can be reported with type 11 and its
     * notify registration moved to global when the new ad is exposed.
     */
    private ADItemData lastItemData;
    /**
     * Ad currently shown or ready to show; every listener and report in this class uses it rather
     * than adItemData.
     */
    private ADItemData currentItemData;
    /**
     * Set by materialLoad. showAd and refreshIcon use its suffix to choose between the async image
     * loader and the MaterialHelper bitmap cache.
     */
    private String iconUrl;

    /**
     * Registered for adItemData on exposure and on click; it acts only when the context is an
     * Activity, because the jump handler needs one.
     */
    private final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData data) {
            if (BaseFloatIconAdWrap.this.context instanceof Activity) {
                PartAppStoreNofityHandler.handlerJump(data, BaseFloatIconAdWrap.this.adItemData, (Activity) BaseFloatIconAdWrap.this.context);
            }
        }
    };

    /**
     * Runs on the main thread after the delay set in loop. If the popup exists, has focus and no
     * feedback dialog is open, it marks the next load as a refresh and loads; the result then goes
     * to refreshIcon, or back to loop on failure. Otherwise it resets the delay to 5 seconds and
     * reschedules itself, so it keeps polling until the window has focus again.
     */
    private Runnable refreshRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            if (BaseFloatIconAdWrap.this.destroy) {
                VADLog.d(StringDecoder.decode(new byte[]{}, 148),
                        StringDecoder.decode(new byte[]{}, 102));
            } else {
                if (BaseFloatIconAdWrap.this.popupWindow != null
                        && BaseFloatIconAdWrap.this.popupWindow.hasFocus()
                        && !BaseFloatIconAdWrap.this.showFeedback) { // 如果用户退出了当前应用页面，不加载
                    BaseFloatIconAdWrap.this.isRefresh = true;
                    BaseFloatIconAdWrap.this.loadAd();
                } else {
                    BaseFloatIconAdWrap.this.currentInterval = MIN_MONITOR_INTERVAL;
                    BaseFloatIconAdWrap.this.loop();
                }
            }
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When feedback options exist, the close only happens from onFeedback, so dismissing
            // the dialog without choosing leaves the ad on screen; with no options the close is
            // immediate.
            if (BaseFloatIconAdWrap.this.currentItemData.getFeedbacks() != null && BaseFloatIconAdWrap.this.currentItemData.getFeedbacks().size() > 0) {
                new FeedBackDialog.Builder(BaseFloatIconAdWrap.this.context)
                        .setSourceAppend(BaseFloatIconAdWrap.this.adParams.getSourceAppend())
                        .setAdItemData(BaseFloatIconAdWrap.this.currentItemData)
                        .setDismissListener(BaseFloatIconAdWrap.this.dismissListener)
                        .setShowListener(BaseFloatIconAdWrap.this.showListener)
                        .setFeedbackListener(new FeedBackDialog.FeedbackListener() {

                            @Override
                            public void onFeedback(String dislikeDesc) {
                                BaseFloatIconAdWrap.this.closeAd(BaseFloatIconAdWrap.this.currentItemData);
                            }
                        }).showFeedback();

            } else {
                BaseFloatIconAdWrap.this.closeAd(BaseFloatIconAdWrap.this.currentItemData);
            }
        }
    };

    /**
     * Clicks are handled only when an ad is current and analysis data came with the click; they
     * are marked as button clicks before reporting.
     */
    private OnADWidgetItemClickListener onADWidgetClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View view, Analysis analysis) {
            if (BaseFloatIconAdWrap.this.currentItemData != null && analysis != null) {
                analysis.setBtnClick(true);
                BaseFloatIconAdWrap.this.onAdClick(BaseFloatIconAdWrap.this.currentItemData, analysis);
            }
        }
    };

    /**
     * For an ad not yet reported as shown, this moves the previous ad's notify registration to
     * global and registers the new one. It then reports the exposure and reports the previous ad
     * closed with type 11. Finally it starts the refresh timer, so refreshing begins only after
     * the first exposure.
     */
    private ExposureListener exposureListener = new ExposureListener() {
        @Override
        public void onExposure() {
            BaseFloatIconAdWrap.isShowing = true;
            if (!BaseFloatIconAdWrap.this.currentItemData.getADMarkInfo().isReportShow()) {
                PartAppStoreNofityHandler.part2Global(BaseFloatIconAdWrap.this.lastItemData);
                PartAppStoreNofityHandler.register(BaseFloatIconAdWrap.this.adItemData, BaseFloatIconAdWrap.this.appStoreNotifyCallback);
                BaseFloatIconAdWrap.this.onAdExposure(BaseFloatIconAdWrap.this.currentItemData);
                BaseFloatIconAdWrap.this.reportClose(BaseFloatIconAdWrap.this.lastItemData, 11);
                BaseFloatIconAdWrap.this.loop();
            }
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            BaseFloatIconAdWrap.this.showFeedback = false;
        }
    };

    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            BaseFloatIconAdWrap.this.showFeedback = true;
        }
    };

    private UnifiedVivoFloatIconAdListener floaticonListener;

    /**
     * Close types used in this class: 10 from the close button, 11 for an ad replaced by a
     * refresh, 12 from destroy(). The close time is stored before teardown so that the show
     * interval check in showAd counts from here.
     */
    private void closeAd(ADItemData itemData) {
        lastCloseTime = System.currentTimeMillis(); // 相对于展示而言的
        if (floaticonListener != null) {
            floaticonListener.onAdClose();
        }
        reportClose(itemData, 10);
        onDestory();
    }

    public BaseFloatIconAdWrap(Context context, AdParams adParams,
                               UnifiedVivoFloatIconAdListener listener) {
        super(context, adParams);
        this.floaticonListener = listener;
    }

    /**
     * Removing pending callbacks first keeps at most one refresh queued; for example, an interval
     * of 30 posts the runnable 30000 ms ahead.
     */
    private void loop() {
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
        MainHandlerManager.getInstance().getMainThreadHandler()
                .postDelayed(refreshRunnable, currentInterval * 1000);
    }

    /**
     * Dismisses the popup, cancels any queued refresh and clears the static isShowing, so another
     * instance's showAd can proceed. The last ad's notify registration is moved to global.
     */
    private void onDestory() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.forceDismiss();
        }
        destroy = true;
        popupWindow = null;
        isRefresh = false;
        isShowing = false;// 销毁后确保可以加载下一个
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
        PartAppStoreNofityHandler.part2Global(adItemData);
    }

    /**
     * Called only from onMaterialSuccess during a refresh. On the image loader path the loader
     * result is posted to the UI thread before the popup is touched. On the cache path a missing
     * bitmap leaves the old icon in place.
     */
    private void refreshIcon() {
        if (popupWindow != null) {
            boolean useImageLoader =
                    !TextUtils.isEmpty(iconUrl) && iconUrl
                            .endsWith(StringDecoder.decode(new byte[]{}, 105));
            if (useImageLoader) {
                VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {

                    @Override
                    public void onSuccess(String url, byte[] imageBytes, File imageFile) {
                        super.onSuccess(url, imageBytes, imageFile);
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                popupWindow.refreshFloatIcon(currentItemData, null, imageBytes, imageFile);
                            }
                        });
                    }
                });
            } else {
                Bitmap iconBitmap = MaterialHelper.from().getBitmap(iconUrl);
                if (iconBitmap != null) {
                    popupWindow.refreshFloatIcon(currentItemData, iconBitmap, null, null);
                }
            }
        }
    }

    /**
     * The isReportClose flag makes each ad's close report happen at most once, even though
     * closeAd, destroy and exposure can all reach here; null items and items without mark info are
     * ignored.
     */
    private void reportClose(ADItemData itemData, int closeType) {
        if (itemData != null && itemData.getADMarkInfo() != null && !itemData.getADMarkInfo().isReportClose()) {
            itemData.getADMarkInfo().setReportClose(true);
            ReportUtil.reportAdClosed(itemData, adParams.getSourceAppend(), getReportAdType(), -1, -1, closeType);
        }
    }

    /**
     * Public teardown that reports the current ad closed with type 12; it is skipped after a user
     * close has already destroyed the wrapper.
     */
    @Override
    public void destroy() {
        if (!destroy) {
            reportClose(currentItemData, 12);
            onDestory();
        }
    }

    /**
     * Returns false only when the ad has no icon URL, after reporting error 40219 through
     * onFailed. Otherwise it marks whether the icon is already downloaded, starts the fetch with
     * the given timeout and returns true; the outcome arrives later in onMaterialFailed or
     * onMaterialSuccess.
     */
    @Override
    public boolean materialLoad(long timeout) {
        adItemData.getADMarkInfo().setRenderType(3);

        String iconUrl = AdItemDataUtil.getIconUrl(adItemData);

        if (TextUtils.isEmpty(iconUrl)) {
            // url为空
            AdError error = new AdError(40219,
                    StringDecoder.decode(new byte[]{}, 123),
                    reqId,
                    adItemData.getToken(),
                    adItemData.getShowPriority());

            onFailed(error);

            return false;
        } else {// url不为空
            this.iconUrl = iconUrl;
            adItemData.setFromCache(MaterialHelper.from().isMaterialDownload(this.iconUrl));
            ViewUtils.fetchADMarkLogo(adItemData, null);

            ViewUtils.fetchImage(adItemData, this.iconUrl, timeout,
                    new RequestTaskUtil.ADMarkLogoLoadListener() {

                        @Override
                        public void onFail(AdError error) {
                            onMaterialFailed(error);
                        }

                        @Override
                        public void onSuccess() {
                            onMaterialSuccess(adItemData);
                        }
                    });
            return true;
        }
    }

    @Override
    public void loadAd() {
        // Delegates to the base two-argument load with the fixed arguments 1 and 3;
        // refreshRunnable uses the same entry point.
        loadAd(1, 3);
    }

    @Override
    public String getReportAdType() {
        return StringDecryptor.decrypt(new byte[]{}, 42);
    }

    public void showAd(final Activity activity) {
        showAd(activity, -1, -1);

    }

    /**
     * Returns silently when the activity is gone, no ad is ready, the wrapper is destroyed, any
     * icon is showing or there is no URL. A missing cached bitmap or a too-early show is reported
     * to the listener instead.
     */
    public void showAd(final Activity activity, int verticalMargin, int horizontalMargin) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (this.currentItemData == null || destroy || isShowing) {
            return;
        }

        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }

        // On the image loader path the bitmap stays null, so a null bitmap counts as error 40219
        // only on the cache path.
        final boolean useImageLoader = !TextUtils.isEmpty(iconUrl) && iconUrl
                .endsWith(StringDecryptor.decrypt(new byte[]{}, 211));
        final Bitmap iconBitmap;
        if (useImageLoader) {
            iconBitmap = null;
        } else {
            iconBitmap = MaterialHelper.from().getBitmap(iconUrl);
        }
        if (iconBitmap == null && !useImageLoader) {
            ErrorHelper.floaticonError(floaticonListener, new VivoAdError(40219,
                    StringDecryptor.decrypt(new byte[]{}, 122)));
            return;
        }

        // Whole seconds since the last close; for example, a close 12.7 s ago gives 12, and with a
        // configured interval of 30 the show fails with 402125.
        long showInterval =
                (System.currentTimeMillis() - lastCloseTime) / 1000L;
        if (showInterval < FPSetting.getInstance().getIconShowInterval()) {
            // 等待时间内，不展示广告，并回调错误
            ErrorHelper.floaticonError(floaticonListener, new VivoAdError(
                    402125,
                    StringDecoder.decode(new byte[]{}, 198)));
            return;
        }

        // The popup is created before the image is fetched; if the loader fails, the listener
        // receives 40219 and the popup is never shown.
        popupWindow = new FloatIconPopupWindow(activity, verticalMargin, horizontalMargin);
        if (useImageLoader) {
            VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {

                @Override
                public void onFail(com.vivo.mobilead.model.VivoAdError error) {
                    super.onFail(error);
                    ErrorHelper.floaticonError(floaticonListener, new VivoAdError(
                            40219,
                            StringDecoder.decode(new byte[]{}, 29)));
                }

                @Override
                public void onSuccess(String url, byte[] imageBytes, File imageFile) {
                    super.onSuccess(url, imageBytes, imageFile);
                    // The loader callback may arrive off the main thread, so showing the popup is
                    // posted to the UI thread.
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            popupWindow.showFloatIcon(currentItemData, iconBitmap, imageBytes, imageFile,
                                    closeListener, onADWidgetClickListener, exposureListener);
                        }
                    });
                }
            });
        } else {
            popupWindow.showFloatIcon(currentItemData, iconBitmap, null, null,
                    closeListener, onADWidgetClickListener, exposureListener);
        }

    }

    /**
     * During a refresh a failed request is not reported; loop schedules another attempt after
     * currentInterval. Errors from the first load go to the listener.
     */
    @Override
    public void onFailed(@NonNull AdError error) {
        super.onFailed(error);
        if (!destroy) {
            if (!isRefresh) {
                ErrorHelper.floaticonError(floaticonListener,
                        new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
            } else {
                loop();
            }

        }

    }

    /**
     * Same split as onFailed: first-load material errors reach the listener, while refresh errors
     * only reschedule.
     */
    @Override
    public void onMaterialFailed(@NonNull AdError error) {
        super.onMaterialFailed(error);
        if (!destroy) {
            if (!isRefresh) {
                ErrorHelper.floaticonError(floaticonListener,
                        new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
            } else {
                loop();
            }
        }
    }

    /**
     * Shifts the current ad into lastItemData and takes the new refresh interval from its config.
     * A first load stamps the ready time and calls onAdReady; a refresh swaps the icon in place.
     */
    @Override
    public void onMaterialSuccess(@NonNull ADItemData adItemData) {
        super.onMaterialSuccess(adItemData);
        if (!destroy) {
            lastItemData = currentItemData;
            currentItemData = adItemData;
            currentInterval = currentItemData.getAdConfig().getIconRequestInterval();
            if (!isRefresh) {
                currentItemData.setAdReadyTime(System.currentTimeMillis());
                if (floaticonListener != null) {
                    floaticonListener.onAdReady();
                }
            } else {
                refreshIcon();
            }
        }
    }

    /**
     * Bounds stay at zero when there is no popup. onAdShow is called only for an ad not yet
     * reported as shown, while the show reports and the broadcast are sent on every call; -999
     * fills the click coordinates that do not apply to a show.
     */
    public void onAdExposure(ADItemData itemData) {
        if (floaticonListener != null && itemData != null) {
            Rect rect = null;
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            if (popupWindow != null) {
                rect = popupWindow.getBounds();
                left = rect.left;
                top = rect.top;
                right = rect.right;
                bottom = rect.bottom;
            }

            //确保每个广告只回调一次onAdShow
            if (!itemData.getADMarkInfo().isReportShow()) {
                floaticonListener.onAdShow();
            }


            ReportUtil.reportAdShow(itemData, left, top, right, bottom,
                    getReportAdType(), adParams.getSourceAppend(), 0);

            ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.SHOW,
                    -999, -999, -999, -999, left, top, right, bottom, adParams.getSourceAppend(), null);

            //广播通知已曝光
            AppStoreBroadcast.send();
        }
    }

    /**
     * The jump runs and its response is computed even without a listener, but the click response,
     * the reports and onAdClick happen only when a listener is set and the item is non-null.
     */
    public void onAdClick(ADItemData itemData, Analysis analysis) {
        PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
        analysis.setSourceAppend(adParams.getSourceAppend())
                .setAutoDownload(false)
                .setAdType(this.getReportAdType())
                .setBackUrlInfo(adParams.getBackUrlInfo())
                .setInterfaceVersion(0)
                .setRenderType(renderType);
        int response = JumpUtil.dealClick(context, itemData, analysis);

        if (floaticonListener != null && itemData != null) {
            analysis.setClickResponse(response);
            ReportUtil.reportAdClick(itemData, analysis);
            ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.CLICK,
                    analysis.rawX, analysis.rawY, analysis.x, analysis.y, -999, -999,
                    -999, -999, adParams.getSourceAppend(), analysis.triggerAction);
            floaticonListener.onAdClick();
        }
    }

    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    public void callbackBidPriceError() {
    }
}
