/*
 * Implements the SDK client on top of BaseSdkClient. initSdk stores the context, appId and start
 * time and sends an init report. Most other entry points either hand off to AccountManager,
 * VivoPayManager or MissOrderManager, or answer their callback at once with fixed values. The
 * missing-order calls depend on registerOrderResultEventHandler having run after initSdk, because
 * the handler is built from the stored context. exit confirms through a dialog and reports how
 * long has passed since initSdk, and getRealNameInfo loads and parses a RealNameInfo through
 * FileDownloader.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.order.MissOrderManager;
import com.vivo.sdkplugin.push.MessageCache;
import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.AppConfig;
import com.vivo.unionsdk.auth.AccountManager;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.pay.VivoPayManager;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataLoadError2;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.net.FileDownloader;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.url.WebCookieUtils;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class UnionSdkImpl extends BaseSdkClient {

    /**
     * Set only by initSdk, and only when not inOtherProcess. jumpTo, exit, queryOrderResult,
     * reportOrderComplete and registerOrderResultEventHandler all read it, so they expect initSdk
     * to have run first.
     */
    private Context context;

    /**
     * Null until registerOrderResultEventHandler runs. While it is null, queryOrderResult throws
     * and reportOrderComplete returns without doing anything.
     */
    private MissOrderManager orderHandler;
    /**
     * Time in milliseconds at which initSdk stored its state. exit subtracts it from the current
     * time, and it stays 0 if initSdk returned early.
     */
    private long initTime;

    /**
     * Result of the real-name query, built only by the parser in getRealNameInfo from two integer
     * JSON fields.
     */
    public static class RealNameInfo extends DataResult {
        public int resultCode;
        public int verifyStatus;

        /**
         * The constructor is private, so only code inside UnionSdkImpl, such as the parser in
         * getRealNameInfo, can create instances.
         */
        private RealNameInfo() {}

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setVerifyStatus(int verifyStatus) {
            this.verifyStatus = verifyStatus;
        }

        public int getVerifyStatus() {
            return verifyStatus;
        }
        /**
         * Both conditions must hold. For example, 200 with status 1 succeeds, while 200 with -1,
         * or 500 with 1, fails.
         */
        public boolean isSuccess(){
            return resultCode == 200 && verifyStatus!=-1 ;
        }


    }

    @Override
    public void initSdk(
            Context activityContext,
            String appId,
            Map<String, String> configInfo,
            SdkInitCallback sdkInitCallback,
            InitCallback initCallback
    ) {
        // The base call runs first, and the lines below read the inherited inOtherProcess flag and
        // configInfo field after it.
        super.initSdk(activityContext, appId, configInfo, sdkInitCallback, initCallback);

        // In this case only a debug line is logged, so context, appId and initTime stay unset and
        // the later calls that need them will not work.
        if (inOtherProcess) {
            LOG.d(StringDecoder.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 218));
            return;
        }
        // AccountManager receives the inherited configInfo field, not the configInfo parameter.
        AccountManager.getInstance().init(activityContext, this.configInfo);
        this.context = activityContext;
        this.appId = appId;
        MessageCache.getInstance().init(context);
        // The same timestamp goes into the init report below and is later used by exit to measure
        // elapsed time.
        initTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(new byte[]{}, 96), String.valueOf(initTime));
        map.put(StringDecoder.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 92));
        map.put(StringDecryptor.decode(new byte[]{}, 61), StringDecryptor.decode(new byte[]{}, 239));

        PayReporter.reportWithChannel(map, context, 1, context.getPackageName(), null);
    }

    @Override
    public void login(final Activity activityContext) {
        // Login does not run on the calling thread; LoginWorker receives this client and the
        // activity on a worker thread.
        ThreadUtils.runOnWorkerThread(new LoginWorker(this, activityContext));
    }


    @Override
    public PushMessage getUserInfo(String spareParam) {
        // spareParam is ignored; the result is whatever account info AccountManager currently
        // holds.
        return AccountManager.getInstance().getAccountInfo();
    }


    @Override
    public void payV2(Activity activityContext, VivoPayInfo payInfo, VivoPayCallback payCallback) {
        VivoPayManager.getInstance().startPay(activityContext, payInfo, payCallback);
    }

    @Override
    public void recharge(Activity activityContext, VivoRechargeInfo rechargeInfo, VivoPayCallback payCallback) {
        // Recharge is not performed: the callback always gets code -11 with no data, and the pay
        // manager is never called.
        payCallback.onVivoPayResult(-11, null);
    }

    @Override
    public void payNowV2(Activity activityContext, VivoPayInfo payInfo, VivoPayCallback payCallback, int payUseGuide) {
        VivoPayManager.getInstance().startPayForResult(activityContext, payInfo, payCallback, payUseGuide);
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback callback) {
        // Community info is always answered as unavailable, with empty strings.
        callback.onCommunityResult(false, "", "");
    }
    @Override
    public void queryVibrateStatus(VibrateStatusCallback callback) {
        // Vibrate status is always reported as the fixed value 3.
        callback.onReceivedVibrateStatus(3);
    }

    private String appId;

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        AccountManager.getInstance().registerCallback(activity,callback);
    }

    @Override
    public void jumpTo(VivoConstants.JumpType type) {
        // The jump type is ignored; a short toast is shown with the stored context, which is null
        // if initSdk has not run.
        Toast.makeText(context, StringDecoder.decode(new byte[]{}, 130), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void exit(final Activity activity, final VivoExitCallback vivoExitCallback) {
        // With a null activity or callback, the method returns silently and no dialog or report is
        // made.
        if (activity == null || vivoExitCallback == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle(StringDecoder.decode(new byte[]{}, 141));
        dialog.setNegativeButton(StringDecryptor.decode(new byte[]{}, 80), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Cancel only dismisses the dialog and notifies the callback; no report is sent.
                arg0.cancel();
                vivoExitCallback.onExitCancel();
            }
        });
        dialog.setPositiveButton(StringDecryptor.decode(new byte[]{}, 196), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // On confirm, the callback is notified, the pay manager is cleared and an exit
                // report is sent. The elapsed time is now minus initTime; for example, init at
                // 1000 ms and confirm at 61000 ms reports 60000.
                arg0.cancel();
                vivoExitCallback.onExitConfirm();
                VivoPayManager.getInstance().clear();
                long initDuration = System.currentTimeMillis() - initTime;
                HashMap<String, String> map = new HashMap<>();
                map.put(StringDecoder.decode(new byte[]{}, 49), String.valueOf(System.currentTimeMillis()));
                map.put(StringDecoder.decode(new byte[]{}, 117), StringDecoder.decode(new byte[]{}, 66));
                map.put(StringDecryptor.decode(new byte[]{}, 243), String.valueOf(initDuration));
                PayReporter.reportWithChannel(map, context, 1, context.getPackageName(), null);
            }
        }).setCancelable(false);
        AlertDialog create = dialog.create();
        create.setCanceledOnTouchOutside(false);
        create.show();
    }

    @Override
    public void queryOrderResult(String transNo) {
        // Calling this before a handler is registered is an error and throws.
        if (null == orderHandler) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 255));
        }
        // The query is posted to the UI thread, while the event report below is sent straight from
        // the calling thread.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                orderHandler.queryMissOrders(transNo, appId);
            }
        });
        String[] params = new String[]{StringDecoder.decode(new byte[]{}, 18)};
        PayReporter.reportEvent(context, StringDecryptor.decode(new byte[]{}, 181), params);
    }

    @Override
    public void reportOrderComplete(final List<String> transNo, boolean result) {
        if (null == orderHandler) {
            return;
        }
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                orderHandler.reportOrderInfo(transNo, appId);
            }
        });
        // Joins the ids with a separator string from StringDecoder. For example, a, b, c becomes
        // a, separator, b, separator, c; a single id appears alone, and an empty list gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < transNo.size(); i++) {
            if (i < transNo.size() - 1) {
                builder.append(transNo.get(i));
                builder.append(StringDecoder.decode(new byte[]{}, 12));
            } else {
                builder.append(transNo.get(i));
            }
        }

        // The containsAny result picks which of two values is reported. An empty list produces an
        // empty string, so no report is sent.
        boolean isOK = orderHandler.containsAny(transNo);
        if (!TextUtils.isEmpty(builder.toString())) {
            PayReporter.reportEvent(context, StringDecryptor.decode(new byte[]{}, 222),
                    isOK ? StringDecoder.decode(new byte[]{}, 252) : StringDecoder.decode(new byte[]{}, 112),
                    builder.toString());
        }
    }

    @Override
    public void registerOrderResultEventHandler(Context context, final MissOrderEventHandler handler) {
        // Registering before initSdk has stored a context in the main process throws. In another
        // process, the call is simply ignored.
        if (this.context == null && !inOtherProcess) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 161));
        }
        if (inOtherProcess) {
            return;
        }
        orderHandler = new MissOrderManager(this.context, handler);
        // Each registration replaces the previous handler and turns on sandbox mode in
        // VivoPayManager.
        VivoPayManager.getInstance().setSandbox(true);
    }

    @Override
    public void registerSecretaryHandler(final Context context, final SecretaryHandler handler) {
        // A null handler throws. Any other handler is told at once that the feature is disabled,
        // with code 4.
        if (null == handler) {
            throw new RuntimeException(StringDecryptor.decode(new byte[]{}, 105));
        }
        handler.onSecretaryEnable(false, 4);
    }

    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
    }

    @Override
    public void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The request parameters take the routing key and title from the PushMessage parsed for
        // AppConfig.ORDER_INFO_KEY, plus the account's general parameters.
        PushMessage push = WebCookieUtils.parseOrderInfo(AppConfig.ORDER_INFO_KEY);

        params.put(StringDecryptor.decode(new byte[]{}, 56), push.getRoutingKey());
        params.put(StringDecoder.decode(new byte[]{}, 57), push.resolveTitle());
        UrlHelpers.appendAccountGeneralParams(activity, params);
        DataLoadCallback loadCallback = new DataLoadCallback() {
            @Override
            public void onDataLoadFailed(DataLoadError2 errorCode) {
                callback.onGetRealNameInfoFailed();
            }

            @Override
            public void onDataLoadSucceeded(DataResult result) {
                // The cast relies on the result being the object built by the parser below. Even
                // on success, the outcome follows RealNameInfo.isSuccess.
                RealNameInfo realNameInfo = (RealNameInfo) result;
                int verifyStatus = realNameInfo.getVerifyStatus();
                if (realNameInfo.isSuccess()) {
                    callback.onGetRealNameInfoSucc(true, verifyStatus);
                } else {
                    callback.onGetRealNameInfoFailed();
                }


            }
        };
        DataParser parser = new DataParser() {
            @Override
            public DataResult parseData(JSONObject jsonObject) {
                RealNameInfo realNameInfo = new RealNameInfo();
                // Both fields are read with JsonParser.getInt and stored for isSuccess to check.
                realNameInfo.setResultCode(JsonParser.getInt(jsonObject, StringDecryptor.decode(new byte[]{}, 7)));
                realNameInfo.setVerifyStatus(JsonParser.getInt(jsonObject, StringDecoder.decode(new byte[]{}, 37)));

                return realNameInfo;
            }

            @Override
            public boolean ignorResultCodeCheck() {
                return true;
            }
        };
        String url = StringDecoder.decode(new byte[]{}, 150);
        FileDownloader.load(url, params, loadCallback, parser);
    }
}
