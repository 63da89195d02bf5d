/*
 * Holds the app id, configuration and application context given to init, and uses them when
 * startSdk hands off to SdkManager and sends a channel report. init must run before startSdk;
 * otherwise appContext is null, and getPackageName in the report throws. resolveFlag and
 * resolveSupport combine a device check, ChannelPrefs flags and whether startSdk has run into one
 * support flag.
 */
package com.vivo.unionsdk.auth;

import android.content.Context;

import com.vivo.unionsdk.ChannelPrefs;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ConfigManager {
    /**
     * 提供唯一 id
     */
    private String appId;
    /**
     * vivo sdk 配置信息
     */
    private VivoConfigInfo configInfo;
    /**
     * 应用上下文
     */
    private Context appContext;
    private boolean initialized = false;

    public static class InstanceHolder {
        public static ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, String appId, VivoConfigInfo info) {
        // Stores the application context, so the singleton does not keep the caller's own context.
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.configInfo = info;
    }

    private ConfigManager() {
    }

    /**
     * 开启 sdk 集成流程并上报
     */
    public void startSdk() {
        // Set before the SdkManager call, so it stays true even if that call throws.
        initialized = true;
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 156), StringDecryptor.decrypt(new byte[]{}, 8));
        SdkManager.getInstance().initWithConfig(this.appContext, this.appId, this.configInfo);
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 30));
        PayReporter.reportWithChannel(params, this.appContext, 1, this.appContext.getPackageName(), null);
    }

    /**
     * 默认返回当前sdk是否集成成功
     */
    public boolean resolveFlag(boolean current) {
        if (!Helpers.isVivoMobile() && !current) {
            return initialized;
        }
        return current;
    }
    /**
     * The device check picks one of two ChannelPrefs flags, and the second is negated. Type 2
     * forces false before resolveFlag, so on a non-matching device it still becomes true once
     * startSdk has run.
     */
    public boolean resolveSupport(Context context, int type) {
        boolean e = Helpers.isVivoMobile()
                ? ChannelPrefs.from(context).isEnabled(StringDecoder.decode(new byte[]{}, 145))
                : !ChannelPrefs.from(context).isEnabled(StringDecryptor.decrypt(new byte[]{}, 6));
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 10), StringDecryptor.decrypt(new byte[]{}, 159)
                + Helpers.isVivoMobile() + StringDecoder.decode(new byte[]{}, 44) + e);
        if (type == 2) {
            e = false;
        }
        return ConfigManager.getInstance().resolveFlag(e);
    }

}
