/*
 * Runs SDK start-up reporting and a conditional self-update check. start enables the SDK and
 * reports one of two events through PayReporter, chosen by ConfigManager.resolveSupport. When
 * support is not resolved, it restarts the UnionSdkManager connection, and in either case it then
 * calls checkSdkUpgrade. checkSdkUpgrade refreshes a product-list flag through ConfigUpdater, then
 * calls UpdateDispatcher when remote config, API level and device checks all pass. configure and
 * setRetryCount change the fields that start puts into its reports.
 */
package com.vivo.unionsdk.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelPrefs;
import com.vivo.unionsdk.config.ConfigUpdater;
import com.vivo.unionsdk.module.update.check.UpdateDispatcher;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SdkInitializer {

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and JVM class
     * initialization makes that thread-safe.
     */
    public static class SingletonHolder {
        public static final SdkInitializer INSTANCE = new SdkInitializer();
    }

    public static SdkInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean isEnabled = true;
    private int retryCount = 1;
    private int reportType = 1;

    private void checkVivoProduct(Context context) {
        // The config key depends on the device type, and the same key stores the computed flag in
        // ChannelPrefs.
        final String productKey = Helpers.isVivoMobile() ? StringDecoder.decode(new byte[]{}, 192) : StringDecryptor.decrypt2(new byte[]{}, 45);
        ConfigUpdater.getInstance().update(context.getPackageName(), new ConfigUpdater.UpdateListener() {
            @Override
            public void onUpdated() {
                String productName = ConfigUpdater.getInstance().getConfig(productKey, "");
                // An entry matches if it contains a fixed token or the device product name; a
                // missing or empty entry gives false.
                boolean inList = !TextUtils.isEmpty(productName) && (productName.contains(StringDecoder.decode(new byte[]{}, 129))
                        || productName.contains(Device.getProductName()));
                ChannelPrefs.getInstance(context).putBoolean(productKey, inList);
            }
        });
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void configure(boolean active, int reportType) {
        this.isEnabled = active;
        // -1 means keep the current reportType, e.g. configure(false, -1) only disables the SDK.
        if (reportType != -1) {
            this.reportType = reportType;
        }
    }

    public void checkSdkUpgrade(Context context) {
        if (context == null) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 9));
            return;
        }
        checkVivoProduct(context);

        boolean checkUpdate = TextUtils.equals(ConfigUpdater.getInstance().getConfig(StringDecoder.decode(new byte[]{}, 10), StringDecryptor.decrypt2(new byte[]{}, 176)),
                StringDecoder.decode(new byte[]{}, 78));

        // Minimum API level comes from config, with M (23) as both the default and the fallback; a
        // value of "26" skips the update on an API 24 device.
        int sdkInt = Helpers.stringToInt(
                ConfigUpdater.getInstance().getConfig(StringDecryptor.decrypt2(new byte[]{}, 69), String.valueOf(Build.VERSION_CODES.M)),
                Build.VERSION_CODES.M);

        if (Helpers.isThirdApp() && checkUpdate && Build.VERSION.SDK_INT >= sdkInt && !Helpers.isVivoMobile()) {
            // 非vivo手机联运包开启自动升级
            UpdateDispatcher.checkUpdate(context);
        }

        String check = StringDecoder.decode(new byte[]{}, 174) + Helpers.isVivoMobile();
        LOG.d(StringDecoder.decode(new byte[]{}, 236), check);
    }

    public void start(Context context) {
        isEnabled = true;

        Context appContext = context.getApplicationContext();
        HashMap<String, String> params;

        // When support is resolved, the report carries a timestamp and report type 1 using the
        // application context; otherwise it carries retryCount and the configured reportType.
        if (ConfigManager.getInstance().resolveSupport(context, reportType)) {
            params = new HashMap<>();
            String time = String.valueOf(System.currentTimeMillis());
            params.put(StringDecoder.decode(new byte[]{}, 196), time);
            params.put(StringDecoder.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 71));
            params.put(StringDecryptor.decrypt2(new byte[]{}, 48), StringDecryptor.decrypt2(new byte[]{}, 78));
            PayReporter.reportWithChannel(params, appContext, 1, appContext.getPackageName(), null);
        } else {
            params = new HashMap<>();
            params.put(StringDecryptor.decrypt2(new byte[]{}, 160), StringDecryptor.decrypt2(new byte[]{}, 95));
            String retry = String.valueOf(retryCount);
            params.put(StringDecryptor.decrypt2(new byte[]{}, 77), retry);
            PayReporter.reportWithChannel(params, context, reportType, context.getPackageName(), null);
        }

        // resolveSupport is evaluated a second time, and the connection is restarted only when it
        // returns false.
        if (!ConfigManager.getInstance().resolveSupport(context, reportType)) {
            UnionSdkManager.getInstance().restartConnection();
        }

        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 198), StringDecryptor.decrypt2(new byte[]{}, 110));

        checkSdkUpgrade(context);
    }

    public void setRetryCount(int count) {
        // The retry count can only change while the SDK is disabled; after start sets isEnabled to
        // true, calls are ignored until configure(false, ...) runs.
        if (isEnabled) return;
        this.retryCount = count;
    }
}
