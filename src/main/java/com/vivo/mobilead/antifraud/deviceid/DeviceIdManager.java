/*
 * Gets a device identifier from a server and hands out a locally derived one until it arrives. A
 * shared singleton holds an SdkConfig whose two providers are this object, so ReportTask reads
 * getInfo and getAppId through that config and posts the encoded info. The reply reaches
 * idCallback, which passes a valid body to handleResponse. handleResponse stores the returned id,
 * writes it through IdentityCollector, notifies the server-id callback and quits all handlers.
 * startRetry waits for probe data in retryTask before the report is sent, while getDeviceId
 * answers from whichever local source is available first, each with its own prefix.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.cellinfo.CellInfoUtils;
import com.vivo.mobilead.antifraud.handler.DelayedTask;
import com.vivo.mobilead.antifraud.handler.HandlerManager;
import com.vivo.mobilead.antifraud.http.HttpRequester;
import com.vivo.mobilead.antifraud.logger.ByteEncoder;
import com.vivo.mobilead.antifraud.logger.StringUtils;
import com.vivo.mobilead.antifraud.report.AntiFraudReporter;
import com.vivo.mobilead.antifraud.report.ConfigCenter;
import com.vivo.mobilead.antifraud.report.ContextHolder;
import com.vivo.mobilead.antifraud.report.ProbeData;
import com.vivo.mobilead.antifraud.report.failure.FailureRecorder;
import com.vivo.mobilead.antifraud.report.probe.ProbeConfigStore;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class DeviceIdManager implements InfoProvider, AppIdProvider {

    private static final int ERROR_CODE_UNKNOWN = -1;
    private static final int ERROR_CODE_FAILED = -3;
    private static final int ERROR_CODE_RETRY = -2;
    private static int lastErrorCode = -4;
    private static final String nullText = null;
    /**
     * Counts retryTask reruns; each completed wait sets it back to 0 before reporting.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    // Waits for probe data, retrying once per second up to the configured limit, then reports.
    private DelayedTask retryTask = new DelayedTask(true, 1) {
        @Override
        public final void run() {
            try {
                ProbeData probeData = ConfigCenter.getInstance().getProbeData();
                // With no probe data, a retry limit of zero or less, or CellInfoUtils reporting
                // blocked, the report is sent at once without waiting.
                if (probeData == null || probeData.getMaxRetry() <= 0 || CellInfoUtils.isBlocked()) {
                    retryCount.set(0);
                    SdkConfig config = getConfig(DeviceIdManager.this);
                    boolean enabled = config.enabled;
                    if (VivoAntiFraud.option.isEnabled()) {
                        new ReportTask(config, enabled, config.priority, false, 0, false).execute();
                    }
                    return;
                }
                // Example: with getMaxRetry 3 the task reschedules itself on counts 1, 2 and 3,
                // one second apart, and reports on the fourth run, about three seconds after the
                // first.
                if (retryCount.incrementAndGet() <= probeData.getMaxRetry()) {
                    HandlerManager.getInstance().postDelayed(this, 1, 1000, false);
                } else {
                    retryCount.set(0);
                    SdkConfig config = getConfig(DeviceIdManager.this);
                    boolean enabled = config.enabled;
                    if (VivoAntiFraud.option.isEnabled()) {
                        new ReportTask(config, enabled, config.priority, false, 0, false).execute();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Receives the server's reply to ReportTask's post; the holder's stopped, retryCount,
     * maxRetry, body and url fields are read here, and body is rewritten between attempts.
     */
    private HttpRequester.RequestCallback2<Object> idCallback = new HttpRequester.RequestCallback2<Object>(true, 2) {
        @Override
        public final void onSuccess(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int internalCode = jsonObject.getInt(StringDecoder.decode(new byte[0], 214));
                // Only internal code 1100 counts as success; any other value goes to onFailure
                // with that code.
                if (internalCode != 1100) {
                    onFailure("", internalCode);
                } else if (holder.stopped) {
                    VivoAntiFraud.getServerIdCallback().onError(ERROR_CODE_FAILED);
                } else if (!DeviceIdManager.this.handleResponse(jsonObject)) {
                    onFailure("", internalCode);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public final boolean onFailure(String url, int errorCode) {
            // Rebuild the request body before the next retry.
            if (errorCode == 1902
                    && this.holder.retryCount + 1 < this.holder.maxRetry) {
                boolean testMode = VivoAntiFraud.option.isTestMode();
                String encodedInfo = InfoEncoder.getInstance().encode(testMode ? 1 : 0);
                this.holder.body = encodedInfo.getBytes();
            }

            // Only when the superclass onFailure returns true are the failed body and URL recorded
            // and the callback notified; the same result is returned to the caller.
            boolean result = super.onFailure(url, errorCode);
            if (result) {
                FailureRecorder.getInstance()
                        .init(new String(this.holder.body), this.holder.url);

                // Mapping for the callback: codes 0 and 1 give -1, codes 2 and 3 give -2, and any
                // other code, such as 1902, gives -3.
                int errCode = ERROR_CODE_UNKNOWN;
                if (errorCode != 0 && errorCode != 1) {
                    if (errorCode != 2 && errorCode != 3) {
                        errCode = ERROR_CODE_FAILED;
                    } else {
                        errCode = ERROR_CODE_RETRY;
                    }
                }
                if (VivoAntiFraud.getServerIdCallback() != null) {
                    VivoAntiFraud.getServerIdCallback().onError(errCode);
                }
            }

            return result;
        }
    };

    /**
     * Read by retryTask through getConfig; its providers are this manager, so any report built
     * from it carries this manager's info and app id.
     */
    private SdkConfig config;

    /**
     * InstanceHolder builds the shared instance through this constructor; the argument does not
     * affect the result.
     */
    public DeviceIdManager(byte b) {
        this.config = new SdkConfig(this, this, true, 1, this.idCallback, "");
    }

    public static DeviceIdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns null when str2 is empty, and an empty str1 is replaced by a default first. str2
     * comes back unchanged when it starts with one marker, and the two are concatenated directly
     * when str1 starts with another. Otherwise str1 is replaced when it equals str2, and the pair
     * is placed behind a prefix chosen by isLanRegion.
     */
    public static String joinValues(String str1, String str2,
                                    boolean isLanRegion) {
        if (TextUtils.isEmpty(str2)) {
            return nullText;
        }
        if (TextUtils.isEmpty(str1)) {
            str1 = StringDecoder.decode(new byte[0], 59);
        }
        if (str2.startsWith(StringDecryptor.decrypt2(new byte[0], 48))) {
            return str2;
        }

        if (str1.startsWith(StringDecryptor.decrypt2(new byte[0], 34))) {
            return new StringBuilder().append(str1).append(str2).toString();
        }

        if (str1.equals(str2)) {
            str1 = StringDecryptor.decrypt2(new byte[0], 215);
        }

        if (isLanRegion) {
            return new StringBuilder()
                    .append(StringDecoder.decode(new byte[0], 129))
                    .append(str1).append(str2).toString();
        }

        return new StringBuilder()
                .append(StringDecryptor.decrypt2(new byte[0], 255))
                .append(str1).append(str2).toString();
    }

    public static AtomicInteger getRetryCount(DeviceIdManager deviceIdManager) {
        return deviceIdManager.retryCount;
    }

    public static SdkConfig getConfig(DeviceIdManager deviceIdManager) {
        return deviceIdManager.config;
    }

    /**
     * A missing key yields -1, so the stored probe config changes only when both values are
     * present and non-negative.
     */
    private static void applyServerConfig(JSONObject json) {
        int freq = json.optInt(StringDecryptor.decrypt2(new byte[0], 28), -1);
        int retry = json.optInt(StringDecoder.decode(new byte[0], 214), -1);
        if (freq < 0 || retry < 0) {
            return;
        }
        ProbeConfigStore.getInstance().setProbeConfig(retry, freq);
    }

    /**
     * Each call starts its own thread; concurrent calls are neither merged nor queued.
     */
    public final void fetchDeviceId(VivoAntiFraud.IDeviceIdCallback callback,
                                    boolean isTestMode) {
        new Thread(new FetchRunnable(this, isTestMode,
                        callback))
                .start();
    }

    /**
     * Returns false when the data object is missing, parsing throws or the id is empty. Probe
     * config carried in the same object is applied before the id is checked, so it takes effect
     * even when the id is empty.
     */
    public final boolean handleResponse(JSONObject json) {
        String deviceId;
        try {
            JSONObject dataObj = json.getJSONObject(
                    StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[0], 168)));
            deviceId = dataObj.optString(
                    StringUtils.fromMaskedHex(StringDecryptor.decrypt2(new byte[0], 206)));
            int freq = dataObj.optInt(StringDecoder.decode(new byte[0], 255), -1);
            int retry = dataObj.optInt(StringDecoder.decode(new byte[0], 46), -1);
            if (freq >= 0 && retry >= 0) {
                ProbeConfigStore.getInstance().setProbeConfig(retry, freq);
            }
            if (TextUtils.isEmpty(deviceId)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // Once an id was received, the response counts as handled even if the steps below fail.
        try {
            IdentityCollector.getInstance().writeAll(deviceId);

            if (VivoAntiFraud.getServerIdCallback() != null) {
                // The id is cached only when a server-id callback is registered, and getDeviceId's
                // first branch depends on that cache.
                ContextHolder.cachedId = deviceId;
                VivoAntiFraud.getServerIdCallback().onSuccess(
                        new StringBuilder().append(
                                        StringDecryptor.decrypt2(new byte[0], 95))
                                .append(deviceId).toString());
            }

            HandlerManager.quitAll();
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Synchronized so that concurrent callers share one view of cachedId. Sources are tried in
     * order: the cached server id, the stored package value, the encoded id, then freshly encoded
     * info. Each source is given a different prefix, and every path, including the error paths,
     * returns a non-null string.
     */
    public final synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(ContextHolder.cachedId)) {
            return new StringBuilder().append(StringDecoder.decode(new byte[0], 121))
                    .append(ContextHolder.cachedId).toString();
        }

        // Unlike the encoded id below, the package value is cached, so later calls take the first
        // branch.
        String packageId = IdentityCollector.getInstance().getPackageValue();
        if (!TextUtils.isEmpty(packageId)) {
            ContextHolder.cachedId = packageId;
            return new StringBuilder()
                    .append(StringDecryptor.decrypt2(new byte[0], 194))
                    .append(ContextHolder.cachedId).toString();
        }

        String encodedId = InfoEncoder.getInstance().getEncodedId();
        if (!TextUtils.isEmpty(encodedId)) {
            return new StringBuilder().append(StringDecoder.decode(new byte[0], 8))
                    .append(encodedId).toString();
        }

        // Without an option the info cannot be encoded, so a report built from an
        // IllegalAccessException is returned in its place.
        if (VivoAntiFraud.option == null) {
            String errMsg = StringUtils
                    .fromMaskedHex(StringDecryptor.decrypt2(new byte[0], 75));
            try {
                String report = AntiFraudReporter.getInstance()
                        .buildReport(new IllegalAccessException(errMsg));
                return new StringBuilder().append(
                        StringDecryptor.decrypt2(new byte[0], 133)).append(
                        ByteEncoder.encode(report.getBytes())).toString();
            } catch (Exception e) {
                // If building or encoding that report throws, the message and the exception text
                // are Base64-encoded instead.
                return new StringBuilder()
                        .append(StringDecoder.decode(new byte[0], 46))
                        .append(Base64.encodeToString(
                                (errMsg
                                        + StringDecryptor.decrypt2(
                                        new byte[0], 207) + e).getBytes(), 0)).toString();
            }
        } else {
            boolean isTestMode = VivoAntiFraud.option.isTestMode();
            String encoded = InfoEncoder.getInstance().encode(isTestMode ? 1 : 0);
            if (!TextUtils.isEmpty(encoded)) {
                try {
                    return new StringBuilder().append(
                                    StringDecryptor.decrypt2(new byte[0], 222)).append(
                                    ByteEncoder.encode(encoded.getBytes())).toString();
                } catch (Exception e) {
                    // An encoding failure is itself reported; if that report fails too, the
                    // failure's text is Base64-encoded.
                    try {
                        String errReport = AntiFraudReporter.getInstance().buildReport(e);
                        return new StringBuilder()
                                .append(StringDecoder.decode(new byte[0], 35)).append(
                                ByteEncoder.encode(errReport.getBytes())).toString();
                    } catch (Exception e2) {
                        return new StringBuilder()
                                .append(StringDecryptor.decrypt2(new byte[0], 162))
                                .append(Base64.encodeToString(
                                        e2.toString().getBytes(), 0)).toString();
                    }
                }
            } else {
                // Empty encoded info is returned as a report built from an IllegalStateException.
                try {
                    String report = AntiFraudReporter.getInstance()
                            .buildReport(new IllegalStateException());
                    return new StringBuilder()
                            .append(StringDecryptor.decrypt2(new byte[0], 121))
                            .append(ByteEncoder.encode(report.getBytes())).toString();
                } catch (IOException e) {
                    // Only IOException is caught here; other exceptions from the report or the
                    // encoder reach the caller.
                    return new StringBuilder()
                            .append(StringDecoder.decode(new byte[0], 127))
                            .append(Base64.encodeToString(
                                    e.toString().getBytes(), 0)).toString();
                }
            }
        }
    }

    // Flags: bit 0 = test mode, bit 1 = probe data missing or ready.
    @Override
    public String getInfo() {
        ProbeData probe = ConfigCenter.getInstance().getProbeData();
        // Example: probe data present but not ready, in test mode, gives 0 | 1 = 1; no probe data
        // outside test mode gives 2 | 0 = 2.
        boolean isReady = probe == null || probe.isReady();
        int crawlerFlag = isReady ? 2 : 0;
        int testMode = VivoAntiFraud.option.isTestMode() ? 1 : 0;
        return InfoEncoder.getInstance().encode(crawlerFlag | testMode);
    }

    /**
     * Starts the probe wait, which ends by sending a ReportTask whenever the option is enabled.
     */
    public final void startRetry() {
        this.retryTask.execute();
    }

    @Override
    public String getAppId() {
        // Requires VivoAntiFraud.option to be set; unlike getDeviceId, this method does not check
        // for null.
        return VivoAntiFraud.option.getAppId();
    }

    /**
     * Class initialization creates INSTANCE once, on first access, with no explicit locking.
     */
    public static final class InstanceHolder {
        private static final DeviceIdManager INSTANCE = new DeviceIdManager((byte) 0);

        private InstanceHolder() {
        }

        public static DeviceIdManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Carries the providers and the callback, plus the deviceId and appId that ReportTask fills in
     * just before posting; the static accessors let ReportTask reach the private fields.
     */
    public static class SdkConfig {
        private static String packageName = "com.vivo.mobilead.antifraud";
        private static String buildType = "release";
        private static String sdkTag = "";
        private static int sdkVersion = -1;
        private static String extraInfo = "";
        private static boolean debugEnabled = false;
        private static boolean testMode = false;
        private String deviceId = null;
        private String appId = null;
        public boolean enabled;
        public int priority;
        public HttpRequester.RequestCallback2<?> callback = null;
        private InfoProvider infoProvider = null;
        private AppIdProvider appIdProvider = null;
        private String tag;

        public SdkConfig() {
        }

        // enabled and priority are fixed, regardless of the arguments passed.
        public SdkConfig(InfoProvider infoProvider, AppIdProvider appIdProvider,
                         boolean enabled, int priority,
                         HttpRequester.RequestCallback2<?> callback, String tag) {
            this
                    .infoProvider = infoProvider;
            this.appIdProvider = appIdProvider;
            this.enabled = true;
            this.priority = 1;
            this.callback = callback;
            this.tag = tag;

        }

        public static InfoProvider getInfoProvider(SdkConfig sdkConfig) {
            return sdkConfig.infoProvider;
        }

        public static String getAppId(SdkConfig sdkConfig) {
            return sdkConfig.appId;
        }

        public static AppIdProvider getAppIdProvider(
                SdkConfig sdkConfig) {
            return sdkConfig.appIdProvider;
        }

        public static String getDeviceId(SdkConfig sdkConfig) {
            return sdkConfig.deviceId;
        }

        /**
         * Returns the value it stores so the call can be used inline.
         */
        public static String setDeviceId(SdkConfig sdkConfig, String deviceId) {
            sdkConfig.deviceId = deviceId;
            return deviceId;
        }

        public static String setAppId(SdkConfig sdkConfig, String appId) {
            sdkConfig.appId = appId;
            return appId;
        }

        /**
         * The flag becomes ReportTask's first argument, and nothing is sent while the option is
         * disabled.
         */
        private void reportAsync(boolean sync) {
            if (!VivoAntiFraud.option.isEnabled()) {
                return;
            }
            new ReportTask(this, sync, this.priority, false, 0,
                    false).execute();
        }

        /**
         * Passes enabled, which the full constructor sets to true and the no-argument constructor
         * leaves false.
         */
        public final void report() {
            reportAsync(this.enabled);
        }
    }
}

interface InfoProvider {
    String getInfo();
}

interface AppIdProvider {
    String getAppId();
}
