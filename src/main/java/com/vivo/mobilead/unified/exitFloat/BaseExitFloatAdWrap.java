/*
 * Loads a set of ad items, fetches each item's icon in the background and shows them in an exit
 * dialog once enough icons have loaded. onSuccess checks the response, trims it in landscape,
 * updates the box title and cache lifetime, then starts two worker tasks. FetchImageCallable
 * fetches icons, with a semaphore capping concurrent fetches at three. WaitFinishedCallable waits
 * on a shared latch and counts the successes. Both tasks share the item-info list, the enable flag
 * and the ready time with this wrapper, and showAd reads that flag and the response time to decide
 * whether to display.
 */
package com.vivo.mobilead.unified.exitFloat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.util.ErrorHelper;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.LinkReportUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.appstore.AppStoreUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class BaseExitFloatAdWrap extends BaseAdWrap {

    /**
     * Number of semaphore permits, so at most this many icon fetches are waiting on callbacks at
     * once.
     */
    private static final int MAX_MATERIAL_THREAD = 3;

    /**
     * Written by FetchImageCallable and read by WaitFinishedCallable on other threads, which is
     * why it is a copy-on-write list that tolerates concurrent add and iteration.
     */
    private List<ExitFloatItemInfo> mExitFloatItemInfos = new CopyOnWriteArrayList<>();
    /**
     * Set true by WaitFinishedCallable when enough icons loaded, and reset by onFailed and by
     * showAd after each display.
     */
    private volatile AtomicBoolean mIsAdEnable = new AtomicBoolean(false);
    private long mLastResponseTime;
    /**
     * Cache lifetime in seconds; isValid multiplies it by 1000, so the default 1800 means
     * 1,800,000 ms, or 30 minutes.
     */
    private long mAdCacheEffectiveTime = 1800;
    private String mBoxTitle;
    private ExitFloatDialog mExitFloatDialog;
    private UnifiedVivoExitAdListener mAdListener;
    /**
     * Starts empty so that thirdReport and showAd never see null before the first response
     * arrives.
     */
    private List<ADItemData> mAdItemDatas = new ArrayList<>();
    /**
     * Time at which the batch became ready; it is passed to the dialog when the dialog is
     * rendered.
     */
    private volatile AtomicLong mReadyTime = new AtomicLong(0L);

    public BaseExitFloatAdWrap(Context context, AdParams adParams, UnifiedVivoExitAdListener adListener) {
        super(context, adParams);
        this.mAdListener = adListener;
    }

    @Override
    public void loadAd() {
        loadAd(1, 4, 43);
    }


    @Override
    public String getReportAdType() {
        return StringDecoder.decode(new byte[]{}, 170);
    }

    /**
     * 广告是否已失效（未就绪或缓存已过期）
     */
    public boolean isValid() {
        if (!mIsAdEnable.get()) {
            return true;
        }
        if (System.currentTimeMillis() - mLastResponseTime >= mAdCacheEffectiveTime * 1000) {
            return true;
        }
        return false;
    }

    @Override
    public void onFailed(@NonNull AdError adError) {
        super.onFailed(adError);
        // Clearing the flag and the response time makes isValid return true, so a later showAd
        // reports failure instead of showing stale items.
        mIsAdEnable.set(false);
        mLastResponseTime = 0;
        ErrorHelper.exitFloatError(mAdListener, new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> adItemDataList, long enableTime) {
        // Only batches of exactly 6 or 9 items are accepted; any other count fails with code 40218
        // before any state is changed.
        if (adItemDataList.size() != 6 && adItemDataList.size() != 9) {
            onFailed(new AdError(40218, StringDecryptor.decrypt(new byte[]{}, 4), reqId, null, null));
            return;
        }

        // In landscape a 9-item batch is cut to 8 by removing the last item. materialLoad then
        // requires 5 successes instead of 6.
        if (DensityUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE && adItemDataList.size() == 9) {
            try {
                adItemDataList.remove(adItemDataList.size() - 1);
            } catch (Exception e) {
            }
        }

        mAdItemDatas = adItemDataList;
        ADItemData adItemData = adItemDataList.get(0);
        if (adItemData != null) {
            if (adItemData.getAdConfig() != null) {
                AdConfig adConfig = adItemData.getAdConfig();
                // Title and cache lifetime come only from the first item's config. A null title or
                // a zero lifetime keeps the previous value.
                mBoxTitle = adConfig.getBoxTitle() == null ? mBoxTitle : adConfig.getBoxTitle();
                mAdCacheEffectiveTime = adConfig.getAdCacheEffectiveTime() == 0 ? mAdCacheEffectiveTime : adConfig.getAdCacheEffectiveTime();
            }
        }
        // Records the response time that isValid measures the cache lifetime from.
        mLastResponseTime = System.currentTimeMillis();
        ReportUtil.reportAdRequest(adItemDataList, 1, 0, ParserField.MediaSource.VIVO.intValue(), reqId, "", "", getReportAdType(), materialType, renderType, 1);
        // Runs after mAdItemDatas is assigned, because thirdReport iterates that field rather than
        // the argument.
        thirdReport();

        materialLoad(adItemDataList, enableTime);
    }

    private void materialLoad(List<ADItemData> adItemDataList, long enableTime) {
        // An empty or null list starts no tasks, so the listener gets neither a ready nor a
        // failure callback from this path.
        if (adItemDataList == null || adItemDataList.isEmpty()) {
            return;
        }

        final Semaphore semaphore = new Semaphore(MAX_MATERIAL_THREAD);
        // 素材加载成功的最少数量，决定广告是否可用
        int leastSuccessNums = 1;
        if (adItemDataList.size() == 6) {
            leastSuccessNums = 4;
        } else if (adItemDataList.size() == 9) {
            leastSuccessNums = 6;
        } else if (adItemDataList.size() == 8) {
            leastSuccessNums = 5;
        }

        for (ADItemData adItemData : adItemDataList) {
            AppStoreUtil.setAppStoreCallBackId(adItemData);
        }

        // One count per item. Each item's fetch path counts down once through releaseSemaLatch,
        // whether it succeeds, fails or has no icon URL.
        final CountDownLatch countDownLatch = new CountDownLatch(adItemDataList.size());
        // Clearing before the tasks start keeps entries from a previous batch out of this batch's
        // success count.
        mExitFloatItemInfos.clear();
        // The waiter is submitted first and shares the latch, the info list, the flag and the
        // ready time with the fetcher submitted next.
        WorkerThread.submitOnExecutor(new WaitFinishedCallable(countDownLatch, enableTime, mAdListener, leastSuccessNums, mExitFloatItemInfos, mIsAdEnable, mReadyTime));
        WorkerThread.submitOnExecutor(new FetchImageCallable(semaphore, adItemDataList, mExitFloatItemInfos, enableTime, countDownLatch));
    }

    public void showAd(Activity activity) {
        if (activity == null) return;
        if (activity.isFinishing()) return;
        if (mAdListener == null) return;
        // isValid returning true means not ready or expired; the failure callback 402137 is posted
        // to the UI thread, and nothing is shown.
        if (isValid()) {
            MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    mAdListener.onAdFailed(new VivoAdError(402137, StringDecryptor.decrypt(new byte[]{}, 3)));
                }
            });
            return;
        }
        // The dialog is created and rendered only once. Later calls show the same dialog, rendered
        // from the items present when it was first built.
        if (mExitFloatDialog == null) {
            mExitFloatDialog = new ExitFloatDialog(activity);
            mExitFloatDialog.render(mAdItemDatas, mAdListener, mReadyTime.get());
            mExitFloatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ReportUtil.reportAdClosed(mAdItemDatas, StringDecoder.decode(new byte[]{}, 223), 17, renderType, renderStyle);
                    // Closing the dialog triggers the next load through the manager, so a fresh
                    // batch is prepared for the next display.
                    UnifiedVivoExitFloadAdManager.from().loadAd();
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            mAdListener.onAdClose();
                        }
                    });
                }
            });
        }
        mExitFloatDialog.show();
        // Clearing the flag after showing means the same batch cannot be shown twice. isValid
        // returns true until the next load reports ready.
        mIsAdEnable.set(false);
    }


    @Override
    public void callbackBidPriceError() {

    }

    @Override
    public long getFetchAdTimeout() {
        // Fetch timeout is 5000 ms.
        return 5 * 1000;
    }

    @Override
    public void thirdReport() {
        // The isThirdReport flag ensures the loaded event is reported at most once per wrapper,
        // with one event for each stored item.
        if (!isThirdReport) {
            isThirdReport = true;
            if (mAdItemDatas != null && mAdItemDatas.size() > 0) {
                for (ADItemData adItemData : mAdItemDatas) {
                    ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.LOADED, "");
                }
            }
        }
    }

    @Override
    public int getAdType() {
        return 5;
    }


    /**
     * Called exactly once per item on every fetch outcome. It both counts the latch down for the
     * waiter and returns the permit to the fetcher. The two steps are in separate try blocks so
     * that a failure in one does not skip the other.
     */
    private static void releaseSemaLatch(CountDownLatch countDownLatch, Semaphore semaphore) {
        try {
            countDownLatch.countDown();
        } catch (Exception e) {
        }
        try {
            semaphore.release();
        } catch (Exception e) {
        }
    }

    /**
     * Callback for one item's icon fetch. It records the outcome on that item's info before
     * releasing, so the waiter sees the flag once the latch opens.
     */
    public static class ExitFloatAdMarkLogoLoadListener implements RequestTaskUtil.ADMarkLogoLoadListener {

        private ExitFloatItemInfo mExitFloatItemInfo;
        private CountDownLatch mCountDownLatch;
        private Semaphore mSemaphore;

        public ExitFloatAdMarkLogoLoadListener(ExitFloatItemInfo exitFloatItemInfo, CountDownLatch countDownLatch, Semaphore semaphore) {
            this.mExitFloatItemInfo = exitFloatItemInfo;
            this.mCountDownLatch = countDownLatch;
            this.mSemaphore = semaphore;
        }

        @Override
        public void onFail(AdError error) {
            mExitFloatItemInfo.setMaterialSuccess(false);
            releaseSemaLatch(mCountDownLatch, mSemaphore);
        }

        @Override
        public void onSuccess() {
            mExitFloatItemInfo.setMaterialSuccess(true);
            releaseSemaLatch(mCountDownLatch, mSemaphore);
        }
    }

    /**
     * Waits up to the enable time for all icon fetches, then compares the count of successful
     * items with the threshold. It sets the enable flag and ready time, reports the material
     * result and posts onAdReady or onAdFailed to the UI thread.
     */
    public static class WaitFinishedCallable implements Callable {

        private CountDownLatch mCountDownLatch;
        private long mEnableTime;
        /**
         * Held weakly so that this waiting task does not keep the listener alive. If it has been
         * collected, no state is updated and no callback is made.
         */
        private WeakReference<UnifiedVivoExitAdListener> mAdListenerWeakReference;
        private int mLeastSuccessNum;
        private List<ExitFloatItemInfo> mExitFloatItemInfos;
        private AtomicBoolean mIsAdEnable;
        private AtomicLong mReadyTime;

        public WaitFinishedCallable(CountDownLatch countDownLatch, long enableTime, UnifiedVivoExitAdListener unifiedVivoExitAdListener, int leastSuccessNums, List<ExitFloatItemInfo> exitFloatItemInfos, AtomicBoolean isAdEnable, AtomicLong readyTime) {
            this.mCountDownLatch = countDownLatch;
            this.mEnableTime = enableTime;
            mAdListenerWeakReference = new WeakReference<>(unifiedVivoExitAdListener);
            mLeastSuccessNum = leastSuccessNums;
            this.mExitFloatItemInfos = exitFloatItemInfos;
            this.mIsAdEnable = isAdEnable;
            this.mReadyTime = readyTime;
        }

        @Override
        public Object call() throws Exception {
            try {
                // A timeout makes await return normally, so the count below runs both when every
                // fetch has finished and when time runs out with some still pending.
                this.mCountDownLatch.await(mEnableTime, TimeUnit.MILLISECONDS);
            } catch (Exception ex) {
                // If the wait throws an Exception, such as an interrupt, the same count and
                // callbacks run on whatever results exist so far, and the task returns normally.
                int successNum = 0;
                for (int i = 0; i < mExitFloatItemInfos.size(); i++) {
                    ExitFloatItemInfo exitFloatItemInfo = mExitFloatItemInfos.get(i);
                    if (exitFloatItemInfo != null) {
                        if (exitFloatItemInfo.isMaterialSuccess()) {
                            successNum++;
                        }
                    }
                }
                final UnifiedVivoExitAdListener adListener = mAdListenerWeakReference.get();
                if (adListener != null) {
                    if (successNum >= mLeastSuccessNum) {
                        mIsAdEnable.set(true);
                        mReadyTime.set(System.currentTimeMillis());
                        ReportUtil.reportMaterialRequest(StringDecoder.decode(new byte[]{}, 224), mExitFloatItemInfos, 1);
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                adListener.onAdReady();
                            }
                        });
                    } else {
                        mIsAdEnable.set(false);
                        ReportUtil.reportMaterialRequest(StringDecoder.decode(new byte[]{}, 11), mExitFloatItemInfos, 0);
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                adListener.onAdFailed(new VivoAdError(40214, StringDecoder.decode(new byte[]{}, 149)));
                            }
                        });
                        reportLink(mExitFloatItemInfos);
                    }
                }
                return null;
            } catch (Throwable throwable) {
                // Reached only for throwables that are not Exceptions, such as Errors. The same
                // decision is made, and then the throwable is rethrown.
                int successNum = 0;
                for (int i = 0; i < mExitFloatItemInfos.size(); i++) {
                    ExitFloatItemInfo exitFloatItemInfo = mExitFloatItemInfos.get(i);
                    if (exitFloatItemInfo != null) {
                        if (exitFloatItemInfo.isMaterialSuccess()) {
                            successNum++;
                        }
                    }
                }
                final UnifiedVivoExitAdListener adListener = mAdListenerWeakReference.get();
                if (adListener != null) {
                    if (successNum >= mLeastSuccessNum) {
                        mIsAdEnable.set(true);
                        mReadyTime.set(System.currentTimeMillis());
                        ReportUtil.reportMaterialRequest(StringDecryptor.decrypt(new byte[]{}, 251), mExitFloatItemInfos, 1);
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                adListener.onAdReady();
                            }
                        });
                    } else {
                        mIsAdEnable.set(false);
                        ReportUtil.reportMaterialRequest(StringDecoder.decode(new byte[]{}, 104), mExitFloatItemInfos, 0);
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                adListener.onAdFailed(new VivoAdError(40214, StringDecoder.decode(new byte[]{}, 149)));
                            }
                        });
                        reportLink(mExitFloatItemInfos);
                    }
                }
                throw throwable;
            }

            // Counts items whose icon loaded. For example, with 6 items and 4 successes the
            // threshold of 4 is met and the ad becomes ready.
            int successNum = 0;
            for (int i = 0; i < mExitFloatItemInfos.size(); i++) {
                ExitFloatItemInfo exitFloatItemInfo = mExitFloatItemInfos.get(i);
                if (exitFloatItemInfo != null) {
                    if (exitFloatItemInfo.isMaterialSuccess()) {
                        successNum++;
                    }
                }
            }
            final UnifiedVivoExitAdListener adListener = mAdListenerWeakReference.get();
            if (adListener != null) {
                if (successNum >= mLeastSuccessNum) {
                    mIsAdEnable.set(true);
                    mReadyTime.set(System.currentTimeMillis());
                    ReportUtil.reportMaterialRequest(StringDecryptor.decrypt(new byte[]{}, 46), mExitFloatItemInfos, 1);

                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            adListener.onAdReady();
                        }
                    });
                } else {
                    mIsAdEnable.set(false);
                    ReportUtil.reportMaterialRequest(StringDecryptor.decrypt(new byte[]{}, 227), mExitFloatItemInfos, 0);

                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            adListener.onAdFailed(new VivoAdError(40214, StringDecoder.decode(new byte[]{}, 149)));
                        }
                    });
                    // On failure, link exposure is also reported for the items so the failed batch
                    // is recorded.
                    reportLink(mExitFloatItemInfos);
                }
            }
            return null;
        }

        private void reportLink(List<ExitFloatItemInfo> adItemDataList) {
            // A missing application context sends an empty package name instead of failing.
            Context context = VivoAdHelper.from().getContext();
            LinkReportUtil.reportLinkExposureResponses(adItemDataList
                    , "", context == null ? "" : context.getPackageName(), String.valueOf(1)
                    , StringDecryptor.decrypt(new byte[]{}, 35), String.valueOf(4), String.valueOf(0), String.valueOf(5), String.valueOf(43));
        }
    }

    /**
     * Walks the items in order, taking a permit before each fetch so that no more than three
     * fetches are waiting at once. The permit is given back by releaseSemaLatch when that item
     * completes.
     */
    public static class FetchImageCallable implements Callable {

        private Semaphore mSemaphore;
        private List<ADItemData> mAdItemDatas;
        private List<ExitFloatItemInfo> mExitFloatItemInfos;
        private long mEnableTime;
        private CountDownLatch mCountDownLatch;

        public FetchImageCallable(Semaphore semaphore, List<ADItemData> adItemDatas, List<ExitFloatItemInfo> exitFloatItemInfos, long enableTime, CountDownLatch countDownLatch) {
            this.mSemaphore = semaphore;
            this.mAdItemDatas = adItemDatas;
            this.mExitFloatItemInfos = exitFloatItemInfos;
            this.mEnableTime = enableTime;
            this.mCountDownLatch = countDownLatch;
        }

        @Override
        public Object call() throws Exception {
            for (int i = 0; i < mAdItemDatas.size(); i++) {
                ADItemData adItemData = mAdItemDatas.get(i);
                if (adItemData != null) {
                    try {
                        // Blocks here while three fetches are outstanding, until one of their
                        // callbacks releases a permit.
                        mSemaphore.acquire();
                    } catch (Exception e) {

                    }
                    adItemData.getADMarkInfo().setRenderType(4);
                    ExitFloatItemInfo exitFloatItemInfo = new ExitFloatItemInfo(adItemData);
                    exitFloatItemInfo.setPosition(i);
                    // The info is added before the fetch starts, so it is counted even if the
                    // fetch never completes. It then counts as unsuccessful unless the callback
                    // sets success.
                    mExitFloatItemInfos.add(exitFloatItemInfo);
                    String iconUrl = AdItemDataUtil.getIconUrl(adItemData);
                    // An item without an icon URL fails at once and releases its latch count and
                    // permit, so it does not hold up the waiter or the loop.
                    if (TextUtils.isEmpty(iconUrl)) {
                        exitFloatItemInfo.setMaterialSuccess(false);
                        releaseSemaLatch(mCountDownLatch, mSemaphore);
                        continue;
                    }
                    // The enable time is passed as the fetch timeout, matching how long the waiter
                    // will wait on the latch.
                    ViewUtils.fetchImage(adItemData, iconUrl, mEnableTime, new ExitFloatAdMarkLogoLoadListener(exitFloatItemInfo, mCountDownLatch, mSemaphore));
                }
            }
            return null;
        }
    }
}
