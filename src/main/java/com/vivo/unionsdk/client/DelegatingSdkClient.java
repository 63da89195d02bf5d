/*
 * Extends BaseSdkClient by forwarding most client calls to the UnionSdkManager singleton, and
 * reads push user info from MessageCache. initSdk runs the base setup first. Unless the base
 * marked this as another process, it then initializes UnionSdkManager with the appId and the
 * configInfo the base filled in. Several overrides call manager methods with different names or
 * arguments, so a method's name here does not always describe what the manager is asked to do.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.push.MessageCache;
import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DelegatingSdkClient extends BaseSdkClient {

    @Override
    public void initSdk(Context context, String appId, Map<String, String> params, SdkInitCallback sdkCallback, InitCallback initCallback) {
        // Must come first: the base call fills configInfo and sets inOtherProcess, and the rest of
        // this method reads both.
        super.initSdk(context, appId, params, sdkCallback, initCallback);
        // 此处对进程的判断，取决于在BaseSdkClient的isCurrentProcess()方法中的进程判断结果
        if (inOtherProcess) {
            LOG.d(StringDecryptor.decrypt2(new byte[]{}, 166), StringDecoder.decode(new byte[]{}, 237));
            return;
        }
        // The third argument is always false from this client; configInfo is the object the base
        // populated from params.
        UnionSdkManager.getInstance().initialize(context, appId, false, configInfo);
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback callback) {
        UnionSdkManager.getInstance().recharge(activity, vivoRechargeInfo, callback);
    }

    /**
     * Does nothing and never reaches the manager.
     */
    @Deprecated
    @Override
    public void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback) {
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        UnionSdkManager.getInstance().queryRealNameInfo(activity, callback);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {
        UnionSdkManager.getInstance().reportRoleInfo(roleInfo);
    }

    @Override
    public void payWithhold(Activity context, VivoPayInfo vivoPayInfo, VivoPayCallback payCallback) {
        UnionSdkManager.getInstance().payWithHold(context, vivoPayInfo, payCallback);
    }

    @Override
    public void payForGame(Activity context, VivoPayInfo vivoPayInfo, VivoPayCallback payCallback) {
        // Default pay path; payV2 and payNowV2 below use the manager's CP-order and pay-type
        // variants instead.
        UnionSdkManager.getInstance().payWithDefault(context, vivoPayInfo, payCallback);
    }

    @Override
    public void exit(Activity context, VivoExitCallback callback) {
        UnionSdkManager.getInstance().exit(context, callback);
    }

    @Override
    public void payV2(Activity context, VivoPayInfo vivoPayInfo, VivoPayCallback callback) {
        UnionSdkManager.getInstance().payWithCpOrder(context, vivoPayInfo, callback);
    }

    @Override
    public void payNowV2(Activity context, VivoPayInfo vivoPayInfo, VivoPayCallback callback, int payType) {
        UnionSdkManager.getInstance().payWithPayType(context, vivoPayInfo, callback, payType);
    }

    /**
     * Unlike the base version, this does not move the ActivityStackManager state to 3 and 4; it
     * only passes the five strings to the manager in the order received.
     */
    @Override
    public void registerLoginInfo(Activity context, String gameUserName, String roleName, String roleId, String gameServerId) {
        UnionSdkManager.getInstance().registerLogin(context, gameUserName, roleName, roleId, gameServerId);
    }

    @Override
    public void registerAccountCallback(Activity context, VivoAccountCallback callback) {
        UnionSdkManager.getInstance().addAccountCallback(context, callback);
    }

    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        UnionSdkManager.getInstance().jumpTo(type);
    }

    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler) {
        // Skipped in a process where init stopped early, so the handler is never registered there;
        // the other forwarders here have no such check.
        if (inOtherProcess) {
            return;
        }
        UnionSdkManager.getInstance().registerMissOrderHandler(context, handler);
    }

    @Override
    public void queryOrderResult(String token) {
        // The token is handed to the manager's account-change check.
        UnionSdkManager.getInstance().onAccountChangedCheck(token);
    }

    @Override
    public void reportOrderComplete(List<String> list, boolean success) {
        // Only the list reaches the manager; the success flag is not used.
        UnionSdkManager.getInstance().reportMissOrderIds(list);
    }

    @Override
    public void gameVibrate(int strength) {
        UnionSdkManager.getInstance().playVibrate(strength);
    }

    @Override
    public void cancelVibrate() {
        UnionSdkManager.getInstance().cancelVibrate();
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback callback) {
        UnionSdkManager.getInstance().queryVibrateStatus(callback);
    }

    @Override
    public void reset() {
        // Clears the manager's context, replacing the base class's empty reset.
        UnionSdkManager.getInstance().clearContext();
    }

    @Override
    public void sendCommand(Context context, String action, String params, VivoCallback callback) {
        UnionSdkManager.getInstance().sendUnionCommand(context, action, params, callback);
    }

    @Override
    public void showCoolLight(int type) {
        UnionSdkManager.getInstance().showCoolLight(type);
    }

    @Override
    public PushMessage getUserInfo(String packageName) {
        // Looked up in the push message cache by package name rather than through the manager; the
        // result is whatever the cache holds for that package.
        return MessageCache.getInstance().getMessageByPackage(packageName);
    }

    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler handler) {
        UnionSdkManager.getInstance().initSecretary(context, handler);
    }

    @Override
    public void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback) {
        UnionSdkManager.getInstance().signPay(activity, signPayInfo, callback);
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback callback) {
        UnionSdkManager.getInstance().openCommunity(callback);
    }

    @Override
    public void login(Activity activity) {
        // Opens the manager's user center for the given activity.
        UnionSdkManager.getInstance().openUserCenter(activity);
    }

}
