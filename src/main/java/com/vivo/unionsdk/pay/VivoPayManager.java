/*
 * Runs one payment at a time through a lazily created singleton. startPay or startPayForResult
 * clears the previous order, stores the pay info and callback, builds a parameter map, appends it
 * to a base URL and opens that URL through AccountManager. onResume reopens the same URL while an
 * order is active, recordResult stores the outcome the pay page reports, and finishPay hands that
 * outcome (or a -1 default) to the callback, reports it and clears the order. Channel info and the
 * sandbox flag persist across orders and shape the parameters of every later payment. finishPay
 * reads payInfo and payCallback, so a start call must come before it.
 */
package com.vivo.unionsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.auth.AccountManager;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.url.WebCookieUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class VivoPayManager {
    /**
     * Created on first getInstance call and kept for the process lifetime.
     */
    private static VivoPayManager instance = null;
    /**
     * Not touched by resetState, only by clear and the two setters; while null, addChannelParams
     * adds nothing.
     */
    private ChannelInfo channelInfo;
    /**
     * Survives both resetState and clear, and is read only while a URL is being built.
     */
    private boolean sandbox;
    private VivoPayInfo payInfo;
    /**
     * Stays null until recordResult runs; finishPay then builds a default result with code -1.
     */
    private OrderResultInfo orderResult;
    /**
     * Kept after opening so onResume can reopen exactly the same page.
     */
    private String payUrl;
    private VivoPayCallback payCallback;
    private boolean paying;

    // Number of times the pay page was reopened; each one skips one finishPay call.
    private int pendingCount;

    /**
     * Synchronized so two threads cannot each create and keep a separate instance.
     */
    public synchronized static VivoPayManager getInstance() {
        if (instance == null) {
            instance = new VivoPayManager();
        }
        return instance;
    }

    /**
     * Clears only per-order state; payCallback, channelInfo and sandbox keep their values.
     */
    private void resetState() {
        paying = false;
        orderResult = null;
        payUrl = null;
        payInfo = null;
        pendingCount = 0;
    }

    public boolean isPaying() {
        return paying;
    }

    /**
     * Same as resetState, and also drops the channel info, so later payments carry no channel
     * parameters.
     */
    public void clear(){
        resetState();
        channelInfo = null;
    }

    /**
     * Sends the start event with an empty argument array.
     */
    private void notifyPayStart(Context context){
        String[] msg = {
        };
        PayReporter.reportEvent(context, StringDecryptor.decrypt2(new byte[]{}, 232), msg);
    }

    public void setChannelConfig(String channelConfig){
        channelInfo = WebCookieUtils.parseAccountInfo(channelConfig);
    }

    /**
     * A null message is ignored; the app id fills both of the first two ChannelInfo arguments.
     */
    public void setPluginPayInfo(PushMessage info) {
        if (info == null) return;
        channelInfo = new ChannelInfo(info.getAppId(), info.getAppId(), info.getChannel());
        AccountManager.getInstance().setAccountInfo(info);
    }

    public void startPay(Activity context, VivoPayInfo payInfo, VivoPayCallback callback) {
        // Reset first so a result or pending count from an earlier order cannot reach this order's
        // callback.
        resetState();

        payCallback = callback;
        this.payInfo = payInfo;

        PayReporter.reportPayInfo(context, payInfo);

        // 支付 URL
        Map<String, String> paramsMap = payInfo.toMapParams();
        // Entries added after toMapParams replace any of its entries with the same key, because
        // Map.put overwrites.
        paramsMap.put(StringDecoder.decode(new byte[]{}, 126), StringDecryptor.decrypt2(new byte[]{}, 69));
        String price = payInfo.getOrderAmount();
        paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 217), price);
        String productDecs = payInfo.getProductDesc();
        paramsMap.put(StringDecoder.decode(new byte[]{}, 147), productDecs);
        paramsMap.put(StringDecoder.decode(new byte[]{}, 206), StringDecoder.decode(new byte[]{}, 89));
        // An empty or null trans number selects one fixed entry and a present one selects a
        // different entry, so exactly one of the two is added.
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 45), StringDecoder.decode(new byte[]{}, 38));
        } else {
            paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 148), StringDecryptor.decrypt2(new byte[]{}, 244));
        }
        // Runs after the price and description entries, so a channel value wins over an earlier
        // entry with the same key.
        addChannelParams(paramsMap);
        String vunionSdkCode = Helpers.formatPackageVersion(context);
        paramsMap.put(StringDecoder.decode(new byte[]{}, 120), vunionSdkCode);
        paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 204), StringDecoder.decode(new byte[]{}, 30));
        // The sandbox flag picks between two fixed values for the same key.
        paramsMap.put(StringDecoder.decode(new byte[]{}, 157), sandbox ? StringDecoder.decode(new byte[]{}, 55) : StringDecoder.decode(new byte[]{}, 103));

        Map<String, String> extraMap = payInfo.getExtraMap();
        // Without an extra map, or when it lacks the checked key, no order-number entry is added.
        if (extraMap != null) {
            if (extraMap.containsKey(StringDecoder.decode(new byte[]{}, 44))) {
                String orderNo = extraMap.get(StringDecryptor.decrypt2(new byte[]{}, 182));
                paramsMap.put(StringDecoder.decode(new byte[]{}, 45), orderNo);
            }
        }

        payUrl = UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 35), paramsMap);
        // Set before the page opens, so isPaying already returns true while it is showing.
        paying = true;
        AccountManager.getInstance().jumpToUrl(context, payUrl, 1);

        // Passes the application context, so the report does not depend on the Activity.
        notifyPayStart(context.getApplicationContext());
    }

    private void addChannelParams(Map<String, String> paramsMap){
        // Does nothing on a null map or before any channel info is set.
        if(paramsMap != null && channelInfo != null){
            String channel = channelInfo.getChannel();
            paramsMap.put(StringDecoder.decode(new byte[]{}, 241), channel);

            String appInnerId = channelInfo.getAppInnerId();
            paramsMap.put(StringDecoder.decode(new byte[]{}, 231), appInnerId);

            String source = channelInfo.getSource();
            paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 75), source);
        }
    }

    /**
     * Same flow as startPay, plus the request code as a string entry, for example 42 becomes "42";
     * the extra-map step is not done here.
     */
    public void startPayForResult(Activity context, VivoPayInfo payInfo, VivoPayCallback callback, int requestCode) {
        resetState();

        payCallback = callback;
        this.payInfo = payInfo;

        PayReporter.reportPayInfo(context, payInfo);

        // 支付 URL
        Map<String, String> paramsMap = payInfo.toMapParams();
        paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 147), StringDecryptor.decrypt2(new byte[]{}, 241));

        String requestCodeStr = String.valueOf(requestCode);
        paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 163), requestCodeStr);
        String price = payInfo.getOrderAmount();
        paramsMap.put(StringDecoder.decode(new byte[]{}, 160), price);
        String productDecs = payInfo.getProductDesc();
        paramsMap.put(StringDecoder.decode(new byte[]{}, 120), productDecs);
        paramsMap.put(StringDecoder.decode(new byte[]{}, 100), StringDecoder.decode(new byte[]{}, 85));
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            paramsMap.put(StringDecoder.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 123));
        } else {
            paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 38), StringDecryptor.decrypt2(new byte[]{}, 201));
        }
        addChannelParams(paramsMap);
        String vunionSdkCode = Helpers.formatPackageVersion(context);
        paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 97), vunionSdkCode);
        paramsMap.put(StringDecoder.decode(new byte[]{}, 24), StringDecoder.decode(new byte[]{}, 136));
        paramsMap.put(StringDecryptor.decrypt2(new byte[]{}, 10), sandbox ? StringDecryptor.decrypt2(new byte[]{}, 19) : StringDecryptor.decrypt2(new byte[]{}, 249));

        payUrl = UrlHelpers.appendParams(StringDecryptor.decrypt2(new byte[]{}, 61), paramsMap);
        paying = true;
        AccountManager.getInstance().jumpToUrl(context, payUrl, 1);

        notifyPayStart(context.getApplicationContext());
    }

    /**
     * Acts only while an order is active. Each reopen adds one to pendingCount, so the finishPay
     * call caused by the earlier page closing is skipped: after two resumes, the first two
     * finishPay calls return early and the third delivers the result.
     */
    public void onResume(Activity context) {
        if (!TextUtils.isEmpty(payUrl) && payInfo != null) {
            pendingCount++;
            AccountManager.getInstance().jumpToUrl(context, payUrl, 1);
        }
    }

    public void recordResult(int resultCode, String cpOrderNumber, String transNo) {
        // Ignored when no order is active; a second call replaces the first result.
        if (payInfo == null || payCallback == null) return;

        String msg = StringDecryptor.decrypt2(new byte[]{}, 194) + resultCode + StringDecoder.decode(new byte[]{}, 33) + cpOrderNumber + StringDecryptor.decrypt2(new byte[]{}, 183) + transNo;
        LOG.d(StringDecoder.decode(new byte[]{}, 17), msg);

        // The price comes from the stored pay info, not from the caller.
        orderResult = new OrderResultInfo.Builder().transNo(transNo)
                .cpOrderNumber(cpOrderNumber)
                .productPrice(payInfo.getOrderAmount())
                .resultCode(resultCode).build();
    }

    public void finishPay(Context context) {
        // Consumes one skip per reopened page, so the callback fires only once, for the last page.
        if(pendingCount > 0) {
            pendingCount--;
            return;
        }

        if (orderResult == null) {
            orderResult = new OrderResultInfo.Builder()
                    .transNo(payInfo.getTransNo())
                    .cpOrderNumber(payInfo.getCpOrderNo())
                    .productPrice(payInfo.getOrderAmount())
                    .resultCode(-1).build();
        }

        // The callback gets the recorded code, while the report below uses the pay info's trans
        // number rather than the result's.
        payCallback.onVivoPayResult(orderResult.getResultCode(), orderResult);
        reportResult(context, orderResult.getResultCode(), payInfo.getTransNo());

        String msg = StringDecryptor.decrypt2(new byte[]{}, 8) + orderResult.getResultCode() + StringDecryptor.decrypt2(new byte[]{}, 211) + orderResult.getTransNo();
        LOG.d(StringDecryptor.decrypt2(new byte[]{}, 187), msg);

        // Clears the order, so a later onResume no longer reopens the page.
        resetState();
    }

    private void reportResult(Context context, int resultCode, String transNo) {
        // Event arguments are a fixed label, the result code as text, and the trans number.
        String[] msg = {
                StringDecoder.decode(new byte[]{}, 172),
                String.valueOf(resultCode),
                transNo
        };
        PayReporter.reportEvent(context, StringDecoder.decode(new byte[]{}, 178), msg);
    }

    /**
     * Takes effect on the next start call, since the flag is read only while the URL is being
     * built.
     */
    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }
}
