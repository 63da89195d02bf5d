package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import com.reyun.tracking.utils.IAttributionQueryListener;

import java.util.Map;

/**
 * Stand-in for Reyun's attribution and statistics SDK (com.reyun.tracking, not in the tree, not
 * served): each call the app makes writes what it is given to the log; nothing is sent. Reyun's
 * server is not here, so no attribution answer and no Reyun device id ever come back.
 */
public final class Tracking {
    private static final String TAG = "Tracking";

    private Tracking() {
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }

    public static String getDeviceId() {
        return "";
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setEvent(String eventName, Map<String, String> params) {
        Log.i(TAG, "setEvent " + eventName + " " + params);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setAttributionQueryListener(IAttributionQueryListener listener) {
        Log.i(TAG, "setAttributionQueryListener " + listener);
    }
}
