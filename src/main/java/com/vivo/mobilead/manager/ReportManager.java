/*
 * Queues ad report URLs on a private thread pool and sends each one over HTTP, with retries and a
 * database backlog. For reports that are not third-party, sendReportRequest appends device and app
 * query parameters, replaces placeholders and encrypts the URL with VivoCipher before
 * ReporterUrlConnection sends it. A failed send is retried once within the process. The row stays
 * in DBManager until it succeeds or has a retry count of at least 5. beginToRetryReporter replays
 * up to 100 stored rows on a worker thread, or registers a network-change receiver while the
 * device is offline.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.Device;
import com.vivo.mobad.BuildConfig;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.HttpUtils;
import com.vivo.mobilead.net.ReporterUrlConnection;
import com.vivo.mobilead.receiver.ReporterNetChangerReceiver;
import com.vivo.mobilead.sp.CrashSpManager;
import com.vivo.mobilead.util.CommonParamUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.SecBoxCipherHelper;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.VivoCipher;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.secboxsdk.SecBoxCipherException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;

/**
 * Description: 上报request 管理类
 */
public class ReportManager {
    /**
     * Log tag built by StringDecoder when the class is initialized.
     */
    public static final String TAG = StringDecoder.decode(new byte[]{}, 68);
    /**
     * Set to true when a database replay batch starts, and nothing in this class resets it. Once
     * set, every later beginToRetryReporter call returns immediately, so the stored backlog is
     * replayed at most once for this instance.
     */
    private Boolean mRetryReport = false;
    /**
     * Non-null from the time registerReporterNetworkChangeListener creates it until
     * unRegisterReporterNetworkChangeListener clears it; it guards against registering twice.
     */
    private ReporterNetChangerReceiver mReporterNetChangerReceiver;

    /**
     * Only ReportManagerHolder calls this constructor, so one pool is shared by every send. Field
     * initializers, including mThreadFactory, run before this body even though they are declared
     * further down.
     */
    private ReportManager() {
        //初始化网络请求的线程池
        LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue();
        // The queue is unbounded, so ThreadPoolExecutor queues tasks instead of starting threads
        // beyond CORE_POOL_SIZE. In practice MAXIMUM_POOL_SIZE is never reached: with 8 CPUs, at
        // most 4 threads run, not 17.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, linkedBlockingQueue, mThreadFactory);

        // Lets even core threads end after KEEP_ALIVE_SECONDS of idleness, so an idle pool shrinks
        // to zero threads.
        executor.allowCoreThreadTimeOut(true);
        mThreadPoolExecutor = executor;

    }

    /**
     * The separator is chosen by whether the URL already contains the marker string checked here;
     * key and value are joined by another decoded string. Only the value goes through
     * HttpUtils.paramsEncode; the key is appended raw. url must be non-null because contains is
     * called on it.
     */
    public static String appendQueryParam(String url, String key, String value) {
        if (url.contains(StringDecoder.decode(new byte[]{}, 85))) {
            url += StringDecoder.decrypt(new byte[]{}, 135) + key + StringDecoder.decode(new byte[]{}, 81) + HttpUtils.paramsEncode(value);
        } else {
            url += StringDecoder.decode(new byte[]{}, 42) + key + StringDecoder.decrypt(new byte[]{}, 217) + HttpUtils.paramsEncode(value);
        }
        return url;
    }

    /**
     * Returns the URL unchanged when it already contains the first decoded marker. Otherwise it
     * appends requestTimes after decoded fragments, choosing the fragments by whether a second
     * marker is present. sendReportRequest calls it only when the retry count is above 0.
     */
    private String appendRequestTimes(String reportUrl, int requestTimes) {
        if (reportUrl.contains(StringDecoder.decode(new byte[]{}, 224))) {
            return reportUrl;
        }

        if (reportUrl.contains(StringDecoder.decode(new byte[]{}, 107))) {
            reportUrl += StringDecoder.decode(new byte[]{}, 107) + StringDecoder.decrypt(new byte[]{}, 75) + StringDecoder.decode(new byte[]{}, 51) + requestTimes;
        } else {
            reportUrl += StringDecoder.decrypt(new byte[]{}, 249) + StringDecoder.decrypt(new byte[]{}, 169) + StringDecoder.decode(new byte[]{}, 23) + requestTimes;
        }
        return reportUrl;
    }

    /**
     * When the URL contains the same marker that appendQueryParam tests, every occurrence of a
     * decoded placeholder is replaced with the IP value from PrivacyHelper. The reportData
     * argument does not affect the result.
     */
    public static String defineReplace(String url, long reportData) {
        if (url.contains(StringDecoder.decode(new byte[]{}, 85))) {
            url = url.replace(StringDecoder.decrypt(new byte[]{}, 237), PrivacyHelper.from().getVivoIp());
        }
        return url;
    }

    /**
     * Holder idiom: the JVM builds INSTANCE the first time ReportManagerHolder is touched, and
     * class initialization makes that creation happen once even under concurrent calls.
     */
    public static ReportManager getInstance() {
        return ReportManagerHolder.INSTANCE;
    }

    public void beginToRetryReporter() {
        if (mRetryReport) {
            return;
        }
        // The branch depends on the connect type, where 0 means offline per the comment in
        // bigDataCommonParams. If there is no context, or the device is online, the replay is
        // scheduled on the worker thread with a delay of 10000. If a context exists and the device
        // is offline, a network-change receiver is registered instead.
        if (VivoAdHelper.from().getContext() == null || PrivacyHelper.from().getVivoConnectType() != 0) {
            WorkerThread.runOnWorkerThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // Several scheduled runnables can pass the outer mRetryReport check before any
                    // of them sets it. The lock, together with the second check below, lets only
                    // the first one replay.
                    synchronized (RETRY_LOCK) {
                        List<ReportData> list = DBManager.getInstance().getUnSuccReporterRequests();
                        if (list != null && list.size() > 0) {
                            VADLog.w(StringDecoder.decrypt(new byte[]{}, 91), StringDecoder.decrypt(new byte[]{}, 236) + list.size());
                            if (mRetryReport) {
                                VADLog.d(StringDecoder.decrypt(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 206));
                                return;
                            } else {
                                mRetryReport = true;
                            }
                            // A summary of the rows just loaded is queued before the rows
                            // themselves, so it also goes through the normal send path.
                            reportDbExceptionCount(list.size(), list);
                            //仅重试前100条数据
                            int len = Math.min(list.size(), 100);
                            // sendRequest only enqueues, so the rows are sent on pool threads
                            // after this lock has been released.
                            for (int i = 0; i < len; i++) {
                                ReportData reportData = list.get(i);
                                sendRequest(reportData);
                            }
                        } else {
                            VADLog.i(StringDecoder.decrypt(new byte[]{}, 150), StringDecoder.decode(new byte[]{}, 158));
                        }
                    }
                }
            }, 10000);
        } else {
            VADLog.w(StringDecoder.decrypt(new byte[]{}, 84), StringDecoder.decrypt(new byte[]{}, 124));
            registerReporterNetworkChangeListener();
        }
    }

    /**
     * Appends the same common parameters as the non-third-party branch of sendReportRequest, minus
     * creation time, pid, top activity and one constant, and returns the new URL; the stored
     * ReportData is not changed. adCoop and resultDetails are added only when non-empty, and the
     * remaining parameters are always added.
     */
    public String bigDataCommonParams(ReportData reportData, String url) {
        String str_url = url;
        if (!TextUtils.isEmpty(reportData.getAdCoop())) {
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 221),
                    reportData.getAdCoop());
        }

        if (!TextUtils.isEmpty(reportData.getResultDetails())) {
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 18),
                    reportData.getResultDetails());
        }

        // If any step throws, the remaining parameters are skipped and the URL built so far is
        // returned.
        try {
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 129),
                    String.valueOf(reportData.getReqID()));
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 25),
                    String.valueOf(reportData.getPosID()));
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 119),
                    Device.getProductName());
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 152),
                    String.valueOf(System.currentTimeMillis()));

            // 网络状态，0是断网，其他都能上报
            int vivoConnectType = PrivacyHelper.from().getVivoConnectType();
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 130), String.valueOf(vivoConnectType));

            str_url = appendQueryParam(str_url, StringDecoder.decode(new byte[]{}, 249),
                    String.valueOf(DeviceInfo.PackageUtil.getVerCode()));

            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 41),
                    String.valueOf(6110));

            str_url = appendQueryParam(str_url, StringDecoder.decode(new byte[]{}, 107),
                    String.valueOf(3));

            String imei = PrivacyHelper.from().getVivoImei();
            // An empty IMEI, or one equal to the decoded sentinel, is replaced by the IMEI that
            // FPSetting generates, so this parameter is always present.
            if (TextUtils.isEmpty(imei) || StringDecoder.decode(new byte[]{}, 117).equals(imei)) {
                imei = FPSetting.getInstance().getGenerateIMEI();
            }
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 168),
                    imei);

            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 124),
                    Uri.encode(String.valueOf(Build.MANUFACTURER)));

            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 224),
                    Uri.encode(PrivacyHelper.from().getVivoAndroidId()));

            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 98),
                    Uri.encode(String.valueOf(Build.VERSION.SDK_INT)));

            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 104),
                    reportData.getSourceAppend());
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 46),
                    FPSetting.getInstance().getOaid());
            str_url = appendQueryParam(str_url, StringDecoder.decrypt(new byte[]{}, 121),
                    FPSetting.getInstance().getVaid());//vaid
            // pageSrc is added only when it is non-empty and differs from the decoded value it is
            // compared with.
            if (!TextUtils.isEmpty(reportData.getPageSrc()) && !StringDecoder.decrypt(new byte[]{}, 121).equals(reportData.getPageSrc())) {
                str_url = appendQueryParam(str_url, StringDecoder.decode(new byte[]{}, 131),
                        reportData.getPageSrc());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str_url;
    }

    /**
     * Turns a cipher failure into the arguments for the three-argument overload. A null throwable
     * is ignored, and the error code is filled only for SecBoxCipherException, otherwise left
     * empty.
     */
    public void sendCipherFailure(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String erroCode = "";
        if (throwable instanceof SecBoxCipherException) {
            int errorCode = ((SecBoxCipherException) throwable).getErrorCode();
            erroCode = errorCode + "";
        }
        String message = throwable.getMessage();
        String msg = "";
        if (!TextUtils.isEmpty(message)) {
            int length = message.length();
            // Caps the message at its first 108 characters: a 300-character message is sent as
            // characters 0 to 107, and an empty or null message becomes "".
            if (length > 108) {
                message = message.substring(0, 108);
            }
            msg = message;
        }
        // Delegates to the overload on the same singleton, which does the network work on the
        // pool.
        getInstance().sendCipherFailure(VivoAdHelper.from().getContext(), erroCode, msg);
    }

    /**
     * Only enqueues. Any exception thrown by execute itself is logged and the report is dropped
     * for this attempt; any database row for it is left in place.
     */
    public void sendRequest(final ReportData data) {
        try {
            mThreadPoolExecutor.execute(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    sendReportRequest(data);
                }
            });
        } catch (Exception e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decrypt(new byte[]{}, 249) + e.getMessage());
        }
    }

    /**
     * Exceptions from unregisterReceiver, including a missing context, are swallowed. The field is
     * cleared either way, so a later offline retry can register a new receiver.
     */
    public void unRegisterReporterNetworkChangeListener() {
        if (mReporterNetChangerReceiver != null) {
            try {
                VivoAdHelper.from().getContext().unregisterReceiver(mReporterNetChangerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReporterNetChangerReceiver = null;
        }
    }

    /**
     * Registers at most one receiver. If registerReceiver throws, the field stays non-null, so no
     * further attempt is made until unRegisterReporterNetworkChangeListener clears it.
     */
    private void registerReporterNetworkChangeListener() {
        if (mReporterNetChangerReceiver == null) {
            mReporterNetChangerReceiver = new ReporterNetChangerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(new byte[]{}, 218));
            try {
                // From API level O upward, the registration passes the RECEIVER_EXPORTED flag;
                // older levels use the two-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VivoAdHelper.from().getContext().registerReceiver(mReporterNetChangerReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                } else {
                    VivoAdHelper.from().getContext().registerReceiver(mReporterNetChangerReceiver, intentFilter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 将本次从数据库读取的未成功上报条数及各条数据的来源上报回服务端
     ***/
    private void reportDbExceptionCount(int rowCount, List<ReportData> reportList) {
        // Logs each loaded row and collects its cfrom value in list order. Null values are kept as
        // entries.
        List<String> cfrom = new ArrayList<String>();
        for (ReportData reportData : reportList) {
            VADLog.e(StringDecoder.decrypt(new byte[]{}, 234), StringDecoder.decrypt(new byte[]{}, 222) + reportData.toString());
            String from = reportData.getCfrom();
            VADLog.e(StringDecoder.decrypt(new byte[]{}, 206), StringDecoder.decrypt(new byte[]{}, 179) + from);
            cfrom.add(from);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < cfrom.size(); i++) {
            // The first condition always holds inside the loop, so only i > 0 matters: the
            // separator goes between entries. For cfrom values a, b and c the result is a, sep, b,
            // sep, c.
            if (i < cfrom.size() && i > 0) {
                stringBuilder.append(StringDecoder.decode(new byte[]{}, 202));
            }
            stringBuilder.append(cfrom.get(i));
        }
        // Three parameters: a fixed decoded value, the row count, and the joined sources.
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decrypt(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 191));
        params.put(StringDecoder.decode(new byte[]{}, 189), String.valueOf(rowCount));
        params.put(StringDecoder.decrypt(new byte[]{}, 53), stringBuilder.toString());
        // The summary becomes an ordinary ReportData, so it gets the same common parameters,
        // encryption and retry handling as any other report.
        ReportData reportData = new ReportData(ReportData.buildUrl(StringDecoder.decode(new byte[]{}, 15), params),
                StringDecoder.decrypt(new byte[]{}, 238));
        getInstance().sendRequest(reportData);
    }

    /**
     * A null report is ignored.
     */
    private void retrySendRequest(ReportData reportData) {
        if (reportData == null) {
            return;
        }
        // The database update runs before the in-memory check, on every failure, whether or not a
        // resend follows.
        DBManager.getInstance().updateRetryTimes(reportData);
        //保证每个实例只被重试一次
        if (reportData.getRetryTimes() == 0) {
            // In-memory retries are capped at one per ReportData instance. Later failures leave
            // the row stored for the next beginToRetryReporter replay.
            reportData.setRetryTimes(1);
            VADLog.d(StringDecoder.decode(new byte[]{}, 163), StringDecoder.decrypt(new byte[]{}, 239));
            sendRequest(reportData);
        }
    }

    /**
     * Runs on a pool thread. Each call starts again from the stored URL, so appended parameters,
     * timestamps and encryption are redone per attempt and never written back to data.
     */
    private void sendReportRequest(ReportData data) {
        if (data == null) {
            return;
        }
        String targetUrl = data.getUrl();
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        // While offline with a context available, it returns without retrying or touching the
        // database, so the row stays stored. When the context is null, this check is skipped and
        // the send is attempted.
        if (VivoAdHelper.from().getContext() != null && NetUtils.isConnectNull(VivoAdHelper.from().getContext())) {
            return;
        }

        // Adds the attempt count only for retries, so a first send carries no count parameter.
        if (data.getRetryTimes() > 0) {
            targetUrl = appendRequestTimes(targetUrl, data.getRetryTimes());
        }
        // A report flagged as third-party (isThirdReport 1) skips both the common parameters here
        // and the encryption below, and is sent as built from its stored URL.
        if (data.getIsThirdReport() != 1) {
            if (!TextUtils.isEmpty(data.getAdCoop())) {
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 108),
                        data.getAdCoop());
            }

            if (!TextUtils.isEmpty(data.getResultDetails())) {
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 46),
                        data.getResultDetails());
            }
            try {
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 72),
                        String.valueOf(data.getReqID()));

                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 117),
                        String.valueOf(data.getPosID()));
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 43),
                        Device.getProductName());
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 160),
                        String.valueOf(System.currentTimeMillis()));

                int vivoConnectType = PrivacyHelper.from().getVivoConnectType();
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 181),
                        String.valueOf(vivoConnectType));

                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 80),
                        String.valueOf(DeviceInfo.PackageUtil.getVerCode()));

                targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 202),
                        String.valueOf(6110));

                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 223),
                        String.valueOf(3));

                String imei = PrivacyHelper.from().getVivoImei();
                if (TextUtils.isEmpty(imei) || StringDecoder.decrypt(new byte[]{}, 126).equals(imei)) {
                    imei = FPSetting.getInstance().getGenerateIMEI();
                }
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 240),
                        imei);

                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 168),
                        Uri.encode(String.valueOf(Build.MANUFACTURER)));
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 136),
                        Uri.encode(PrivacyHelper.from().getVivoAndroidId()));
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 237),
                        Uri.encode(String.valueOf(Build.VERSION.SDK_INT)));

                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 181),
                        data.getSourceAppend());
                // The value sent under this key is a fixed decoded string, not data from the
                // report.
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 244),
                        StringDecoder.decrypt(new byte[]{}, 107));

                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 42),
                        String.valueOf(data.getCreateTime()));

                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 215),
                        String.valueOf(android.os.Process.myPid()));
                //当前Activity名称，上报的时候为空也是要上报
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 157),
                        InstallToastHelper.from().getTopActivityStr());
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 163),
                        PrivacyHelper.from().getVivoOaid());
                targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 149),
                        PrivacyHelper.from().getVivoVaid());
                if (!TextUtils.isEmpty(data.getPageSrc()) && !StringDecoder.decrypt(new byte[]{}, 123).equals(data.getPageSrc())) {
                    targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 206), data.getPageSrc());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Placeholder substitution runs after the parameters are appended, so the placeholder is
        // replaced wherever it appears in the URL.
        targetUrl = defineReplace(targetUrl, data.getCreateTime());

        // When one decoded marker is present, every occurrence of a decoded placeholder is
        // replaced with the report's bidding price.
        if (targetUrl.contains(StringDecoder.decode(new byte[]{}, 53))) {
            targetUrl = targetUrl.replace(StringDecoder.decode(new byte[]{}, 164),
                    String.valueOf(data.getBiddingPrice()));
        }
        // Only level-1 reports get channel substitution and HttpUtils.processUrl. processUrl runs
        // on every level-1 URL, while the channel is substituted only for SHOW or CLICK events
        // with a marker present and a non-empty channel.
        if (data.getLevel()
                == 1) {
            String channel = FPSetting.getInstance().getChannel();
            boolean evenType = (data.getReportType()
                    == Constants.AdEventType.SHOW
                    || data.getReportType()
                    == Constants.AdEventType.CLICK);
            if (evenType && targetUrl.contains(StringDecoder.decode(new byte[]{}, 218)) && !TextUtils.isEmpty(channel)) {
                targetUrl = targetUrl.replace(StringDecoder.decrypt(new byte[]{}, 121), channel);
            }

            targetUrl = HttpUtils.processUrl(targetUrl);

        }
        if (data.getIsThirdReport() != 1) {
            if (BuildConfig.DEBUG) {
                VADLog.w(StringDecoder.decrypt(new byte[]{}, 138),
                        StringDecoder.decrypt(new byte[]{}, 63) + targetUrl);
            }
            boolean encrypt = true;
            VivoCipher vivoCipher = VivoCipher.getInstance();
            try {
                // A new key is generated for every attempt, so retries of the same report are
                // encrypted under different keys.
                byte[] cipherSafe = vivoCipher.generateAdvRandomKey();
                targetUrl = vivoCipher.toSecurityUrl(targetUrl, cipherSafe);
            } catch (Throwable e) {
                encrypt = false;
                // The failure report from sendCipherFailure is sent unencrypted by the overload,
                // so a cipher failure cannot lead back into this encryption path.
                sendCipherFailure(e);
                String msg = StringDecoder.decode(new byte[]{}, 28) + e.getMessage();
                VOpenLog.w(StringDecoder.decode(new byte[]{}, 219), msg);
                targetUrl = "";
            }
            // 加密失败时不发送，直接走重试
            if (!encrypt) {
                retrySendRequest(data);
                return;
            }
        }
        VADLog.d(StringDecoder.decrypt(new byte[]{}, 152), StringDecoder.decrypt(new byte[]{}, 234) + targetUrl);

        // doRequestReport returns whether the request succeeded, and that result decides between
        // retry and deletion.
        ReporterUrlConnection connection = new ReporterUrlConnection();
        boolean isReport = connection.doRequestReport(targetUrl);
        VADLog.d(StringDecoder.decrypt(new byte[]{}, 205), StringDecoder.decrypt(new byte[]{}, 18) + isReport + StringDecoder.decode(new byte[]{}, 212) + data.getRowID() + StringDecoder.decode(new byte[]{}, 191) + data.getRetryTimes());
        // A report is deleted when it succeeds or when its retry count is already at least 5. For
        // example, a replayed row with count 5 that fails is deleted, while one with count 2 that
        // fails is kept, and no in-process resend follows.
        if (!isReport && data.getRetryTimes() < 5) {
            retrySendRequest(data);
        } else {
            DBManager.getInstance().deleteReportData(data);
            // Stored error info is cleared after every deletion, whether it was a success or the
            // retry cap.
            CrashSpManager.getInstance().deleteErrorInfo();
        }
    }

    /**
     * Builds a diagnostic URL from a decoded base and sends it once on the pool, unencrypted, with
     * no database row and no retry. Any exception while building or sending is ignored.
     */
    public void sendCipherFailure(final Context context, final String errorCode, final String errorMsg) {
        try {
            mThreadPoolExecutor.execute(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    String targetUrl = StringDecoder.decrypt(new byte[]{}, 158);
                    try {
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 33),
                                StringDecoder.decrypt(new byte[]{}, 132));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 179),
                                String.valueOf(errorCode));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 47),
                                String.valueOf(errorMsg));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 255),
                                Device.getProductName());
                        // A null context only drops the system-version parameter; the other
                        // parameters are still sent.
                        if (context != null) {
                            targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 87),
                                    CommonParamUtils.getInstance(context).getSysVersion());
                        }
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 248),
                                Uri.encode(String.valueOf(Build.VERSION.SDK_INT)));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 8),
                                String.valueOf(6110));

                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 27),
                                String.valueOf(3));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 155),
                                String.valueOf(VivoCipher.getInstance().getSdkVersion()));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 63),
                                String.valueOf(VivoCipher.getInstance().getSdkVersionName()));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 34),
                                String.valueOf(SecBoxCipherHelper.getSoHash()));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 200),
                                String.valueOf(SecBoxCipherHelper.getSoLength()));

                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decode(new byte[]{}, 70),
                                StringDecoder.decrypt(new byte[]{}, 156));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 177),
                                String.valueOf(DeviceInfo.PackageUtil.getVerCode()));
                        targetUrl = appendQueryParam(targetUrl, StringDecoder.decrypt(new byte[]{}, 65),
                                String.valueOf(DeviceInfo.getPkgName()));

                        ReporterUrlConnection connection = new ReporterUrlConnection();
                        connection.doRequestReport(targetUrl);
                    } catch (Exception ignore) {
                        // 上报失败时忽略
                    }
                }
            });
        } catch (Exception e) {
            VADLog.e(StringDecoder.decrypt(new byte[]{}, 250), StringDecoder.decrypt(new byte[]{}, 98) + e.getMessage());
        }
    }

    /**
     * Zero-length array used only as the monitor that serializes database replays.
     */
    private static final byte[] RETRY_LOCK = new byte[0];

    private static final int KEEP_ALIVE_SECONDS = 30;//线程存活时间30秒
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors(); // 获取cpu数
    /**
     * Core size is kept between 2 and 4: 2 CPUs give max(2, min(1, 4)) = 2, and 8 CPUs give max(2,
     * min(7, 4)) = 4.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));  //系统核心线程池数量
    /**
     * With 8 CPUs this is 17, but the unbounded queue means the pool never grows past the core
     * size.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1; //最大线程池数量

    /**
     * Names each pool thread with a decoded prefix followed by a counter that starts at 1 and
     * rises with each new thread.
     */
    private ThreadFactory mThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, StringDecoder.decode(new byte[]{}, 156) + mCount.getAndIncrement());
        }
    };

    /**
     * Assigned once in the constructor and shared by sendRequest and the cipher-failure overload.
     */
    private Executor mThreadPoolExecutor;

    /**
     * Holds the singleton so that it is created lazily, on first use by getInstance.
     */
    public static class ReportManagerHolder {
        private final static ReportManager INSTANCE = new ReportManager();

        private ReportManagerHolder() {}
    }
}
