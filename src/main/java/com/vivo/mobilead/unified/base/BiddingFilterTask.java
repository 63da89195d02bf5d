/*
 * Collects the per-source load results of one bidding request and picks the winner by a rank index
 * set through setBiddingSourceIndex, where a lower index ranks higher. Each onAdLoad records a
 * status line, an error code and the bean. The task finishes once every expected source has
 * answered or a rank-0 source succeeds; safelyRun may also come from a pending run on
 * WorkerThread, which onAdLoad cancels. Finishing happens once, guarded by isIdle. When a callback
 * is set, it sends the report through onReport and then posts onAdReady or onFailed to the UI
 * thread.
 */
package com.vivo.mobilead.unified.base;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.listener.IExtendCallback;
import com.vivo.mobilead.model.UnionReportData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 竞价
 */
public class BiddingFilterTask extends SafeRunnable implements IExtendCallback {
    private final com.vivo.mobilead.model.UnionReportData reportData;
    /**
     * Starts at the number of gathered units; setRequestCount replaces it, which drops any
     * decrements already made.
     */
    private AtomicInteger requestCounter;
    private FilterCallback filterCallback;
    private final HashMap<Integer, PositionUnit> gatherPositionUnits;
    private volatile boolean isIdle = true;
    private final ArrayList<ResponseBean> mResponseBeans = new ArrayList<>();
    private final SparseArray<String> responseResults;
    /**
     * errorMsg and errorCode hold the last failing response's message and code, and keep these
     * defaults if no source failed.
     */
    private String errorMsg = StringDecryptor.decrypt(new byte[]{}, 130);
    private int errorCode = 402115;
    /**
     * Maps a media source to its bid rank; SparseIntArray returns 0 for a source never set, so
     * such a source counts as top rank.
     */
    private final SparseIntArray mAdIndies = new SparseIntArray();

    public BiddingFilterTask(@NonNull HashMap<Integer, PositionUnit> gatherPositionUnits, String positionId, String requestId) {
        this.gatherPositionUnits = gatherPositionUnits;
        responseResults = new SparseArray<>();
        requestCounter = new AtomicInteger(gatherPositionUnits.size());
        //上报初始化
        reportData = new UnionReportData(requestId, positionId);
    }

    /**
     * 获取权重高的mediaSource
     */
    private int getWinAndSuccessSource() {
        // Walks successful beans in arrival order and keeps the one with the smallest rank. A tie
        // keeps the earlier bean because the test is strict, and rank 0 stops the scan. Example:
        // successes ranked 2 then 1 give the rank-1 source; -1 means nothing succeeded.
        int winSource, index;
        winSource = -1;
        int maxIndex = Integer.MAX_VALUE;
        if (!mResponseBeans.isEmpty()) {
            for (ResponseBean bean : mResponseBeans) {
                if (bean.isSuccess()) {
                    int source = bean.getMediaSource();
                    if (winSource == -1) {
                        winSource = source;
                    }
                    index = mAdIndies.get(source);
                    if (index < maxIndex) {
                        winSource = source;
                        maxIndex = index;
                    }
                    if (index == 0) {
                        winSource = source;
                        break;
                    }
                }
            }
        }
        return winSource;
    }

    @Override
    public void onAdLoad(ResponseBean responseBean) {

        // Responses arriving after the task has finished are dropped.
        if (isIdle) {
            String s;
            if (responseBean.getMediaSource().intValue() == ParserField.MediaSource.VIVO.intValue()) {
                if (!TextUtils.isEmpty(responseBean.getToken())) {
                    // Token and ad id are taken only from the VIVO source's response, and the
                    // token only when it is non-empty.
                    reportData.token = responseBean.getToken();
                }
                reportData.adId = responseBean.getId();
            }
            if (responseBean.isSuccess()) {
                s = responseBean.getMediaSource() + StringDecoder.decode(new byte[]{-33}, 229) + ParserField.RequestStatus.SUCCESS + StringDecoder.decode(new byte[]{24, 56}, 34);
            } else {
                errorMsg = responseBean.getError();
                errorCode = responseBean.getCode();
                s = responseBean.getMediaSource() + StringDecryptor.decrypt(new byte[]{}, 105) + ParserField.RequestStatus.FAILED + StringDecoder.decode(new byte[]{-30}, 216) + responseBean.getError();
            }
            // linkErrCode grows in arrival order, e.g. codes 0 then 402115 become "0", a
            // separator, then "402115".
            if (TextUtils.isEmpty(reportData.linkErrCode)) {
                reportData.linkErrCode = responseBean.getCode() + "";
            } else {
                reportData.linkErrCode += StringDecryptor.decrypt(new byte[]{}, 88) + responseBean.getCode();
            }
            responseResults.put(responseBean.getMediaSource(), s);
            mResponseBeans.add(responseBean);
            // The decrement runs before the rank test, so each response is counted even when the
            // early exit fires; a failure from a rank-0 source does not end the wait.
            if (requestCounter.decrementAndGet() == 0
                    || (mAdIndies.get(responseBean.getMediaSource()) == 0 && responseBean.isSuccess())) { //所有思源加载完成或者返回属于加载成功且权重最高的处理
                // Cancels a pending scheduled run of this task before running it inline on the
                // calling thread.
                WorkerThread.removeCallbacks(this);
                run();
            }
        }
    }

    @Override
    public void safelyRun() {
        if (isIdle) {
            String result;
            // Cleared before any work, so a second call, inline or scheduled, does nothing.
            isIdle = false;
            //设置winSdk
            int winSdk = -1;
            if (!mResponseBeans.isEmpty()) {
                winSdk = getWinAndSuccessSource();
            }
            StringBuilder resultBuilder = new StringBuilder();
            for (int i = 0; i < responseResults.size(); i++) {
                resultBuilder.append(StringDecoder.decode(new byte[]{11}, 39));
                resultBuilder.append(responseResults.valueAt(i));
            }
            // Each status line is prefixed with a decoded separator, and then the first match of
            // another decoded pattern is removed from the joined text.
            result = resultBuilder.toString().replaceFirst(StringDecoder.decode(new byte[]{-30}, 206), "");
            reportData.result = result;
            //请求失败
            if (winSdk == -1) {
                if (filterCallback != null) {
                    //上报载体
                    reportData.acWinSdk = -1;
                    filterCallback.onReport(reportData);
                    // The callback is read again on the UI thread, so a callback cleared with
                    // setCallback(null) in between gets no failure call.
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (filterCallback != null) {
                                filterCallback.onFailed(errorCode, errorMsg);
                            }
                        }
                    });
                }
            } else {
                if (filterCallback != null) {
                    //上报载体
                    reportData.acWinSdk = winSdk;
                    reportData.source = winSdk + "";
                    filterCallback.onReport(reportData);
                    final int finalWinSdk = winSdk;
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (filterCallback != null) {
                                filterCallback.onAdReady(finalWinSdk);
                            }
                        }
                    });
                }
            }
        }
    }

    public void setBiddingSourceIndex(int source, int index) {
        mAdIndies.put(source, index);
        // Rank 0 also marks the source as the expected winner in the report, whatever actually
        // loads.
        if (index == 0) {
            reportData.winSdk = source;
        }
    }

    public void setCallback(FilterCallback callback) {
        this.filterCallback = callback;
    }

    public void setRequestCount(int count) {
        requestCounter = new AtomicInteger(count);
    }
}
