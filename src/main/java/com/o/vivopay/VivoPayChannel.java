/*
 * Connects a game's in-app purchases to the vivo union SDK and runs the account login, real-name
 * and missed-order flows around it. For an IInApp context, init registers the query-result
 * listener, agrees to privacy, reads channel info, initialises the vivo SDK with a missed-order
 * handler, registers the account login listener, starts a 200 ms polling task whose completion
 * starts login, and sets the exit callback, then loads fee points. pay stores the PaymentParams in
 * payResult, and a PayTask builds a trade number, signs the order fields and calls payV2.
 * payCallback, onActivityResult and onResume report payResult through onPayFinish, which clears
 * payInProgress. Successful payments are recorded in TaskManager, so queryResultListener can later
 * report them complete to vivo and clear the record.
 */
package com.o.vivopay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.device.DeviceInfoHelper;
import com.qq.e.base.IInApp;
import com.evtelin.events.PluginDispatcher;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.callback.ResultListener;
import app.launch.hook.ActivityHooker;
import app.launch.hook.LoginTipDialog;
import app.launch.hook.PollTask;
import app.launch.hook.SignUtils;
import app.account.login.AccountManager;
import app.sdk.channel.login.event.AccountEventHandler;
import app.net.model.AuthInfo;
import app.net.model.LabeledCount;
import app.net.model.ContactProfile;
import app.net.model.Outcome;
import app.device.info.ConfigXmlParser;
import app.sdk.channel.pay.PayAgent;
import app.device.info.PaymentParams;
import app.device.info.ResultDispatcher;
import app.device.info.TaskManager;
import analytics.report.SdkCore;
import app.config2.AppConfig;
import app.config.loader.MainThread;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config.loader.PrefsHelper;
import app.config.loader.ProcessUtils;
import app.injection.ads.callback.LoginListener;
import app.util.system.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vivo聚合支付渠道实现类
 */
public class VivoPayChannel extends com.sdk.pay.PayAgent
{

    public static final String NO_NAME = null;
    public static final String NO_VALUE = null;
    /**
     * Returned by getPayAttribute, as PAY_TYPE is returned by getPayType below.
     */
    public static final int PAY_ATTRIBUTE = 3;
    public static final int PAY_TYPE = 107;

    /**
     * Set to TRUE at the start of pay and back to FALSE in onPayFinish. onResume reads it to end a
     * payment that the user returned from without any result arriving.
     */
    public Boolean payInProgress = Boolean.FALSE;

    public VivoPayChannel() {
        Executors.newScheduledThreadPool(1);
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    @Override
    public String getFeeInfoFileName() {
        return StringDecoder.decode(new byte[]{}, 252);
    }

    /**
     * Set when startPay finds no saved open id and launches a login instead. While it is true, the
     * login success callback restarts the payment with a new PayTask. Only init sets it back to
     * false.
     */
    public boolean needsLogin;

    /**
     * Only a context that implements IInApp runs the channel setup; any other context only loads
     * the fee info. mIsInited is set before the setup steps, so a second call takes the isInited
     * branch. The order matters: fee points are loaded last, after the SDK and its handlers are in
     * place.
     */
    @Override
    public boolean init(Context context) {
        // A non-IInApp context skips the SDK, login and polling setup entirely and returns
        // whatever fee loading reports.
        if (!(context instanceof IInApp)) {
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            }
            return false;
        } else if (isInited()) {
            return true;
        } else {
            // Set before any step runs, so the flag stays set even when the fee loading at the end
            // returns false.
            mIsInited = true;
            needsLogin = false;

            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 86));
            // Order-query results from TaskManager go to queryResultListener, which reports paid
            // orders complete to vivo.
            TaskManager.getInstance().setListener(queryResultListener);

            ActivityHooker.hookActivityDelayed(SdkCore.getSdk().getActivity());

            AccountManager.getInstance().agreePrivacy(context);

            // 初始化渠道信息
            initChannelInfo();

            // 初始化vivo支付sdk
            initSdk(SdkCore.getSdk().getApplication());

            initAccountSdk();

            // 开始定时轮寻检测任务
            startOrderPolling();

            // 退出游戏回调
            exitGame();

            // The missed-order handler registered in initSdk matches order prices against the
            // mFeeInfo entries loaded here.
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            } else {
                return false;
            }
        }
    }

    public LoginTipDialog loginDialog;

    public boolean accountLoginDone;

    /**
     * Stores the logged-in account's open id in MMKV. getSavedOpenId and startPay read the saved
     * id back to decide whether a login is needed.
     */
    public final void saveAccountId(String userId) {
        KvStore.getMMKV().putString(StringDecryptor.decrypt2(new byte[]{}, 154), userId);
    }

    /**
     * Returns "" when nothing is stored. startPay treats that as not logged in.
     */
    public final String getSavedOpenId() {
        return KvStore.getMMKV().getString(StringDecryptor.decrypt2(new byte[]{}, 7), "");
    }

    /**
     * Opens a system screen for this app. The intent action, the URI pieces around the package
     * name (inserted twice) and one extra are decoded here. initSdk hands this method to PayAgent
     * as the deferred runnable.
     */
    public final void openAppSettings() {
        Activity activity = SdkCore.getSdk().getActivity();
        Intent intent = new Intent(StringDecryptor.decrypt2(new byte[]{}, 22));
        intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, 193) + activity.getPackageName() + StringDecoder.decode(new byte[]{}, 129) + activity.getPackageName()));
        intent.putExtra(StringDecryptor.decrypt2(new byte[]{}, 99), StringDecoder.decode(new byte[]{}, 202));
        activity.startActivity(intent);
    }

    /**
     * Wraps the label and code in one LabeledCount and passes that same object to ResultDispatcher
     * twice, first as a signal and then as a result. Login success uses code 0, cancel and logout
     * use 1, and startLoginFlow uses 2 when its flag is off.
     */
    public void recordEvent(String paramString,int paramInt){
        LabeledCount mDetailI = new LabeledCount(paramString,paramInt);
        ResultDispatcher.getInstance().onSignal(mDetailI);
        ResultDispatcher.getInstance().dispatchResult(mDetailI);
    }


    /**
     * Resolves an intent whose action and category are decoded here, restricted to this package,
     * logs every match and returns the first match's class name. It returns null when context is
     * null or the package info cannot be read.
     */
    public final String getLauncherActivityName(Context context) {
        if (context == null) {
            return null;
        }
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException is only printed. packageInfo then stays null, and the check
            // below ends the lookup.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }

        Intent mainIntent = new Intent(StringDecryptor.decrypt2(new byte[]{}, 244), null);
        mainIntent.addCategory(StringDecryptor.decrypt2(new byte[]{}, 71));
        mainIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo: resolveInfos) {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 156), StringDecryptor.decrypt2(new byte[]{}, 249) + resolveInfo);
        }

        // When several activities resolve, only the first in the returned list is used.
        ResolveInfo resolveInfo = resolveInfos.iterator().next();
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * Registers the vivo login listener through AccountManager on the current activity. Its
     * success and cancel callbacks set accountLoginDone, which stops the delayed second login
     * attempt in startLoginFlow.
     */
    public final void initAccountSdk() {
        Activity activity = SdkCore.getSdk().getActivity();
        AccountManager.getInstance().login(activity, new LoginListener() {
            @Override
            public void onVivoAccountLogin(String str,String str2,String str3)
            {
                // Set on both success and cancel, so the 15 s retry in startLoginFlow does not
                // launch login again.
                accountLoginDone = true;
                // The event is sent only when str2 and str3 are both non-empty. The rest of the
                // success path runs either way.
                if(!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)){
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 218), StringDecryptor.decrypt2(new byte[]{}, 250));
                    PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(), StringDecoder.decode(new byte[]{}, 179));
                }
                recordEvent(StringDecoder.decode(new byte[]{}, 145), 0);
                // Real-name info is queried after each successful login, and checkRealName
                // forwards the answer to reportRealNameResult.
                checkRealName();
                // str2 becomes the open id that startPay and queryMissOrder read back through
                // getSavedOpenId.
                saveAccountId(str2);
                // A payment that waited on login is restarted here with a fresh PayTask. It
                // therefore gets a new trade number from buildTradeNo, using the payResult that
                // pay stored earlier.
                if (needsLogin) {
                    new PayTask().startPay();
                }
            }

            @Override
            public void onVivoAccountLoginCancel()
            {
                recordEvent(StringDecryptor.decrypt2(new byte[]{}, 90), 1);
                accountLoginDone = true;
                // The tip dialog is created on the first cancel and reused afterwards. Its
                // accountListener either launches login again or finishes and kills the app.
                if (loginDialog == null) {
                    loginDialog = new LoginTipDialog(SdkCore.getSdk().getContext());
                }
                loginDialog.setListener(accountListener);
                loginDialog.show();
            }

            @Override
            public void onVivoAccountLogout(int i)
            {
                recordEvent(StringDecryptor.decrypt2(new byte[]{}, 138), 1);
            }
        });
    }

    /**
     * Initialises preferences, gives PayAgent the deferred and exit-game runnables, registers the
     * missed-order handler and then starts the vivo SDK. Any Throwable from the handler
     * registration or the SDK init is only logged, so init goes on to the account login and
     * polling steps.
     */
    public final void initSdk(Context context) {

        PrefsHelper.init(SdkCore.getSdk().getActivity());

        // 设置延迟执行的打开应用设置回调
        PayAgent.sharedInstance().setDeferredRunnable(new Runnable() {
            @Override
            public void run() {
                openAppSettings();
            }
        });

        // 设置退出游戏回调方法
        PayAgent.sharedInstance().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 41));
                Activity act = SdkCore.getSdk().getActivity();
                // runOnUiThread puts the vivo exit dialog on the main thread, whatever thread
                // PayAgent calls this runnable on.
                act.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {

                        VivoUnionSDK.exit(SdkCore.getSdk().getActivity(), new VivoExitCallback() {

                            @Override
                            public void onExitCancel() {
                                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 10), StringDecryptor.decrypt2(new byte[]{}, 164));
                            }

                            @Override
                            public void onExitConfirm() {
                                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 151), StringDecryptor.decrypt2(new byte[]{}, 32));
                                PayAgent.sharedInstance().exitGame();
                                AppUtils.finishAndKillApp(SdkCore.getSdk().getActivity());
                            }

                        });
                    }
                });
            }
        });

        // 用于处理未提交订单接口回调对象。
        try {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 150), StringDecoder.decode(new byte[]{}, 197));
            // vivo passes orders that were paid but not yet acknowledged. Each order with a price
            // is delivered again through handleOrderCreated, and then all collected transaction
            // numbers are acknowledged in one reportOrderComplete call.
            VivoUnionSDK.registerMissOrderEventHandler(context, new MissOrderEventHandler() {

                @Override
                public void process(List<OrderResultInfo> paramList) {
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 252), StringDecryptor.decrypt2(new byte[]{}, 154) + paramList);
                    // A null or empty list returns without acknowledging anything.
                    if (paramList == null){
                        return;
                    }
                    if (paramList.size() == 0){
                        return;
                    }
                    List<String> orderNumbs = new ArrayList<>();
                    for (int i = 0; i < paramList.size(); i++) {
                        if(paramList.get(i) != null){
                            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 61) + paramList.get(i).getCpOrderNumber());

                            // Orders with an empty price get no delivery and are not added to
                            // orderNumbs, so they stay unacknowledged.
                            if(!TextUtils.isEmpty(paramList.get(i).getProductPrice())){
                                // 按计费点金额补发已支付但未处理的订单
                                for (ConfigXmlParser.Entry entry : mFeeInfo.getEntries()) {
                                    // The price string is parsed as an int; a non-numeric value
                                    // throws NumberFormatException from this callback. Each fee
                                    // entry whose price equals it produces one delivery with
                                    // status 0. For example, price "600" matches an entry priced
                                    // 600 and copies that entry's name, category, price and
                                    // description.
                                    if (entry.getPrice() == Integer.parseInt(paramList.get(i).getProductPrice())) {
                                        PaymentParams payResult = new PaymentParams();
                                        payResult.setTitle(entry.getName());
                                        payResult.setParams(entry.getCategory());
                                        payResult.setCount(entry.getPrice());
                                        payResult.setDesc(entry.getDescription());
                                        payResult.setStatus(0);
                                        PayAgent.sharedInstance().handleOrderCreated(payResult);
                                    }
                                }
                                // Added whether or not any fee entry matched, so an order with a
                                // price is acknowledged even when nothing was delivered for it.
                                orderNumbs.add(paramList.get(i).getTransNo());
                            }
                        }
                    }
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 144), StringDecoder.decode(new byte[]{}, 3) + orderNumbs.size());
                    // Also runs with an empty list, for example when every order lacked a price.
                    VivoUnionSDK.reportOrderComplete(orderNumbs, true);
                }

            });
            // starts the SDK's client, which takes the calls queued so far
            VivoUnionSDK.initSdk(context, PayAgent.sharedInstance().getLocalizedText(StringDecryptor.decrypt2(new byte[]{}, 182)), false);
        } catch (Throwable e) {
            // Failures are logged at info level and swallowed.
            Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 203), StringDecryptor.decrypt2(new byte[]{}, 228) + e);
        }
    }

    /**
     * Single-thread scheduler that runs orderPoller once startOrderPolling is called.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Gives PayAgent a result callback that, when run, kills this process and then calls
     * System.exit.
     */
    public final void exitGame() {
        PayAgent.sharedInstance().setResultCallback(new Runnable() {
          @Override
          public void run() {
              android.os.Process.killProcess(android.os.Process.myPid());
              System.exit(0);
          }
        });
    }

    /**
     * Counts onResume calls. Only the first one schedules the missed-order query.
     */
    public int resumeCount = 0;

    /**
     * The payment in progress. pay sets it, and PayTask, payCallback, onActivityResult and
     * onResume read it. PayTask dereferences it in its constructor, so it must be set before any
     * PayTask is built.
     */
    public PaymentParams payResult = null;

    /**
     * Sends one event holding a verdict, an age band, a fixed third field and, for positive ages,
     * the age itself. The verdict starts at a default, changes when the user is verified, and
     * takes a third value when the user is unverified and AppUtils' flag is on. In that last case
     * a separate event is also sent first.
     */
    public final void reportRealNameResult(boolean isRealName, int age){
        String verdict = StringDecryptor.decrypt2(new byte[]{}, 26);
        boolean debugEnabled = AppUtils.isFlagEnabled();
        if(isRealName){
            verdict = StringDecoder.decode(new byte[]{}, 41);
        }else{
            if(debugEnabled){
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 137), StringDecoder.decode(new byte[]{}, 15));
                PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),StringDecryptor.decrypt2(new byte[]{}, 97));
                verdict = StringDecryptor.decrypt2(new byte[]{}, 64);
            }
        }
        String s = StringDecoder.decode(new byte[]{}, 174);
        // Age 18 or over picks one band. Ages 1 to 17 with the flag on send a minors event with
        // its own map and pick another band. Age 0 or below, or a minor with the flag off, keeps
        // the default. For example, age 16 with the flag off keeps the default band.
        if (age >= 18){
            s = StringDecoder.decode(new byte[]{}, 119);
        } else if (age < 18 && age > 0) {
            if (debugEnabled){
                HashMap<String,String> mDetailI = new HashMap<String,String>();
                mDetailI.put(StringDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 160));
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 182), StringDecryptor.decrypt2(new byte[]{}, 218));
                PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),StringDecryptor.decrypt2(new byte[]{}, 164),mDetailI);
                s = StringDecoder.decode(new byte[]{}, 27);
            }
        }
        HashMap<String,String> mDetailI = new HashMap<String,String>();
        mDetailI.put(StringDecoder.decode(new byte[]{}, 142), verdict);
        mDetailI.put(StringDecoder.decode(new byte[]{}, 83), s);
        mDetailI.put(StringDecoder.decode(new byte[]{}, 185), StringDecryptor.decrypt2(new byte[]{}, 136));
        // A non-positive age adds no age field; age 20 adds "20".
        if (age > 0){
                String years = String.valueOf(age);
                mDetailI.put(StringDecryptor.decrypt2(new byte[]{}, 105), years);
        }

        Logger.logDebug(StringDecoder.decode(new byte[]{}, 75), StringDecryptor.decrypt2(new byte[]{}, 34));
        PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),StringDecoder.decode(new byte[]{}, 42),mDetailI);
    }

    /**
     * Acts only on request code 10086 and expects data and its bundle to be present for it. A true
     * result flag finishes payResult with status 0. Otherwise the status is 2 when the message
     * equals one decoded value and 1 for any other message. onPayFinish runs on both paths and
     * needs payResult to be set.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 157), StringDecryptor.decrypt2(new byte[]{}, 27));
        if (requestCode == 10086) {
            Bundle bundle = data.getBundleExtra(StringDecryptor.decrypt2(new byte[]{}, 22));
            String respCode = bundle.getString(StringDecoder.decode(new byte[]{}, 61));
            boolean payResult = bundle.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 102));
            String respMsg = bundle.getString(StringDecryptor.decrypt2(new byte[]{}, 119));
            bundle.getString(StringDecoder.decode(new byte[]{}, 68));
            if (payResult) {
                this.payResult.setStatus(0);
                this.payResult.setMessage(StringDecoder.decode(new byte[]{}, 57));
                onPayFinish(this.payResult);
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 27), StringDecoder.decode(new byte[]{}, 105) + respCode);
            } else {
                PaymentParams payResult1;
                String desc;
                if (StringDecoder.decode(new byte[]{}, 144).equals(respMsg)) {
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 5) + respCode);
                    this.payResult.setStatus(2);
                    payResult1 = this.payResult;
                    desc = StringDecryptor.decrypt2(new byte[]{}, 71);
                } else {
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 108), StringDecryptor.decrypt2(new byte[]{}, 196) + respCode);
                    this.payResult.setStatus(1);
                    payResult1 = this.payResult;
                    desc = StringDecoder.decode(new byte[]{}, 114);
                }
                payResult1.setMessage(desc);
                onPayFinish(this.payResult);
            }
        }
    }

    /**
     * Reads a stored boolean and returns at once when it is true. Otherwise it sends an event and
     * asks vivo for the channel source id. The callback stores a boolean true and the source id
     * under keys decoded there.
     */
    public final void initChannelInfo(){
        boolean channelIniated=KvStore.getBoolean(StringDecoder.decode(new byte[]{}, 181), false);
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 123), StringDecoder.decode(new byte[]{}, 32) + channelIniated);
        if (channelIniated){
            return;
        }
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 142), StringDecryptor.decrypt2(new byte[]{}, 27));
        PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),StringDecoder.decode(new byte[]{}, 134));
         VivoUnionSDK.getChannelInfo(new ChannelInfoCallback(){

            @Override
            public void onReadResult(String sourceId) {
                KvStore.putBoolean(StringDecryptor.decrypt2(new byte[]{}, 75),true);
                KvStore.putString(StringDecoder.decode(new byte[]{}, 167),sourceId);
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 59), StringDecryptor.decrypt2(new byte[]{}, 15) + sourceId);
                // An empty source id is stored but not passed to AccountManager, and the second
                // event is not sent.
                if(TextUtils.isEmpty(sourceId)){
                    return;
                }

                AccountManager.getInstance().saveChannelInfo(sourceId);
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 164), StringDecoder.decode(new byte[]{}, 71));
                PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),StringDecryptor.decrypt2(new byte[]{}, 6));
            }

        });
    }

    /**
     * The first resume schedules queryMissOrder 5 s later. A resume while payInProgress is true
     * waits 1 s on a new thread, then reports payResult with status -2 on the UI thread if the
     * payment is still open.
     */
    @Override
    public void onResume(Activity activity)
    {
        super.onResume(activity);
        resumeCount++;
        if(resumeCount == 1)
        {
            // new Handler() binds to the looper of the calling thread, which for onResume is the
            // main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 96));
                    queryMissOrder();
                }
            },5000L);
        }
        if(payInProgress ){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        SdkCore.getSdk().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again after the delay. If payCallback or
                                // onActivityResult finished the payment meanwhile, payInProgress
                                // is already false and no second result is sent.
                                if(payInProgress && payResult != null){
                                    payResult.setStatus(-2);
                                    onPayFinish(payResult);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Runs PayAgent's vivo privilege callback only when the intent carries an extra equal to the
     * decoded value. A null intent does nothing beyond the super call.
     */
    @Override
    public void onNewIntent(Intent paramIntent)
    {
        super.onNewIntent(paramIntent);
        if (paramIntent != null)
        {
            String actionType = paramIntent.getStringExtra(StringDecryptor.decrypt2(new byte[]{}, 234));
            if(StringDecoder.decode(new byte[]{}, 167).equals(actionType))
            {
                PayAgent.sharedInstance().runVivoPrivilegeCallback();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    /**
     * Every result path in this class ends here, so payInProgress is cleared before the base class
     * delivers the result.
     */
    @Override
    public void onPayFinish(PaymentParams paramPayResult)
    {
        payInProgress = Boolean.FALSE;
        super.onPayFinish(paramPayResult);
    }

    /**
     * Returns false when the context's class name equals the class name from AppConfig or the
     * launcher activity name, and true otherwise. For example, a context of the launcher activity
     * makes launchet true, the method returns false, and startLoginFlow goes on to log in.
     */
    public final boolean isNotLauncherActivity(Context context) {
        String manufer = AppConfig.getInstance().getActivityClassName();
        String launcherActivityName = getLauncherActivityName(context);
        String currentAciviteName = "";
        if(context != null){
            currentAciviteName = context.getClass().getName();
        }
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 237), StringDecoder.decode(new byte[]{}, 66) + manufer + StringDecoder.decode(new byte[]{}, 227) + currentAciviteName + StringDecoder.decode(new byte[]{}, 30) + launcherActivityName);
        boolean launchet = manufer.equals(currentAciviteName) || launcherActivityName.equals(currentAciviteName);
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 43), StringDecoder.decode(new byte[]{}, 182) + launchet);
        if(!launchet){
            return true;
        }
        return  false;
    }

    /**
     * A failure to get real-name info is ignored. On success, both values are logged and passed to
     * reportRealNameResult.
     */
    public final void checkRealName() {
        VivoUnionSDK.getRealNameInfo(SdkCore.getSdk().getActivity(), new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoFailed() {
                }

                @Override
                public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                    String s1 = StringDecryptor.decrypt2(new byte[]{}, 219) + isRealName + StringDecryptor.decrypt2(new byte[]{}, 183) + age;
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 101), s1);
                    reportRealNameResult(isRealName,age);
                }
            });
    }

    /**
     * Scheduled every 200 ms by scheduler. loginListener marks it finished, and its PollListener's
     * onComplete calls startLoginFlow.
     */
    public PollTask orderPoller = new PollTask();

    /**
     * Registered with SdkCore in startOrderPolling. Any result code only marks orderPoller
     * finished.
     */
    public SdkCore.ResultCallback loginListener = new SdkCore.ResultCallback()
    {
        @Override
        public void onResult(int c)
        {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 211), StringDecryptor.decrypt2(new byte[]{}, 242));
            orderPoller.setFinished(true);
        }
    };

    /**
     * The task starts with no initial delay, and each later run starts 200 ms after the previous
     * one ends. The returned future and the completion listener are then handed to orderPoller.
     */
    public final void startOrderPolling() {
        // 开始定时轮寻检测任务,目前设置间隔为200毫秒
        SdkCore.getSdk().registerResultCallback(loginListener);
        ScheduledFuture<?> future = scheduler.scheduleWithFixedDelay(orderPoller, 0L, 200L, TimeUnit.MILLISECONDS);
        orderPoller.setFuture(future);
        orderPoller.setListener(new PollTask.PollListener()
        {
            @Override
            public void onComplete()
            {
                startLoginFlow();
            }
        });
    }

    /**
     * Launches vivo login only in the main process, only when the context is the launcher or
     * configured activity, and only when AppUtils' flag is on. Otherwise it logs, or records code
     * 2 when the flag is off. When no login callback has set accountLoginDone within 15 s, login
     * is launched once more.
     */
    public final void startLoginFlow(){
        Context context = SdkCore.getSdk().getContext();
        if (ProcessUtils.isMainProcess(context)) {
            if(!isNotLauncherActivity(context)){
                boolean mLoginGo = AppUtils.isFlagEnabled();
                Logger.logTrace(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 187)+ mLoginGo);
                if(mLoginGo){
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 70));
                    PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),StringDecoder.decode(new byte[]{}, 58));
                    VivoUnionSDK.login(SdkCore.getSdk().getActivity());

                    // 15秒后仍未登录则再次拉起登录
                    MainThread.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!accountLoginDone){
                                Logger.logDebug(StringDecoder.decode(new byte[]{}, 34), StringDecryptor.decrypt2(new byte[]{}, 91));
                                VivoUnionSDK.login(SdkCore.getSdk().getActivity());
                            }
                        }
                    },15000L);
                }else{
                    recordEvent(StringDecoder.decode(new byte[]{}, 238),2);
                }
            }else{
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 255),StringDecryptor.decrypt2(new byte[]{}, 255));
            }
        }else{
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 0),StringDecoder.decode(new byte[]{}, 179));
        }
    }

    /**
     * Listener for the tip dialog shown after a cancelled login. Success logs, sends an event and
     * launches login again; failure finishes the activity and kills the app.
     */
    public AccountEventHandler accountListener = new AccountEventHandler() {
        @Override
        public void onSuccess() {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 51));
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 50), StringDecryptor.decrypt2(new byte[]{}, 185));
            PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),StringDecryptor.decrypt2(new byte[]{}, 197));
            VivoUnionSDK.login(SdkCore.getSdk().getActivity());
        }

        @Override
        public void onFailure() {
            AppUtils.finishAndKillApp(SdkCore.getSdk().getActivity());
        }

    };

    /**
     * Asks vivo for the missed orders of the saved open id. An empty id is only logged, and the
     * query is still sent with it.
     */
    public final void queryMissOrder() {
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 23),StringDecoder.decode(new byte[]{}, 227));
        String openID = getSavedOpenId();
        if(TextUtils.isEmpty(openID)){
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 79));
        }
        VivoUnionSDK.queryMissOrderResult(openID);
    }

    /**
     * Concatenates a date formatted from one timestamp, the last three digits of its milliseconds,
     * the first four characters of a formatted unsigned random int, and then decoded separators
     * with the app token and the cached IMEI. The payment token and its separator are appended
     * when the token is present. For example, millis ending in 567 contribute "567".
     */
    public final String buildTradeNo() {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(StringDecryptor.decrypt2(new byte[]{}, 106));
        long systime = System.currentTimeMillis();
        String s = String.valueOf(systime);
        String outTradeNo = "";
        outTradeNo = outTradeNo + simpledateformat.format(new Date(systime));
        outTradeNo = outTradeNo + s.substring(s.length() - 3, s.length());
        // Masking widens the int to a non-negative long; for example, -1 becomes 4294967295, so
        // the formatted text has no minus sign.
        long randomNumber = (new Random().nextInt()) & 0xffffffffL;
        outTradeNo = outTradeNo + String.format(StringDecryptor.decrypt2(new byte[]{}, 200), randomNumber).substring(0, 4);
        outTradeNo = outTradeNo + StringDecryptor.decrypt2(new byte[]{}, 237);
        outTradeNo = outTradeNo + DeviceInfoHelper.getAppTokenRaw();
        outTradeNo = outTradeNo + StringDecryptor.decrypt2(new byte[]{}, 174);
        outTradeNo = outTradeNo + DeviceInfoHelper.getCachedImei();
        if(payResult.getToken()!=null && payResult.getToken() != ""){
            outTradeNo = outTradeNo + StringDecoder.decode(new byte[]{}, 138);
            outTradeNo = outTradeNo + payResult.getToken();
        }
        return outTradeNo;
    }

    // 组装订单参数、签名并调起vivo支付
    public class PayTask {
        public ProgressDialog progressDialog;

        /**
         * The same getLocalizedText lookup that initSdk passes to the SDK. It is used both in the
         * signed params and in VivoPayInfo.
         */
        public String appId = PayAgent.sharedInstance().getLocalizedText(StringDecryptor.decrypt2(new byte[]{}, 182));

        /**
         * Key that SignUtils.sign uses with the order params to produce vivoSignature.
         */
        public String signKey;

        public String cpOrderNo;

        public String vivoSignature = null;

        /**
         * Reads payResult through buildTradeNo and the amount calls, so it can only be built after
         * pay has stored a payment.
         */
        public PayTask()
        {
            PayAgent.sharedInstance().getLocalizedText(StringDecoder.decode(new byte[]{}, 118));
            signKey = PayAgent.sharedInstance().getLocalizedText(StringDecryptor.decrypt2(new byte[]{}, 145));
            cpOrderNo = buildTradeNo();
            // A number of 64 characters or more is cut to its first 60 characters; one of 61 to 63
            // characters is kept whole.
            if (cpOrderNo.length() >= 64) {
                cpOrderNo = cpOrderNo.substring(0, 60);
            }
            Double.parseDouble(formatAmount(payResult.getCount()));
            String orderAmount = "" + payResult.getCount();
            payResult.getDesc();
            payResult.getDesc();
        }


        /**
         * Splits an amount into digits around decoded pieces. Amounts from 1 to 9 and from 10 to
         * 99 each get their own prefix. Amounts of 100 and up put a decoded separator between
         * amount/100 and the last two digits. Zero or a negative amount returns a fixed decoded
         * value. For example, 1234 gives first 12, mid 3 and end 4, so 12, the separator, then 3
         * and 4.
         */
        public final String formatAmount(int amount){
            if(amount > 0 && amount < 10) {
                return StringDecoder.decode(new byte[]{}, 47) + amount;
            }else if(amount >= 10 && amount < 100){
                return StringDecoder.decode(new byte[]{}, 220) + amount;
            }else if(amount >= 100){
                int first = amount/100;
                int mid = (amount%100)/10;
                int end = amount%10;
                return first + StringDecoder.decode(new byte[]{}, 68) + mid + end;
            }else{
                return StringDecryptor.decrypt2(new byte[]{}, 44);
            }
        }

        /**
         * Without a saved open id, sets needsLogin and launches vivo login instead of paying, and
         * the login success callback later builds a new PayTask. With an open id, it shows a
         * progress dialog, and after 500 ms it dismisses the dialog, builds the order, signs it
         * and sends it.
         */
        public void startPay()
        {
            String openId = getSavedOpenId();
            Logger.logTrace(StringDecoder.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 199) + openId);
            if(TextUtils.isEmpty(openId)){
                Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 28), StringDecryptor.decrypt2(new byte[]{}, 39));
                needsLogin = true;
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 33));
                PluginDispatcher.getInstance().event(SdkCore.getSdk().getContext(),StringDecryptor.decrypt2(new byte[]{}, 223));
                VivoUnionSDK.login(SdkCore.getSdk().getActivity());
            } else {
                progressDialog = ProgressDialog.show(SdkCore.getSdk().getContext(), StringDecoder.decode(new byte[]{}, 125), StringDecryptor.decrypt2(new byte[]{}, 242));
                // Used both as a signed param and as the notify URL in VivoPayInfo, so both carry
                // the same value.
                final String packageName = DeviceInfoHelper.transformWithKey(StringDecoder.decode(new byte[]{}, 227), StringDecryptor.decrypt2(new byte[]{}, 225));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }

                        // Read again after the delay and set as extUid in VivoPayInfo. It is not
                        // part of the signed map.
                        String openId = getSavedOpenId();
                        // The signature covers only these map entries plus the extInfo JSON string
                        // added below. The same values are then set on VivoPayInfo.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put(StringDecoder.decode(new byte[]{}, 175), appId);
                        params.put(StringDecryptor.decrypt2(new byte[]{}, 107), cpOrderNo);
                        params.put(StringDecryptor.decrypt2(new byte[]{}, 4), "" + payResult.getCount());
                        params.put(StringDecoder.decode(new byte[]{}, 245), payResult.getDesc());
                        params.put(StringDecryptor.decrypt2(new byte[]{}, 117), payResult.getDesc());
                        params.put(StringDecoder.decode(new byte[]{}, 208), packageName);
                        JSONObject extInfo = new JSONObject();
                        try
                        {
                            extInfo.put(StringDecoder.decode(new byte[]{}, 61), DeviceInfoHelper.getDeviceToken());
                            extInfo.put(StringDecoder.decode(new byte[]{}, 7), DeviceInfoHelper.getPackageName());
                            extInfo.put(StringDecoder.decode(new byte[]{}, 192), payResult.getImageUrl());
                            extInfo.put(StringDecryptor.decrypt2(new byte[]{}, 170), payResult.getToken());
                        }
                        catch(JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                        String extInfoStr = extInfo.toString();
                        params.put(StringDecoder.decode(new byte[]{}, 239), extInfoStr);
                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 85) + extInfo.toString());
                        vivoSignature = SignUtils.sign(params, signKey);

                        VivoPayInfo payInfo = new VivoPayInfo.Builder()
                                .setProductName(payResult.getDesc())
                                .setProductDesc(payResult.getDesc())
                                .setCpOrderNo(cpOrderNo)
                                .setNotifyUrl(packageName)
                                .setOrderAmount("" + payResult.getCount())
                                .setVivoSignature(vivoSignature)
                                .setAppId(appId)
                                .setExtInfo(extInfo.toString())
                                .setExtUid(openId)
                                .build();
                        Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 83), StringDecryptor.decrypt2(new byte[]{}, 13) + payInfo.toMapParams().toString());
                        // The payment result comes back through payCallback.
                        VivoUnionSDK.payV2(SdkCore.getSdk().getActivity(), payInfo, payCallback);
                    }
                }, 500L);

            }
        }
    }

    /**
     * Maps vivo's result code onto payResult. 0 is success, -1 sets status 2, and any other code
     * sets status 1; each of these ends in onPayFinish. -100 instead runs queryMissOrder and
     * returns, so payInProgress stays true.
     */
    public VivoPayCallback payCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int paramInt, OrderResultInfo paramOrderfo) {
            String s = StringDecryptor.decrypt2(new byte[]{}, 227) + paramOrderfo.getCpOrderNumber() + StringDecryptor.decrypt2(new byte[]{}, 40) + paramInt;
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 101), s);
            //支付成功
            if(paramInt == 0) {
                payResult.setStatus(0);
                payResult.setMessage(StringDecryptor.decrypt2(new byte[]{}, 111));
                String orderLog = StringDecryptor.decrypt2(new byte[]{}, 131) + payResult.getImageUrl();
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 167), orderLog);
                String transNo;
                // A null OrderResultInfo leaves an empty transaction number in both TaskManager
                // records.
                if (paramOrderfo != null) {
                    transNo = paramOrderfo.getTransNo();
                } else {
                    transNo = "";
                }
                // The success is recorded twice in TaskManager: as a task holding the transaction
                // number, and as AuthInfo pairing payResult's image URL with that number.
                // queryResultListener reads the AuthInfo back through getAuthInfo.
                TaskManager.getInstance().saveTask(StringDecoder.decode(new byte[]{}, 188), transNo);
                TaskManager taskManager = TaskManager.getInstance();
                AuthInfo.AuthInfoBuilder builder = new AuthInfo.AuthInfoBuilder();
                builder.setKey(payResult.getImageUrl());
                builder.setSecret(transNo);
                AuthInfo authInfo = builder.build();
                taskManager.registerCallback(StringDecryptor.decrypt2(new byte[]{}, 228), authInfo);
            } else {
                PaymentParams payResult1;
                String desc;
                if (paramInt == -1) {
                    Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 12), StringDecryptor.decrypt2(new byte[]{}, 253) + (paramOrderfo != null ? paramOrderfo.getProductPrice() : StringDecryptor.decrypt2(new byte[]{}, 18)));
                    payResult.setStatus(2);
                    payResult1 = payResult;
                    desc = StringDecoder.decode(new byte[]{}, 72);
                } else {
                    if (paramInt == -100) {
                        queryMissOrder();
                        return;
                    }
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 186) + (paramOrderfo != null ? paramOrderfo.getProductPrice() : StringDecoder.decode(new byte[]{}, 73)));
                    payResult.setStatus(1);
                    payResult1 = payResult;
                    desc = StringDecoder.decode(new byte[]{}, 163);
                }
                payResult1.setMessage(desc);
            }
            onPayFinish(payResult);
        }
    };

    // 补单查询结果回调：查询成功后上报订单完成并清除本地记录
    public ResultListener queryResultListener = new ResultListener() {
        // Unsuccessful outcomes return at once. The AuthInfo is looked up by the query's title, or
        // by "" when query is null. When it is found, its secret is the transaction number to
        // report and clear; when it is not, the result is only logged.
        @Override
        public void onResult(Outcome outcome, ContactProfile query) {
            String s = StringDecoder.decode(new byte[]{}, 36) + outcome.isSuccess();
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 226), s);
            if (!outcome.isSuccess()) {
                return;
            }
            String key = query != null ? query.getTitle() : "";
            AuthInfo authInfo = TaskManager.getInstance().getAuthInfo(StringDecryptor.decrypt2(new byte[]{}, 211), key);
            if (authInfo != null) {
                String transNo = authInfo.getSecret();
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 181), StringDecoder.decode(new byte[]{}, 196));
                VivoUnionSDK.reportOrderComplete(Arrays.asList(new String[]{transNo}), true);
                TaskManager.getInstance().clearTask(StringDecryptor.decrypt2(new byte[]{}, 73), transNo);
                TaskManager.getInstance().clearCallback(StringDecryptor.decrypt2(new byte[]{}, 114), transNo);
            } else {
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 11), StringDecoder.decode(new byte[]{}, 100));
            }
        }
    };

    /**
     * payInProgress is set before the init check, and onPayFinish clears it on both paths. Before
     * init, the payment fails at once with status -2. Otherwise paymentParams becomes payResult
     * before PayTask reads it.
     */
    @Override
    public void pay(Activity activity, PaymentParams paymentParams) {
        payInProgress = Boolean.TRUE;
        if (!this.isInited()) {
            paymentParams.setStatus(-2);
            this.onPayFinish(paymentParams);
        } else {
            this.payResult = paymentParams;
            new PayTask().startPay();
        }
    }

    /**
     * Only the role id, the level as a string and the role name reach vivo, with two empty strings
     * in the remaining slots. The server, extra JSON, battle power, VIP level and creation time
     * are ignored.
     */
    @Override
    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String serverId, String serverName, String extraJsonStr, int battlePower, int vipLevel, String createTime) {
        VivoRoleInfo roleInfo = new VivoRoleInfo(roleId, "" + roleLevel, roleName, "", "");
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }
}
