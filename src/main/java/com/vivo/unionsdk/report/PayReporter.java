/*
 * Sends payment results and general events to a reporting backend. reportPayInfo fills a parameter
 * map with device ids, model, app id, order numbers and channel, and posts it through
 * FileDownloader to AppConfig.payInfoUrl. The parsed response decides whether a success or a
 * failure pay result follows. Pay results pass through sendPayResult into reportEvent, which
 * numbers its extra values as positional parameters. reportWithPackageInfo then adds the push
 * routing data cached for the calling package before ReportParams.sendReport is called. The other
 * report methods forward straight to ReportParams.sendReport, except reportBasicInfo and
 * reportNoop.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.push.MessageCache;
import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.AppConfig;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataLoadError2;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.net.FileDownloader;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReporter {

    public static void reportPayResult(Context context, boolean isSuccess, String content) {
        sendPayResult(context, isSuccess, content);
    }

    private static void sendPayResult(Context context, boolean isSuccess, String content) {
        // The event name that reportEvent receives comes from a decrypted constant, not from the
        // caller.
        String payResult = StringDecryptor.decrypt2(new byte[]{}, 126);
        String version;
        // If the host app's version name cannot be read, the method returns and no pay result is
        // reported at all.
        try {
            version = Helpers.getAppVersionName(context, context.getPackageName());
        } catch (Exception e) {
            return;
        }
        String success;
        // The boolean becomes one of two decrypted strings because reportEvent only accepts string
        // parameters.
        if (isSuccess) {
            success = StringDecryptor.decrypt2(new byte[]{}, 214);
        } else {
            success = StringDecryptor.decrypt2(new byte[]{}, 72);
        }
        try {
            // The values become numbered parameters 1 to 4 in reportEvent: version, success
            // string, content, then connection type. Any exception thrown while building or
            // sending them is swallowed.
            String connType = NetworkUnit.getConnectionType(context);
            reportEvent(context, payResult, version, success, content, connType);
        } catch (Exception e) {
            // Reporting is best-effort; failures are ignored.
        }
    }

    public static void reportPayInfo(final Context context, VivoPayInfo vivoPayInfo) {
        HashMap<String, String> params = new HashMap<>();
        ReportParams.fillDeviceIds(params, context);
        String model = Device.getProductName();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 72), model);
        params.put(StringDecoder.decode(new byte[]{}, 77), StringDecryptor.decrypt2(new byte[]{}, 198));
        String vivoAppId = vivoPayInfo.getAppId();
        params.put(StringDecoder.decode(new byte[]{}, 70), vivoAppId);
        // Order numbers are added only when they are non-empty, so a missing number drops the key
        // instead of sending a blank value.
        if (!TextUtils.isEmpty(vivoPayInfo.getTransNo())) {
            String vivoOrderNo = vivoPayInfo.getTransNo();
            params.put(StringDecryptor.decrypt2(new byte[]{}, 37), vivoOrderNo);
        }
        if (!TextUtils.isEmpty(vivoPayInfo.getCpOrderNo())) {
            String cpOrderNo = vivoPayInfo.getCpOrderNo();
            params.put(StringDecryptor.decrypt2(new byte[]{}, 170), cpOrderNo);
        }
        String channel = ChannelInfoLoader.getInstance().getChannelInfo();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 72), channel);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 159), StringDecryptor.decrypt2(new byte[]{}, 205));
        FileDownloader.download(AppConfig.payInfoUrl, params, new DataLoadCallback() {
            @Override
            public void onDataLoadSucceeded(DataResult dataResult) {
                // A null parse result or any code other than 200 counts as failure. For example,
                // code 500 with message "m" reports (false, "m"), and a null result reports
                // (false, "").
                if (dataResult == null || dataResult.getCode() != 200) {
                    String info = "";
                    if (dataResult != null) {
                        info = dataResult.getMessage();
                    }
                    PayReporter.reportPayResult(context, false, info);
                    return;
                }
                // On success the reported content is the current channel info, not anything taken
                // from the response.
                PayReporter.reportPayResult(context, true, ChannelInfoLoader.getInstance().getChannelInfo());
            }

            @Override
            public void onDataLoadFailed(DataLoadError2 error2) {
                // A transport failure reports the error's own message as the failure content.
                PayReporter.reportPayResult(context, false, error2.getMessage());
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject jsonObject) throws JSONException {
                // The message and code are copied only when their keys are present. A response
                // without a code keeps DataResult's default, which the callback then compares
                // against 200. A null JSON object yields null, which the callback treats as
                // failure.
                if (jsonObject != null) {
                    DataResult dataResult = new DataResult();
                    if (jsonObject.has(StringDecoder.decode(new byte[]{}, 241))) {
                        dataResult.setMessage(jsonObject.getString(StringDecoder.decode(new byte[]{}, 49)));
                    }
                    if (jsonObject.has(StringDecryptor.decrypt2(new byte[]{}, 97))) {
                        dataResult.setCode(jsonObject.getInt(StringDecryptor.decrypt2(new byte[]{}, 188)));
                    }
                    return dataResult;
                }
                return null;
            }
        });
    }

    public static void reportBasicInfo(final Context context) {
        // Only obtains the ReportParams instance; this method sends nothing itself.
        ReportParams.getInstance(context);
    }

    // Intentionally does nothing.
    public static void reportNoop(Context context, String event) {
    }

    public static void reportEvent(Context context, String event, String... param) {
        // Nothing is sent when the event is empty or the context is null. Extra values are keyed
        // as a decrypted prefix plus a 1-based index, so values (a, b, c) become prefix1=a,
        // prefix2=b and prefix3=c alongside the event key.
        if (!TextUtils.isEmpty(event) && context != null) {
            HashMap<String, String> params = new HashMap();
            params.put(StringDecryptor.decrypt2(new byte[]{}, 230), event);
            for (int i = 1; i <= param.length; i++) {
                params.put(StringDecryptor.decrypt2(new byte[]{}, 180) + i, param[i - 1]);
            }
            reportWithPackageInfo(params, context);
        }
    }

    public static void reportWithPackageInfo(HashMap<String, String> params, Context context) {
        String packageName = context.getPackageName();
        // When a push message is cached for this package, its routing key and content are passed
        // on. Otherwise both values stay null. The app type comes from
        // UnionSdkManager.queryAppType.
        PushMessage message = MessageCache.getInstance().getMessageByPackage(packageName);
        String rid = null;
        String taskId = null;
        if (message != null) {
            rid = message.getRoutingKey();
            taskId = message.getContent();
        }
        reportFull(params, context, UnionSdkManager.queryAppType(context, packageName), packageName, rid, taskId, true);
    }

    /**
     * Always sends with the flag set to true and no app id.
     */
    public static void reportWithChannel(HashMap<String, String> params, Context context, int appType, String rid, String taskId) {
        reportWithFlag(params, context, appType, rid, taskId, true);
    }

    /**
     * The extra string is passed into the appid slot of reportFull.
     */
    public static void reportWithExtra(HashMap<String, String> params, Context context, int appType, String rid, String taskId, String extra) {
        reportFull(params, context, appType, rid, taskId, extra, true);
    }

    public static void reportWithFlag(HashMap<String, String> shellParams, Context context, int appType, String rid, String taskId, boolean flag) {
        ReportParams.sendReport(shellParams, context, appType, rid, taskId, null, flag);
    }

    public static void reportFull(HashMap<String, String> shellParams, Context context, int appType, String rid, String taskId, String appid, boolean flag) {
        ReportParams.sendReport(shellParams, context, appType, rid, taskId, appid, flag);
    }
}
