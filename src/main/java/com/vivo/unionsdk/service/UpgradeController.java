/*
 * Chooses a plugin client, starts it, and then records and reports the state that client returns.
 * start() refuses a second run while state is 2, and then calls startUpgrade. startUpgrade picks a
 * client class from the installed plugin's version code and passes this object to it as the
 * callback. When the client calls onResult, updateState stores the state, forwards it to
 * UnionSdkManager, may show a toast, and reports it through PayReporter.
 */
package com.vivo.unionsdk.service;

import android.content.Context;
import android.widget.Toast;

import com.vivo.unionsdk.AppConfig;
import com.vivo.unionsdk.auth.ConfigManager;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.check.SdkGuard;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 协议升级控制类
 */
public class UpgradeController implements PluginClientBase.ResultCallback {
    private PluginClientBase task;
    private boolean useNewFlow = false;
    /**
     * Starts at 1 and becomes 2 while a run is active. It leaves 2 only when updateState stores a
     * value from onResult, or 5 when the upgrade check is skipped.
     */
    private int state = 1;
    private Context context;
    private String key;
    private int type;

    public UpgradeController(Context context, String key, int type) {
        this.context = context.getApplicationContext();
        this.key = key;
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public PluginClientBase getTask() {
        return task;
    }

    public void start() {
        if (state == 2) { // 如果当前状态在更新中，忽略
            LOG.w(StringDecoder.decode(new byte[] {}, 80),
                    StringDecoder.decode(new byte[] {}, 16));
            return;
        }
        // Set before startUpgrade so that a repeated start() during the run returns early.
        state = 2;
        startUpgrade(true);
    }

    private void updateState(int stateType) {
        state = stateType;
        UnionSdkManager.getInstance().onServiceConnected(state);
        // 非vivo手机在状态3、4时弹出提示
        if ((stateType == 3 || stateType == 4) && !Helpers.isVivoMobile()) {
            Toast.makeText(context, AppConfig.getString(StringDecoder.decode(new byte[] {}, 51)), Toast.LENGTH_SHORT).show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt2(new byte[] {}, 202), StringDecoder.decode(new byte[] {}, 225));
        params.put(StringDecryptor.decrypt2(new byte[] {}, 41), String.valueOf(state));

        PayReporter.reportWithChannel(params, context, type, context.getPackageName(), null);
    }

    public void startUpgrade(boolean checkUpgrade) {
        LOG.i(StringDecoder.decode(new byte[] {}, 163),
                StringDecoder.decode(new byte[] {}, 189) + checkUpgrade);
        // Calling startUpgrade(false) directly skips start()'s guard, starts no client and sets
        // state 5.
        if (!checkUpgrade) { // 如果不需要检查升级，直接更新状态
            updateState(5);
            return;
        }

        // Only one client is held, so the previous one is stopped before it is replaced.
        if (task != null) {
            task.stop();
        }

        // 根据插件版本判断是否走协议升级
        int pluginVersionCode = Helpers.getAppVersionCode(context, StringDecryptor.decrypt2(new byte[] {}, 56));
        // Example: type 2 with version 599 takes the legacy client and version 600 the new one.
        // Type 0 needs at least 9. Other types with a non-negative version take the new flow.
        if (pluginVersionCode < 0) {
            useNewFlow = false;
        } else if (type == 0 && pluginVersionCode < 9) {
            useNewFlow = false;
        } else if (type == 2 && pluginVersionCode < 600) {
            useNewFlow = false;
        } else {
            useNewFlow = true;
        }

        // For this package the new flow also needs at least 600, whatever the type. This check can
        // only turn useNewFlow off.
        if (context.getPackageName().equals(StringDecoder.decode(new byte[] {}, 144))) {
            if (pluginVersionCode < 600) {
                useNewFlow = false;
            }
        }

        if (useNewFlow) { // 协议升级
            task = new PluginServiceClient(context, key, type, pluginVersionCode, this);
            SdkGuard.startDynamicEnvCheck(context);
        } else { // 旧流程
            task = new LegacyPluginClient(context, key, type, this);
            SdkGuard.startDynamicEnvCheck(context);
        }

        task.start();
    }

    @Override
    public void onResult(int state) {
        // Result 0 keeps the client. Any other result drops it and calls startSdk before the state
        // is stored.
        if (state != 0) {
            task = null;
            ConfigManager.getInstance().startSdk();
        }
        updateState(state);
    }
}
