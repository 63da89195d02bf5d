/*
 * Runs a throttled authentication request and routes later command traffic, as a singleton with
 * per-request state. authenticate() allows one call per 1000 ms, reads the account id and token
 * cached from push messages for the caller's package, records report parameters and then starts
 * PayContext. When the dynamic client is loaded, that start is deferred until the bound
 * PluginServiceClient answers through onResult; otherwise it happens immediately. notifySuccess()
 * and notifyFailed() deliver the outcome, report it and clear the request state. sendCommand() and
 * checkApkAbility2() use the bound remote service when the dynamic client is loaded, else
 * CommandClient.
 */
package com.vivo.unionsdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.PayContext;
import com.vivo.sdkplugin.push.MessageCache;
import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClientManager;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.service.PluginClientBase;
import com.vivo.unionsdk.service.PluginServiceClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Implements ResultCallback because initService passes this object to PluginServiceClient, which
 * reports its start outcome through onResult.
 */
public class AuthManager implements PluginClientBase.ResultCallback {

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static AuthManager instance = new AuthManager();
    }

    public static AuthManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 认证接口回调
     */
    private AuthenticCallback callback;
    private String source;
    private String accountId;
    private String accountToken;
    private String appKey;

    /**
     * Held from authenticate until resetState, so onResult and the notify methods can reuse it.
     */
    private Activity activity;
    private PluginServiceClient serviceClient;
    /**
     * 限定1000ms内只允许调一次
     */
    private boolean inProgress = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that first creates the singleton.
     */
    private Handler handler = new Handler();

    /**
     * 放置数据上报所需要的参数
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    private AuthManager() {
    }

    public void setAppKey(String vivoAppId) {
        appKey = vivoAppId;
    }

    /**
     * 启动认证入口
     */
    public void authenticate(AuthenticCallback mCallback, Activity activity, String url) {
        // A call inside the window is dropped silently, and its callback is never invoked.
        // Example: a call at t=0 blocks one at t=500 ms, and one at t=1000 ms passes.
        if (inProgress) {
            //1000ms内只放行一个request
            return;
        }

        LOG.d(StringDecoder.decode(new byte[]{}, 74),
                StringDecoder.decode(new byte[]{}, 254) + activity.getPackageName());
        final Handler handler = this.handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AuthManager.this.inProgress = false;
            }
        }, 1000l);

        inProgress = true;

        callback = mCallback;
        this.activity = activity;
        source = url;

        //根据包名从推送的缓存中读取帐号信息
        loadAccount(activity.getPackageName());

        putParams();

        PayReporter.reportEvent(this.activity, StringDecoder.decode(new byte[]{}, 213), new String[0]);
        // If initService creates a client, PayContext starts later in onResult; a null client
        // means it starts here.
        initService(activity);
        if (serviceClient == null) {
            PayContext.create(
                    mCallback,
                    activity,
                    url,
                    appKey,
                    accountId,
                    accountToken).start();
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The keys are fixed, so each request overwrites the previous values, and a null account stays
     * null in the map.
     */
    private void putParams() {
        params.put(StringDecoder.decode(new byte[]{}, 99), appKey);
        params.put(StringDecoder.decode(new byte[]{}, 155), accountId);
        params.put(StringDecryptor.decrypt(new byte[]{}, 209), accountToken);
    }

    /**
     * Clears only per-request references and the SDK-wide command callback and listener; the
     * account fields, source, appKey and params keep their values.
     */
    private void resetState() {
        activity = null;
        serviceClient = null;
        callback = null;
        UnionSdkManager.getInstance().clearCommandCallback();
        UnionSdkManager.getInstance().clearCommandListener();
    }

    @Override
    public void onResult(int resultCode) {
        if (resultCode != 0) {
            serviceClient = null;
        }
        PayContext.create(callback,
                activity,
                source,
                appKey,
                accountId,
                accountToken).start();
    }

    /**
     * The report runs before resetState, because resetState nulls the activity it uses.
     */
    public void notifySuccess() {
        LOG.d(StringDecoder.decode(new byte[]{}, 108), StringDecryptor.decrypt(new byte[]{}, 134));
        if (callback != null) {
            callback.verifyOk();
        }
        PayReporter.reportEvent(this.activity, StringDecoder.decode(new byte[]{}, 75),
                new String[]{StringDecryptor.decrypt(new byte[]{}, 82)});
        resetState();
    }

    public void notifyFailed(int code) {
        LOG.d(StringDecoder.decode(new byte[]{}, 204), StringDecryptor.decrypt(new byte[]{}, 149) + code);
        if (callback != null) {
            callback.verifyFailed(code);
        }
        PayReporter.reportEvent(this.activity, StringDecryptor.decrypt(new byte[]{}, 254),
                new String[]{String.valueOf(code)});
        resetState();
    }

    /**
     * When the dynamic client is loaded, builds a client from another package's version code, mode
     * 1 and this callback, then starts it and initialises CommandClient. Otherwise it nulls the
     * client, so authenticate starts PayContext itself.
     */
    private void initService(Context activity) {
        if (isDynamicLoaded()) {
            int versionCode = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 144));
            serviceClient = new PluginServiceClient(activity, StringDecryptor.decrypt(new byte[]{}, 80), 1, versionCode, this);
            serviceClient.onStart();

            CommandClient.getInstance().init(activity);
        } else {
            serviceClient = null;
        }
    }

    /**
     * With no cached message for the package, accountId and accountToken keep their previous
     * values, which are null before the first successful load.
     */
    private void loadAccount(String packageName) {
        PushMessage message = MessageCache.getInstance().getMessageByPackage(packageName);
        if (message != null) {
            accountId = message.getRoutingKey();
            accountToken = message.getToken();
        }
    }

    public boolean isDynamicLoaded() {
        return DynamicClientManager.getInstance().isLoaded();
    }

    /**
     * 请求查询管理方法
     */
    public void sendCommand(String source, BaseCommand command) {
        if (isDynamicLoaded()) {
            sendToService(source, command);
        } else {
            CommandClient.getInstance().sendCommandToServer(source, command);
        }
    }

    public boolean checkApkAbility2(String feature) {
        if (isDynamicLoaded()) {
            return checkAbilityViaService(feature);
        } else {
            return CommandClient.getInstance().checkApkAbility(feature);
        }
    }

    /**
     * Does nothing when no remote service is bound; a RemoteException is logged and swallowed, so
     * the caller gets no failure signal.
     */
    private void sendToService(String source, BaseCommand command) {
        try {
            ExecuteServiceAIDL remoteService = getService();
            if (remoteService != null) {
                remoteService.doCommand(command.getCommandKey(), command.getJsonArg(), source, 4771);
            }
        } catch (RemoteException e) {
            LOG.i(StringDecoder.decode(new byte[]{}, 92), StringDecryptor.decrypt(new byte[]{}, 29), e);
        }
    }

    /**
     * Returns false both when no service is bound and when the remote call throws.
     */
    private boolean checkAbilityViaService(String feature) {
        ExecuteServiceAIDL remoteService = getService();
        if (remoteService != null) {
            try {
                return remoteService.checkApkAbility(feature, null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null until the client exists and its remote service is connected.
     */
    private ExecuteServiceAIDL getService() {
        if (serviceClient != null && serviceClient.getRemoteService() != null) {
            return serviceClient.getRemoteService();
        } else {
            return null;
        }
    }

}
