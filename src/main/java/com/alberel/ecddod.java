/*
 * Bridges a Unity game to the GameSdkManager singleton and sends results back into Unity. Calls
 * from the game arrive as public methods. Most of them forward to GameSdkManager.getInstance(),
 * either at once on the caller's thread or posted to the main thread through MainThread.post.
 * Results come back as EventBus events (StatusResult, ItemRecord or plain String) that this
 * activity receives on the main thread, turns into strings and hands to
 * UnityPlayer.UnitySendMessage, which calls a named method on a named GameObject. The activity
 * lifecycle is mirrored into a LifecycleTracker whose Lifecycle the SDK manager observes.
 * Completed purchases are kept in three in-memory lists that the game reads and trims itself.
 */
package com.alberel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.qq.e.base.IInApp;
import com.qq.e.base.IStart;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.activity.GameSdkManager;
import app.activity.ItemRecord;
import app.activity.LifecycleTracker;
import app.activity.StatusResult;
import app.sdk.bridge.ActivityHolder;
import app.config2.AppConfig;
import app.prefs.bridge.PrefsBridge;
import app.injection.ServiceRegistry;
import app.game.sdk.core.service.listener.ConfigListenerB;
import app.game.sdk.core.service.listener.ConfigManager;
import app.game.sdk.core.ui.DensityUtil2;
import app.config.loader.Logger;
import app.config.loader.MainThread;
import app.config.loader.StringCodec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own LifecycleOwner by handing out gameLifecycle's Lifecycle, and init() relies on
 * that to attach the SDK manager as an observer.
 */
public class ecddod extends UnityPlayerActivity implements LifecycleOwner, IStart, IInApp {
    /**
     * Set only in init(), which onCreate calls. isExistModule, onResume, onPause, onKeyDown and
     * onKeyUp read this field rather than GameSdkManager.getInstance(), so they need onCreate to
     * have run first, or they throw NullPointerException.
     */
    public GameSdkManager gameManager;
    /**
     * Built during construction with this activity, so getLifecycle() already works when init()
     * registers the observer. The lifecycle callbacks below forward to it after calling super,
     * except onBackPressed, which only forwards.
     */
    public LifecycleTracker gameLifecycle = new LifecycleTracker(this);
    /**
     * Default log tag for most Logger calls in this class; a few calls pass their own decoded tag
     * instead.
     */
    private String TAG = StringDecoder.decode(new byte[]{}, 213);
    /**
     * Filled by PayResultCallUnity only for its first payment type, and only when productID parses
     * as an int. GetPayList reads it and ClearPayList removes one entry per call.
     */
    public ArrayList<Integer> payList  = new ArrayList<>();//内购商品
    /**
     * Each entry is tradeNo, a decoded separator and productID. The entry is added even when
     * productID is not numeric, so this list can hold purchases that payList lacks.
     */
    public ArrayList<String> tradeList = new ArrayList<>();//流水单号
    /**
     * Each entry is tradeNo, separator, productID, a second separator and transAmount, added in
     * step with tradeList by PayResultCallUnity.
     */
    public ArrayList<String> tradeInfoList = new ArrayList<>();//流水单号

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // init() adds gameManager as an observer on this Lifecycle, so the SDK manager sees
        // exactly the states that gameLifecycle drives from the callbacks below.
        return gameLifecycle.getLifecycle();
    }

    /*调用unity端方法，通知用户是否同意授权*/
    private void requestPermissionsCallUnity(int requestCode,String[] permissions,int[] grantResults,int status){
        try{
            JSONObject jsonObject = new JSONObject();
            JSONArray arrPermissions = new JSONArray();
            JSONObject arrData;
            for(int i = 0;i<permissions.length;i++){
                // Each entry is made by placing the permission name and its grant result between
                // fixed text fragments and parsing the text as JSON. A permission name that breaks
                // the JSON text makes the constructor throw, and the catch below then drops the
                // whole reply.
                arrData = new JSONObject(StringDecryptor.decode(new byte[]{}, 85) + permissions[i]
                        + StringDecryptor.decode(new byte[]{}, 223) + grantResults[i] + StringDecoder.decode(new byte[]{}, 236));
                arrPermissions.put(arrData);
            }
            // The top-level object carries the request code, the status and the per-permission
            // array, so one Unity call reports the whole callback.
            jsonObject.put(StringDecoder.decode(new byte[]{}, 66),requestCode);
            jsonObject.put(StringDecryptor.decode(new byte[]{}, 177),status);
            jsonObject.put(StringDecryptor.decode(new byte[]{}, 80), arrPermissions);

            Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, 14)+jsonObject.toString());
            // One UnitySendMessage per permission callback, carrying the full object as JSON text.
            UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 123),
                    jsonObject.toString());
        }catch(Exception e){
            // On any failure the exception is only printed and nothing is sent to Unity for this
            // request.
            e.printStackTrace();
        }
    }

    /**
     * EventBus runs this on the main thread for every StatusResult posted. The code selects a
     * Unity callback, and getArgs() must hold values of the types and in the order that branch
     * casts. For example, login posts StatusResult(0, result), so objects[0] is read as a Boolean;
     * a wrong type throws ClassCastException here. Codes 10, 19 and anything above 31 fall to the
     * default branch and are dropped silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(StatusResult result) {
        if (result == null) {
            return;
        }
        Object[] objects = result.getArgs();
        switch (result.getCode()) {
            case 0:
                loginResultCallUnity((Boolean) objects[0]);
                return;
            case 1:
            // Codes 1 and 2 take the same path; getUserInfo posts code 1 and loginAndGetUserInfo
            // posts code 2, each with the boolean result and the data string.
            case 2:
                getUserInfoResultCallUnity((Boolean) objects[0], (String) objects[1]);
                return;
            case 3:
                requestPushInfoCallUnity((Boolean) objects[0]);
                return;
            case 4:
                // Only objects[1] reaches Unity from this branch; requestGameParamCallUnity sends
                // just the event id.
                requestGameParamCallUnity((String) objects[0],(Integer) objects[1]);
                return;
            case 5:
                requestCashInfoCallUnity((Integer) objects[0],(Integer) objects[1],
                        (String) objects[2]);
                return;
            case 6:
                requestIntegralDataCallUnity((String) objects[0], (String)objects[1]);
                return;
            case 7:
                requestNetCashInfoCallUnity((Integer) objects[0],(String) objects[1],
                        (String) objects[2]);
                return;
            case 8:
                requestInviteInfoCallUnity((Integer) objects[0],(String) objects[1],
                        (String) objects[2]);
                return;
            case 9:
                requestGetSceneNameCallUnity();
                return;
            case 11:
                // Code 11 passes four strings in the order type, productID, transAmount, tradeNo,
                // which is what records a purchase in the three lists.
                PayResultCallUnity((String) objects[0],(String) objects[1],(String) objects[2],(String) objects[3]);
                return;
            case 12:
                requestHbGroupInfoCallUnity((Integer) objects[0],(String) objects[1],
                        (String) objects[2]);
                return;
            case 13:
                requestQuestionCallUnity((String) objects[0], (String) objects[1]);
                return;
            case 14:
                requestCDKeyCallUnity((String) objects[0], (String) objects[1], (String)objects[2]);
                return;
            case 15:
                requestPvpInfoCallUnity((Integer) objects[0],(String) objects[1],
                        (String) objects[2]);
                return;
            case 16:
                requestSurveyCallUnity((String) objects[0], (String)objects[1]);
                return;
            case 17:
                requestApkUpdateCallUnity((String) objects[0]);
                return;
            case 18:
                requestGetNodeInfoCallUnity();
                return;
            case 20:
                onAdStart((Boolean) objects[0],(String) objects[1]);
                return;
            case 21:
                msgAdResultCall((String) objects[0]);
                return;
            case 22:
                // Code 22 is posted by the openWxCustomer callback with openid first and url
                // second.
                openWxCustomerResultCallUnity((String) objects[0], (String) objects[1]);
                return;
            case 23:
                reportUserDataCallUnity((String) objects[0], (Integer)objects[1], (String) objects[2]);
                return;
            case 24:
                authCertifyCallUnity((String) objects[0]);
                return;
            case 25:
                coolSplashCallUnity((String) objects[0],(String)objects[1]);
                return;
            case 26:
                unshippedCallUnity((String) objects[0],(String)objects[1]);
                return;
            case 27:
                questionnaireUnity((Boolean) objects[0]);
                return;
            case 28:
                accountLevelUnity((String) objects[0]);
                return;
            case 29:
                // Code 29 leaves the switch with break instead of return, so it reaches the
                // accountLevelUnity call after the switch, the same call that code 28 makes.
                break;
            case 30:
                abConfigCallUnity((String) objects[0]);
                return;
            case 31:
            {
                // objects[0] must be a non-null String here, because equals is called on it.
                String code = (String) objects[0];
                // The first branch and the final else both pass all five arguments through. Only
                // the two codes in the middle branch leave objects[3] and objects[4] unread and
                // send empty strings, so posts with those codes may carry just three arguments.
                if(code.equals(StringDecoder.decode(new byte[]{}, 75))
                        || code.equals(StringDecryptor.decode(new byte[]{}, 162))){
                    ohayooInitCallBack((String) objects[0],(String) objects[1],(String) objects[2],
                            (String) objects[3],(String) objects[4]);
                }else if(code.equals(StringDecoder.decode(new byte[]{}, 213))
                        || code.equals(StringDecoder.decode(new byte[]{}, 27))){
                    ohayooInitCallBack((String) objects[0],(String) objects[1],(String) objects[2],
                            "","");
                }else {
                    ohayooInitCallBack((String) objects[0],(String) objects[1],(String) objects[2],
                            (String) objects[3],(String) objects[4]);
                }
                return;
            }
            default:
                return;
        }
        // case 29 执行到这里
        accountLevelUnity((String) objects[0]);
    }

    /**
     * 商品支付
     * @param product
     */
    public void orderPay(int product) {
        // Posts to the main thread and returns before GameSdkManager.orderPay runs, so the caller
        // gets no result from this call. The same holds for every orderPay overload below that
        // uses MainThread.post.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product);
            }
        });
    }

    /**
     * 商品支付
     * @param product
     */
    public void orderPay(int product,int count) {
        // Same posting pattern, adding a purchase quantity.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,count);
            }
        });
    }

    /**
     * Lets the caller supply its own order number instead of a quantity.
     */
    public void orderPay(int product,String out_trade_no){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,out_trade_no);
            }
        });
    }

    public void orderPay(int product,int count,String out_trade_no){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,count,out_trade_no);
            }
        });
    }

    /**
     * Takes the same arguments as orderPayWithType below but reaches GameSdkManager.orderPay
     * rather than orderPayWithType.
     */
    public void orderPay(int product,int count,int paytype,String out_trade_no){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,count,paytype,out_trade_no);
            }
        });
    }

    public void orderPayWithType(int product,int count,int paytype,String out_trade_no){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPayWithType(product,count,paytype,out_trade_no);
            }
        });
    }

    /**
     * @param product
     * @param out_trade_no 订单号
     */
    public void orderPay(String product,String out_trade_no) {
        // The String-product overloads mirror the int ones and use the same main-thread posting.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,out_trade_no);
            }
        });
    }

    /**
     * @param product
     * @param count
     * @param out_trade_no 订单号
     */
    public void orderPay(String product,int count,String out_trade_no) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,count,out_trade_no);
            }
        });
    }

    /**
     * @param product
     * @param count
     * @param paytype
     * @param out_trade_no 订单号
     */
    public void orderPay(String product,int count,int paytype,String out_trade_no) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,count,paytype,out_trade_no);
            }
        });
    }

    /**
     * 通用接口
     * @param product              商品id
     * @param count                购买数量
     * @param productBody          商品信息
     * @param productDesc          商品描述
     * @param pType
     * @param productCode          商品编号id
     * @param out_trade_no         订单号
     * @param bussinessid
     * @param adid
     */
    public void orderPay(String product,int count,String productBody, String productDesc, int pType,String productCode,String out_trade_no,String bussinessid,String adid){
        // The fullest form, with product text, type, code, order number and two more identifiers,
        // forwarded unchanged in the same order.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product, count, productBody, productDesc, pType, productCode, out_trade_no, bussinessid, adid);
            }
        });
    }

    /**
     * Turns a flat JSON object into string extras for an analytics event. For example,
     * jsonKeyValue {"a":"1","b":2} with value 5 gives extras a→"1" and b→"2" (getString turns the
     * number into text), then TJEventValue(event, extras, 5). With value -1 the same extras go to
     * TJCustomEvent without a value.
     */
    public void TJEventValue(String event, String jsonKeyValue, int value){
        try{
            // A null or empty jsonKeyValue reports nothing at all, not even the bare event.
            if (!TextUtils.isEmpty(jsonKeyValue)) {
                HashMap<String, String> extras = new HashMap<>();
                JSONObject json = new JSONObject(jsonKeyValue);
                Iterator it = json.keys();

                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value2 = json.getString(key);
                    // An empty key in the JSON object is skipped, while an empty value is kept.
                    if (!TextUtils.isEmpty(key)) {
                        extras.put(key, value2);
                    }
                }

                // -1 is the marker for an event without a numeric value.
                if(value == -1){
                    GameSdkManager.getInstance().TJCustomEvent(event, extras);
                }else{
                    GameSdkManager.getInstance().TJEventValue(event, extras, value);
                }
            }
        }catch (Exception e){
            // Malformed JSON is printed and swallowed, so no event is reported.
            e.printStackTrace();
        }
    }

    /*支付结果统一回调*/
    public void PayResultCallUnity(String type,String productID,String transAmount,String tradeNo){
        // temp stays empty when type matches none of the three decoded values. The message then
        // starts with the separator before tradeNo.
        String temp = "";
        // Only this first type records the purchase, in payList, tradeList and tradeInfoList,
        // before it reports to Unity.
        if(type.equals(StringDecryptor.decode(new byte[]{}, 170))){
            try{
                // A non-numeric productID is logged and left out of payList, but the two trade
                // lists below still get the entry.
                int product = Integer.parseInt(productID);
                payList.add(product);
            }catch(NumberFormatException e){
                Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, 246) + productID);
            }
            tradeList.add(tradeNo + StringDecryptor.decode(new byte[]{}, 210) + productID);
            tradeInfoList.add(tradeNo + StringDecoder.decode(new byte[]{}, 178) + productID
                    + StringDecryptor.decode(new byte[]{}, 45) + transAmount);

            Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, 248) + tradeNo
                    + StringDecoder.decode(new byte[]{}, 14) + productID
                    + StringDecoder.decode(new byte[]{}, 3) + transAmount);

            // Each of the three types joins productID and transAmount with its own decoded
            // separator.
            temp = productID + StringDecryptor.decode(new byte[]{}, 123) + transAmount;
        }else if(type.equals(StringDecoder.decode(new byte[]{}, 163))){
            temp = productID + StringDecoder.decode(new byte[]{}, 54) + transAmount;
        }else if(type.equals(StringDecryptor.decode(new byte[]{}, 58))){
            temp = productID + StringDecryptor.decode(new byte[]{}, 109) + transAmount;
        }

        // Example: the first type with productID "7", transAmount "600" and tradeNo "T1" gives
        // "7", a separator, "600", the trailing separator and "T1". It also adds 7 to payList and
        // one entry to each trade list.
        String message = temp + StringDecryptor.decode(new byte[]{}, 108) + tradeNo;

        Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, 122)+message);
        // Exactly one Unity message is sent per call, whatever the type.
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 109), message);
    }

    /**
     * 调用客户中心
     */
    public void openClientCenter(String openid,String orderId,boolean flag){
        // Runs on the caller's thread, unlike most of the UI-opening methods nearby, which post to
        // the main thread.
        GameSdkManager.getInstance().openClientCenter(openid,orderId,flag);
    }

    /**
     * Posted to the main thread; the url is captured by the Runnable and read when it runs.
     */
    public void openInnerUrl(String url){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().openInnerUrl(url);
            }
        });
    }

    public void share(HashMap<String, String> params){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().share(params);
            }
        });
    }

    public void sumbitRankData(String score,int miliscore,int level,int rid,int levelcout){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().sumbitRankData(score,miliscore,level,rid,levelcout);
            }
        });
    }

    public void openRank(){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().openRank();
            }
        });
    }

    public void openUrl(String url){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().openUrl(url);
            }
        });
    }

    /**
     * Calls straight through on the caller's thread, unlike openUrl just above.
     */
    public void downloadApp(String url){
        GameSdkManager.getInstance().downloadApp(url);
    }

    public void openFeedback(){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().openFeedback();
            }
        });
    }

    public void openFeedback(String feedback_time){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().openFeedback(feedback_time);
            }
        });
    }

    public void openAppraise(){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().openAppraise();
            }
        });
    }

    /**
     * Synchronous getters such as this one return GameSdkManager's value directly on the caller's
     * thread.
     */
    public String getSignature(){
        return GameSdkManager.getInstance().getSignature();
    }

    public void openAd(String adKey){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().openAd(adKey);
            }
        });
    }

    public void closeAd(String adKey){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().closeAd(adKey);
            }
        });
    }

    public void showPayFailDialog(){
        GameSdkManager.getInstance().showPayFailDialog();
    }

    public void setDebug(boolean isDebug){
        GameSdkManager.getInstance().setDebug(isDebug);
    }

    public void setTrackArtifact(String item){
        GameSdkManager.getInstance().setTrackArtifact(item);
    }

    public void setTjParameter(String title){
        GameSdkManager.getInstance().setTjParameter(title);
    }

    public int getNetState(){
        return GameSdkManager.getInstance().getNetState();
    }

    public String getXyxConfigString(){
        return GameSdkManager.getInstance().getXyxConfigString();
    }

    public int getVideoLimitOpenNum(){
        return GameSdkManager.getInstance().getVideoLimitOpenNum();
    }

    public String getConfigValue(String url){
        return GameSdkManager.getInstance().getConfigValue(url);
    }

    public String getConfigVigameValue(String key){
        return GameSdkManager.getInstance().getConfigVigameValue(key);
    }

    public void getMailConfig(String jsonkey){
        GameSdkManager.getInstance().getMailConfig(jsonkey);
    }
    public void getDhmInfo(String jsonkey){
        GameSdkManager.getInstance().getDhmInfo(jsonkey);
    }

    public boolean isBillingPointExist(String point){
        return GameSdkManager.getInstance().isBillingPointExist(point);
    }

    public boolean isAdTypeExist(String key){
        return GameSdkManager.getInstance().isAdTypeExist(key);
    }

    public void getBlackConfig(String jsonKey){
        GameSdkManager.getInstance().getBlackConfig(jsonKey);
    }

    public void exposure(String level,String mtype){
        GameSdkManager.getInstance().exposure(level,mtype);
    }
    public void reportIntegral(String value){
        GameSdkManager.getInstance().reportIntegral(value);
    }
    public void getAccountLevel(){
        GameSdkManager.getInstance().getAccountLevel();
    }
    public void getAccountInfo(){
        GameSdkManager.getInstance().getAccountInfo();
    }
    public String getNativeData(String key){
        return GameSdkManager.getInstance().getNativeData(key);
    }

    public void getChatList(){
        GameSdkManager.getInstance().getChatList();
    }

    /**
     * The level start, finish and fail reports are posted to the main thread, so they run in the
     * order they were called, after the current main-thread work.
     */
    public void startLevel(String value){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().startLevel(value);
            }
        });
    }

    public void finishLevel(String levelName,String value){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().finishLevel(levelName,value);
            }
        });
    }

    public void failLevel(String value,String reason){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().failLevel(value,reason);
            }
        });
    }

    public String getPrjid(){
        return GameSdkManager.getInstance().getPrjid();
    }
    public String getLaunchOption(){
        return GameSdkManager.getInstance().getLaunchOption();
    }
    public void updateOrderState(String orderid){
        GameSdkManager.getInstance().updateOrderState(orderid);
    }
    public void replenishmentPayOrder(){
        GameSdkManager.getInstance().replenishmentPayOrder();
    }
    public String getUnshippedOrderList(){
        return GameSdkManager.getInstance().getUnshippedOrderList();
    }
    public String consumePayOrder(String orderid){
        return GameSdkManager.getInstance().consumePayOrder(orderid);
    }
    public void getOrderData(String orderid){
        GameSdkManager.getInstance().getOrderData(orderid);
    }
    public void getProdouctData(){
        GameSdkManager.getInstance().getProdouctData();
    }

    public void getUnshippedOrderListInThread(){
        GameSdkManager.getInstance().getUnshippedOrderListInThread();
    }

    public String getDefaultFeeItem(String couponId){
        return GameSdkManager.getInstance().getDefaultFeeItem(couponId);
    }

    public void getLostOrderData(){
        GameSdkManager.getInstance().getLostOrderData();
    }

    public void TJCustomEvent(String eventId, HashMap<String, String> params){
        GameSdkManager.getInstance().TJCustomEvent(eventId,params);
    }

    public void TJBonus(String coinName, int coinAmount, double inGameAmount, int mtype){
        GameSdkManager.getInstance().bonus(coinName,coinAmount,inGameAmount,mtype);
    }

    public void reportUserData(String name){
        GameSdkManager.getInstance().reportUserData(name);
    }

    public void setNodeInfo(String priceJson){
        GameSdkManager.getInstance().setNodeInfo(priceJson);
    }

    public boolean getAuditSwitch() {
        return GameSdkManager.getInstance().getAuditSwitch();
    }//获取审核开关

    public void pullLaunchAppList(String packages){
        GameSdkManager.getInstance().pullLaunchAppList(packages);
    }

    public void gameSystemBind(String accesstoken,String SN,String packName,String appid,String faceScease,int faceResult){
        GameSdkManager.getInstance().gameSystemBind(accesstoken,SN,packName,appid,faceScease,faceResult);
    }
    /**
     * A query is a gameSystemLogin call with the fixed request code 1002; login and register
     * overloads use 1001 instead.
     */
    public void gameSystemQuery(String SN,String packName, String appid, String reserve,int headid,int etag,int userType,int dnid,HashMap<String, String> map, String otherParam, String otherParamSecond, String otherParamThird){
        GameSdkManager.getInstance().gameSystemLogin(1002,SN,packName,appid,reserve,headid,etag,userType,dnid,map,otherParam,otherParamSecond,otherParamThird);
    }

    /**
     * Register and the SN-less login below forward identical arguments: code 1001 with an empty
     * SN.
     */
    public void gameSystemRegister(String packName, String appid, String reserve,int headid,int etag,int userType,int dnid,HashMap<String, String> map, String otherParam, String otherParamSecond, String otherParamThird){
        GameSdkManager.getInstance().gameSystemLogin(1001,"",packName,appid,reserve,headid,etag,userType,dnid,map,otherParam,otherParamSecond,otherParamThird);
    }

    public void gameSystemLogin(String packName, String appid, String reserve,int headid,int etag,int userType,int dnid,HashMap<String, String> map, String otherParam, String otherParamSecond, String otherParamThird){
        GameSdkManager.getInstance().gameSystemLogin(1001,"",packName,appid,reserve,headid,etag,userType,dnid,map,otherParam,otherParamSecond,otherParamThird);
    }

    /**
     * Same as the SN-less login but passes the caller's SN with code 1001.
     */
    public void gameSystemLogin(String SN,String packName,String appid,String reserve,int headid,int etag,int userType,int dnid,HashMap<String, String> map, String otherParam, String otherParamSecond, String otherParamThird){
        GameSdkManager.getInstance().gameSystemLogin(1001,SN,packName,appid,reserve,headid,etag,userType,dnid,map,otherParam,otherParamSecond,otherParamThird);
    }

    /**
     * The variant without a map, taking a fourth extra string instead, forwarded with code 1001
     * and an empty SN.
     */
    public void gameSystemLogin(String packName, String appid, String reserve,int headid,int etag,int userType,int dnid,String otherParam, String otherParamSecond, String otherParamThird, String otherParamFourth){
        GameSdkManager.getInstance().gameSystemLogin(1001,"",packName,appid,reserve,headid,etag,userType,dnid,otherParam,otherParamSecond,otherParamThird,otherParamFourth);
    }

    /**
     * Query with only an SN: every other field is sent as 0 or an empty string.
     */
    public void gameSystemQuery(String SN){
        GameSdkManager.getInstance().gameSystemLogin(1002, SN, "", "", "", 0, 0, 0, 0, "", "", "", "");
    }

    /**
     * Reports use request code 2001, with either a map of extras or a third reserve string in the
     * overload below.
     */
    public void gameSystemReport(String SN,int appid,int areaid,int dnid,HashMap<String, String> map,String reserve1,String reserve2){
        GameSdkManager.getInstance().gameSystemReport(2001,SN,appid,areaid,dnid,map,reserve1,reserve2);
    }

    public void gameSystemReport(String SN,int appid,int areaid,int dnid,String reserve1,String reserve2,String reserve3){
        GameSdkManager.getInstance().gameSystemReport(2001,SN,appid,areaid,dnid,reserve1,reserve2,reserve3);
    }

    public void setPayWxFirst(){
        GameSdkManager.getInstance().setPayWxFirst();
    }//前置微信支付

    public void setPayZfbFirst(){
        GameSdkManager.getInstance().setPayZfbFirst();
    }//前置支付宝支付

    /**
     * Forwards AB test data to Unity, except for one marker value that instead makes
     * GameSdkManager fetch the config.
     */
    public void abConfigCallUnity(String abData){
        Logger.logDebug( TAG, StringDecryptor.decode(new byte[]{}, 15) + abData);
        // abData must be non-null, because equals is called on it. When it equals the decoded
        // marker, Unity gets nothing from this call and ohayooGetAbConfig is called with a second
        // decoded argument.
        if(abData.equals(StringDecoder.decode(new byte[]{}, 255))){
            Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 216));
            ohayooGetAbConfig(StringDecoder.decode(new byte[]{}, 123));
        }else{
            UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 243), StringDecryptor.decode(new byte[]{}, 97),
                    abData);
        }
    }

    public String getCLsn(){
        return GameSdkManager.getInstance().getCLsn();
    }
    public String getLsn(){
        return GameSdkManager.getInstance().getLsn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        gameLifecycle.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigManager configManager = ServiceRegistry.configManager;
        if (configManager != null) {
            configManager.onConfigChange();
        }
        ConfigListenerB configListenerB = ServiceRegistry.configListener;
        if (configListenerB != null) {
            configListenerB.onChange();
        }
    }

    /**
     * Reports an ad click to Unity with the ad id as the whole message.
     */
    public void AdClickedCall(String adId) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 216), adId);
    }

    public void AdResultCall(boolean status, ItemRecord itemRecord) {
        // The decoded format string's specifiers must line up with these eight values in this
        // order: title, status, count, region, locale, subtitle, note, enabled flag. Too few
        // values for its specifiers makes String.format throw.
        String jsonObj = String.format(StringDecryptor.decode(new byte[]{}, 181), itemRecord.getTitle(),
                Boolean.valueOf(status), Integer.valueOf(itemRecord.getCount()), itemRecord.getRegion(),
                itemRecord.getLocale(), itemRecord.getSubtitle(), itemRecord.getNote(),
                Integer.valueOf(itemRecord.getEnabledFlag()));

        // Two messages go out per result: this formatted text first, then itemRecord.toString() to
        // a second target.
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 44), StringDecryptor.decode(new byte[]{}, 162), jsonObj);

        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 84), itemRecord.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(ItemRecord itemRecord) {
        if (itemRecord == null) {
            return;
        }
        String adId = itemRecord.getTitle();
        String kind = itemRecord.getKind();
        int renderType = itemRecord.getMode();
        Logger.logInfo(StringDecoder.decode(new byte[]{}, 120), StringDecryptor.decode(new byte[]{}, 238)
                + itemRecord.getLevel() + StringDecoder.decode(new byte[]{}, 186) + adId);
        if(itemRecord.getLevel() == 0){
            AdClickedCall(adId);
        }else if(itemRecord.getLevel() == 3) {
            if (!kind.equals(StringDecoder.decode(new byte[]{}, 202))) {
                Logger.logInfo(StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 169) + renderType);
                // Mode 0 reports status true and any other mode reports false; for example, mode 2
                // gives AdResultCall(false, itemRecord).
                if (renderType == 0)
                    AdResultCall(true, itemRecord);
                else
                    AdResultCall(false, itemRecord);
            }
        }
    }

    public void setGameSystemUrl(String test,String pro){
        GameSdkManager.getInstance().setGameSystemUrl(test, pro);
    }

    public String getAutoNodeInfo(){
        return GameSdkManager.getInstance().getAutoNodeInfo();
    }

    public String getUpdateInfo(){
        return GameSdkManager.getInstance().getUpdateInfo();
    }

    /**
     * Parses a certification reply and always answers Unity with state, the raw data and a result
     * number. The one exception is a failure other than JSON parsing: it also answers, but then
     * rethrows.
     */
    public void authCertifyCallUnity(String data){
        Logger.logTrace(TAG, data);
        // A null or empty data short-circuits with a single message and no parsing. String
        // concatenation writes a null data as "null".
        if(TextUtils.isEmpty(data)){
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 203), StringDecryptor.decode(new byte[]{}, 186),
                    StringDecoder.decode(new byte[]{}, 100) + data + StringDecoder.decode(new byte[]{}, 243));
            return;
        }

        // Defaults that go to Unity when the reply lacks the keys: state 1 and result 0.
        int state = 1;
        int result = 0;
        boolean parseFailed = false;
        try {
            // The inner catch turns JSON errors into a flag so that execution continues to the
            // messages below. The outer catch covers anything else, such as a StringCodec failure.
            try{
                JSONObject jsonObject = new JSONObject(data);

                // state is read only when the checked key is present. Otherwise it keeps the
                // default 1, and result stays 0.
                if(jsonObject.has(StringDecryptor.decode(new byte[]{}, 7))) {
                    state = jsonObject.getInt(StringDecoder.decode(new byte[]{}, 110));
                    // Only a state of 0 with a payload field leads to decoding that field with
                    // StringCodec and parsing it as a second JSON object. Example: state 0 and a
                    // decoded payload whose result is 1 send state 0, the data and 1; state 3
                    // sends 3, the data and 0.
                    if(state == 0 && jsonObject.has(StringDecoder.decode(new byte[]{}, 36))){
                        String decodeData = StringCodec.decode(jsonObject.getString(StringDecryptor.decode(new byte[]{}, 135)));
                        JSONObject json = new JSONObject(decodeData);
                        if(json.has(StringDecoder.decode(new byte[]{}, 115)))
                            result = json.getInt(StringDecryptor.decode(new byte[]{}, 151));
                    }
                }
            }catch (JSONException e) {
                // Whatever state was assigned before the failure stays in the reply.
                parseFailed = true;
                Logger.logTrace(TAG, StringDecryptor.decode(new byte[]{}, 27));
            }
        } catch (Throwable e) {
            // Sends a reply with result "0" before rethrowing, so Unity is answered even when the
            // exception escapes.
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 53), StringDecryptor.decode(new byte[]{}, 9),
                    state + StringDecoder.decode(new byte[]{}, 254) + data + StringDecoder.decode(new byte[]{}, 208) + "0");
            // sneakyThrow rethrows the original Throwable unchanged, with no wrapping and no
            // checked-exception declaration.
            throw sneakyThrow(e);
        }
        // A JSON failure reports result "0" and returns normally, without throwing.
        if (parseFailed) {
            UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 240), StringDecoder.decode(new byte[]{}, 246),
                    state + StringDecryptor.decode(new byte[]{}, 123) + data + StringDecryptor.decode(new byte[]{}, 228) + "0");
            return;
        }
        // Success path: result is the number read from the decoded payload, or the default 0.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 76), StringDecryptor.decode(new byte[]{}, 236),
                state + StringDecoder.decode(new byte[]{}, 102) + data + StringDecoder.decode(new byte[]{}, 131) + result);
    }

    public void coolSplashCallUnity(String adLevel, String errorInfo){
        Logger.logTrace(TAG, StringDecryptor.decode(new byte[]{}, 110) + adLevel + StringDecoder.decode(new byte[]{}, 207) + errorInfo);
        // Both values are joined by one separator into a single message.
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 93),
                adLevel + StringDecryptor.decode(new byte[]{}, 25) + errorInfo);
    }

    public void msgAdResultCall(String adId){
        Logger.logInfo(StringDecryptor.decode(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 21) + adId);
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 8), StringDecryptor.decode(new byte[]{}, 75), adId);
    }

    public void unshippedCallUnity(String data, String orderid){
        Logger.logTrace(TAG, StringDecoder.decode(new byte[]{}, 210) + data + StringDecryptor.decode(new byte[]{}, 228) + orderid);
        // The message wraps data and orderid between decoded fragments, in that order.
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 71),
                StringDecoder.decode(new byte[]{}, 171) + data + StringDecryptor.decode(new byte[]{}, 115) + orderid);
    }

    public void accountLevelUnity(String data){
        Logger.logTrace(TAG, StringDecryptor.decode(new byte[]{}, 111) + data);
        // Prefixing "" turns a null data into the text "null" rather than passing null to Unity.
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 116), StringDecoder.decode(new byte[]{}, 224),  "" + data);
    }

    public void questionnaireUnity(boolean status){
        Logger.logTrace(TAG, StringDecryptor.decode(new byte[]{}, 144) + status);
        // Sends the boolean as the text "true" or "false".
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 131),  "" + status);
    }

    public boolean CDKeyIsSupport(){
        return GameSdkManager.getInstance().CDKeyIsSupport();
    }

    public void useCDKey(String key){
        GameSdkManager.getInstance().useCDKey(key);
    }

    public void requestXyxConfig(String key){
        GameSdkManager.getInstance().requestXyxConfig(key);
    }

    public void requestCDKeyCallUnity(String data, String flag, String key){
        // data, flag and key are joined by two decoded separators, in that order.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 179), StringDecryptor.decode(new byte[]{}, 142), data
                + StringDecryptor.decode(new byte[]{}, 117) + flag + StringDecoder.decode(new byte[]{}, 193) + key);
    }

    public void requestGetNodeInfoCallUnity(){
        Logger.logInfo(StringDecryptor.decode(new byte[]{}, 34), StringDecryptor.decode(new byte[]{}, 251));
        // The message is empty; the call itself is the signal to Unity.
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 230), StringDecryptor.decode(new byte[]{}, 106), "");
    }

    public void requestGetSceneNameCallUnity(){
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 9), StringDecryptor.decode(new byte[]{}, 231), "");
    }

    public void requestApkUpdateCallUnity(String apkinfo){
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 54), StringDecryptor.decode(new byte[]{}, 218), apkinfo);
    }

    /*调用unity端方法，通知用户是否登录成功*/
    public void loginResultCallUnity(boolean status){
        // The boolean picks one of two decoded strings, so Unity gets a fixed token rather than
        // "true" or "false".
        String temp = status?StringDecoder.decode(new byte[]{}, 133):StringDecryptor.decode(new byte[]{}, 252);
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 8), StringDecryptor.decode(new byte[]{}, 239), temp);
    }

    public void requestInviteInfoCallUnity(int total,String totalMoneyInfo,String rechargeMoneyInfo){
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 229), StringDecryptor.decode(new byte[]{}, 109),
                total + StringDecoder.decode(new byte[]{}, 7) + totalMoneyInfo + StringDecoder.decode(new byte[]{}, 149) + rechargeMoneyInfo);
    }

    public void requestCashInfoCallUnity(int total,int pointLock,String userName){
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 210),
                userName + StringDecoder.decode(new byte[]{}, 119) + total + StringDecryptor.decode(new byte[]{}, 175) + pointLock);
    }

    public void openWxCustomerResultCallUnity(String originId, String openId){
        // Called from event code 22 with the openid first and the url second, joined by one
        // separator.
        String data = originId + StringDecryptor.decode(new byte[]{}, 39) + openId;
        Logger.logDebug(StringDecryptor.decode(new byte[]{}, 33), StringDecoder.decode(new byte[]{}, 198) + data);
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 14), data);
    }

    public void requestPushInfoCallUnity(boolean status){
        // Like the login reply, the status becomes one of two decoded tokens.
        String temp = status?StringDecryptor.decode(new byte[]{}, 196):StringDecoder.decode(new byte[]{}, 174);
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 107), StringDecoder.decode(new byte[]{}, 132), temp);
    }

    public void requestGameParamCallUnity(String ActivityName, int eventID){
        // eventID is sent as decimal text; for example, 42 becomes "42".
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 251), StringDecryptor.decode(new byte[]{}, 137), "" + eventID);
    }

    public void requestHbGroupInfoCallUnity(int status, String person, String type){
        // The three values are joined by separators in the order status, person, type; the PvP
        // reply below uses the same shape.
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 177), StringDecryptor.decode(new byte[]{}, 197),
                status + StringDecryptor.decode(new byte[]{}, 247) + person + StringDecryptor.decode(new byte[]{}, 215) + type);
    }

    public void requestPvpInfoCallUnity(int status, String person, String type){
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 193), StringDecryptor.decode(new byte[]{}, 77),
                status + StringDecryptor.decode(new byte[]{}, 173) + person + StringDecoder.decode(new byte[]{}, 5) + type);
    }

    public void requestNetCashInfoCallUnity(int score,String pointFlow,String log){
        // score comes first, then pointFlow and log.
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 69), StringDecryptor.decode(new byte[]{}, 117),
                score + StringDecryptor.decode(new byte[]{}, 101) + pointFlow + StringDecoder.decode(new byte[]{}, 93) + log);
    }

    public void requestIntegralDataCallUnity(String IntegralData,String IntegralState){
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 174), StringDecryptor.decode(new byte[]{}, 209),
                IntegralData + StringDecryptor.decode(new byte[]{}, 239) + IntegralState);
    }

    public void requestSurveyCallUnity(String SurveyState, String SurveyData){
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 238), StringDecryptor.decode(new byte[]{}, 173),
                SurveyState + StringDecryptor.decode(new byte[]{}, 172) + SurveyData);
    }

    public void requestQuestionCallUnity(String QuestionState, String QuestionData){
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 201),
                QuestionState + StringDecoder.decode(new byte[]{}, 240) + QuestionData);
    }

    /*上报用户数据主动回调unity*/
    public void reportUserDataCallUnity(String data, int status, String detail){
        Logger.logTrace(TAG, detail);
        // Status 0 picks one decoded label and any other value picks the other. The message is
        // data, "#", label, "#", detail; for example, data "u", status 0 and detail "ok" give "u",
        // "#", the status-0 label, "#", "ok".
        String state = (status==0)?StringDecryptor.decode(new byte[]{}, 188):StringDecryptor.decode(new byte[]{}, 96);
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 70), StringDecryptor.decode(new byte[]{}, 66), data+"#"+state+"#"+detail);
    }

    /*获取用户数据+unity回调*/
    public void getUserInfoResultCallUnity(boolean status,String backMsg){
        // The suffix depends on status; a null backMsg becomes "null" followed by the suffix.
        if(status) backMsg += StringDecoder.decode(new byte[]{}, 237);
        else backMsg += StringDecoder.decode(new byte[]{}, 112);
        Logger.logTrace(StringDecryptor.decode(new byte[]{}, 121), StringDecryptor.decode(new byte[]{}, 64) + backMsg);

        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 177), StringDecryptor.decode(new byte[]{}, 72),
                backMsg);
    }

    public String wordFilter(String input){
        return GameSdkManager.getInstance().wordFilter(input);
    }

    public void wordFilterUpdate(){
        GameSdkManager.getInstance().wordFilterUpdate();
    }

    /**
     * Returns a snapshot copy, so later changes to tradeList do not affect the returned array. An
     * empty list gives an array of length 0. Each entry is also logged.
     */
    public String[] GetLostTradeIdList(){
        String[] sendTradeList = new String[tradeList.size()];
        for(int i = 0;i<tradeList.size();i++){
            Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, 74) + tradeList.get(i));
            sendTradeList[i] = tradeList.get(i);
        }
        return sendTradeList;
    }

    /**
     * Same snapshot copy for tradeInfoList, without the logging.
     */
    public String[] GetLostTradeInfoList(){
        String[] sendTradeList = new String[tradeInfoList.size()];
        for(int i = 0;i<tradeInfoList.size();i++){
            sendTradeList[i] = tradeInfoList.get(i);
        }
        return sendTradeList;
    }

    /**
     * Removes the first tradeList entry whose text contains tradeID anywhere and stops there. The
     * break also keeps the loop from reading indexes that shifted after the removal. Example:
     * entries "A1"+sep+"5" and "B2"+sep+"6" with tradeID "B2" leave only the first entry.
     */
    public void ClearTradeIdList(String tradeID){
        for(int i = 0;i<tradeList.size();i++){
            String temp = tradeList.get(i);
            if(temp.contains(tradeID)){
                tradeList.remove(i);
                break;
            }
        }
    }

    /**
     * Same substring rule and single removal on tradeInfoList. Callers clear both lists separately
     * for one trade.
     */
    public void ClearTradeInfoList(String tradeID){
        for(int i = 0;i<tradeInfoList.size();i++){
            String temp = tradeInfoList.get(i);
            if(temp.contains(tradeID)){
                tradeInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * Unboxes each Integer into a new array; later changes to payList do not affect the returned
     * array.
     */
    public int[] GetPayList(){
        int[] sendlist = new int[payList.size()];
        for(int i = 0;i<payList.size();i++){
            sendlist[i] = payList.get(i);
        }
        return sendlist;
    }

    /**
     * payList.get(i) == productID unboxes the Integer and compares ints, and remove(i) removes by
     * index. Only one matching entry goes per call; for example, [3,5,3] with productID 3 becomes
     * [5,3].
     */
    public void ClearPayList(int productID){
        for(int i = 0;i<payList.size();i++){
            if(payList.get(i) == productID){
                payList.remove(i);
                break;
            }
        }
    }

    /**
     * The SDK reply is posted as StatusResult code 0, so it reaches Unity through event() on the
     * main thread. The data string is dropped and only the boolean travels.
     */
    public void login(int type) {
        GameSdkManager.getInstance().login(type, new GameSdkManager.LoginCallback() {
            @Override
            public void onResult(boolean result, String data) {
                EventBus.getDefault().post(new StatusResult(0, result));
            }
        });
    }

    /**
     * Posts code 2 with both the boolean and the data, which event() passes to
     * getUserInfoResultCallUnity.
     */
    public void loginAndGetUserInfo(int type){
        GameSdkManager.getInstance().loginAndGetUserInfo(type, new GameSdkManager.LoginCallback() {
            @Override
            public void onResult(boolean result, String data) {
                EventBus.getDefault().post(new StatusResult(2, result, data));
            }
        });
    }

    /**
     * Same as loginAndGetUserInfo but posts code 1.
     */
    public void getUserInfo(int type) {
        GameSdkManager.getInstance().getUserInfo(type, new GameSdkManager.LoginCallback() {
            @Override
            public void onResult(boolean result, String data) {
                EventBus.getDefault().post(new StatusResult(1, result, data));
            }
        });
    }

    public void netCashEnterWallet() {
        GameSdkManager.getInstance().netCashEnterWallet();
    }

    public void netCashGetNewWithDraw(String idMd5, String idText, float winMoney) {
        GameSdkManager.getInstance().netCashGetNewWithDraw(idMd5, idText, winMoney);
    }

    public void netCashCustomWithDraw(String UnionID, float winMoney) {
        GameSdkManager.getInstance().netCashCustomWithDraw(UnionID, winMoney);
    }

    public void netCashLogin() {
        GameSdkManager.getInstance().netCashLogin();
    }

    public void netCashGetCoins() {
        GameSdkManager.getInstance().netCashGetCoins();
    }

    public void netCashGetUserInfo(String idMd5, String idText) {
        GameSdkManager.getInstance().netCashGetUserInfo(idMd5, idText);
    }

    public void netCashWXLogin(String idMd5, String idText, String unionID, String platform) {
        GameSdkManager.getInstance().netCashWXLogin(idMd5, idText, unionID, platform);
    }

    public void netCashWithDrawCoins(String unionID, int coins, float money) {
        GameSdkManager.getInstance().netCashWithDrawCoins(unionID, coins, money);
    }

    public void netCashBindAL(String idText) {
        GameSdkManager.getInstance().netCashBindAL(idText);
    }

    public void netCashBindWX(String idMd5, String idText, String openID, String platform) {
        GameSdkManager.getInstance().netCashBindWX(idMd5, idText, openID, platform);
    }

    public void netCashGetRequireWithDraw(String idMd5, String requireID, float hongbao) {
        GameSdkManager.getInstance().netCashGetRequireWithDraw(idMd5, requireID, hongbao);
    }

    public void netCashGetRecordRequire(String idMd5) {
        GameSdkManager.getInstance().netCashGetRecordRequire(idMd5);
    }

    public void netCashGetPiggly(){
        GameSdkManager.getInstance().netCashGetPiggly();
    }

    public void netCashWithdraw(int mIndex, float money) {
        // Fills the type argument with a fixed decoded value; the three-argument overload further
        // down lets the caller choose it.
        GameSdkManager.getInstance().netCashWithdraw(StringDecryptor.decode(new byte[]{}, 223), mIndex, money);
    }

    public void netCashLimitWithdraw(int mIndex, float money) {
        // Same fixed-type pattern as netCashWithdraw above.
        GameSdkManager.getInstance().netCashLimitWithdraw(StringDecoder.decode(new byte[]{}, 146), mIndex, money);
    }

    public void netCashGetWithDrawConfig() {
        GameSdkManager.getInstance().netCashGetWithDrawConfig();
    }

    public void netCashGetPigglyInfo() {
        GameSdkManager.getInstance().netCashGetPigglyInfo();
    }

    public void getGameNoticeConfig(){
        GameSdkManager.getInstance().getGameNoticeConfig();
    }

    /**
     * Posted to the main thread with both values captured by the Runnable.
     */
    public void openMiniProgram(String AppID,String path){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openMiniProgram(AppID,path);
            }
        });
    }

    /**
     * Map-based order request, posted like the other orderPay forms.
     */
    public void orderPay(HashMap<String, String> params){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(params);
            }
        });
    }

    public void orderPay(int product,HashMap<String, String> params){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,params);
            }
        });
    }

    public void openAutoPos(String pos){
        GameSdkManager.getInstance().openAutoPos(pos);
    }

    public void closeAutoPos(String pos){
        GameSdkManager.getInstance().closeAutoPos(pos);
    }

    public void openDB() {
        GameSdkManager.getInstance().openDB();
    }

    /**
     * The SDK reply is parsed for two fields and posted as StatusResult code 22, which event()
     * sends to Unity through openWxCustomerResultCallUnity.
     */
    public void openWxCustomer(String url, String openId){
        GameSdkManager.getInstance().openWxCustomer(url, openId, new GameSdkManager.LoginCallback() {
            @Override
            public void onResult(boolean result, String data) {

                // This local url hides the method's url parameter inside the callback; it holds
                // the value read from the reply.
                String url = "";
                String openid = "";
                try {
                    JSONObject json = new JSONObject(data);
                    // If reading openid throws, url is never read. If only url fails, openid keeps
                    // its value and url stays empty.
                    openid = json.getString(StringDecoder.decode(new byte[]{}, 40));
                    url = json.getString(StringDecoder.decode(new byte[]{}, 106));
                }
                catch(JSONException e){
                    e.printStackTrace();
                }

                // The event is posted even after a parse failure, carrying whatever was read.
                EventBus.getDefault().post(new StatusResult(22, openid, url));
            }
        });
    }
    public void openAuth(){
        GameSdkManager.getInstance().openAuth();
    }
    public void requestPermissions(String permission){
        GameSdkManager.getInstance().requestPermissions(permission);
    }
    public boolean grantedPermission(String permission){
        return GameSdkManager.getInstance().grantedPermission(permission);
    }

    public void setAuthForceClose(boolean forceClose){
        GameSdkManager.getInstance().setAuthForceClose(forceClose);
    }

    public boolean isExistModule(String key){
        // Uses the gameManager field, so this throws NullPointerException if called before
        // onCreate has run init().
        return gameManager.isExistModule(key);
    }

    /**
     * Posted to the main thread with all five values captured by the Runnable.
     */
    public void notifyNotification(int id,String title,long time ,int count,HashMap<String, String> map) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().notifyNotification(id,title,time,count,map);
            }
        });
    }

    public void openPrivacyPolicy() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openPrivacyPolicy();
            }
        });
    }

    public void openUserAgreementByWeb() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openUserAgreementByWeb();
            }
        });
    }

    public void openUserAgreement() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openUserAgreement();
            }
        });
    }

    public void openUserAgreementNoCompany() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openUserAgreementNoCompany();
            }
        });
    }

    public void openMarket(String packagrName){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openMarket(packagrName);
            }
        });
    }

    /**
     * Exit and exit-dialog requests are both posted to the main thread. The exit callback set in
     * onCreate destroys the Unity player when GameSdkManager invokes it.
     */
    public void applicationExit(){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().applicationExit();
            }
        });
    }

    public void openExitGame(){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openExitGame();
            }
        });
    }
    public boolean isSupportExit() {
        return GameSdkManager.getInstance().isSupportExit();
    }

    public void shockPhone(){
        GameSdkManager.getInstance().shockPhone();
    }

    public void shockPhoneTime(long time){
        GameSdkManager.getInstance().shockPhoneTime(time);
    }

    public String getPkgName(){
        return GameSdkManager.getInstance().getPkgName();
    }

    public String getDnid(){
        return GameSdkManager.getInstance().getDnid();
    }

    public String getBuyChannel(){
        return GameSdkManager.getInstance().getBuyChannel();
    }

    public String getSubChannel(){
        return GameSdkManager.getInstance().getSubChannel();
    }

    public String getBuyUserId(){
        return GameSdkManager.getInstance().getBuyUserId();
    }

    public String getTasksActvitys(){
        return GameSdkManager.getInstance().getTasksActvitys();
    }

    public String getAppKey(){
        return GameSdkManager.getInstance().getAppKey();
    }

    public String getAppid(){
        return GameSdkManager.getInstance().getAppid();
    }

    public String getAppName(){
        return GameSdkManager.getInstance().getAppName();
    }

    public String getImei(){
        return GameSdkManager.getInstance().getImei();
    }

    public String getVerName(){
        return GameSdkManager.getInstance().getVerName();
    }

    public String getImsi(){
        return GameSdkManager.getInstance().getImsi();
    }

    public String getUuid(){
        return GameSdkManager.getInstance().getUuid();
    }

    public long getElapsedRealtime(){
        return GameSdkManager.getInstance().getElapsedRealtime();
    }

    public String getAndroidId(){
        return GameSdkManager.getInstance().getAndroidId();
    }

    public String getOaid(){
        return GameSdkManager.getInstance().getOaid();
    }

    public String getCity(){
        return GameSdkManager.getInstance().getCity();
    }

    public String getOpenGLVersion(){
        return GameSdkManager.getInstance().getOpenGLVersion();
    }

    public boolean isMoreGameBtn(){
        return GameSdkManager.getInstance().isMoreGameBtn();
    }

    public void openMoreGame(){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openMoreGame();
            }
        });
    }

    public void getCashConfig(){
        GameSdkManager.getInstance().getCashConfig();
    }

    public void cashMoney(int isShare, String username, String phone, float money, int type){
        GameSdkManager.getInstance().cashMoney(isShare,username,phone,money,type);
    }

    public void closeAccount(){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().closeAccount();
            }
        });
    }

    public void getReportUserData(){
        GameSdkManager.getInstance().getReportUserData();
    }

    public void openDialogWeb(String url, String type){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openDialogWeb(url,type);
            }
        });
    }

    public void openQuestionH5(String url){
        GameSdkManager.getInstance().openQuestionH5(url);
    }

    public void openQuestionnaire(String id){
        GameSdkManager.getInstance().openQuestionnaire(id);
    }

    public void openActivityPage(){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openActivityPage();
            }
        });
    }

    public void openActivityNotice(){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openActivityNotice();
            }
        });
    }

    public void openActivityWeb(String url, String type)
    {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openActivityWeb(url,type);
            }
        });
    }

    public void getLoginNoticeConfig() {
        GameSdkManager.getInstance().getLoginNoticeConfig();
    }

    public String getFeeInfoByType(int type){
        return GameSdkManager.getInstance().getFeeInfoByType(type);
    }

    public String getFeeItemByTypeAndId(int type,int itemId){
        return GameSdkManager.getInstance().getFeeItemByTypeAndId(type, itemId);
    }

    public String getDefaultFeeInfo(){
        return GameSdkManager.getInstance().getDefaultFeeInfo();
    }

    public String getDefaultFeeItem(int type){
        return GameSdkManager.getInstance().getDefaultFeeItem(type);
    }

    public void checkOrderId(String body){
        GameSdkManager.getInstance().checkOrderId(body);
    }

    public void showToast(String msg) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().showToast(msg);
            }
        });
    }

    public String getAssetsFileData(String filePth) {
        String result = GameSdkManager.getInstance().getAssetsFileData(filePth);

        return result;
    }

    /**
     * Converts a flat JSON object to a string map and posts the share to the main thread. Values
     * are read with getString, so numbers arrive as text. Invalid JSON is printed and nothing is
     * shared.
     */
    public void share(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keys = jsonObject.keys();

            // final, so the Runnable below can capture the finished map.
            final HashMap<String,String> map = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);

                map.put(key,value);
            }

            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    GameSdkManager.getInstance().share(map);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportUserGameInfo(String roleID,String level, int rank,String key,String sceneName,String relatedHolidays,int coins,int useCoins,String other){
        GameSdkManager.getInstance().reportUserGameInfo(roleID, level,rank,key,sceneName,relatedHolidays,coins,useCoins,other);
    }

    public void gameHolidays() {
        GameSdkManager.getInstance().gameHolidays();
    }

    public void showMsgAD(String id,String title)
    {
        GameSdkManager.getInstance().showMsgAD(id, title);
    }

    public void closeMSGAD(String id)
    {
        GameSdkManager.getInstance().closeMSGAD(id);
    }

    public boolean redeemEnable(){
        return GameSdkManager.getInstance().redeemEnable();
    }

    public boolean getKeyEnable(){
        return GameSdkManager.getInstance().getKeyEnable();
    }

    public void setKeyEnable(boolean keyEnable){
        // Applies the setting with a 0 ms delay. onResume uses 600 ms and onPause turns keys off
        // with no delay.
        GameSdkManager.getInstance().setKeyEnable(keyEnable, 0L);
    }

    public boolean identityCardVerification(String IDNumber){
        return GameSdkManager.getInstance().identityCardVerification(IDNumber);
    }

    public void certification(String username, String idCardNo){
        GameSdkManager.getInstance().certification(username, idCardNo);
    }

    public int authState(){
        return GameSdkManager.getInstance().authState();
    }

    public void updateADCfg() {
        GameSdkManager.getInstance().updateADCfg();
    }

    public String getChannel() {
        return GameSdkManager.getInstance().getChannel();
    }

    public void setGameName(String gameName){
        GameSdkManager.getInstance().setGameName(gameName);
    }

    public void setSceneName(String sceneName){
        GameSdkManager.getInstance().setSceneName(sceneName);
    }

    public boolean isPatch(){
        return GameSdkManager.getInstance().isPatch();
    }

    /**
     * The reflection exceptions declared by GameSdkManager are passed on to the caller unchanged.
     */
    public boolean checkHasCutout() throws IllegalAccessException, InvocationTargetException {
        return GameSdkManager.getInstance().checkHasCutout();
    }

    public String getScreenSafeRect() throws IllegalAccessException, InvocationTargetException {
        return GameSdkManager.getInstance().getScreenSafeRect();
    }

    public void setLogFlag(boolean flag) {
        GameSdkManager.getInstance().setLogFlag(flag);
    }

    public void openSurveyH5(String url){
        GameSdkManager.getInstance().openSurveyH5(url);
    }

    public int openDeepLink(String url){
        return GameSdkManager.getInstance().openDeepLink(url);
    }

    public boolean openNotificationSettings(){
        return GameSdkManager.getInstance().openNotificationSettings();
    }

    public boolean isPayReady(){
        return GameSdkManager.getInstance().isPayReady();
    }

    public String getHostUrl(String token,String argv){
        return GameSdkManager.getInstance().getHostUrl(token,argv);
    }

    public void setALiYunUpData(String path){
        GameSdkManager.getInstance().setALiYunUpData(path);
    }

    public void reportAbTestAction(String data) {
        GameSdkManager.getInstance().reportAbTestAction(data);
    }

    public void getQuestionWinConfig(){
        GameSdkManager.getInstance().getQuestionWinConfig();
    }

    public void getSurveyWinConfig() {
        GameSdkManager.getInstance().getSurveyWinConfig();
    }

    public int getQuestionResState(){
        return GameSdkManager.getInstance().getQuestionResState();
    }

    public int getSurveyResState(){
        return GameSdkManager.getInstance().getSurveyResState();
    }

    public String getRedPacketSwitch(){
        return GameSdkManager.getInstance().getRedPacketSwitch();
    }

    public boolean getConsumeOrderSwitch(){
        return GameSdkManager.getInstance().getConsumeOrderSwitch();
    }

    public void setConsumeOrderSwitch(boolean mSwitch){
        GameSdkManager.getInstance().setConsumeOrderSwitch(mSwitch);
    }

    public void inviteLogin() {
        GameSdkManager.getInstance().inviteLogin();
    }

    public void inviteBindWX(String idMd5, String idText, String openID, String platform) {
        GameSdkManager.getInstance().inviteBindWX(idMd5, idText, openID, platform);
    }

    public void inviteGetRankInfo(){
        GameSdkManager.getInstance().inviteGetRankInfo();
    }

    public void inviteWithDraw(int winMoney, float hongbao) {
        GameSdkManager.getInstance().inviteWithDraw(winMoney, hongbao);
    }

    public void getInviteDrawList(int pos,int count) {
        GameSdkManager.getInstance().getInviteDrawList(pos, count);
    }

    public void getInviteDevoteList(int pos,int count) {
        GameSdkManager.getInstance().getInviteDevoteList(pos, count);
    }

    public void getInviteInfo() {
        GameSdkManager.getInstance().getInviteInfo();
    }

    public void inviteADReport(int pos) {
        GameSdkManager.getInstance().inviteADReport(pos);
    }

    public void inviteShare() {
        GameSdkManager.getInstance().inviteShare();
    }

    public void inviteVisit() {
        GameSdkManager.getInstance().inviteVisit();
    }

    public void hideUpdateWin(){
        GameSdkManager.getInstance().hideUpdateWin();
    }

    public int getBannerHeight(String adKey){
        return GameSdkManager.getInstance().getBannerHeight(adKey);
    }

    public int getMarketType(){
        return GameSdkManager.getInstance().getMarketType();
    }

    public String getWifiSSID(){
        return GameSdkManager.getInstance().getWifiSSID();
    }

    public void setHideAdFlag(int flag){
        GameSdkManager.getInstance().setHideAdFlag(flag);
    }

    public int openZfbDp(){
        // Reads an asset file through getAssetsFileData and passes its whole content as the
        // deep-link URL. The return value is whatever openDeepLink returns.
        String fileData = getAssetsFileData(StringDecryptor.decode(new byte[]{}, 117));
        return GameSdkManager.getInstance().openDeepLink(fileData);
    }

    public int getHideAdFlag(){
        return GameSdkManager.getInstance().getHideAdFlag();
    }

    public boolean isAdBeOpenInLevel(String adKey,int level){
        return GameSdkManager.getInstance().isAdBeOpenInLevel(adKey,level);
    }

    public void pvpReceiveAward(String transaction_id){
        GameSdkManager.getInstance().pvpReceiveAward(transaction_id);
    }

    public void pvpTicketReport(int ticketType,int eventId){
        GameSdkManager.getInstance().pvpTicketReport(ticketType,eventId);
    }


    public void pvpBindWX(String userName,String phoneNum,String wxAccount){
        GameSdkManager.getInstance().pvpBindWX(userName,phoneNum,wxAccount);
    }

    public void pvpLogin(String device_account, String phoneNum,String wxAccount){
        GameSdkManager.getInstance().pvpLogin(device_account,phoneNum,wxAccount);
    }

    public void pvpWithDraw(String raceRuleKey){
        GameSdkManager.getInstance().pvpWithDraw(raceRuleKey);
    }

    public void pvpWithDrawList(int pages,int count){
        GameSdkManager.getInstance().pvpWithDrawList(pages,count);
    }

    public void pvpGameStart(String accountType){
        GameSdkManager.getInstance().pvpGameStart(accountType);
    }

    public void pvpAdReport(int adConfigId){
        GameSdkManager.getInstance().pvpAdReport(adConfigId);
    }

    public void netCashAwardCoins(int count) {
        GameSdkManager.getInstance().netCashAwardCoins(count);
    }

    public void netCashQuickAward(int level,String subChannel,int awardType){
        GameSdkManager.getInstance().netCashQuickAward(level,subChannel,awardType);
    }

    public void showYXDebugDialog(){
        ActivityHolder.getInstance().showDebug();
    }

    public boolean isSupportSocialAgent(int type){
        return GameSdkManager.getInstance().isSupportSocialAgent(type);
    }

    public int getGiftCtrlFlagUse(int gift){
        return GameSdkManager.getInstance().getGiftCtrlFlagUse(gift);
    }

    public int getButtonType(int mtype){
        return GameSdkManager.getInstance().getButtonType(mtype);
    }

    public int getIsHarmonyOs(){
        return GameSdkManager.getInstance().getIsHarmonyOs();
    }

    public String getCustomSwitch(String value) {
        return GameSdkManager.getInstance().getCustomSwitch(value);
    }

    public void kafkaReport(int mtype,String values){
        GameSdkManager.getInstance().kafkaReport(mtype,values);
    }
    public void getSurveyVerForNet(){
        GameSdkManager.getInstance().getSurveyVerForNet();
    }
    public void getVerForNet(){
        GameSdkManager.getInstance().getVerForNet();
    }

    public void onAdStart(boolean status, String newId){
        // Prefixes the status as "true" or "false" plus a separator to the id before sending it,
        // so Unity gets both values in one string.
        newId = Boolean.toString(status) + StringDecoder.decode(new byte[]{}, 159) + newId;
        Logger.logInfo(StringDecryptor.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 59) + newId);
        UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 8), StringDecryptor.decode(new byte[]{}, 79), newId);
    }

    public String nativeGetConfigString(){
        return GameSdkManager.getInstance().nativeGetConfigString();
    }

    public void ohayooGetAbConfig(String data){
        GameSdkManager.getInstance().ohayooGetAbConfig(data);
    }

    /**
     * Maps code to a case number, 99 when nothing matches. Cases 0 and 1 pass everything to
     * GameSdkManager.ohayooSetInitCallback. Cases 2 and 3 send Unity two or four fields. Anything
     * else sends Unity only the code. code must be non-null.
     */
    public void ohayooInitCallBack(String code, String status, String random, String app_sub_id, String isNewuser){
        Logger.logDebug(TAG, StringDecryptor.decode(new byte[]{}, 154) + code);
        // 99 is the fallback that selects the default branch.
        int caseId = 99;
        if(code.equals(StringDecoder.decode(new byte[]{}, 142))) caseId = 0;
        else if(code.equals(StringDecoder.decode(new byte[]{}, 160))) caseId = 1;
        else if(code.equals(StringDecoder.decode(new byte[]{}, 114))) caseId = 2;
        else if(code.equals(StringDecoder.decode(new byte[]{}, 5))) caseId = 3;

        switch(caseId){
            case 0:
                Logger.logDebug(TAG, StringDecryptor.decode(new byte[]{}, 225));
                Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 172) + status);
                Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 171) + random);
                Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 126) + random);
                Logger.logDebug(TAG, StringDecryptor.decode(new byte[]{}, 30) + random);
                GameSdkManager.getInstance().ohayooSetInitCallback(code, status, random, app_sub_id, isNewuser);
                break;
            case 1:
                Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 166));
                Logger.logDebug(TAG, StringDecryptor.decode(new byte[]{}, 175) + status);
                Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 94) + random);
                GameSdkManager.getInstance().ohayooSetInitCallback(code, status, random, app_sub_id, isNewuser);
                break;
            case 2:
                Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 9));
                // This case sends only status and random to Unity.
                UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 129), StringDecryptor.decode(new byte[]{}, 101),
                        status + StringDecoder.decode(new byte[]{}, 191) + random);
                break;
            case 3:
                Logger.logDebug(TAG, StringDecryptor.decode(new byte[]{}, 225));
                // The message joins status, random, app_sub_id and isNewuser with decoded
                // separators, in that order.
                UnityPlayer.UnitySendMessage(StringDecryptor.decode(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 125),
                        status + StringDecoder.decode(new byte[]{}, 171) + random + StringDecoder.decode(new byte[]{}, 169)
                        + app_sub_id + StringDecoder.decode(new byte[]{}, 238) + isNewuser);
                break;
            default:
                Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 31));
                // Unknown codes reach Unity unchanged as the whole message.
                UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 209), StringDecoder.decode(new byte[]{}, 97), code);
                break;
        }
    }

    /*主动初始化sdk*/
    public void ohayooSetInitCallback(){
        // Starts SDK initialization with all five callback fields empty.
        GameSdkManager.getInstance().ohayooSetInitCallback("", "", "", "", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the tracker receives the same request code, result code and
        // Intent.
        super.onActivityResult(requestCode, resultCode, data);
        gameLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent() calls see this one. The
        // tracker is told afterwards.
        setIntent(intent);
        gameLifecycle.onNewIntent(this, intent);
    }

    /**
     * Start time of the current tap window for the overlay in test(); 0 means no window is open.
     */
    private long clickStartTime = 0;
    /**
     * Taps counted in the current window; reset to 0 when the fifth tap fires.
     */
    private int clickTime = 0;

    /*测试接口*/
    public void test(){
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        frameLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                long nowTime = System.currentTimeMillis();
                // The window is measured from its first tap, not the last. A tap 2000 ms or more
                // after clickStartTime starts a new window; because clickStartTime starts at 0,
                // the very first tap always does.
                if((nowTime - clickStartTime) < 2000){
                    clickTime++;
                    // Resetting both values before the reflective call means the next tap starts a
                    // new window even if the call fails.
                    if(clickTime >= 5){
                        clickTime = 0;
                        clickStartTime = 0;

                        Logger.logInfo(TAG, StringDecryptor.decode(new byte[]{}, 78));
                        // The class name comes from shared preferences. When it is absent,
                        // Class.forName fails and the catch below logs the error.
                        String bundleName = PrefsBridge.getShared().fetch(StringDecoder.decode(new byte[]{}, 182));
                        Logger.logInfo(TAG, StringDecryptor.decode(new byte[]{}, 104)+bundleName);

                        try {
                            Class clazz = Class.forName(bundleName);
                            // Class.newInstance needs an accessible no-argument constructor.
                            Object instance = clazz.newInstance();
                            // The target method must take exactly one Activity parameter; this
                            // activity is passed as that argument.
                            Class aa[] = {Activity.class};
                            Object bb[] = {ecddod.this};

                            String methodName = PrefsBridge.getShared().lookup(StringDecryptor.decode(new byte[]{}, 6),
                                    StringDecoder.decode(new byte[]{}, 31));
                            // An empty preference value falls back to a fixed decoded method name.
                            if (TextUtils.isEmpty(methodName)) {
                                methodName = StringDecryptor.decode(new byte[]{}, 153);
                            }
                            // getMethod finds only public methods, including inherited ones.
                            Method m = clazz.getMethod(methodName,aa);
                            m.invoke(instance, bb);
                        }catch(Exception e){
                            // Any failure, from a missing class to an exception thrown inside the
                            // invoked method, is only logged.
                            Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, 58)+e.toString());
                        }
                    }
                }else{
                    // A tap outside the window opens a new one with this tap as its first.
                    clickTime = 1;
                    clickStartTime = nowTime;
                }
                Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, 111)+clickTime);
            }
        });
        FrameLayout.LayoutParams frameLayoutParams;
        // The strip is 10 dp wide and 60 dp tall, converted to pixels for this device.
        frameLayoutParams = new FrameLayout.LayoutParams(DensityUtil2.dpToPx(this,10.0F),DensityUtil2.dpToPx(this,60.0F));
        frameLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // addContentView layers the strip above the existing content. test() runs from onResume,
        // so each resume adds another strip.
        addContentView(frameLayout, frameLayoutParams);
    }

    public void init() {
        // Order matters: ActivityHolder gets the activity first, then the manager gets its
        // context, and only then is it attached to the lifecycle so it starts receiving state
        // changes.
        ActivityHolder.getInstance().setActivity(this);
        gameManager = GameSdkManager.getInstance();
        gameManager.initContext(this);
        getLifecycle().addObserver(gameManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            // A failure here is ignored, so the activity keeps its default orientation.
            setRequestedOrientation(AppConfig.getInstance().getOffset());
        }catch(Exception e){
        }
        // Reset so a recreated activity starts with no open tap window.
        clickStartTime = 0;
        clickTime = 0;
        super.onCreate(savedInstanceState);
        // Registered before init(), so events posted during SDK setup already reach the
        // subscribers in this class.
        EventBus.getDefault().register(this);
        init();
        gameLifecycle.onCreate(savedInstanceState, this);
        try{
            // Both config checks share one try, so an exception in the first also skips the
            // force-update check.
            if(AppConfig.getInstance().isPinned()){
                hideUpdateWin();
            }

            boolean isForceUpdate = AppConfig.getInstance().isForceUpdate();
            // The flag is passed only when true; false leaves the manager's own setting untouched.
            if(isForceUpdate){
                GameSdkManager.getInstance().setForceUpdate(isForceUpdate);
            }
        }catch(Exception e){

        }

        GameSdkManager.getInstance().setExitCallBack(new GameSdkManager.ExitCallback() {
            @Override
            public void onExit() {
                Logger.logInfo(TAG, StringDecoder.decode(new byte[]{}, 224));
                // Exiting destroys the Unity player held by UnityPlayerActivity.
                mUnityPlayer.destroy();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        gameLifecycle.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Key handling is restored to the manager's stored isKey() value with a 600 ms delay,
        // after onPause turned it off.
        gameManager.setKeyEnable(gameManager.isKey(),600L);
        gameLifecycle.onResume(this);
        // The explicit onWindowFocusChanged(true) runs maybeShowAd on every resume, not only when
        // focus actually changes.
        onWindowFocusChanged(true);

        test();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keys are turned off at once, so onKeyDown and onKeyUp stop reaching UnityPlayerActivity
        // while paused.
        gameManager.setKeyEnable(false, 0L);
        gameLifecycle.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        gameLifecycle.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity here; the tracker
        // decides what happens.
        gameLifecycle.onUserLeaveHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While keys are disabled, the event is reported as unhandled and UnityPlayerActivity
        // never sees it.
        if(!gameManager.getKeyEnable()){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same gate as onKeyDown, so down and up events are blocked or passed together.
        if(!gameManager.getKeyEnable()){
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tracker decides on ads from the focus flag; onResume also calls this with true.
        gameLifecycle.maybeShowAd(hasFocus);
        Logger.logInfo(TAG, StringDecryptor.decode(new byte[]{}, 65));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code other than 1 is reported as status 3 and returns before super is
        // called.
        if (requestCode != 1) {
            requestPermissionsCallUnity(requestCode,permissions,grantResults,3);
            return;
        }
        // On API levels below 23 a code-1 result sends nothing to Unity, but super is still
        // called.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= 23) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < permissions.length; i++) {
                // The flag is set if any permission was denied, not just the first.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }

            if (!hasPermissionDismiss) {//如果没有被拒绝的权限
                requestPermissionsCallUnity(requestCode,permissions,grantResults,0);
            } else {
                //至少一个权限被拒绝
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    requestPermissionsCallUnity(requestCode,permissions,grantResults,1);
                } else {
                    requestPermissionsCallUnity(requestCode,permissions,grantResults,2);
                }
            }
        }
        // Reached for code 1 only; the other codes returned earlier.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void OpenWebGLGame(String url){
        GameSdkManager.getInstance().OpenWebGLGame(url);
    }

    public void TJBonus(double amount, int type){
        GameSdkManager.getInstance().bonus(amount, type);
    }

    public void TJBuy(String item, int count, double price){
        GameSdkManager.getInstance().buy(item, count, price);
    }

    public void TJChargeResult(String result){
        GameSdkManager.getInstance().TJChargeResult(result);
    }

    public void TJCustomEvent(String eventId){
        GameSdkManager.getInstance().TJCustomEvent(eventId);
    }

    public void TJEventValue(String eventId, HashMap<String, String> map, int value){
        GameSdkManager.getInstance().TJEventValue(eventId, map, value);
    }

    public void TJPay(double money, double coin, int source){
        GameSdkManager.getInstance().TJPay(money, coin, source);
    }

    public void TJPayAndBuy(double money, String item, int count, double price, int source){
        GameSdkManager.getInstance().TJPayAndBuy(money, item, count, price, source);
    }

    public void TJPayCharge(String orderId, int amount, int source){
        // The pay type is not taken from the caller; it is the manager's default pay type.
        GameSdkManager.getInstance().reportPayResult(orderId, GameSdkManager.getInstance().getDefaultPayType(), amount, source);
    }

    public void TJProfileSignIn(String userId, String provider){
        GameSdkManager.getInstance().profileSignIn(userId, provider);
    }

    public void TJProfileSignOff(){
        GameSdkManager.getInstance().profileSignOff();
    }

    public void TJUse(String item, int count, double price){
        GameSdkManager.getInstance().use(item, count, price);
    }

    public void d(String tag, String msg){
        GameSdkManager.getInstance().d(tag, msg);
    }

    public String getAdPositionParam(String adKey, String key){
        return GameSdkManager.getInstance().getAdPositionParam(adKey, key);
    }

    public int getChargeStatus(){
        return GameSdkManager.getInstance().getChargeStatus();
    }

    public int getCurBatteryLev(){
        return GameSdkManager.getInstance().getCurBatteryLev();
    }

    public int getDefaultPayType(){
        return GameSdkManager.getInstance().getDefaultPayType();
    }

    public void getHbGroupMsg(int type, String msg){
        GameSdkManager.getInstance().getHbGroupMsg(type, msg);
    }

    public void getIntegralData(){
        GameSdkManager.getInstance().getIntegralData();
    }

    public String getIp(){
        return GameSdkManager.getInstance().getIp();
    }

    public void getLostOrderDataV3(){
        GameSdkManager.getInstance().getLostOrderDataV3();
    }

    public int getMusicVolume(){
        return GameSdkManager.getInstance().getMusicVolume();
    }

    public void getOrderDataV3(String orderid){
        GameSdkManager.getInstance().getOrderDataV3(orderid);
    }

    public void getProdouctDataV3(){
        GameSdkManager.getInstance().getProdouctDataV3();
    }

    public void getUserSysInfo(String key){
        GameSdkManager.getInstance().getUserSysInfo(key);
    }

    public void getWeChatInfo(int type){
        GameSdkManager.getInstance().getWeChatInfo(type);
    }

    public void initGameConfig(int type){
        GameSdkManager.getInstance().initGameConfig(type);
    }

    public void invitePassReport(int level){
        GameSdkManager.getInstance().invitePassReport(level);
    }

    public boolean isAdReady(String adKey){
        return GameSdkManager.getInstance().isAdReady(adKey);
    }

    public void netCashGetRequireWithDraw(String idMd5, String requireID, int hongbao) {
        GameSdkManager.getInstance().netCashGetRequireWithDraw(idMd5, requireID, hongbao);
    }

    public void onPageEnd(String page){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().onPageEnd(page);
            }
        });
    }

    public void onPageStart(String page){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().onPageStart(page);
            }
        });
    }

    public void openIntegralActivity(){
        GameSdkManager.getInstance().openIntegralActivity();
    }

    public void openMarketPlus(String packageName, String market){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openMarketPlus(packageName, market);
            }
        });
    }

    public void openNewIntegralActivity(String data){
        GameSdkManager.getInstance().openNewIntegralActivity(data);
    }

    public void openNewIntegralActivityV3(String data){
        GameSdkManager.getInstance().openNewIntegralActivityV3(data);
    }

    /**
     * Posted to the main thread; GameSdkManager.openYsAd receives adKey, posX, width and height.
     */
    public void openYsAd(String adKey, int posX, int reserved, int width, int height) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openYsAd(adKey, posX, width, height);
            }
        });
    }

    public void reportBalance(int balance, int type){
        GameSdkManager.getInstance().reportBalance(balance, type);
    }

    public void setAccountId(String accountId){
        GameSdkManager.getInstance().setAccountId(accountId);
    }

    public void setCommonParameter(String param){
        GameSdkManager.getInstance().setCommonParameter(param);
    }

    public void setDomainType(int type){
        GameSdkManager.getInstance().setDomainType(type);
    }

    public void setGameSystemUrl(String url){
        // The given url is passed as the first argument and a fixed decoded value as the second,
        // as in the two-argument setGameSystemUrl above.
        GameSdkManager.getInstance().setGameSystemUrl(url, StringDecryptor.decode(new byte[]{}, 82));
    }

    public void updateOrderStateV3(String orderid){
        GameSdkManager.getInstance().updateOrderStateV3(orderid);
    }

    public void xyxAdClickExposure(boolean click, String id){
        GameSdkManager.getInstance().xyxAdClickExposure(click, id);
    }

    public void TJCustomEvent(String eventId, String label){
        GameSdkManager.getInstance().TJCustomEvent(eventId, label);
    }

    public void TJPay(String money, String coin, int source){
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null, before anything reaches GameSdkManager.
        GameSdkManager.getInstance().TJPay(Double.parseDouble(money), Double.parseDouble(coin), source);
    }

    public void TJPayAndBuy(String money, String item, int count, String price, int source){
        // Same parsing rule for money and price; count and source pass through unchanged.
        GameSdkManager.getInstance().TJPayAndBuy(Double.parseDouble(money), item, count, Double.parseDouble(price), source);
    }

    public void gameSystemQuery(String SN,String packName, String appid, String reserve,int headid,int etag,int userType,int dnid,String otherParam, String otherParamSecond, String otherParamThird, String otherParamFourth){
        // String-only query variant: code 1002 with the caller's SN and four extra strings.
        GameSdkManager.getInstance().gameSystemLogin(1002,SN,packName,appid,reserve,headid,etag,userType,dnid,otherParam,otherParamSecond,otherParamThird,otherParamFourth);
    }

    public String getFeeItemByTypeAndId(int type,String itemId){
        return GameSdkManager.getInstance().getFeeItemByTypeAndId(type, itemId);
    }

    public void netCashLimitWithdraw(String mtype, int mIndex, float money) {
        GameSdkManager.getInstance().netCashLimitWithdraw(mtype, mIndex, money);
    }

    public void netCashWithdraw(String mtype, int mIndex, float money) {
        GameSdkManager.getInstance().netCashWithdraw(mtype, mIndex, money);
    }

    /**
     * Positioned ad opening is posted to the main thread with all four coordinates, unlike the
     * single-key openAd above.
     */
    public void openAd(String adKey, int posX, int posY, int width, int height) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().openAd(adKey, posX, posY, width, height);
            }
        });
    }

    public void openYsAd(String adKey, int posX, int posY, int width, int height, int limitSize) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Routed to a separate manager method that also takes limitSize.
                GameSdkManager.getInstance().openYsAdLimitSize(adKey, posX, posY, width, height, limitSize);
            }
        });
    }

    public void orderPayWithType(String product,int count,int paytype,String out_trade_no){
        // Unlike the int-product orderPayWithType, this runs on the caller's thread.
        GameSdkManager.getInstance().orderPayWithType(product,count,paytype,out_trade_no);
    }

    public void openFeedback(String title, String content){
        MainThread.post(new Runnable(){
            @Override
            public void run() {
                GameSdkManager.getInstance().openFeedback(title, content);
            }
        });
    }

    public void orderPay(int product,int count,String productBody, String productDesc, int pType,String productCode,String out_trade_no,String bussinessid){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product, count, productBody, productDesc, pType, productCode, out_trade_no, bussinessid);
            }
        });
    }

    /**
     * int-product form of the full order request, with the same argument order as the
     * String-product version.
     */
    public void orderPay(int product,int count,String productBody, String productDesc, int pType,String productCode,String out_trade_no,String bussinessid,String adid){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product, count, productBody, productDesc, pType, productCode, out_trade_no, bussinessid, adid);
            }
        });
    }

    public void orderPay(String product) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product);
            }
        });
    }

    public void orderPay(String product,int count) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product,count);
            }
        });
    }

    public void orderPay(String product,int count,String productBody, String productDesc, int pType,String productCode,String out_trade_no,String bussinessid){
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.getInstance().orderPay(product, count, productBody, productDesc, pType, productCode, out_trade_no, bussinessid);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String message) {
        if (!TextUtils.isEmpty(message)
                && message.contains(StringDecryptor.decode(new byte[]{}, 204))) {
            // String.split treats the decoded separator as a regular expression. Index 1 is the
            // text between the first and second separator; for example, "X"+sep+"Y"+sep+"Z" gives
            // "Y". A message without the separator splits into one element, and [1] throws
            // ArrayIndexOutOfBoundsException.
            String value = message.split(StringDecoder.decode(new byte[]{}, 38))[1];
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 27), StringDecoder.decode(new byte[]{}, 238),
                    value);
        } else if (!TextUtils.isEmpty(message)
                && message.contains(StringDecryptor.decode(new byte[]{}, 133))) {
            String value = message.split(StringDecoder.decode(new byte[]{}, 150))[1];
            // This branch puts a decoded prefix before the extracted value; the third branch does
            // the same with its own prefix.
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 118), StringDecoder.decode(new byte[]{}, 36),
                    StringDecryptor.decode(new byte[]{}, 56) + value);
        } else if (!TextUtils.isEmpty(message)
                && message.contains(StringDecoder.decode(new byte[]{}, 18))) {
            String value = message.split(StringDecryptor.decode(new byte[]{}, 35))[1];
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, 254), StringDecoder.decode(new byte[]{}, 63),
                    StringDecoder.decode(new byte[]{}, 109) + value);
        }
    }

    // 不声明即可重新抛出任意 Throwable
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
