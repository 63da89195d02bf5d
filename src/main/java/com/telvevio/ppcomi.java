/*
 * Static bridge between native code and the pay agent singleton; most methods forward directly to
 * PayAgent.sharedInstance(). init registers a listener that hands fee info and pay results to
 * native methods first, then relays them to payCallback. The two static callback fields are shared
 * by all callers, may be null, and are checked before each use. init registers nothing if the SDK
 * application is not yet available. parsePayInfo splits a delimited message into launchPay's nine
 * arguments.
 */
package com.telvevio;

import android.widget.Toast;

import com.payment.agent.info.PayInitInfo;

import java.util.HashMap;

import gamesdk.core.base.util.common.ThreadUtil;
import analytics.report.SdkCore;
import app.device.info.SimOperator;
import gamesdk.core.pay.agent.PayAgent;
import app.device.info.PaymentParams;
import app.crypto.StringDecryptor;

public class ppcomi {
    /**
     * Java-side receiver for init and pay-finish events; while null, only the native side is told.
     */
    public static PayAgent.PayListener payCallback;
    public static PayAgent.PayCallback extraCallback;

    /**
     * Receives each finished payment as a map from the listener registered in init.
     */
    public static native void dpHroACDuMmueV(HashMap<String, String> params);

    public static native void FqUvXf();

    public static native void bjqpGHlr(String bool);

    /**
     * Called from init's listener with the pay type and fee info string, and only when that string
     * is non-null.
     */
    public static native void MlvqcW(int code, String msg);


    public static native void wmpHZG(String operator, int network, int dataChannel, String packageName, String payChannel);


    public static native void hcExCRr(String name);

    public static native void hlEfLQJEUWuINZrr(HashMap<String, String> params);

    public static void openPayCenter() {
        PayAgent.sharedInstance().dismissLoading();
    }


    public static void setScreenOrientation(int orientation) {
        PayAgent.sharedInstance().setDefaultPayType(orientation);
    }


    /**
     * The same PaymentParams object goes to the extra callback first, then to the agent.
     */
    public static void notifyPayResult(HashMap<String, String> param) {
        PaymentParams result = new PaymentParams(param);
        if (extraCallback != null) {
            extraCallback.onFailed(result);
        }
        PayAgent.sharedInstance().handlePayResult(result);
    }


    /**
     * Each callback gets its own PaymentParams with status -1. A null callback is skipped.
     */
    public static void notifyPayFailed() {
        if (extraCallback != null) {
            PaymentParams failed = new PaymentParams();
            failed.setStatus(-1);
            extraCallback.onFailed(failed);
        }

        if (payCallback != null) {
            PaymentParams result = new PaymentParams();
            result.setStatus(-1);
            payCallback.onPayFinish(result);
        }
    }

    /**
     * 打开更多游戏界面。
     */
    public static void showMoreGame() {
        PayAgent.sharedInstance().openMoreGame();
    }

    public static int getApplicationCode() {
        return SimOperator.getSimType(SdkCore.getSdk().getApplication());
    }


    /**
     * false leaves the pay state unchanged; only true sets it to 1.
     */
    public static void setExitGameFlag(boolean exit) {
        if (exit)
            PayAgent.sharedInstance().setPayState(1);
    }

    public static boolean isExitGame() {
        return PayAgent.sharedInstance().isExitGame();
    }

    /**
     * 初始化
     */
    public static void init() {
        if (SdkCore.getSdk().getApplication() == null) {
            return;
        }

        // Order inside each event: native method first, then the Java callback.
        PayAgent.sharedInstance().setPayListener(new PayAgent.PayListener() {
            @Override
            public void onInitPayAgentFinish(PayInitInfo result) {
                String s = result.getFeeInfoString();
                if (null != s)
                    MlvqcW(result.getPayType(), s);

                if (null != payCallback)
                    payCallback.onInitPayAgentFinish(result);
            }

            @Override
            public void onPayFinish(PaymentParams result) {
                dpHroACDuMmueV(PaymentParams.toMap(result));
                if (null != payCallback)
                    payCallback.onPayFinish(result);
            }
        });
    }

    public static void openExitDialog() {
        PayAgent.sharedInstance().openExitGame();
    }

    public static void showFloatIcon() {
        PayAgent.sharedInstance().showLoading();
    }

    public static void showFloatIconAt(final int idx) {
        // The call is posted to the UI thread, so it may run after this method returns.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayAgent.sharedInstance().resolvePayType(idx);
            }
        });
    }


    public static void setPayMode(int mode) {
        PayAgent.sharedInstance().onPayTypeChanged(mode);
    }

    /**
     * 弹出评分界面
     */
    public static boolean openAppraisePage() {
        return PayAgent.sharedInstance().openAppraise();
    }

    public static void setPayCallback(PayAgent.PayListener payCallback) {
        ppcomi.payCallback = payCallback;
    }

    /**
     * 游戏上报计费信息
     */
    public static void parsePayInfo(String pay_msg) {
        // Messages of nine characters or fewer are dropped before splitting. The -1 limit keeps
        // trailing empty fields, so an empty last field still counts toward the nine.
        if (pay_msg == null || pay_msg.length() <= 9)
            return;
        String[] gfs = pay_msg.split(StringDecryptor.decrypt(new byte[]{}, 202), -1);
        if (gfs.length >= 9) {
            // Fields 2, 6 and 7 must parse as ints. For example,
            // "o","p","100","n","d","u","1","3","x" gives launchPay(o,p,100,n,d,u,1,3,x). Fields
            // past the ninth are ignored, and any exception is swallowed, so a bad message has no
            // visible effect.
            try {
                launchPay(gfs[0], gfs[1], Integer.parseInt(gfs[2]), gfs[3], gfs[4], gfs[5], Integer.parseInt(gfs[6]), Integer.parseInt(gfs[7]), gfs[8]);
            } catch (Exception ex) {
            }
        }
    }

    public static void setExtraCallback(PayAgent.PayCallback extraCallback) {
        ppcomi.extraCallback = extraCallback;
    }


    public static boolean openAppMarket(String appId) {
        return PayAgent.sharedInstance().openMarket(appId);
    }

    public static int getMarketType() {
        return PayAgent.sharedInstance().getMarketType();
    }
    public static boolean isMoreGameAvailable() {
        return PayAgent.sharedInstance().isMoreGame();
    }

    /**
     * 支付方式
     */
    public static int getDefaultPayType() {
        return PayAgent.sharedInstance().getDefaultPayType();
    }

    public static void launchPay(String orderId, String productId, int amount, String productName, String productDesc, String callbackUrl, int payType, int playCount, String extData) {
        PayAgent.sharedInstance().reportGameInfo(orderId, productId, amount, productName, productDesc, callbackUrl, payType, playCount, extData);
    }

    public static void showToast(final String content) {
        // The toast is posted to the UI thread so callers on any thread can use it, and it uses
        // the SDK context.
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SdkCore.getSdk().getContext(), content, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
