/*
 * Collects orders returned by a server query and hands them to a host-supplied handler.
 * queryMissOrders sends device, app and account parameters to a server, and its parser passes the
 * returned array to handleMissOrders. handleMissOrders builds OrderResultInfo objects, reports an
 * event, caches their transaction numbers and then calls the handler. The cached numbers are
 * shared state: cacheTransNos replaces them and containsAny checks other lists against them.
 * reportCompleteOrders and sendQueryOrderCommand send commands through the shared CommandClient,
 * while reportOrderInfo posts transaction numbers to a report URL whose response is only logged.
 */
package com.vivo.sdkplugin.order;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.AppConfig;
import com.vivo.unionsdk.auth.AccountManager;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataLoadError2;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.DataResult;
import com.vivo.unionsdk.net.FileDownloader;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.report.ReportParams;
import com.vivo.unionsdk.url.WebCookieUtils;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissOrderManager {
    private Context context;
    /**
     * May be null; handleMissOrders then drops every response without reporting, caching or
     * calling anything.
     */
    private MissOrderEventHandler handler;
    /**
     * Holds only the numbers from the latest cacheTransNos call; each call replaces the whole list
     * rather than appending. It starts empty, so containsAny answers false until a batch has been
     * cached.
     */
    private final List<String> transNos = new ArrayList<>(); //每次查询后重新缓存

    public MissOrderManager(Context ctx, MissOrderEventHandler handler) {
        this.context = ctx;
        this.handler = handler;
    }

    /**
     * 拼接交易号
     *
     * @return 最多100条, 列表为空时返回null
     */
    private String join(List<String> keys) {
        // Null and empty lists give null, but a list whose first 100 entries are all empty strings
        // gives an empty string; callers test with TextUtils.isEmpty, so both cases stop the send.
        if (keys != null && !keys.isEmpty()) {
            // The cap counts positions, not non-empty entries: with 150 keys only indices 0 to 99
            // are read, and if five of those are empty the result holds 95 numbers.
            int upperLimited = Math.min(keys.size(), 100);
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < upperLimited; i++) {
                if (!TextUtils.isEmpty(keys.get(i))) {
                    // The separator goes only between kept entries: for ["a", "", "b"] the result
                    // is a, separator, b, with no leading or trailing separator.
                    if (sb.length() > 0)
                        sb.append(StringDecryptor.decode(new byte[]{}, 180));
                    sb.append(keys.get(i));
                }
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 判断keys中是否包含等待补单的交易号
     */
    public boolean containsAny(List<String> keys) {
        // Returns false early when either side is empty, so no set comparison is done.
        if (transNos.size() == 0 || keys == null || keys.size() == 0) return false;
        try {
            // Collections.disjoint is true when no element is shared, so the negation means at
            // least one key is in the cache; an exception from the lists is logged and counted as
            // no match.
            return !Collections.disjoint(keys, transNos);
        } catch (Exception e) {
            LOG.e(StringDecryptor.decode(new byte[]{}, 140), StringDecryptor.decode(new byte[]{}, 233), e);
        }
        return false;
    }

    /**
     * 上报已完成订单
     */
    public void reportCompleteOrders(List<String> completedOrders) {
        // This local hides the field; it is the joined string for the command, not the cache.
        String transNos = join(completedOrders);
        if (!TextUtils.isEmpty(transNos)) {
            SendCompleteOrderCommand command = new SendCompleteOrderCommand();
            command.setParams(transNos);
            Context c = context;
            CommandClient client = CommandClient.getInstance();
            String localPkg = c.getPackageName();
            // The command is addressed with this app's package name; nothing is sent when join
            // gives null or an empty string.
            client.sendCommandToServer(localPkg, command);
        }
    }

    /**
     * 缓存补单的交易号
     */
    public void cacheTransNos(List<String> transNos) {
        if (transNos != null) {
            try {
                // Clearing before adding replaces the cache; a null argument leaves the old cache
                // untouched, while an empty list empties it.
                this.transNos.clear();
                this.transNos.addAll(transNos);
            } catch (Exception e) {
                LOG.e(StringDecoder.decode(new byte[]{}, 162), StringDecryptor.decode(new byte[]{}, 62), e);
            }
        }
    }

    /**
     * Posts the joined transaction numbers with device, app and account identifiers to the order
     * report URL; bizSerialNum is added as given, even when null.
     */
    public void reportOrderInfo(List<String> transNos, final String bizSerialNum) {
        String joinedTransNos = join(transNos);
        if (TextUtils.isEmpty(joinedTransNos)) return;

        HashMap<String, String> requestParams = new HashMap<>();
        ReportParams.fillDeviceIds(requestParams, context);
        String appVersionName = Helpers.formatPackageVersion(context);
        String pkgName = context.getPackageName();
        requestParams.put(StringDecoder.decode(new byte[]{}, 230), appVersionName);
        requestParams.put(StringDecoder.decode(new byte[]{}, 8), StringDecoder.decode(new byte[]{}, 127));
        requestParams.put(StringDecryptor.decode(new byte[]{}, 250), pkgName);
        // The IMEI is read and sent only below API 29 (Q); on newer releases its key is left out
        // of the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String imei = Device.getImei(context);
            requestParams.put(StringDecryptor.decode(new byte[]{}, 6), imei);
        }
        String model = Device.getProductName();
        requestParams.put(StringDecoder.decode(new byte[]{}, 155), model);
        requestParams.put(StringDecryptor.decode(new byte[]{}, 186), joinedTransNos);

        // The account id comes from WebCookieUtils.parseOrderInfo here, unlike queryMissOrders,
        // which asks AccountManager; when that returns null the key is omitted.
        PushMessage orderInfo = WebCookieUtils.parseOrderInfo(AppConfig.ORDER_INFO_KEY);
        if (orderInfo != null) {
            requestParams.put(StringDecoder.decode(new byte[]{}, 75), orderInfo.getAccountId());
        }
        requestParams.put(StringDecryptor.decode(new byte[]{}, 201), bizSerialNum);
        // Both callbacks only log and the parser discards the body, so the outcome of the report
        // never reaches this class.
        FileDownloader.request(AppConfig.REPORT_ORDER_URL, requestParams, new DataLoadCallback() {
            @Override
            public void onDataLoadSucceeded(DataResult dataResult) {
                LOG.d(StringDecryptor.decode(new byte[]{}, 212), StringDecryptor.decode(new byte[]{}, 125));
            }

            @Override
            public void onDataLoadFailed(DataLoadError2 dataLoadError) {
                LOG.d(StringDecoder.decode(new byte[]{}, 73), StringDecryptor.decode(new byte[]{}, 136));
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject result) {
                return new DataResult();
            }
        });
    }

    /**
     * 发送查询订单命令
     */
    public void sendQueryOrderCommand() {
        QueryOrderCommand command = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * Sends the same kind of device and account parameters as reportOrderInfo, but the result is
     * handled inside the parser rather than in the success callback.
     */
    public void queryMissOrders(final String accessKey, final String bizSerialNum) {
        HashMap<String, String> requestParams = new HashMap<>();
        ReportParams.fillDeviceIds(requestParams, context);
        String appVersionName = Helpers.formatPackageVersion(context);
        String pkgName = context.getPackageName();
        requestParams.put(StringDecoder.decode(new byte[]{}, 128), appVersionName);
        requestParams.put(StringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 8));
        requestParams.put(StringDecoder.decode(new byte[]{}, 102), pkgName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String imei = Device.getImei(context);
            requestParams.put(StringDecryptor.decode(new byte[]{}, 103), imei);
        }
        String model = Device.getProductName();
        requestParams.put(StringDecoder.decode(new byte[]{}, 21), model);
        PushMessage orderInfo = AccountManager.getInstance().getAccountInfo();
        if (orderInfo != null) {
            requestParams.put(StringDecoder.decode(new byte[]{}, 237), orderInfo.getAccountId());
        }
        requestParams.put(StringDecryptor.decode(new byte[]{}, 35), bizSerialNum);
        FileDownloader.request(AppConfig.QUERY_MISS_ORDER_URL, requestParams, new DataLoadCallback() {
            @Override
            public void onDataLoadSucceeded(DataResult dataResult) {
                LOG.d(StringDecoder.decode(new byte[]{}, 2), StringDecoder.decode(new byte[]{}, 49));
            }

            @Override
            public void onDataLoadFailed(DataLoadError2 dataLoadError) {
                LOG.d(StringDecryptor.decode(new byte[]{}, 189), StringDecoder.decode(new byte[]{}, 217));
            }
        }, new DataParser() {
            @Override
            public DataResult parseData(JSONObject result) throws JSONException {
                JSONArray ordersArray = result.getJSONArray(StringDecryptor.decode(new byte[]{}, 190));
                if (ordersArray == null) {
                    LOG.e(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 20));
                    return null;
                }
                // The array is turned back into JSON text because handleMissOrders takes a string;
                // returning null means no DataResult is handed on after processing.
                String allOrders = ordersArray.toString();
                handleMissOrders(allOrders);
                return null;
            }
        });
    }

    public void handleMissOrders(final String response) {
        if (TextUtils.isEmpty(response)) return;
        if (handler != null) {
            try {
                List<OrderResultInfo> orders = new ArrayList<>();
                List<String> transNos = new ArrayList<>();
                JSONArray ordersArray = new JSONArray(response);
                StringBuilder sb = new StringBuilder();
                // Each element yields one OrderResultInfo from two order-number fields plus one
                // value appended to the summary string; with three elements the separator follows
                // n = 0 and n = 1 only, so the summary never ends with one.
                for (int n = 0; n < ordersArray.length(); ++n) {
                    JSONObject o = (JSONObject) ordersArray.get(n);
                    String cpOrderSn = o.getString(StringDecoder.decode(new byte[]{}, 231));
                    String vivoOrderSn = o.getString(StringDecoder.decode(new byte[]{}, 243));
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder()
                            .cpOrderNumber(cpOrderSn)
                            .transNo(vivoOrderSn)
                            .build();
                    orders.add(orderResultInfo);
                    transNos.add(orderResultInfo.getTransNo());

                    sb.append(o.getString(StringDecryptor.decode(new byte[]{}, 224)));
                    if (n < ordersArray.length() - 1)
                        sb.append(StringDecryptor.decode(new byte[]{}, 74));
                }
                // An empty array returns here, so no event is reported, the previous cache stays,
                // and the handler is not called.
                if (orders.isEmpty()) return;
                PayReporter.reportEvent(context, StringDecryptor.decode(new byte[]{}, 204), new String[]{sb.toString()});
                // The cache is replaced before handler.process runs, so containsAny already
                // answers against this batch while the handler works.
                cacheTransNos(transNos);

                handler.process(orders);
            } catch (JSONException e) {
                String lm = e.getMessage();
                LOG.e(StringDecoder.decode(new byte[]{}, 207), lm);
            }
        }
    }
}
