/*
 * The contract a client must fulfil for the SDK's calls. VivoUnionSDK passes the game's calls
 * through this interface, and SdkCall.call sends its request to doCall on the client SdkManager
 * returns. The methods cover initialization, account and sign-in, the pay variants, order results,
 * real-name checks, exit, channel and role reporting, game-centre jumps and device effects. It
 * also has two generic channels, sendCommand and doCall, and two lifecycle hooks, reset and
 * onCrash.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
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
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.List;
import java.util.Map;

/** The client that takes the SDK's calls: the link to the game-centre app or the web client. */
public interface ISdkClient {
    /**
     * Takes two callbacks, so an implementation may report to either or both. The params map
     * carries extra start options as string pairs.
     */
    void initSdk(Context context, String appId, Map<String, String> params, SdkInitCallback sdkCallback,
            InitCallback initCallback);

    void onPrivacyAgreed(Context context);

    String getVersion();

    void login(Activity activity);

    void registerAccountCallback(Activity activity, VivoAccountCallback callback);

    PushMessage getUserInfo(String spareParam);

    void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    /**
     * Same arguments as payV2 plus payType, which chooses how this payment is made.
     */
    void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType);

    void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback);

    void paySign(Activity activity, SignPayInfo signPayInfo, SignPayResultCallback callback);

    /**
     * The handler registered here is where the results of queryOrderResult are expected to be
     * delivered.
     */
    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);

    void queryOrderResult(String openId);

    /**
     * Receives the order numbers the game has finished handling, together with whether handling
     * succeeded. VivoUnionSDK passes both unchanged.
     */
    void reportOrderComplete(List<String> transNos, boolean success);

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    void fillRealNameInfo(Activity activity, FillRealNameCallback callback);

    void exit(Activity activity, VivoExitCallback callback);

    void getChannelInfo(ChannelInfoCallback callback);

    void reportRoleInfo(VivoRoleInfo roleInfo);

    void registerLoginInfo(Activity activity, String serverId, String gameRoleName, String gameRoleId,
            String openId);

    void jumpGameCenter(Activity activity);

    void jumpTo(VivoConstants.JumpType type);

    void requestCommunityInfo(VivoCommunityCallback callback);

    void registerSecretaryHandler(Context context, SecretaryHandler handler);

    void gameVibrate(int strength);

    void cancelVibrate();

    void queryVibrateStatus(VibrateStatusCallback callback);

    void showCoolLight(int type);

    /**
     * A free-form command: an action name plus its params as one string. The result comes back
     * through the VivoCallback.
     */
    void sendCommand(Context context, String action, String params, VivoCallback callback);

    void doAuthentication(AuthenticCallback callback, Activity activity, String vivoAuthCode);

    /**
     * The entry for SdkCall requests. The client reads the call name, context and callback from
     * the SdkCall object itself.
     */
    void doCall(SdkCall sdkCall);

    void reset();

    void onCrash(Throwable throwable);
}
