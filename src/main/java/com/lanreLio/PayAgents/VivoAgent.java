/*
 * Implements a payment agent that charges through the VivoUnionSDK after fetching a prepay order
 * from a remote order service. pay looks up the fee item for the requested id and price, stores
 * the params in mPayParams and starts GetPrepayIdTask. That task queries the order service in the
 * background and, back on the UI thread, hands the returned order number and signature to
 * VivoUnionSDK.pay. The outcome comes back through vivoPayCallback or onActivityResult, and both
 * map it onto mPayParams and call onPayFinish. mPayStates marks a payment handed to the SDK, so
 * onResume can close it with result -2 if no callback clears the flag within a second.
 */
package com.lanreLio.PayAgents;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.torletor.sdk.base.SocialSdkBase;
import com.torletor.agent.SocialManager;
import com.libSocial.Vivo.VivoUserInfo;
import com.libVigame.base.HttpUtil;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoAgent extends BasePayAgent {

    private static final String TAG = "VivoAgent";
    /**
     * Fee configuration file name, returned by getFeeInfoFileName.
     */
    public static final String PAYFILE = "feedata_vivo.xml";

    /**
     * Type and attribute codes returned by getPayType and getPayAttribute.
     */
    public static final int PAYTYPE = 107;
    public static final int PAYATTR = 3;

    /**
     * Request code for the permission dialog raised in checkAndRequestPermissions.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Reused scratch list of permissions still to ask for; it is cleared at the start of each
     * check.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    /**
     * True from the moment a prepay order is passed to VivoUnionSDK.pay until onPayFinish runs; it
     * is volatile because the onResume timer thread reads it.
     */
    private volatile Boolean mPayStates = false;
    /**
     * The payment in progress, set by pay before GetPrepayIdTask is built; the task's field
     * initialisers, genOrderNum and both result paths read it, and a second pay call replaces it
     * before the first is finished.
     */
    private PayParams mPayParams = null;

    public VivoAgent() {
        super();
    }

    @Override
    public boolean init(final Activity activity) {
        // Idempotent: once initialised, later calls return true without registering the callbacks
        // again.
        if (isInited()) {
            return true;
        }

        // Everything below depends on the fee table loaded here; if loading fails, init returns
        // false and nothing is registered.
        boolean rsp = initFeeInfo(activity);
        if (rsp) {
            //initialize application
            String gameId = mFeeInfo.getValue("App-ID");
            // The SDK is initialised only when App-ID is set and non-empty, but init still
            // succeeds without it.
            if (gameId != null && gameId.length() > 0) {
                // 调用SDK初始化接口
                VivoUnionSDK.initSdk(activity.getApplicationContext(), gameId, false);
            }

            //退出时调用
            PayManager.getInstance().setOpenExitGameCallback(new Runnable() {
                @Override
                public void run() {
                    // The exit flow is delegated to the SDK dialog; confirming calls
                    // onConfirmExitGame, and cancelling calls openCmExitGame.
                    VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                        @Override
                        public void onExitConfirm() {
                            // 退出游戏
                            PayManager.getInstance().onConfirmExitGame();
                        }

                        @Override
                        public void onExitCancel() {
                            // 返回游戏
                            PayManager.getInstance().openCmExitGame();
                        }
                    });
                }
            });
            //二次计费代码
            PayManager.getInstance().setSecondPay(2);
            // The second-charge callback builds a fresh PayParams that copies context, id, price
            // and description, marks it as the second attempt with payTimes 2, and runs it through
            // this agent's pay using the activity captured at init.
            PayManager.getInstance().setPaySecondCallback(new PayManager.PaySecondCallback() {
                @Override
                public void onPay(PayParams params) {
                    PayParams payParams = new PayParams();
                    payParams.setContext(params.getContext());
                    payParams.setPayId(params.getPayId());
                    payParams.setPayPrice(params.getPayPrice());
                    payParams.setPayDesc(params.getPayDesc());
                    payParams.setPayTimes(2);//设置为二次支付
                    payParams.setPayAgent(VivoAgent.this);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {// API 3: Android 1.5
                        VivoAgent.this.pay(activity, payParams);
                    }
                }
            });
            // Signals the base class that init is complete before returning true.
            onInitFinish();

            return true;
        }

        return false;
    }

    /**
     * On API 23 and later, asks for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE if either is not
     * granted; earlier versions return at once. The request is asynchronous, so pay continues
     * without waiting for the user's answer.
     */
    private void checkAndRequestPermissions() {
        boolean need = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!need)
            return;

        //pay sdk's PMS
        mNeedRequestPMSList.clear();
        int hasPhoneStatePermission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
        if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        int hasWriteExternalPermission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Only the missing permissions are requested; if both are already granted, no dialog
        // appears.
        if (mNeedRequestPMSList.size() > 0) {
            String[] temp = new String[mNeedRequestPMSList.size()];
            temp = mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(mActivity, temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onPayFinish(PayParams params) {
        // Clears the pending flag first so that the onResume timer will not report this payment
        // again.
        mPayStates = false;
        super.onPayFinish(params);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // A payment still pending when the activity returns gets one second for the SDK callback;
        // if mPayStates is still set after the sleep, the payment is closed with result -2. A
        // callback arriving inside that second calls onPayFinish, which clears the flag, so the
        // timer then does nothing.
        if (mPayStates) {
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        if (mPayStates && mPayParams != null) {
                            mPayParams.setPayResult(-2);
                            onPayFinish(mPayParams);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void pay(Activity activity, PayParams params) {
        // Permissions are requested before the init check, so even a payment that is rejected can
        // raise the dialog.
        checkAndRequestPermissions();
        // If the agent is not initialised, the payment ends at once with result -2.
        if (!isInited()) {
            params.setPayResult(-2);
            onPayFinish(params);
            return;
        }
        // The fee table entry matching both the id and the price supplies the pay code and
        // description; if there is no entry, the payment ends with result -3.
        FeeInfo.FeeItem mFeeItem = mFeeInfo.getFeeItem(params.getPayId(), params.getPayPrice());
        if (mFeeItem != null) {
            String payCode = mFeeItem.getCode();
            String payDesc = mFeeItem.getDesc();
            params.setPayCode(payCode);
            params.setPayDesc(payDesc);

            // Must be stored before GetPrepayIdTask is constructed, because the task's field
            // initialisers read mPayParams immediately.
            mPayParams = params;
            // From API 11 the task runs on the thread pool, so it does not queue behind other
            // AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// API 11: Android 3.0
                new GetPrepayIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {// API 3: Android 1.5
                new GetPrepayIdTask().execute();
            }
            return;
        }

        params.setPayResult(-3);
        onPayFinish(params);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Handles results delivered for request code 10086 with the same mapping as
        // vivoPayCallback: pay_result true gives 0, result code "6001" gives 2, and any other
        // failure gives 1.
        if (requestCode == 10086) {
            //支付回调
            Bundle bundle = data.getBundleExtra("pay_info");
            //订单号
            String transNo = bundle.getString("transNo");
            boolean result = bundle.getBoolean("pay_result");
            String payResultCode = bundle.getString("result_code");
            String msg = bundle.getString("pay_msg");

            if (result) {
                mPayParams.setPayResult(0);
                mPayParams.setReason("支付成功");
                onPayFinish(mPayParams);
            } else {
                if ("6001".equals(payResultCode)) {
                    mPayParams.setPayResult(2);
                    mPayParams.setReason("支付取消");
                } else {
                    mPayParams.setPayResult(1);
                    mPayParams.setReason("支付失败");
                }
                onPayFinish(mPayParams);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Receives the SDK payment outcome for the order started in onPostExecute and finishes
     * mPayParams. Result true maps to 0, result code "6001" maps to 2, and every other failure
     * maps to 1; onPayFinish then clears mPayStates.
     */
    VivoPayCallback vivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(String transNo, boolean result, String resultCode) {
            Log.i(TAG, " pay_result --- " + result + "  result_code " + resultCode);
            if (result) {
                mPayParams.setPayResult(0);
                mPayParams.setReason("支付成功");
                onPayFinish(mPayParams);
            } else {
                if ("6001".equals(resultCode)) {
                    mPayParams.setPayResult(2);
                    mPayParams.setReason("支付取消");
                } else {
                    mPayParams.setPayResult(1);
                    mPayParams.setReason("支付失败");
                }
                onPayFinish(mPayParams);
            }
        }
    };

    /**
     * Fetches a prepay order number and signature for mPayParams, then starts the SDK payment. All
     * fields below are initialised when the task is constructed on the caller's thread, so
     * mPayParams and the fee table must already be set; each task generates its own storeOrder
     * once.
     */
    class GetPrepayIdTask extends AsyncTask<Void, Void, Void> {

        Context context = mPayParams.getContext();

        String appid = mFeeInfo.getValue("App-ID");
        String cpid = mFeeInfo.getValue("Cp-ID");
        String cpkey = mFeeInfo.getValue("Cp-key");
        String storeOrder = genOrderNum();

        /**
         * The price in cents is converted to a decimal via getPrice; for example, 650 becomes
         * "6.50" and then 6.5.
         */
        double price = Double.parseDouble(getPrice(mPayParams.getPayPrice()));

        /**
         * The order service receives the raw integer price, for example "650", not the decimal
         * form.
         */
        String orderAmount = "" + mPayParams.getPayPrice();
        String orderTitle = mPayParams.getPayDesc();
        String orderDesc = mPayParams.getPayDesc();

        String vivoOrder = null;
        String vivoSignature = null;

        private ProgressDialog dialog;

        /**
         * Formats an amount in cents as a decimal string with two places: 5 gives "0.05", 45 gives
         * "0.45", and 1234 gives 12 + "." + 3 + 4 = "12.34". Zero or a negative amount gives "0".
         */
        private String getPrice(int price) {
            String temp = "0";
            if (price > 0 && price < 10) {
                temp = "0.0" + price;
            } else if (price >= 10 && price < 100) {
                temp = "0." + price;
            } else if (price >= 100) {
                temp = (price / 100) + "." + (price % 100) / 10 + (price % 10);
            }
            return temp;
        }

        /**
         * Builds the query string with each value URL-encoded as UTF-8; it returns null if that
         * encoding is unsupported, and doInBackground treats null as no request.
         */
        private String genProductArgs() {
            StringBuffer xml = new StringBuffer();
            try {
                xml.append("storeId=" + URLEncoder.encode(cpid, "UTF-8"));
                xml.append("&cpkey=" + URLEncoder.encode(cpkey, "UTF-8"));
                xml.append("&appId=" + URLEncoder.encode(appid, "UTF-8"));
                xml.append("&storeOrder=" + URLEncoder.encode(storeOrder, "UTF-8"));
                xml.append("&orderAmount=" + URLEncoder.encode(orderAmount, "UTF-8"));
                xml.append("&orderTitle=" + URLEncoder.encode(orderTitle, "UTF-8"));
                xml.append("&orderDesc=" + URLEncoder.encode(orderDesc, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }

            String result = xml.toString();
            // The arguments contain the cp key, so only the order number is logged
            Log.d(TAG, "genProductArgs: storeOrder=" + storeOrder);
            return result;
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground and shows a progress dialog that stays
            // until onPostExecute dismisses it.
            dialog = ProgressDialog.show(context, "提示", "正在获取预支付订单...");
        }

        @Override
        protected void onPostExecute(Void result) {
            // A missing value means the order request or its parsing failed; the payment ends with
            // result 1 and the SDK is never called.
            if (vivoOrder == null || vivoSignature == null) {
                mPayParams.setReason("支付失败，获取订单信息失败，请稍后再试");
                mPayParams.setPayResult(1);
                onPayFinish(mPayParams);
            } else {
                String userName = "";
                // The uid comes from the user info of social agent 7 and is used only when
                // getRetCode is 1; otherwise an empty uid is sent.
                SocialSdkBase base = SocialManager.getInstance().getAgent(7);
                if (base != null) {
                    VivoUserInfo info = (VivoUserInfo) base.getUserInfo();
                    if (info != null && info.getRetCode() == 1) {
                        userName = info.getAccountId();
                    }
                }

                VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                builder.setProductName(mPayParams.getPayDesc())
                        .setProductDes(mPayParams.getPayDesc())
                        .setProductPrice("" + mPayParams.getPayPrice())
                        .setVivoSignature(vivoSignature)
                        .setAppId(appid)
                        .setTransNo(vivoOrder)
                        .setUid(userName)
                        .setExtInfo("weibian");
                VivoPayInfo info = builder.build();
                Log.e(TAG, info.toMapParams().toString());
                // Set just before the SDK call, so that onResume can time out this payment if no
                // callback comes back.
                mPayStates = true;
                VivoUnionSDK.pay(mActivity, info, vivoPayCallback);
            }

            // The dialog is dismissed on both the success path and the failure path.
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = "http://order.example:8998/vresinfoNew?";
            String entity = genProductArgs();
            // If the argument string is empty, the request is skipped and both result fields stay
            // null, so onPostExecute reports failure.
            if (TextUtils.isEmpty(entity))
                return null;

            String result = HttpUtil.get(url + entity);
            Log.e(TAG, "HttpUtil.get(url)");
            // JSONObject.getString throws when a key is absent, so a response missing orderNumber
            // or accessKey ends in the catch. If only one of the pair was filled, the null check
            // in onPostExecute still fails.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String respCode = jsonObject.getString("respCode");
                    if (respCode != null) {
                        vivoOrder = jsonObject.getString("orderNumber");
                        vivoSignature = jsonObject.getString("accessKey");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "JSONException:" + e.getMessage());
                }
            }

            Log.e(TAG, "result:" + result);

            // The results reach onPostExecute through the task's fields, not through the return
            // value.
            return null;
        }
    }

    /**
     * Builds a store order number from a 14-digit local timestamp, the last three digits of the
     * epoch milliseconds and four random digits. Utils.get_prjid and Utils.get_imei follow, joined
     * with underscores, plus the user data when it is non-empty. It is called from
     * GetPrepayIdTask's initialiser, so mPayParams must already be set.
     */
    private String genOrderNum() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String orderNo = "";

        //yyyyMMddHHmmss＋毫秒＋随机数4位
        long currMilli_s = System.currentTimeMillis();
        String timestamp_s = String.valueOf(currMilli_s);

        orderNo += sDateFormat.format(new Date(currMilli_s));
        // The last three digits of the millisecond count are the milliseconds within the current
        // second; for example, a count ending in 123 gives "123".
        orderNo += timestamp_s.substring(timestamp_s.length() - 3, timestamp_s.length());

        Random rand = new Random();
        // Masking to 32 bits gives a value from 0 to 4294967295. "%04d" pads short values, so 7
        // becomes "0007", and the substring keeps the first four digits, so 123456789 gives
        // "1234".
        long random = rand.nextInt() & 0x00000000FFFFFFFFL;// treat the random int as unsigned
        String code = String.format("%04d", random);
        orderNo += code.substring(0, 4);

        orderNo += "_";
        orderNo += Utils.get_prjid();

        orderNo += "_";
        orderNo += Utils.get_imei();

        if (mPayParams.getUserdata() != null && !mPayParams.getUserdata().isEmpty()) {
            orderNo += "_";
            orderNo += mPayParams.getUserdata();
        }

        return orderNo;
    }

    /**
     * Forwards only the role id, the level as text and the name to the SDK, with two empty strings
     * for the remaining role fields; server, creation time, VIP level, diamonds and guild are not
     * passed on.
     */
    @Override
    public void reportUserGameInfo(String RoleID, String RoleName, int RoleLevel, String ServerId, String ServerName, String CreateTime, int VipLevel, int Diamonds, String GuildName) {
        // 创建角色信息对象
        VivoRoleInfo roleInfo = new VivoRoleInfo(RoleID, RoleLevel + "", RoleName, "", "");
        // 上报角色数据
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

}
