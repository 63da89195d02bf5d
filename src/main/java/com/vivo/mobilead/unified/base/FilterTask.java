/*
 * Gathers the responses of one non-bidding request, one per configured source, and then picks the
 * source to show. Every configured source starts with a failed status line; onAdLoad overwrites
 * that line and stores the bean. When the expected count reaches zero, or a scheduled run on
 * WorkerThread fires, safelyRun finishes once under isIdle. The configured winner comes from
 * priority and a draw weighted by showFactor. The shown winner follows the show order in the VIVO
 * response, then the same priority-and-weight rule over successful sources, then the first
 * response. For a chosen source whose bean is found, the callback gets onReport and then onAdReady
 * or onFailed; with no winner it gets onReport and onFailed.
 */
package com.vivo.mobilead.unified.base;

import android.text.TextUtils;
import android.util.SparseArray;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 单个请求选择出胜出载体和收集对应的广告
 */
public class FilterTask extends SafeRunnable implements IExtendCallback {

    private FilterCallback filterCallback;

    /**
     * Maps a source type to its position unit; it is read for priorities and show factors when
     * picking winners.
     */
    private HashMap<Integer, PositionUnit> gatherPositionUnits;
    private SparseArray<String> responseResults;
    private AtomicInteger requestCounter;
    private UnionReportData reportData;
    private volatile boolean isIdle = true;
    /**
     * Show order of media sources, taken only from the VIVO response; it is null if VIVO has not
     * answered.
     */
    private int[] showPrioritys;

    /**
     * Beans in arrival order; the first one is the last-resort winner.
     */
    private List<ResponseBean> marks = new ArrayList<>(3);
    private String errorMsg = StringDecryptor.decrypt(new byte[]{}, 81);
    private int errorCode = 402115;

    public FilterTask(@NonNull HashMap<Integer, PositionUnit> gatherPositionUnits, String reqId, String posId) {
        this.gatherPositionUnits = gatherPositionUnits;


        responseResults = new SparseArray<>();
        requestCounter = new AtomicInteger(gatherPositionUnits.size());

        //上报初始化
        reportData = initReport(reqId, posId);
        // Runs after errorMsg has its default, so the prefilled lines carry the default message,
        // not a later source error.
        initResult(gatherPositionUnits);
    }

    private UnionReportData initReport(String reqId, String posId) {
        UnionReportData reportData = new UnionReportData();
        reportData.posId = posId;
        reportData.reqId = reqId;
        return reportData;
    }

    private void initResult(HashMap<Integer, PositionUnit> gatherPositionUnits) {
        Iterator<Map.Entry<Integer, PositionUnit>> iterator = gatherPositionUnits.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, PositionUnit> unit = iterator.next();
            // Prefills a failed line for each configured source, so a source that never answers
            // still appears in the result; onAdLoad overwrites it under the same key.
            responseResults.put(unit.getKey(),
                    unit.getKey() + StringDecryptor.decrypt(new byte[]{}, 115) + ParserField.RequestStatus.FAILED + StringDecoder.decode(new byte[]{-5}, 193) + errorMsg);
        }
    }


    /**
     * Sets reportData.winSdk, the configured winner, from the units alone and not from responses.
     * The lowest priority value wins, and among ties a draw weighted by showFactor decides. With
     * no units the result is -1.
     */
    private void initWinSdk() {
        //1.优先取最小优先级的载体构造集合
        int minPriority = 10000000;
        Iterator<Map.Entry<Integer, PositionUnit>> minPriorityIterator = gatherPositionUnits.entrySet()
                .iterator();
        while (minPriorityIterator.hasNext()) {
            Map.Entry<Integer, PositionUnit> entry = minPriorityIterator.next();
            PositionUnit positionUnit = entry.getValue();
            if (minPriority > positionUnit.priority) {
                minPriority = positionUnit.priority;
            }
        }
        float showFactorSum = 0;
        int winSdk = -1;
        List<PositionUnit> minPrioritySource = new ArrayList<>();
        Iterator<Map.Entry<Integer, PositionUnit>> gatherIterator = gatherPositionUnits.entrySet()
                .iterator();
        while (gatherIterator.hasNext()) {
            Map.Entry<Integer, PositionUnit> entry = gatherIterator.next();
            PositionUnit positionUnit = entry.getValue();
            if (positionUnit.priority == minPriority) {
                minPrioritySource.add(positionUnit);
                showFactorSum += positionUnit.showFactor;
            }
        }
        //同优先级的载体有且只有一个时，即为命中的media
        if (minPrioritySource.size() == 1) {
            winSdk = minPrioritySource.get(0).sourceType;
        } else if (showFactorSum > 0) {
            //从0-显示因子权重和，随机出一个值
            int randomMark = new Random().nextInt((int) (showFactorSum * 100f));
            int showFactor = 0;
            Iterator<PositionUnit> iterator = minPrioritySource.iterator();
            while (iterator.hasNext()) {
                PositionUnit positionUnit = iterator.next();
                showFactor += positionUnit.showFactor * 100f;
                //当权重命中时，即显示次数。条目达到如下标准时，即命中媒体（示例，通过0%-80%，80%-100%进行判定）
                if (randomMark <= showFactor) {
                    winSdk = positionUnit.sourceType;
                    break;
                }
            }
        }
        // Stays -1 when several units tie and their showFactor sum is zero.
        reportData.winSdk = winSdk;
    }

    @Override
    public void onAdLoad(ResponseBean responseBean) {

        if (isIdle) {
            String s;
            if (responseBean.getMediaSource().intValue() == ParserField.MediaSource.VIVO.intValue()) {
                // Only the VIVO response supplies the show order and, when non-empty, the token;
                // its id is always copied.
                showPrioritys = responseBean.getShowPriority();
                if (!TextUtils.isEmpty(responseBean.getToken())) {
                    reportData.token = responseBean.getToken();
                }
                reportData.adId = responseBean.getId();
            }
            if (responseBean.isSuccess()) {
                s = responseBean.getMediaSource() + StringDecoder.decode(new byte[]{32}, 26) + ParserField.RequestStatus.SUCCESS + StringDecryptor.decrypt(new byte[]{}, 219);
            } else {
                // The last failing response decides the code and message later passed to onFailed.
                errorMsg = responseBean.getError();
                errorCode = responseBean.getCode();
                s = responseBean.getMediaSource() + StringDecoder.decode(new byte[]{41}, 19) + ParserField.RequestStatus.FAILED + StringDecoder.decode(new byte[]{45}, 23) + responseBean.getError();
            }
            if (TextUtils.isEmpty(reportData.linkErrCode)) {
                reportData.linkErrCode = responseBean.getCode() + "";
            } else {
                reportData.linkErrCode += StringDecryptor.decrypt(new byte[]{}, 80) + responseBean.getCode();
            }
            responseResults.put(responseBean.getMediaSource(), s);
            marks.add(responseBean);
            // Unlike bidding, there is no early exit: the task waits for every expected response
            // or for the scheduled run.
            if (requestCounter.decrementAndGet() == 0) {
                WorkerThread.removeCallbacks(this);
                run();
            }
        }
    }

    @Override
    public void safelyRun() {
        if (isIdle) {
            String result;
            // Set before choosing, so a concurrent or later call, inline or scheduled, skips the
            // work.
            isIdle = false;
            //设置winSdk
            initWinSdk();
            int acWinSdk = getAcWinSdk();
            StringBuilder resultBuilder = new StringBuilder();
            for (int i = 0; i < responseResults.size(); i++) {
                resultBuilder.append(StringDecryptor.decrypt(new byte[]{}, 134));
                resultBuilder.append(responseResults.valueAt(i));
            }
            // Each line is prefixed with a decoded separator, and then the first match of another
            // decoded pattern is removed.
            result = resultBuilder.toString().replaceFirst(StringDecryptor.decrypt(new byte[]{}, 133), "");
            reportData.result = result;
            //请求失败
            if (acWinSdk == -1) {
                if (filterCallback != null) {
                    //上报载体
                    filterCallback.onReport(reportData);
                    // This failure path calls onFailed on the current thread, while the other
                    // paths post to the UI thread.
                    filterCallback.onFailed(errorCode, errorMsg);
                }
            } else {
                reportData.source = acWinSdk + "";
                if (filterCallback != null) {
                    // Finds the bean of the chosen source. A last-resort winner may be a failed
                    // bean, which leads to a failure report with acWinSdk set to -1.
                    for (ResponseBean resultBean : marks) {
                        if (resultBean.getMediaSource() == acWinSdk) {
                            if (resultBean.isSuccess()) {
                                //上报载体
                                filterCallback.onReport(reportData);
                                MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        filterCallback.onAdReady(acWinSdk);
                                    }
                                });
                            } else {
                                //上报载体
                                reportData.acWinSdk = -1;
                                filterCallback.onReport(reportData);
                                MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        filterCallback.onFailed(errorCode, errorMsg);
                                    }
                                });
                            }
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Picks the source actually shown. It takes the first entry of showPrioritys that has a
     * successful bean, else getSuccessWinSdk over successful beans, else the first bean's source
     * even if that bean failed. Example: order [3, 1] with only source 1 succeeding gives 1. The
     * choice is stored in reportData.acWinSdk; with no beans that field is returned untouched.
     */
    private int getAcWinSdk() {
        int sdk = -1;
        if (marks.size() > 0) {
            if (showPrioritys!=null&&showPrioritys.length > 0) {
                for (int showPriority : showPrioritys) {
                    for (ResponseBean resultBean : marks) {
                        if (resultBean.isSuccess() && resultBean.getMediaSource() == showPriority) {
                            sdk = resultBean.getMediaSource();
                            break;
                        }
                    }
                    if (sdk != -1) {
                        break;
                    }
                }
            }
            if (sdk != -1) {
                reportData.acWinSdk = sdk;
            } else {
                //如果按展示优先级没有选出成功的载体，取各个媒体权重决定
                reportData.acWinSdk = getSuccessWinSdk(marks);
                //如果都没权重，则取第一个
                if (reportData.acWinSdk == -1) {
                    reportData.acWinSdk = marks.get(0).getMediaSource();
                }
            }
        }
        return reportData.acWinSdk;
    }

    /**
     * Repeats the initWinSdk rule over successful beans that have a configured unit: lowest
     * priority value first, then a draw weighted by showFactor among ties. Returns -1 when none
     * succeeded or when the tied units have a zero showFactor sum.
     */
    private int getSuccessWinSdk(List<ResponseBean> marks) {
        if (marks != null && marks.size() > 0) {
            List<PositionUnit> successUnits = new ArrayList<>();
            //广告成功的载体中优先级最小的
            int minPriority = Integer.MAX_VALUE;
            for (ResponseBean mark : marks) {
                //找到其它媒体中优先级最高的成功广告位
                PositionUnit unit = gatherPositionUnits.get(mark.getMediaSource());
                if (mark.isSuccess() && unit != null) {
                    successUnits.add(unit);
                    int priority = unit.priority;
                    if (minPriority > priority) {
                        minPriority = priority;
                    }
                }
            }
            if (successUnits.size() > 0) {
                float showFactorSum = 0;
                int winSdk = -1;
                //同优先级集合
                List<PositionUnit> minPrioritySource = new ArrayList<>();
                Iterator<PositionUnit> iterator = successUnits.iterator();
                while (iterator.hasNext()) {
                    PositionUnit unit = iterator.next();
                    //查找其它媒体中优先级最高的成功广告位内的最小优先级
                    if (unit.priority == minPriority) {
                        minPrioritySource.add(unit);
                        showFactorSum += unit.showFactor;
                    }
                }
                int size = minPrioritySource.size();
                //同优先级的载体有且只有一个时，即为命中的media
                if (size == 1) {
                    winSdk = minPrioritySource.get(0).sourceType;
                } else if (showFactorSum > 0) {
                    //从0-显示因子权重和，随机出一个值
                    int randomMark = new Random().nextInt((int) (showFactorSum * 100f));
                    int showFactor = 0;
                    Iterator<PositionUnit> minMediaIterator = minPrioritySource.iterator();
                    while (minMediaIterator.hasNext()) {
                        PositionUnit positionUnit = minMediaIterator.next();
                        showFactor += positionUnit.showFactor * 100f;
                        //当权重命中时，即显示次数。条目达到如下标准时，即命中媒体（示例，通过0%-80%，80%-100%进行判定）
                        if (randomMark <= showFactor) {
                            winSdk = positionUnit.sourceType;
                            break;
                        }
                    }
                }
                return winSdk;
            }
        }
        return -1;
    }

    /**
     * The callback stays null until set; with none, finishing still updates reportData but
     * notifies no one.
     */
    public void setCallback(FilterCallback callback) {
        this.filterCallback = callback;
    }

    /**
     * Replaces the counter, so it must be called before responses arrive, or the decrements
     * already made are lost.
     */
    public void setRequestCount(int count) {
        requestCounter = new AtomicInteger(count);
    }
}
