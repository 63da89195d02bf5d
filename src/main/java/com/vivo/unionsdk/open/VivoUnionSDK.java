/*
 * Static entry points the game calls. initSdk sets the SDK's debug logging from the game's flag
 * and then starts SdkManager with a new VivoConfigInfo. getRealNameInfo hands off to
 * RealNameQuery. Every other method passes its arguments unchanged to the client that SdkManager's
 * getProxyClient returns, so the game never holds a client itself. Two of these methods have
 * different names on the client interface: the miss-order handler and query become
 * registerOrderResultEventHandler and queryOrderResult.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.client2.RealNameQuery;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;

/**
 * The SDK's entry for the game. Each call goes to SdkManager's client, which queues it until the
 * client that takes the calls is ready.
 */
public class VivoUnionSDK {
    /**
     * Private, so the class is never instantiated and is used only through its static methods.
     */
    private VivoUnionSDK() {
    }

    /**
     * Looked up on each call rather than stored, so every call reaches whatever client SdkManager
     * holds at that moment.
     */
    private static ISdkClient client() {
        return SdkManager.getInstance().getProxyClient();
    }

    /** Starts the SDK; {@code isDebug} is the game's debug flag and switches the SDK's debug log. */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        // Set before initialize, so log lines written while the SDK starts already follow the
        // game's flag.
        LOG.DEBUG = isDebug;
        SdkManager.getInstance().initialize(context, appId, new VivoConfigInfo());
    }

    public static void onPrivacyAgreed(Context context) {
        client().onPrivacyAgreed(context);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        client().registerAccountCallback(activity, callback);
    }

    public static void login(Activity activity) {
        client().login(activity);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        client().payV2(activity, payInfo, callback);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        client().registerOrderResultEventHandler(context, handler);
    }

    public static void queryMissOrderResult(String openId) {
        client().queryOrderResult(openId);
    }

    public static void reportOrderComplete(List<String> transNos, boolean success) {
        client().reportOrderComplete(transNos, success);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        // Goes to RealNameQuery directly rather than through the proxy client, unlike the other
        // calls here.
        RealNameQuery.queryRealNameInfo(activity, callback);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        client().exit(activity, callback);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        client().getChannelInfo(callback);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        client().reportRoleInfo(roleInfo);
    }
}
