/*
 * Provides the shared SDK client behaviour. initSdk loads the caller's params into configInfo and
 * uses isCurrentProcess to check whether it is running in the configured process. Only then does
 * it start the context holder, channel info, config updater, device check, app key and hook
 * installation. SDK progress is tracked as an integer state on ActivityStackManager: 1 after
 * initSdk's setup, 2 once the hook task has loaded modules, and 3 then 4 from registerLoginInfo.
 * Many interface methods are empty here and are filled in by DelegatingSdkClient, while
 * authentication, call dispatch, channel info and crash reporting go to other singletons.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.AppContextHolder;
import com.vivo.unionsdk.ChannelPrefs;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.auth.AuthManager;
import com.vivo.unionsdk.auth.SdkInitializer;
import com.vivo.unionsdk.activity.ActivityStackManager;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.call.handler.CallHandlerFactory;
import com.vivo.unionsdk.module.loader.ModuleLoader;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.ConfigUpdater;
import com.vivo.unionsdk.dynamic.client.hook.HookInstaller;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClient;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class BaseSdkClient implements ISdkClient {

    /**
     * Filled from the init params in initSdk, and given a default app type by isCurrentProcess
     * when unset; DelegatingSdkClient passes this same object on to its own initialization.
     */
    public VivoConfigInfo configInfo;
    /**
     * Set to true by isCurrentProcess when the running process differs from the configured one;
     * nothing here sets it back to false, and initSdk and the subclass read this field rather than
     * the method's return value.
     */
    public boolean inOtherProcess;

    public BaseSdkClient() {
        configInfo = new VivoConfigInfo();
    }

    /**
     * Must run on the context's main looper and needs a non-empty appId, otherwise it throws
     * IllegalArgumentException. An empty configured process name falls back to the package name,
     * so with no process set, the process whose name equals the package matches and a secondary
     * process such as pkg:remote does not.
     */
    private boolean isCurrentProcess(Context context, String appId, VivoConfigInfo configInfo) {
        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 48));
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 148));
        }
        String processName = configInfo.getProcessName();
        if (TextUtils.isEmpty(processName)) {
            processName = context.getPackageName();
        }
        // An app type of -1 is treated as unset and replaced by 1.
        if (configInfo.getAppType() == -1) {
            configInfo.setAppType(1);
        }
        String currentProcessName = Helpers.getCurrentProcessNameNew(context);
        String msg = StringDecoder.decode(new byte[]{}, 16)
                + processName + StringDecoder.decode(new byte[]{}, 48) + currentProcessName;
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 59), msg);
        if (processName.equals(currentProcessName)) {
            return true;
        } else {
            inOtherProcess = true;
            return false;
        }
    }

    @Override
    public String getVersion() {
        return StringDecoder.decode(new byte[]{}, 80);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {
    }

    @Override
    public void payForGame(Activity context, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
    }

    @Override
    public void payWithhold(Activity context, VivoPayInfo vivoPayInfo, VivoPayCallback payCallback) {
    }

    /**
     * Builds a string map of reporting fields, with the package name stored under two keys, and
     * hands it to JumpUtils together with the package name.
     */
    @Override
    public void jumpGameCenter(Activity context) {
        HashMap<String, String> reportParams = new HashMap<>();
        reportParams.put(StringDecoder.decode(new byte[]{}, 199), StringDecryptor.decrypt2(new byte[]{}, 7));
        reportParams.put(StringDecoder.decode(new byte[]{}, 212), context.getPackageName());
        reportParams.put(StringDecryptor.decrypt2(new byte[]{}, 61), context.getPackageName());
        reportParams.put(StringDecoder.decode(new byte[]{}, 216), StringDecryptor.decrypt2(new byte[]{}, 59));
        reportParams.put(StringDecryptor.decrypt2(new byte[]{}, 135), StringDecoder.decode(new byte[]{}, 119));
        JumpUtils.jumpToGameCenter(context, StringDecoder.decode(new byte[]{}, 227),
                context.getPackageName(), reportParams);
    }

    @Override
    public void gameVibrate(int strength) {
    }

    @Override
    public void cancelVibrate() {
    }

    @Override
    public void reset() {
    }

    /**
     * Every crash is passed to the stability monitor with the flag set to true.
     */
    @Override
    public void onCrash(Throwable uncaughtException) {
        StabilityMonitor.getInstance().reportCrash(uncaughtException, true);
    }

    @Override
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback) {
    }

    @Override
    public void registerLoginInfo(Activity activity, String serverId, String gameRoleName, String gameRoleId, String openId) {
        // Setting 3 before 4 moves the state through each value in turn rather than jumping
        // straight to 4; a client already above 2 is left alone.
        if (ActivityStackManager.getInstance().getState() <= 2) {
            // 状态未超过2时，依次将SDK状态改为3和4
            ActivityStackManager.getInstance().setState(3);
            ActivityStackManager.getInstance().setState(4);
        }
    }

    @Override
    public void sendCommand(Context context, String action, String params, VivoCallback callback) {
    }

    @Override
    public void showCoolLight(int type) {
    }

    @Override
    public void doAuthentication(AuthenticCallback authenticCallback, Activity activity, String vivoAuthCode) {
        AuthManager.getInstance().authenticate(authenticCallback, activity, vivoAuthCode);
    }

    @Override
    public void initSdk(Context context, String appId, Map<String, String> params, SdkInitCallback sdkCallback, InitCallback initCallback) {
        // 其余参数及数据放到 configInfo 中。
        configInfo.fromMap(params);
        configInfo.setInitCallback(initCallback);
        // Runs before the process check, so the privacy flag and app type are configured even in a
        // process where the rest of init is skipped.
        SdkInitializer.getInstance().configure(configInfo.isPassPrivacy(), configInfo.getAppType());
        // 在此做进程检查，不在配置的进程中时不做初始化操作
        isCurrentProcess(context, appId, configInfo);
        // In a non-configured process init stops here, so the state is not set and the SDK
        // callback is never called.
        if (inOtherProcess) {
            return;
        }
        Wave.start();
        AppContextHolder.init(context);
        ChannelInfoLoader.getInstance().init(context);
        ConfigUpdater.getInstance().init(context);
        checkVivoDevice(context);
        // 设置appKey
        AuthManager.getInstance().setAppKey(appId);
        // 设置当前SDK状态
        ActivityStackManager.getInstance().setState(1);
        // The hook installer gets one value from params and a task. When that task runs, it loads
        // modules into DynamicClient with the full params and moves the state to 2. Only then does
        // it call onInitFinished, so state 2 is already set when the callback fires.
        HookInstaller.install(context, params.get(StringDecryptor.decrypt2(new byte[]{}, 51)), new SafetyTask() {
            @Override
            public void doTask() {
                LOG.d(StringDecoder.decode(new byte[]{}, 201),
                        StringDecryptor.decrypt2(new byte[]{}, 245));
                ModuleLoader.loadModules(DynamicClient.getInstance(), params);
                ActivityStackManager.getInstance().setState(2);
                sdkCallback.onInitFinished();
            }
        });
    }

    @Override
    public void onPrivacyAgreed(Context context) {
        SdkInitializer.getInstance().start(context);
    }

    @Override
    public void doCall(SdkCall sdkCall) {
        // 调用处理器，处理不同调用。
        CallHandlerFactory.create(sdkCall).handle(this, sdkCall);
    }

    @Override
    public void getChannelInfo(ChannelInfoCallback channelInfoCallback) {
        ChannelInfoLoader.getInstance().addCallback(channelInfoCallback);
    }

    /**
     * Asks ConfigUpdater to refresh this package's config and, once that finishes, records in
     * ChannelPrefs whether the device matches.
     */
    private void checkVivoDevice(final Context context) {
        // 配置项的键取决于是否为vivo设备
        final String configKey = Helpers.isVivoMobile()
                ? StringDecryptor.decrypt2(new byte[]{}, 128)
                : StringDecryptor.decrypt2(new byte[]{}, 129);
        ConfigUpdater.getInstance().update(context.getPackageName(), new ConfigUpdater.UpdateListener() {
            @Override
            public void onUpdated() {
                ConfigUpdater updater = ConfigUpdater.getInstance();
                String config = updater.getConfig(configKey, "");
                // True only for a non-empty config that contains either the fixed marker or this
                // device's product name; a missing value reads as empty, yields false, and the
                // result is stored under the same key it was read from.
                boolean isVivo = !TextUtils.isEmpty(config) && (config.contains(StringDecoder.decode(new byte[]{}, 99)) || config.contains(Device.getProductName()));
                ChannelPrefs.getInstance(context).putBoolean(configKey, isVivo);
            }
        });
    }

}
