/*
 * Routes the game engine's calls to the app's services: ads go to AdController and
 * NativeAdManager, payments to PayManager's pay channel, analytics to PluginDispatcher, and server
 * features to the game server that serverUrl picks. Answers come back either as return values or
 * later as EventBus events, and the first value of each StatusResult is a numeric code naming the
 * call's family. initContext has to run before any method that uses the stored activity, and it
 * also registers the ad listener. Calls made under KEEP store the server body by call name, and
 * gameConfig, getXyxConfigString and wordFilter read those bodies, so those readers give defaults
 * until initGameConfig, requestXyxConfig or wordFilterUpdate has been answered. setGameName,
 * setSceneName, setDomainType and setGameSystemUrl shape every server request made after them.
 */
package app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import android.content.pm.Signature;

import com.braratra.SurveyActivity;
import com.o.vivopay.VivoPayChannel;
import com.sdk.pay.DelayedConsumeTask;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.platform.sdk.SdkFacade;
import com.torletor.agent.SocialManager;
import com.dw.wxpk.vivo.R;
import com.device.DeviceInfoHelper;
import com.jaltevel.ryvite;
import com.evtelin.events.PluginDispatcher;

import ad.core.base.AdController;
import com.adbridge.AdUtils;
import app.ads.schedule.AdScheduler;
import app.ads.schedule.SplashAdController;
import app.settings.impl.model.SettingsConfig;
import ad.core.base.AdDescriptor;
import ad.core.base.AdItem;
import ad.core.base.AdManager;
import ad.core.base.AdOpenType;
import ad.core.base.NativeAdManager;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import analytics.report.SdkCore;
import app.config.executor.BackgroundExecutor;
import app.channel.ChannelInfo;
import app.config.ConfigManager;
import app.config.loader.AndroidUtils;
import app.config.loader.AssetUtils;
import app.config.loader.DeviceUtils;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config2.AppConfig;
import app.config2.XmlDomParser;
import app.config.loader.MainThread;
import app.activity.data.CdKeyRequest;
import app.log.http.HttpClient;
import app.log.http.HttpResponse;
import app.notice.NoticeDialogManager;
import app.privacy.PrivacyCallback;
import app.privacy.PrivacyManager;
import app.sdk.base.core.api.ApiClient;
import app.update.dialog.ServerConfig;
import app.update.dialog.UpdateDialog;
import app.update.dialog.UpdateDialogTask;
import app.crypto.StringDecryptor;
import app.launch.LaunchHelper;
import app.identity.FeatureFlags;
import app.log.printer.LogManager;
import app.sdk.api.DataCallback;
import app.sdk.api.EventData2;
import app.sdk.entry.OuidSdk;
import app.sdk.store.OuidFacade;
import app.net.api.LogUploader;
import app.sdk.bridge.ActivityHolder;
import app.account.login.AccountManager;
import app.device.info.ConfigXmlParser;
import app.device.info.PayManager;
import app.device.info.PaymentParams;
import app.device.info.QuotaManager;
import app.device.info.TaskManager;
import app.net.model.AuthInfo;
import app.sdk.channel.pay.PayAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the game engine asks of the app, through ecddod: each call goes to the part of the app that
 * does it, and results go back as EventBus StatusResult / ItemRecord events or return values.
 */
public class GameSdkManager implements DefaultLifecycleObserver {
    private static final String TAG = "GameSdkManager";
    /**
     * Created when the class loads, so all the fields below keep their values for the life of the
     * process and are shared by every caller of getInstance.
     */
    private static final GameSdkManager INSTANCE = new GameSdkManager();
    /**
     * The KvStore key under which reportUserData saves the latest name and from which
     * getReportUserData reads it back, so the value survives restarts.
     */
    private static final String USER_DATA = "report_user_data";

    /**
     * Bound to the main looper and used only by setKeyEnable, so removeCallbacksAndMessages(null)
     * there cancels a pending key change without touching any other posted work.
     */
    private final Handler keyHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by initContext. Methods that start activities, read package info or show dialogs
     * dereference it, so calling them before initContext throws NullPointerException.
     */
    private Activity activity;
    /**
     * Run by applicationExit. While it is null, applicationExit does nothing.
     */
    private ExitCallback exitCallback;
    /**
     * Starts true, so keys reach the game until setKeyEnable turns them off.
     */
    private boolean keyEnable = true;
    /**
     * Remembered so that getUpdateInfo also marks update info it fetches later as forced, not only
     * the info updateDialog already holds.
     */
    private boolean forceUpdate;
    /**
     * Holds the latest update info. setForceUpdate, getUpdateInfo and downloadApp all work through
     * this one dialog object.
     */
    private final UpdateDialog updateDialog = new UpdateDialog();
    /** The last real-name answer: 1 real-named, 0 not (or not known yet). */
    private int realNameState;
    /**
     * Only echoed as forceClose in the JSON that openAuth posts on success. The real-name request
     * itself does not read it.
     */
    private boolean authForceClose;

    /** The privacy consent's answer: agreeing is stored by the consent screen, refusing clears it. */
    private final PrivacyCallback privacyCallback = new PrivacyCallback() {
        @Override
        public void onAgree() {
            // Both answers are only logged here, and no StatusResult tells the engine which answer
            // the player gave.
            Logger.logInfo(TAG, "privacy agreed");
        }

        @Override
        public void onRefuse() {
            Logger.logInfo(TAG, "privacy not agreed");
        }
    };
    /** The code under which callServer keeps an answer by the call's name instead of posting it. */
    private static final int KEEP = -1;
    /**
     * Holds the bodies of KEEP calls by call name. It is a ConcurrentHashMap because callServer
     * writes it from the background executor while the engine's getters read it on their own
     * thread. A newer answer for the same name replaces the older one, and an answer with a
     * negative status leaves the older one in place.
     */
    private final Map<String, String> serverAnswers = new ConcurrentHashMap<>();
    /**
     * Set by setGameSystemUrl. serverUrl uses testServerUrl when domainType is 1 and proServerUrl
     * otherwise.
     */
    private String testServerUrl;
    private String proServerUrl;
    private int domainType;
    /**
     * Sent as the game field of each callServer body. Android's JSONObject.put drops a key whose
     * value is null, so the field is missing until setGameName runs.
     */
    private String gameName;
    /**
     * Also sent in the body. While it is null, every callServer outside KEEP first posts
     * StatusResult 9, and the request is still sent.
     */
    private String sceneName;
    /**
     * The price JSON from setNodeInfo. getAutoNodeInfo asks the engine for it and returns "" while
     * it is null.
     */
    private String nodeInfo;
    /**
     * The five values from the latest ohayooSetInitCallback. Only the first call, when this is
     * still null, posts them to the engine.
     */
    private String[] ohayooInit;

    public interface ExitCallback {
        void onExit();
    }

    /**
     * result says whether an account or answer exists, and data carries the openId, the server
     * body or "". When requestServer or SocialManager answers, this runs off the main thread.
     */
    public interface LoginCallback {
        void onResult(boolean result, String data);
    }

    public static GameSdkManager getInstance() {
        return INSTANCE;
    }

    /** Ad events for the engine: a click is level 0, a close 1, a reward 2, an open result 3 (mode 0 shown, 1 not). */
    private final AdController.StatusListener adListener = new AdController.StatusListener() {
        @Override
        public void onStatusChanged(AdItem adItem, int status) {
            // Only the closed status reaches the engine, as a level AD_CLOSE record. Every other
            // status change is dropped here.
            if (status == AdItem.STATUS_CLOSED) {
                postAdEvent(adItem, AD_CLOSE, 0);
            }
        }

        @Override
        public void onNativeLoaded(AdItem adItem) {
        }

        @Override
        public void onClicked(AdItem adItem) {
            // Clicks use mode 0.
            postAdEvent(adItem, 0, 0);
        }

        @Override
        public void onOpenResult(AdItem adItem, AdOpenType openType, AdDescriptor adDescriptor) {
            // Only PRIMARY, an ad that opened, gives mode 0. SECONDARY and CLOSED both give mode
            // 1, so the engine cannot tell a failure from a close in this event.
            postAdEvent(adItem, 3, openType == AdOpenType.PRIMARY ? 0 : 1);
        }
    };

    /** The ItemRecord levels of a close and a reward. */
    public static final int AD_CLOSE = 1;
    public static final int AD_REWARD = 2;

    /**
     * Fills the ItemRecord from the item's id, type and source, and sets the remaining fields to 0
     * or "". The caller supplies only the level and mode.
     */
    public static void postAdEvent(AdItem adItem, int level, int mode) {
        EventBus.getDefault().post(new ItemRecord(adItem.getAdId(), adItem.getType(), level, mode, 0,
                adItem.getSource(), "", "", "", 0));
    }

    /**
     * Sends a call's name and arguments to the game's server, off the main thread, and posts the
     * answer to the engine as the StatusResult of the call's family (code): the server's status (its
     * "code"; -1 when the request failed), the call's name and the server's body, in the arguments
     * ecddod takes for that code. Under KEEP the body is kept by the call's name instead.
     */
    private void callServer(int code, String name, Object... args) {
        // A missing scene is reported before the request for every family except KEEP. The request
        // goes ahead either way.
        if (sceneName == null && code != KEEP) {
            EventBus.getDefault().post(new StatusResult(9));
        }
        // JSONObject.wrap turns maps, collections and arrays into nested JSON and keeps numbers,
        // booleans and strings as they are, so a HashMap argument such as gameSystemLogin's map is
        // sent as an object.
        JSONArray params = new JSONArray();
        for (Object arg : args) {
            params.put(JSONObject.wrap(arg));
        }
        // The address is chosen on the calling thread, so a setDomainType or setGameSystemUrl made
        // after this call does not redirect this request.
        String url = serverUrl();
        String request;
        try {
            // The body is {"game":…,"scene":…,"args":[…]}. The call's own name goes in the URL
            // path, not in the body.
            request = new JSONObject().put("game", gameName).put("scene", sceneName).put("args", params).toString();
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked on the caller's thread, before anything
            // is sent or posted.
            throw new IllegalArgumentException(e);
        }
        // Everything inside runs on the background executor, and the engine hears the outcome only
        // through the StatusResult posted at the end.
        BackgroundExecutor.getInstance().execute(() -> {
            // With no address, no request is made, and the default HttpResponse goes through the
            // same status handling as a real answer.
            HttpResponse response = TextUtils.isEmpty(url) ? new HttpResponse()
                    : new HttpClient().postJson(url + "/" + name, request);
            String body = response.getContent();
            // The status is -1 for any answer other than 200. For a 200 answer it is the body's
            // numeric code field, and optInt makes that 0 when the field is absent.
            int status = -1;
            if (response.getStatusCode() == 200) {
                try {
                    status = new JSONObject(body).optInt("code");
                } catch (JSONException e) {
                    // A 200 answer whose body is not a JSON object still counts as success, with
                    // status 0.
                    status = 0;
                }
            }
            Object[] result;
            switch (code) {
                case KEEP:
                    // Only answers with status 0 or above are kept, so a failed request leaves any
                    // earlier answer for the same name readable. KEEP calls never post to the
                    // engine.
                    if (status >= 0) {
                        serverAnswers.put(name, body);
                    }
                    return;
                case 5:
                    // The cash family gets the status, a fixed 0 and the body.
                    result = new Object[]{status, 0, body};
                    break;
                case 6:
                    // The integral family gets the body first, then the status as text, for
                    // example (body, "0") or ("", "-1") after a failed request.
                    result = new Object[]{body, String.valueOf(status)};
                    break;
                case 24:
                case 29:
                case 30:
                    // Families 24, 29 and 30 get one string: the body, or the status as text when
                    // it is negative. For example, a failed request gives "-1", and a server code
                    // of -3 gives "-3" instead of the body.
                    result = new Object[]{status < 0 ? String.valueOf(status) : body};
                    break;
                default:
                    // Every other family used here (7, 8, 12 and 15) gets the status, the call's
                    // name and the body. The name lets the engine tell apart the many calls that
                    // share one code.
                    result = new Object[]{status, name, body};
            }
            // Posted from the background thread. Each subscriber's EventBus thread mode decides
            // where it is handled.
            EventBus.getDefault().post(new StatusResult(code, result));
        });
    }

    /** The engine's server address for the domain type it chose; until it sets one, AppConfig's. */
    private String serverUrl() {
        // Only 1 selects the test address. Any other value, including the default 0, selects
        // production.
        String url = domainType == 1 ? testServerUrl : proServerUrl;
        // If the chosen address is empty, AppConfig's address is used instead. For example, with
        // domainType 1 and only proServerUrl set, requests go to AppConfig's address, not to
        // proServerUrl.
        return TextUtils.isEmpty(url) ? AppConfig.getInstance().getServerUrl() : url;
    }

    /** The game config that initGameConfig fetched (empty until then). */
    private JSONObject gameConfig() {
        try {
            // Parsed again on every call, so an answer to a later initGameConfig takes effect at
            // once. Before any answer, "{}" gives an empty object and every getter falls back to
            // its default.
            return new JSONObject(serverAnswers.getOrDefault("initGameConfig", "{}"));
        } catch (JSONException e) {
            // A stored body that is not a JSON object also reads as empty, so the getters never
            // throw.
            return new JSONObject();
        }
    }

    public void initContext(Activity activity) {
        // The ad listener is registered only on the first initContext. Later calls just swap in
        // the new activity without adding the listener a second time.
        if (this.activity == null) {
            AdController.getInstance().registerStatusListener(adListener);
        }
        this.activity = activity;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // These four forward the activity stored by initContext, not the LifecycleOwner, so
        // AdController sees whichever activity was registered last.
        AdController.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        AdController.getInstance().activityOnResume(activity);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        AdController.getInstance().activityOnPause(activity);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        AdController.getInstance().handleActivityDestroy(activity);
    }

    public void setExitCallBack(ExitCallback callback) {
        exitCallback = callback;
    }

    /** Whether the game takes key events while it is in front. */
    public boolean isKey() {
        // Always true. Whether keys are actually delivered is getKeyEnable's flag.
        return true;
    }

    public boolean getKeyEnable() {
        return keyEnable;
    }

    /** Sets whether keys reach the game, after the delay; a later call replaces a pending one. */
    public void setKeyEnable(boolean enable, long delayMillis) {
        // Clearing every post first means only the newest call counts. For example,
        // setKeyEnable(false, 0) followed by setKeyEnable(true, 500) keeps keys off for 500 ms,
        // and a further setKeyEnable(false, 0) within that time cancels the switch back on.
        keyHandler.removeCallbacksAndMessages(null);
        if (delayMillis <= 0) {
            // A delay of zero or less applies at once on the caller's thread.
            keyEnable = enable;
        } else {
            // The delayed change runs on the main looper.
            keyHandler.postDelayed(() -> keyEnable = enable, delayMillis);
        }
    }

    /** Asks the game server (serverUrl) off the main thread: a GET, or a POST of the body; "" when it gives no answer. */
    private void requestServer(String path, String body, LoginCallback callback) {
        // The path is appended as written, so it starts with a slash in every call here.
        String url = serverUrl() + path;
        BackgroundExecutor.getExecutor().execute(() -> {
            HttpClient client = new HttpClient();
            HttpResponse response = body == null ? client.get(url) : client.postJson(url, body);
            // Only status 200 counts as an answer. Anything else reaches the callback as false
            // with "", and the callback runs on the executor's thread.
            boolean ok = response.getStatusCode() == 200;
            callback.onResult(ok, ok ? response.getContent() : "");
        });
    }

    /** Sends the CD key; the server's answer comes back as StatusResult 14 (answer, "0" or "1" when none, key). */
    private void sendCDKey(String cdKey) {
        CdKeyRequest request = new CdKeyRequest();
        // The request carries the key, this app's package name as source, and a count of 1.
        request.cdKey = cdKey;
        request.source = activity.getPackageName();
        request.count = 1;
        requestServer("/cdkey", request.toJson(),
                (ok, data) -> EventBus.getDefault().post(new StatusResult(14, data, ok ? "0" : "1", cdKey)));
    }

    /** The value under jsonKey in the server's config file, as StatusResult 14 (value, "0" or "1" when none, jsonKey). */
    private void postConfigValue(String path, String jsonKey) {
        requestServer(path, null, (ok, data) -> {
            String value = "";
            try {
                // A failed request, a body that is not an object and a missing key all leave value
                // empty, which is reported as "1". For example, the body {"gift":"ABC"} with
                // jsonKey gift posts ("ABC", "0", "gift").
                value = ok ? new JSONObject(data).optString(jsonKey) : "";
            } catch (JSONException e) {
                // A parse failure is logged and ends as an empty value, not as an error sent to
                // the engine.
                Logger.logException(TAG, path, e);
            }
            EventBus.getDefault().post(new StatusResult(14, value, value.isEmpty() ? "1" : "0", jsonKey));
        });
    }

    /** Hands the server's notice config to NoticeDialogManager, which shows the notices that are due. */
    private void showNotices(String path) {
        // The body, or "" when the request failed, is handed to NoticeDialogManager only after a
        // post to the main thread.
        requestServer(path, null, (ok, data) -> MainThread.post(() -> NoticeDialogManager.getInstance().onConfigReceived(data)));
    }

    /**
     * Pays for the engine's product through the pay channel, at the price of its fee item times the
     * count. A product the fee table does not hold, or one over the monthly quota (QuotaManager's tip),
     * is refused: StatusResult 11 with status 1.
     */
    private void pay(String product, int count, String outTradeNo, HashMap<String, String> params) {
        VivoPayChannel agent = PayManager.getInstance().getPayAgent();
        // The engine's map, when given, fills the order first, and applyPayInfo(agent) runs next.
        // The product fields set below are written after both.
        PaymentParams order = params == null ? new PaymentParams() : new PaymentParams(params);
        order.applyPayInfo(agent);
        order.setTitle(product);
        // The image URL field carries outTradeNo, and a null becomes "". orderPay(HashMap) reads
        // the same field back as the trade number.
        order.setImageUrl(outTradeNo == null ? "" : outTradeNo);
        // The product is looked up by id in the channel's fee table, and the first matching entry
        // wins. A missing table counts the same as a missing item.
        ConfigXmlParser.Entry item = agent.getFeeInfo() == null ? null : agent.getFeeInfo().getFirstEntry(product);
        if (item == null) {
            order.setStatus(1);
            order.setMessage("no fee item " + product);
            // A refused order goes through onPayResult like a real result and never reaches
            // agent.pay.
            PayManager.getInstance().onPayResult(order);
            return;
        }
        // The amount is the item's price times the count, with the count raised to at least 1. For
        // example, price 600 with count 3 gives 1800, and count 0 or a negative count gives 600.
        order.setCount(item.getPrice() * Math.max(count, 1));
        order.setDesc(item.getDescription());
        order.setParams(item.getCategory());
        // The quota check sees the final amount. When the channel has no quota record, no limit is
        // checked.
        if (agent.mPayAgentRecord != null && agent.mPayAgentRecord.showLimitTip(order.getCount())) {
            order.setStatus(1);
            order.setMessage("over the monthly quota");
            PayManager.getInstance().onPayResult(order);
            return;
        }
        // Only here does the order reach the channel. The outcome comes back through the channel
        // later, not from this method.
        agent.pay(activity, order);
    }

    /** Answers with the signed-in account (the channel's saved openId); when there is none, starts the SDK's sign-in if asked. */
    private void signIn(boolean start, LoginCallback callback) {
        // An empty openId means no one is signed in.
        String openId = PayManager.getInstance().getPayAgent().getSavedOpenId();
        // When a sign-in is started, the callback below still answers with the state before it,
        // false and "". The new sign-in is not reflected in this answer.
        if (openId.isEmpty() && start) {
            VivoUnionSDK.login(activity);
        }
        callback.onResult(!openId.isEmpty(), openId);
    }

    /** An ID card number's form: 15 digits, or 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean isIdCardNumber(String number) {
        // Fifteen digits pass without a check character, and null fails.
        if (number == null || number.matches("\\d{15}")) {
            return number != null;
        }
        // The other accepted form is 17 digits followed by a digit, X or x. Any other length or
        // character fails.
        if (!number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight of position i is 2^(17−i) mod 11. For positions 0 to 16 that gives 7, 9,
            // 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2.
            sum += (number.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The sum mod 11 picks the expected check character from the table. For example, a
        // remainder of 0 requires 1, and a remainder of 2 requires X. Upper-casing lets a
        // lowercase x match.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    /**
     * Every orderPay and orderPayWithType form ends in pay with the product as text, a count of 1
     * unless one is given, and outTradeNo defaulting to "". Only the two map forms pass params on.
     */
    public void orderPay(int product) {
        pay(String.valueOf(product), 1, "", null);
    }

    public void orderPay(String product) {
        pay(product, 1, "", null);
    }

    public void orderPay(int product, int count) {
        pay(String.valueOf(product), count, "", null);
    }

    public void orderPay(String product, int count) {
        pay(product, count, "", null);
    }

    public void orderPay(int product, String outTradeNo) {
        pay(String.valueOf(product), 1, outTradeNo, null);
    }

    public void orderPay(String product, String outTradeNo) {
        pay(product, 1, outTradeNo, null);
    }

    public void orderPay(int product, int count, String outTradeNo) {
        pay(String.valueOf(product), count, outTradeNo, null);
    }

    public void orderPay(String product, int count, String outTradeNo) {
        pay(product, count, outTradeNo, null);
    }

    public void orderPay(int product, int count, int payType, String outTradeNo) {
        pay(String.valueOf(product), count, outTradeNo, null);
    }

    public void orderPay(String product, int count, int payType, String outTradeNo) {
        pay(product, count, outTradeNo, null);
    }

    public void orderPay(int product, int count, String productBody, String productDesc, int pType, String productCode, String outTradeNo, String businessId) {
        pay(String.valueOf(product), count, outTradeNo, null);
    }

    public void orderPay(String product, int count, String productBody, String productDesc, int pType, String productCode, String outTradeNo, String businessId) {
        pay(product, count, outTradeNo, null);
    }

    public void orderPay(int product, int count, String productBody, String productDesc, int pType, String productCode, String outTradeNo, String businessId, String adId) {
        pay(String.valueOf(product), count, outTradeNo, null);
    }

    public void orderPay(String product, int count, String productBody, String productDesc, int pType, String productCode, String outTradeNo, String businessId, String adId) {
        pay(product, count, outTradeNo, null);
    }

    public void orderPay(HashMap<String, String> params) {
        // The product and trade number are read back from the map through the same PaymentParams
        // fields that pay writes: the title and the image URL.
        PaymentParams given = new PaymentParams(params);
        pay(given.getTitle(), 1, given.getImageUrl(), params);
    }

    public void orderPay(int product, HashMap<String, String> params) {
        pay(String.valueOf(product), 1, new PaymentParams(params).getImageUrl(), params);
    }

    public void orderPayWithType(int product, int count, int payType, String outTradeNo) {
        pay(String.valueOf(product), count, outTradeNo, null);
    }

    public void orderPayWithType(String product, int count, int payType, String outTradeNo) {
        pay(product, count, outTradeNo, null);
    }

    public boolean isPayReady() {
        // Whether the channel reports itself initialized, as given by the channel's isInited.
        return PayManager.getInstance().getPayAgent().isInited();
    }

    public int getDefaultPayType() {
        return PayManager.getInstance().getPayAgent().getPayType();
    }

    public void setPayWxFirst() {
        // the channel's own cashier offers its pay methods; the channel takes no preference
        Logger.logDebug(TAG, "pay method chosen in the channel's cashier");
    }

    public void setPayZfbFirst() {
        // the channel's own cashier offers its pay methods; the channel takes no preference
        Logger.logDebug(TAG, "pay method chosen in the channel's cashier");
    }

    public void showPayFailDialog() {
        PaymentParams last = PayManager.getInstance().getLastResult();
        QuotaManager quota = PayManager.getInstance().getPayAgent().mPayAgentRecord;
        // Only a failed last result, one whose status is not 0, opens the quota dialog with that
        // result's message. A successful or absent result, or a channel without a quota record,
        // shows nothing.
        if (last != null && last.getStatus() != 0 && quota != null) {
            quota.showDialog(last.getMessage());
        }
    }

    public boolean isBillingPointExist(String point) {
        return PayManager.getInstance().getPayAgent().haveFeeItem(point);
    }

    public String getFeeInfoByType(int type) {
        VivoPayChannel agent = PayManager.getInstance().getPayAgent();
        // Only the channel's own pay type has fee info. Any other type answers null.
        return type == agent.getPayType() ? agent.getFeeInfoString() : null;
    }

    public String getFeeItemByTypeAndId(int type, int itemId) {
        return getFeeItemByTypeAndId(type, String.valueOf(itemId));
    }

    public String getFeeItemByTypeAndId(int type, String itemId) {
        // Single items follow the same rule. For example, getFeeItemByTypeAndId(t, "5") gives the
        // default item "5" when t equals getDefaultPayType(), and null for any other t.
        return type == getDefaultPayType() ? getDefaultFeeItem(itemId) : null;
    }

    public String getDefaultFeeInfo() {
        return PayManager.getInstance().getPayAgent().getFeeInfoString();
    }

    public String getDefaultFeeItem(int type) {
        return getDefaultFeeItem(String.valueOf(type));
    }

    public String getDefaultFeeItem(String couponId) {
        VivoPayChannel agent = PayManager.getInstance().getPayAgent();
        ConfigXmlParser.Entry item = agent.getFeeInfo() == null ? null : agent.getFeeInfo().getFirstEntry(couponId);
        // The engine receives the first matching entry in its toDebugString form, or null when
        // there is no fee table or no such entry.
        return item == null ? null : item.toDebugString();
    }

    public void checkOrderId(String body) {
        // checkOrderId, updateOrderState and updateOrderStateV3 all hand their argument to
        // consumePayOrder and drop what it returns.
        consumePayOrder(body);
    }

    public void updateOrderState(String orderId) {
        consumePayOrder(orderId);
    }

    public void updateOrderStateV3(String orderId) {
        consumePayOrder(orderId);
    }

    public void replenishmentPayOrder() {
        PayManager.getInstance().getPayAgent().queryMissOrder();
    }

    public String getUnshippedOrderList() {
        // TaskManager's values are written out as a JSON array string. consumePayOrder checks
        // order ids against this same collection.
        return new JSONArray(TaskManager.getInstance().getAllValues()).toString();
    }

    public void getUnshippedOrderListInThread() {
        // Builds the same list off the main thread and posts it as StatusResult 26, with an empty
        // second value.
        BackgroundExecutor.getInstance().execute(() -> EventBus.getDefault().post(new StatusResult(26, getUnshippedOrderList(), "")));
    }

    public String consumePayOrder(String orderId) {
        // Membership is checked before the consume task runs, and the result is returned: the id
        // when it was in the list, "" otherwise.
        boolean unshipped = TaskManager.getInstance().getAllValues().contains(orderId);
        // run() is called directly, so the task runs on the caller's thread.
        new DelayedConsumeTask(PayManager.getInstance().getPayAgent(), orderId).run();
        return unshipped ? orderId : "";
    }

    public void getOrderData(String orderId) {
        // Looked up with an empty first key. StatusResult 26 carries the stored secret, or "" when
        // the order is unknown, followed by the order id.
        AuthInfo order = TaskManager.getInstance().getAuthInfo("", orderId);
        EventBus.getDefault().post(new StatusResult(26, order == null ? "" : order.getSecret(), orderId));
    }

    public void getOrderDataV3(String orderId) {
        getOrderData(orderId);
    }

    public void getProdouctData() {
        String feeInfo = getDefaultFeeInfo();
        // Product data is the default fee info string. A null becomes "", so the engine always
        // gets text.
        EventBus.getDefault().post(new StatusResult(26, feeInfo == null ? "" : feeInfo, ""));
    }

    public void getProdouctDataV3() {
        getProdouctData();
    }

    public void getLostOrderData() {
        replenishmentPayOrder();
    }

    public void getLostOrderDataV3() {
        replenishmentPayOrder();
    }

    public boolean getConsumeOrderSwitch() {
        return PayManager.getInstance().getConsumeOrderSwitch();
    }

    public void setConsumeOrderSwitch(boolean consumeSwitch) {
        PayManager.getInstance().setConsumeOrderSwitch(consumeSwitch);
    }

    public void reportPayResult(String orderId, int payType, int amount, int source) {
        // The amount is divided by 100.0, so 1999 is reported as 19.99, together with a coin value
        // of 0 and the given source.
        PluginDispatcher.getInstance().pay(amount / 100.0, 0, source);
    }

    public void openMarket(String packageName) {
        openMarketPlus(packageName, null);
    }

    public void openMarketPlus(String packageName, String market) {
        // Opens the store details page for packageName. A non-empty market pins the intent to that
        // store app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!TextUtils.isEmpty(market)) {
            intent.setPackage(market);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app can open the page, the failure is only logged, and the engine gets no
            // answer.
            Logger.logDebug(TAG, "no market for " + packageName);
        }
    }

    public int getMarketType() {
        // 1 when the channel names a market package, 0 otherwise.
        return isMoreGameBtn() ? 1 : 0;
    }

    public void openAppraise() {
        // Rates this app in the channel's market. With an empty market package, any store that
        // takes the intent may open it.
        openMarketPlus(activity.getPackageName(), PayManager.getInstance().getPayAgent().getMarketPackage());
    }

    public void openMoreGame() {
        // Does nothing when the channel names no market package, which is the same condition
        // getMarketType reports as 0.
        if (isMoreGameBtn()) {
            openMarketPlus(activity.getPackageName(), PayManager.getInstance().getPayAgent().getMarketPackage());
        }
    }

    public boolean isMoreGameBtn() {
        return !PayManager.getInstance().getPayAgent().getMarketPackage().isEmpty();
    }

    public void openExitGame() {
        PayAgent.sharedInstance().openExitGame();
    }

    public String getSignature() {
        try {
            // Reads the signing certificates of this app's own package.
            Signature[] signatures = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // The MD5 of the first certificate, written as 32 lowercase hex characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A failed package lookup, an unavailable digest, or no signature all give "".
            return "";
        }
    }

    public void login(int type, LoginCallback callback) {
        // login and loginAndGetUserInfo start the SDK's sign-in when no openId is saved.
        // getUserInfo below only reports.
        signIn(true, callback);
    }

    public void loginAndGetUserInfo(int type, LoginCallback callback) {
        signIn(true, callback);
    }

    public void getUserInfo(int type, LoginCallback callback) {
        signIn(false, callback);
    }

    public void setAccountId(String accountId) {
        AccountManager.getInstance().setAccountId(accountId);
    }

    public void getAccountLevel() {
        // Each call adds another callback to AccountManager. The id reaches the engine as
        // StatusResult 28.
        AccountManager.getInstance().addCallback(id -> EventBus.getDefault().post(new StatusResult(28, id)));
    }

    public void getAccountInfo() {
        // StatusResult 1 carries whether the id is non-empty, then the id itself.
        AccountManager.getInstance().addCallback(id -> EventBus.getDefault().post(new StatusResult(1, !TextUtils.isEmpty(id), id)));
    }

    public void closeAccount() {
        // Clears both copies of the account id: the channel's saved one and AccountManager's.
        PayManager.getInstance().getPayAgent().saveAccountId("");
        AccountManager.getInstance().setAccountId("");
    }

    public void gameSystemLogin(int code, String sn, String packName, String appId, String reserve, int headId, int etag, int userType, int dnid, HashMap<String, String> map, String otherParam, String otherParamSecond, String otherParamThird) {
        // Sent in family 29 with the arguments, in this order, as the args array. The map is sent
        // as a nested JSON object.
        callServer(29, "gameSystemLogin", code, sn, packName, appId, reserve, headId, etag, userType, dnid, map, otherParam, otherParamSecond, otherParamThird);
    }

    public void gameSystemLogin(int code, String sn, String packName, String appId, String reserve, int headId, int etag, int userType, int dnid, String otherParam, String otherParamSecond, String otherParamThird, String otherParamFourth) {
        callServer(29, "gameSystemLogin", code, sn, packName, appId, reserve, headId, etag, userType, dnid, otherParam, otherParamSecond, otherParamThird, otherParamFourth);
    }

    public void gameSystemBind(String accessToken, String sn, String packName, String appId, String faceScene, int faceResult) {
        callServer(29, "gameSystemBind", accessToken, sn, packName, appId, faceScene, faceResult);
    }

    public void gameSystemReport(int code, String sn, int appId, int areaId, int dnid, HashMap<String, String> map, String reserve1, String reserve2) {
        callServer(29, "gameSystemReport", code, sn, appId, areaId, dnid, map, reserve1, reserve2);
    }

    public void gameSystemReport(int code, String sn, int appId, int areaId, int dnid, String reserve1, String reserve2, String reserve3) {
        callServer(29, "gameSystemReport", code, sn, appId, areaId, dnid, reserve1, reserve2, reserve3);
    }

    public void setGameSystemUrl(String testUrl, String proUrl) {
        // Applies to server calls made after it. Requests already handed to the executor keep the
        // address they were built with.
        testServerUrl = testUrl;
        proServerUrl = proUrl;
    }

    public void certification(String userName, String idCardNo) {
        // The number is checked by the server, in family 24. No local check from
        // identityCardVerification runs first.
        callServer(24, "certification", userName, idCardNo);
    }

    public boolean identityCardVerification(String idNumber) {
        // A local check of the number's form only. No request is made.
        return isIdCardNumber(idNumber);
    }

    public int authState() {
        // 0 until openAuth's callback has answered with a real-named result.
        return realNameState;
    }

    public void openAuth() {
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                // The state is stored before the post, so authState read by a subscriber agrees
                // with the posted answer.
                realNameState = isRealName ? 1 : 0;
                PayManager.getInstance().getPayAgent().reportRealNameResult(isRealName, age);
                // The JSON is built by hand. For example, true, 20 and false give
                // {"realName":true,"age":20,"forceClose":false}.
                EventBus.getDefault().post(new StatusResult(24, "{\"realName\":" + isRealName + ",\"age\":" + age + ",\"forceClose\":" + authForceClose + "}"));
            }

            @Override
            public void onGetRealNameInfoFailed() {
                realNameState = 0;
                // A failure posts family 24 with "", which the engine tells apart from the JSON
                // answer.
                EventBus.getDefault().post(new StatusResult(24, ""));
            }
        });
    }

    public void setAuthForceClose(boolean forceClose) {
        authForceClose = forceClose;
    }

    public void reportUserGameInfo(String roleId, String level, int rank, String key, String sceneName, String relatedHolidays, int coins, int useCoins, String other) {
        PayManager.getInstance().getPayAgent().reportUserGameInfo(roleId, level, rank, key, sceneName, relatedHolidays, coins, useCoins, other);
    }

    public void openAd(String adKey) {
        AdController.getInstance().requestAdSimple(adKey);
    }

    public void openAd(String adKey, int posX, int posY, int width, int height) {
        AdController.getInstance().requestAd(adKey, posX, posY, width, height);
    }

    public void openYsAd(String adKey, int posX, int width, int height) {
        AdController.getInstance().requestAdForSlot(adKey, posX, width, height);
    }

    public void closeAd(String adKey) {
        // closeAd, closeMSGAD and closeAutoPos all close through NativeAdManager by the position's
        // name.
        NativeAdManager.getInstance().closeNativeAd(adKey);
    }

    public boolean isAdReady(String adKey) {
        return AdController.getInstance().canShowAd(adKey);
    }

    public void closeMSGAD(String id) {
        NativeAdManager.getInstance().closeNativeAd(id);
    }

    public void updateADCfg() {
        AdController.getInstance().loadConfig(activity);
    }

    public void openYsAdLimitSize(String adKey, int posX, int posY, int width, int height, int limitSize) {
        AdController.getInstance().requestAd(adKey, posX, posY, width, height);
    }

    public boolean isAdTypeExist(String adKey) {
        return AdUtils.hasAd(adKey);
    }

    /** A value of the position's ad in the ad config; "" when the position or the value is absent. */
    public String getAdPositionParam(String adKey, String key) {
        AdItem item = AdManager.getManager().getAdByName(adKey);
        return item == null ? "" : item.getValue(key);
    }

    /** The height the ad config gives the position's banner; 0 when none. */
    public int getBannerHeight(String adKey) {
        AdItem item = AdManager.getManager().getAdByName(adKey);
        // Negative heights are reported as 0. For example, -1 becomes 0, and 120 stays 120.
        return item == null ? 0 : Math.max(item.getInt("height"), 0);
    }

    public void openAutoPos(String pos) {
        AdController.getInstance().requestAdSimple(pos);
    }

    public void closeAutoPos(String pos) {
        NativeAdManager.getInstance().closeNativeAd(pos);
    }

    /** Opens the message ad of the position; the engine hears (StatusResult 21) that it was asked for. */
    public void showMsgAD(String id, String title) {
        // StatusResult 21 is posted only when requestAdSimple returns true. When it returns false,
        // the engine hears nothing from this call.
        if (AdController.getInstance().requestAdSimple(id)) {
            EventBus.getDefault().post(new StatusResult(21, id));
        }
    }

    /** Whether the pacing config's rule of the position lets its ad open at the game level. */
    public boolean isAdBeOpenInLevel(String adKey, int level) {
        SettingsConfig config = SplashAdController.splashConfig;
        // A missing pacing config, rule table or rule for adKey answers false.
        SettingsConfig.Rule rule = config == null || config.getRules() == null ? null : config.getRules().ruleMap.get(adKey);
        // Both bounds are inclusive. A rule of 3 to 10 lets levels 3 and 10 open, but not 2 or 11.
        return rule != null && level >= rule.minLevel && level <= rule.maxLevel;
    }

    /** The most showings of the video ads that the pacing config gives; -1 when it sets none. */
    public int getVideoLimitOpenNum() {
        return AdScheduler.resolveLimit("video", "video");
    }

    public void xyxAdClickExposure(boolean click, String id) {
        // Sent under KEEP, so the engine gets no event. Any non-negative answer is stored under
        // the call's name.
        callServer(KEEP, "xyxAdClickExposure", click, id);
    }

    /** The cross-promotion config that requestXyxConfig got from the game's server; "" before. */
    public String getXyxConfigString() {
        return serverAnswers.getOrDefault("requestXyxConfig", "");
    }

    public void requestXyxConfig(String key) {
        // The answer arrives later. getXyxConfigString returns "" until a non-negative answer has
        // been stored.
        callServer(KEEP, "requestXyxConfig", key);
    }

    public void setHideAdFlag(int flag) {
        PlaqueAgent.getInstance().setHideAdFlag(flag);
    }

    public int getHideAdFlag() {
        return PlaqueAgent.getInstance().getHideAdFlag();
    }

    public void TJCustomEvent(String eventId) {
        // The TJ event calls pass SdkCore's application context, which is null until SdkCore.init
        // has run.
        PluginDispatcher.getInstance().event(context(), eventId);
    }

    public void TJCustomEvent(String eventId, String label) {
        PluginDispatcher.getInstance().event(context(), eventId, label);
    }

    public void TJCustomEvent(String eventId, HashMap<String, String> params) {
        PluginDispatcher.getInstance().event(context(), eventId, params);
    }

    public void TJEventValue(String eventId, HashMap<String, String> params, int value) {
        PluginDispatcher.getInstance().eventValue(context(), eventId, params, value);
    }

    public void bonus(double amount, int type) {
        PluginDispatcher.getInstance().bonus(amount, type);
    }

    public void bonus(String coinName, int coinAmount, double inGameAmount, int type) {
        PluginDispatcher.getInstance().bonus(coinName, coinAmount, inGameAmount, type);
    }

    public void buy(String item, int count, double price) {
        PluginDispatcher.getInstance().buy(item, count, price);
    }

    public void use(String item, int count, double price) {
        PluginDispatcher.getInstance().use(item, count, price);
    }

    public void TJPay(double money, double coin, int source) {
        PluginDispatcher.getInstance().pay(money, coin, source);
    }

    public void TJPayAndBuy(double money, String item, int count, double price, int source) {
        PluginDispatcher.getInstance().pay(money, item, count, price, source);
    }

    public void TJChargeResult(String result) {
        // Sent as a custom event named TJChargeResult, with the result as its label.
        PluginDispatcher.getInstance().event(context(), "TJChargeResult", result);
    }

    public void profileSignIn(String userId, String provider) {
        // The argument order flips: the provider goes first, then userId.
        PluginDispatcher.getInstance().profileSignIn(provider, userId);
    }

    public void profileSignOff() {
        PluginDispatcher.getInstance().profileSignOff();
    }

    public void onPageStart(String page) {
        PluginDispatcher.getInstance().onPageStart(page);
    }

    public void onPageEnd(String page) {
        PluginDispatcher.getInstance().onPageEnd(page);
    }

    public void startLevel(String level) {
        PluginDispatcher.getInstance().startLevel(level);
    }

    public void finishLevel(String level, String value) {
        PluginDispatcher.getInstance().finishLevel(level, value);
    }

    public void failLevel(String level, String reason) {
        PluginDispatcher.getInstance().failLevel(level, reason);
    }

    public void setTjParameter(String title) {
        PluginDispatcher.getInstance().trackCustomParameter(title);
    }

    public void setCommonParameter(String param) {
        // The JSON text is parsed into a map and copied into a HashMap<String, Object> for the
        // dispatcher.
        PluginDispatcher.getInstance().trackCommonParameter(new HashMap<String, Object>(ConfigManager.parseJsonToMap(param)));
    }

    public void setTrackArtifact(String item) {
        PluginDispatcher.getInstance().event(context(), "setTrackArtifact", item);
    }

    public void reportBalance(int balance, int type) {
        // The numbers are sent as text under balance and type. For example, reportBalance(50, 2)
        // sends {balance=50, type=2}.
        PluginDispatcher.getInstance().event(context(), "reportBalance", params("balance", String.valueOf(balance), "type", String.valueOf(type)));
    }

    public void exposure(String level, String type) {
        PluginDispatcher.getInstance().event(context(), "exposure", params("level", level, "type", type));
    }

    public void kafkaReport(int type, String values) {
        PluginDispatcher.getInstance().event(context(), "kafkaReport", params("type", String.valueOf(type), "values", values));
    }

    public void reportAbTestAction(String data) {
        PluginDispatcher.getInstance().event(context(), "reportAbTestAction", data);
        // Besides the event, the data is posted straight back as StatusResult 30, the family in
        // which ohayooGetAbConfig also answers.
        EventBus.getDefault().post(new StatusResult(30, data));
    }

    public void reportUserData(String name) {
        // The name is stored first, so getReportUserData can return it later, even after a
        // restart. It is then posted back as StatusResult 23 (name, 0, "").
        KvStore.putString(USER_DATA, name);
        PluginDispatcher.getInstance().event(context(), "reportUserData", name);
        EventBus.getDefault().post(new StatusResult(23, name, 0, ""));
    }

    public void getReportUserData() {
        // Same shape as reportUserData's post. It carries "" when no name was ever stored.
        EventBus.getDefault().post(new StatusResult(23, KvStore.getString(USER_DATA, ""), 0, ""));
    }

    public void setDebug(boolean debug) {
        // Changes only SdkCore's debug flag. setLogFlag switches logcat output on its own.
        SdkCore.getSdk().setLogEnabled(debug);
    }

    public void setALiYunUpData(String path) {
        LogUploader.obtain().enqueue(path);
    }

    private static Context context() {
        return SdkCore.getSdk().getContext();
    }

    /**
     * Builds a two-entry map for the event helpers. If both keys are equal, the second value is
     * kept.
     */
    private static HashMap<String, String> params(String key1, String value1, String key2, String value2) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    public void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public void setLogFlag(boolean flag) {
        LogManager.getInstance().setLogcatEnabled(flag);
    }

    public boolean CDKeyIsSupport() {
        // CDKeyIsSupport and redeemEnable answer from the same AppConfig flag.
        return AppConfig.getInstance().isCdKeyEnabled();
    }

    public boolean redeemEnable() {
        return AppConfig.getInstance().isCdKeyEnabled();
    }

    public void useCDKey(String key) {
        // A null or empty key opens the app's dialog instead of going straight to the server.
        if (!TextUtils.isEmpty(key)) {
            sendCDKey(key);
            return;
        }
        // no key from the game: the app's CD key dialog asks the player for one
        CdKeyDialog dialog = new CdKeyDialog(activity, R.style.CdKeyDialog);
        dialog.setListener(cdKey -> {
            // The dialog is closed before the entered key is sent. The server's answer then
            // arrives as StatusResult 14, as with a key from the game.
            dialog.dismiss();
            sendCDKey(cdKey);
        });
        dialog.show();
    }

    public void getDhmInfo(String jsonKey) {
        postConfigValue("/config/dhm.json", jsonKey);
    }

    public void openSurveyH5(String url) {
        activity.startActivity(new Intent(activity, SurveyActivity.class).putExtra(StringDecryptor.decrypt2(new byte[]{}, 87), url));
    }

    public void openQuestionH5(String url) {
        openSurveyH5(url);
    }

    public void openQuestionnaire(String id) {
        // Opens the questionnaire page: the server address, then /openQuestionnaire, with id as a
        // query parameter.
        openSurveyH5(serverUrl("openQuestionnaire", "id", id));
    }

    public void getQuestionWinConfig() {
        askServer(13, "getQuestionWinConfig");
    }

    public void getSurveyWinConfig() {
        askServer(16, "getSurveyWinConfig");
    }

    public int getQuestionResState() {
        // The question and survey getters read the same flag, so they always agree.
        return CallbackHolder.getInstance().isSubmitted() ? 1 : 0;
    }

    public int getSurveyResState() {
        return CallbackHolder.getInstance().isSubmitted() ? 1 : 0;
    }

    public void getSurveyVerForNet() {
        askServer(16, "getSurveyVerForNet");
    }

    public void getVerForNet() {
        askServer(13, "getVerForNet");
    }

    public void hideUpdateWin() {
        // Once set, getUpdateInfo still fetches and returns update info but no longer shows the
        // dialog.
        AppConfig.getInstance().setUpdateChecked(true);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        // Updates the info the dialog already holds, and the field keeps the flag for info fetched
        // later.
        ServerConfig info = UpdateDialog.getUpdateInfo(updateDialog);
        if (info != null) {
            info.setForced(forceUpdate);
        }
    }

    public String getUpdateInfo() {
        String server = serverUrl();
        // Runs on the caller's thread and waits for the HTTP answer, unlike the callServer and
        // askServer calls.
        HttpResponse response = new HttpClient().get(server + "/config/update.json");
        // null for any answer other than 200, or for a body that ServerConfig cannot parse.
        if (response.getStatusCode() != 200) {
            return null;
        }
        ServerConfig info;
        try {
            info = new ServerConfig(response.getContent(), server);
        } catch (JSONException e) {
            return null;
        }
        // The forced flag is applied before the dialog sees the info. The dialog is posted to the
        // main thread only while the update is still unchecked.
        info.setForced(forceUpdate);
        updateDialog.setUpdateInfo(info);
        if (!AppConfig.getInstance().isUpdateChecked()) {
            MainThread.post(new UpdateDialogTask(updateDialog, true, activity, info));
        }
        return info.toString();
    }

    public void downloadApp(String url) {
        try {
            // Wraps the bare URL as {"url": url}, so ServerConfig is built the same way as for the
            // update file.
            ServerConfig info = new ServerConfig(new JSONObject().put("url", url).toString(), serverUrl());
            UpdateDialog.startDownload(updateDialog, activity, info, false);
        } catch (JSONException e) {
            Logger.logException(TAG, url, e);
        }
    }

    public void openPrivacyPolicy() {
        // The privacy and agreement pages use AppConfig's company index, except
        // openUserAgreementNoCompany, which passes 0.
        ApiClient.getInstance().openPrivacyPolicy(activity, AppConfig.getInstance().getCompanyIndex());
    }

    public void openUserAgreement() {
        PrivacyManager.showPrivacyDialog(activity, AppConfig.getInstance().getCompanyIndex(), privacyCallback);
    }

    public void openUserAgreementByWeb() {
        ApiClient.getInstance().openUserAgreement(activity, AppConfig.getInstance().getCompanyIndex());
    }

    public void openUserAgreementNoCompany() {
        PrivacyManager.showPrivacyDialog(activity, 0, privacyCallback);
    }

    public void requestPermissions(String permission) {
        // Uses request code 1. The answer arrives in the activity's onRequestPermissionsResult,
        // not here.
        activity.requestPermissions(new String[]{permission}, 1);
    }

    public boolean grantedPermission(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void getGameNoticeConfig() {
        // Each notice screen has its own fixed file on the game server.
        showNotices("/config/notice_game.json");
    }

    public void getLoginNoticeConfig() {
        showNotices("/config/notice_login.json");
    }

    public void openActivityNotice() {
        // Opens the server address followed by /openActivityNotice through LaunchHelper.
        LaunchHelper.getDefault().launch(activity, serverUrl("openActivityNotice"));
    }

    public void openActivityPage() {
        LaunchHelper.getDefault().launch(activity, serverUrl("openActivityPage"));
    }

    public void openActivityWeb(String url, String type) {
        LaunchHelper.getDefault().launchActivity(activity, url, type);
    }

    public void openDialogWeb(String url, String type) {
        LaunchHelper.getDefault().startWebActivity(activity, url, null, type);
    }

    public void getMailConfig(String jsonKey) {
        postConfigValue("/config/mail.json", jsonKey);
    }

    public void getBlackConfig(String jsonKey) {
        postConfigValue("/config/black.json", jsonKey);
    }

    public void openInnerUrl(String url) {
        LaunchHelper.getDefault().launch(activity, url);
    }

    public void openClientCenter(String openId, String orderId, boolean flag) {
        // For example, openClientCenter("a", "b", true) opens the server address followed by
        // /openClientCenter?openId=a&orderId=b&flag=true.
        LaunchHelper.getDefault().launch(activity, serverUrl("openClientCenter", "openId", openId, "orderId", orderId, "flag", String.valueOf(flag)));
    }

    public void openWxCustomer(String url, String openId, LoginCallback callback) {
        // A null answer from SocialManager gives false and "".
        SocialManager.getInstance().openWxCustomer(openId, url, data -> callback.onResult(data != null, data == null ? "" : data.getText()));
    }

    public void openFeedback() {
        LaunchHelper.getDefault().launch(activity, serverUrl("openFeedback"));
    }

    public void openFeedback(String feedbackTime) {
        LaunchHelper.getDefault().launch(activity, serverUrl("openFeedback", "feedbackTime", feedbackTime));
    }

    public void openFeedback(String title, String content) {
        LaunchHelper.getDefault().launch(activity, serverUrl("openFeedback", "title", title, "content", content));
    }

    /** A call's page or answer on the game's server (serverUrl()): the call's name, then its arguments as name, value pairs. */
    private String serverUrl(String name, String... params) {
        // appendPath encodes the name as one path segment, and appendQueryParameter encodes each
        // value, so spaces or & in an argument stay inside its parameter.
        Uri.Builder url = Uri.parse(serverUrl()).buildUpon().appendPath(name);
        // Arguments are read two at a time. A last name with no value is dropped, so ("a", "1",
        // "b") adds only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.appendQueryParameter(params[i], params[i + 1]);
        }
        return url.build().toString();
    }

    /** Asks the game's server for a call off the main thread; the engine gets StatusResult code with the answer's HTTP status and body. */
    private void askServer(int code, String name) {
        BackgroundExecutor.getInstance().execute(() -> {
            HttpResponse answer = new HttpClient().get(serverUrl(name));
            // Every status is posted, failures included. For example, a 404 posts ("404", body),
            // and the engine decides what counts as success.
            EventBus.getDefault().post(new StatusResult(code, String.valueOf(answer.getStatusCode()), answer.getContent()));
        });
    }

    public void netCashAwardCoins(int count) {
        // Family 7 covers every netCash call. Each answer carries the call's name, so the engine
        // can tell them apart.
        callServer(7, "netCashAwardCoins", count);
    }

    public void netCashBindAL(String idText) {
        callServer(7, "netCashBindAL", idText);
    }

    public void netCashBindWX(String idMd5, String idText, String openId, String platform) {
        callServer(7, "netCashBindWX", idMd5, idText, openId, platform);
    }

    public void netCashCustomWithDraw(String unionId, float winMoney) {
        callServer(7, "netCashCustomWithDraw", unionId, winMoney);
    }

    public void netCashEnterWallet() {
        callServer(7, "netCashEnterWallet");
    }

    public void netCashGetCoins() {
        callServer(7, "netCashGetCoins");
    }

    public void netCashGetNewWithDraw(String idMd5, String idText, float winMoney) {
        callServer(7, "netCashGetNewWithDraw", idMd5, idText, winMoney);
    }

    public void netCashGetPiggly() {
        callServer(7, "netCashGetPiggly");
    }

    public void netCashGetPigglyInfo() {
        callServer(7, "netCashGetPigglyInfo");
    }

    public void netCashGetRecordRequire(String idMd5) {
        callServer(7, "netCashGetRecordRequire", idMd5);
    }

    public void netCashGetRequireWithDraw(String idMd5, String requireId, float hongbao) {
        callServer(7, "netCashGetRequireWithDraw", idMd5, requireId, hongbao);
    }

    public void netCashGetUserInfo(String idMd5, String idText) {
        callServer(7, "netCashGetUserInfo", idMd5, idText);
    }

    public void netCashGetWithDrawConfig() {
        callServer(7, "netCashGetWithDrawConfig");
    }

    public void netCashLimitWithdraw(String type, int index, float money) {
        callServer(7, "netCashLimitWithdraw", type, index, money);
    }

    public void netCashLogin() {
        callServer(7, "netCashLogin");
    }

    public void netCashQuickAward(int level, String subChannel, int awardType) {
        callServer(7, "netCashQuickAward", level, subChannel, awardType);
    }

    public void netCashWithdraw(String type, int index, float money) {
        callServer(7, "netCashWithdraw", type, index, money);
    }

    public void netCashWithDrawCoins(String unionId, int coins, float money) {
        callServer(7, "netCashWithDrawCoins", unionId, coins, money);
    }

    public void netCashWXLogin(String idMd5, String idText, String unionId, String platform) {
        callServer(7, "netCashWXLogin", idMd5, idText, unionId, platform);
    }

    public void inviteADReport(int pos) {
        // Family 8 covers every invite call.
        callServer(8, "inviteADReport", pos);
    }

    public void inviteBindWX(String idMd5, String idText, String openId, String platform) {
        callServer(8, "inviteBindWX", idMd5, idText, openId, platform);
    }

    public void inviteGetRankInfo() {
        callServer(8, "inviteGetRankInfo");
    }

    public void inviteLogin() {
        callServer(8, "inviteLogin");
    }

    public void invitePassReport(int level) {
        callServer(8, "invitePassReport", level);
    }

    public void inviteShare() {
        callServer(8, "inviteShare");
    }

    public void inviteVisit() {
        callServer(8, "inviteVisit");
    }

    public void inviteWithDraw(int winMoney, float hongbao) {
        callServer(8, "inviteWithDraw", winMoney, hongbao);
    }

    public void getInviteDevoteList(int pos, int count) {
        callServer(8, "getInviteDevoteList", pos, count);
    }

    public void getInviteDrawList(int pos, int count) {
        callServer(8, "getInviteDrawList", pos, count);
    }

    public void getInviteInfo() {
        callServer(8, "getInviteInfo");
    }

    public void pvpAdReport(int adConfigId) {
        // Family 15 covers every pvp call.
        callServer(15, "pvpAdReport", adConfigId);
    }

    public void pvpBindWX(String userName, String phoneNum, String wxAccount) {
        callServer(15, "pvpBindWX", userName, phoneNum, wxAccount);
    }

    public void pvpGameStart(String accountType) {
        callServer(15, "pvpGameStart", accountType);
    }

    public void pvpLogin(String deviceAccount, String phoneNum, String wxAccount) {
        callServer(15, "pvpLogin", deviceAccount, phoneNum, wxAccount);
    }

    public void pvpReceiveAward(String transactionId) {
        callServer(15, "pvpReceiveAward", transactionId);
    }

    public void pvpTicketReport(int ticketType, int eventId) {
        callServer(15, "pvpTicketReport", ticketType, eventId);
    }

    public void pvpWithDraw(String raceRuleKey) {
        callServer(15, "pvpWithDraw", raceRuleKey);
    }

    public void pvpWithDrawList(int pages, int count) {
        callServer(15, "pvpWithDrawList", pages, count);
    }

    public void getHbGroupMsg(int type, String msg) {
        // Family 12 is shared with getChatList.
        callServer(12, "getHbGroupMsg", type, msg);
    }

    public void getIntegralData() {
        // Family 6 answers with the body first, then the status as text.
        callServer(6, "getIntegralData");
    }

    public void reportIntegral(String value) {
        callServer(6, "reportIntegral", value);
    }

    public void openIntegralActivity() {
        // Joined by plain concatenation, without the encoding that serverUrl(name) applies.
        LaunchHelper.getDefault().launch(activity, serverUrl() + "/openIntegralActivity");
    }

    public void openNewIntegralActivity(String data) {
        // Uri.encode keeps data as a single query value, even when it holds & or =.
        LaunchHelper.getDefault().launch(activity, serverUrl() + "/openNewIntegralActivity?data=" + Uri.encode(data));
    }

    public void openNewIntegralActivityV3(String data) {
        LaunchHelper.getDefault().launch(activity, serverUrl() + "/openNewIntegralActivityV3?data=" + Uri.encode(data));
    }

    public void getCashConfig() {
        // Family 5 answers with the status, 0 and the body.
        callServer(5, "getCashConfig");
    }

    public void cashMoney(int isShare, String userName, String phone, float money, int type) {
        callServer(5, "cashMoney", isShare, userName, phone, money, type);
    }

    public void sumbitRankData(String score, int miliScore, int level, int rid, int levelCount) {
        // Sent under KEEP, so the engine gets no answer for rank data.
        callServer(KEEP, "sumbitRankData", score, miliScore, level, rid, levelCount);
    }

    public void openRank() {
        LaunchHelper.getDefault().launch(activity, serverUrl() + "/openRank");
    }

    public String getRedPacketSwitch() {
        // Read from the initGameConfig answer. Before that answer, it is "".
        return gameConfig().optString("redPacketSwitch");
    }

    public int getGiftCtrlFlagUse(int gift) {
        // For example, a giftCtrlFlag of {"3":1} makes getGiftCtrlFlagUse(3) return 1. A missing
        // object or key gives 0.
        JSONObject flags = gameConfig().optJSONObject("giftCtrlFlag");
        return flags == null ? 0 : flags.optInt(String.valueOf(gift));
    }

    public int getButtonType(int type) {
        JSONObject types = gameConfig().optJSONObject("buttonType");
        return types == null ? 0 : types.optInt(String.valueOf(type));
    }

    public void getChatList() {
        callServer(12, "getChatList");
    }

    public String wordFilter(String input) {
        String masked = input;
        // The words are the trimmed, non-blank lines of the stored wordFilterUpdate answer. Every
        // case-sensitive occurrence is replaced by the same number of asterisks, so the word bad
        // turns "badly bad" into "***ly ***".
        for (String word : serverAnswers.getOrDefault("wordFilterUpdate", "").split("\n")) {
            if (!word.trim().isEmpty()) {
                masked = masked.replace(word.trim(), new String(new char[word.trim().length()]).replace('\0', '*'));
            }
        }
        return masked;
    }

    public void wordFilterUpdate() {
        callServer(KEEP, "wordFilterUpdate");
    }

    public int getNetState() {
        // 1 when AndroidUtils names a network type, 0 when it gives an empty one.
        return TextUtils.isEmpty(AndroidUtils.getNetworkType(activity)) ? 0 : 1;
    }

    public String getPkgName() {
        return activity.getPackageName();
    }

    public String getImei() {
        return DeviceUtils.getImei(activity);
    }

    public String getImsi() {
        return DeviceUtils.getSubscriberId(activity);
    }

    public String getAndroidId() {
        return DeviceUtils.getAndroidId(activity);
    }

    public String getIp() {
        InetAddress address = DeviceUtils.getLocalInetAddress();
        // "" when there is no local address.
        return address == null ? "" : address.getHostAddress();
    }

    public boolean checkHasCutout() throws IllegalAccessException, InvocationTargetException {
        return DeviceUtils.hasCutout(activity);
    }

    public String getScreenSafeRect() throws IllegalAccessException, InvocationTargetException {
        Rect rect = DeviceUtils.getVisibleSafeArea(activity);
        // flattenToString gives "left top right bottom", for example "0 80 1080 2340". It gives ""
        // when there is no safe area.
        return rect == null ? "" : rect.flattenToString();
    }

    public String getAssetsFileData(String filePath) {
        return AssetUtils.readAssetText(filePath, activity);
    }

    public String getConfigVigameValue(String key) {
        XmlDomParser config = SdkCore.getSdk().getExtraConfig();
        // Reads the asset config.xml that SdkCore.init parsed. It gives "" when that file was
        // absent or the key is missing.
        return config == null ? "" : config.getValue(key, "");
    }

    public String getVerName() {
        return DeviceInfoHelper.getVersionName();
    }

    public String getAppName() {
        return activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
    }

    public String getAppid() {
        return AppConfig.getInstance().getExtra("appid");
    }

    public String getAppKey() {
        return AppConfig.getInstance().getExtra("appkey");
    }

    public String getPrjid() {
        return AppConfig.getInstance().getExtra("prjid");
    }

    public String getOaid() {
        return OuidFacade.getOuid(activity);
    }

    public String getUuid() {
        // OuidSdk is initialized here when FeatureFlags says it has not been. A disabled SDK gives
        // "".
        if (!FeatureFlags.initialized) {
            OuidSdk.init(activity);
        }
        return OuidSdk.isEnabled() ? OuidSdk.getOuid(activity) : "";
    }

    public long getElapsedRealtime() {
        return DeviceInfoHelper.getElapsedRealtime();
    }

    public String getChannel() {
        return DeviceInfoHelper.getChannelId();
    }

    public String getBuyChannel() {
        return AppConfig.getInstance().getExtra("buy_channel");
    }

    public String getSubChannel() {
        return ChannelInfo.obtain().getFullChannel(activity);
    }

    public String getBuyUserId() {
        return AppConfig.getInstance().getExtra("buy_userid");
    }

    public String getDnid() {
        return AppConfig.getInstance().getExtra("dnid");
    }

    public String getCity() {
        return AppConfig.getInstance().getExtra("city");
    }

    public String getOpenGLVersion() {
        return ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().getGlEsVersion();
    }

    public String getTasksActvitys() {
        List<String> names = new ArrayList<>();
        // Each of the app's tasks adds its top activity's class name, or "" when it has none, and
        // the names are joined by commas.
        for (ActivityManager.AppTask task : ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks()) {
            ComponentName top = task.getTaskInfo().topActivity;
            names.add(top == null ? "" : top.getClassName());
        }
        return TextUtils.join(",", names);
    }

    public String getWifiSSID() {
        return DeviceInfoHelper.getWifiSsid();
    }

    public int getMusicVolume() {
        return DeviceInfoHelper.getMusicVolume();
    }

    public int getCurBatteryLev() {
        return DeviceInfoHelper.getBatteryLevel();
    }

    public int getChargeStatus() {
        return DeviceInfoHelper.getBatteryStatus();
    }

    public int getIsHarmonyOs() {
        // 1 when the system property is non-empty, 0 otherwise.
        return TextUtils.isEmpty(DeviceInfoHelper.getSystemPropertyReflect("hw_sc.build.platform.version")) ? 0 : 1;
    }

    public String getCLsn() {
        return AppConfig.getInstance().getExtra("clsn");
    }

    public String getLsn() {
        return AppConfig.getInstance().getExtra("lsn");
    }

    /** The agent is the one of the map's agent-type value. */
    public void share(HashMap<String, String> params) {
        SdkFacade.share2(params);
    }

    /** Mini programs are WeChat's (agent type 1). */
    public void openMiniProgram(String appId, String path) {
        SdkFacade.launchMiniProgram2(1, appId, path);
    }

    /** The user's info from the agent of the type, to the engine as StatusResult 1 (logged in, the agent's answer). */
    public void getWeChatInfo(final int type) {
        SocialManager.getInstance().updateUserInfo(type, new DataCallback() {
            @Override
            public void onResult(EventData2 result) {
                // isLogined is read when the answer arrives, not when the request was made.
                EventBus.getDefault().post(new StatusResult(1, SocialManager.getInstance().isLogined(type),
                        result == null ? "" : result.getText()));
            }
        });
    }

    public boolean isSupportSocialAgent(int type) {
        return SdkFacade.isSupportSocialAgent2(type);
    }

    /** Opens the URL through the system: 1 when an app takes it, 0 for an empty URL or one nothing opens. */
    public int openDeepLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return 1;
        } catch (ActivityNotFoundException e) {
            return 0;
        }
    }

    public String getNativeData(String key) {
        return ryvite.fetchConfig(key);
    }

    public String getConfigValue(String key) {
        // getConfigValue and getCustomSwitch make the same ryvite lookup.
        return ryvite.getConfigValue(key);
    }

    public String getCustomSwitch(String value) {
        return ryvite.getConfigValue(value);
    }

    public String nativeGetConfigString() {
        return ryvite.fetchDefaultConfig();
    }

    public void ohayooGetAbConfig(String data) {
        // Family 30 answers with one string: the body, or the negative status as text.
        callServer(30, "ohayooGetAbConfig", data);
    }

    public void ohayooSetInitCallback(String code, String status, String random, String appSubId, String isNewUser) {
        // Every call replaces the stored values, but only the first one posts them as StatusResult
        // 31.
        boolean first = ohayooInit == null;
        ohayooInit = new String[]{code, status, random, appSubId, isNewUser};
        if (first) {
            EventBus.getDefault().post(new StatusResult(31, (Object[]) ohayooInit));
        }
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setNodeInfo(String priceJson) {
        nodeInfo = priceJson;
    }

    public String getAutoNodeInfo() {
        if (nodeInfo == null) {
            // Asks the engine for node info with StatusResult 18 and returns "" until setNodeInfo
            // has run.
            EventBus.getDefault().post(new StatusResult(18));
            return "";
        }
        return nodeInfo;
    }

    public String getHostUrl(String token, String argv) {
        // The host comes from the game config's hostUrl, or from serverUrl() when there is none.
        // For example, token pay with argv a=1 gives the host followed by /pay?a=1, and an empty
        // argv adds no question mark.
        String host = gameConfig().optString("hostUrl", serverUrl());
        return host + "/" + token + (TextUtils.isEmpty(argv) ? "" : "?" + argv);
    }

    public boolean isPatch() {
        return gameConfig().optBoolean("patch");
    }

    public boolean isExistModule(String key) {
        // An exact, case-sensitive match against the config's modules array. It is false before
        // initGameConfig has been answered.
        JSONArray modules = gameConfig().optJSONArray("modules");
        for (int i = 0; modules != null && i < modules.length(); i++) {
            if (modules.optString(i).equals(key)) {
                return true;
            }
        }
        return false;
    }

    public void pullLaunchAppList(String packages) {
        JSONArray installed = new JSONArray();
        // The list is split on commas, semicolons and whitespace. Only packages that have a launch
        // intent are sent, as a single JSON array argument under KEEP.
        for (String pkg : packages.split("[,;\\s]+")) {
            if (!pkg.isEmpty() && activity.getPackageManager().getLaunchIntentForPackage(pkg) != null) {
                installed.put(pkg);
            }
        }
        callServer(KEEP, "pullLaunchAppList", installed);
    }

    public void gameHolidays() {
        callServer(KEEP, "gameHolidays");
    }

    public void setDomainType(int type) {
        // Applies to server calls made after it. 1 selects the test address.
        domainType = type;
    }

    public void initGameConfig(int type) {
        // Its stored answer is what gameConfig() reads for the getters that depend on it.
        callServer(KEEP, "initGameConfig", type);
    }

    public void getUserSysInfo(String key) {
        callServer(KEEP, "getUserSysInfo", key);
    }

    public boolean getAuditSwitch() {
        return gameConfig().optBoolean("auditSwitch");
    }

    public void OpenWebGLGame(String url) {
        LaunchHelper.getDefault().launch(activity, url);
    }

    public void notifyNotification(int id, String title, long time, int count, HashMap<String, String> map) {
        // The package name also serves as the channel id. Creating an existing channel again only
        // updates its name.
        String channel = activity.getPackageName();
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(activity.getApplicationInfo().loadLabel(activity.getPackageManager())).build());
        // Each map entry becomes an extra on the launch intent, so the game receives it when the
        // notification opens the app.
        Intent open = activity.getPackageManager().getLaunchIntentForPackage(channel);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                open.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // The id is also the PendingIntent request code. Notifications with different ids keep
        // their own extras, while FLAG_UPDATE_CURRENT makes the same id replace the earlier
        // extras.
        Notification notification = new NotificationCompat.Builder(activity, channel)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(activity, id, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        // time is wall-clock milliseconds. A time now or in the past shows the notification at
        // once, and a later time sets an RTC_WAKEUP alarm whose listener, held in this process,
        // posts it.
        if (time <= System.currentTimeMillis()) {
            manager.notify(id, notification);
        } else {
            ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, title,
                    () -> manager.notify(id, notification), null);
        }
    }

    public boolean openNotificationSettings() {
        // Points the notification settings screen at this app, and reports true once the intent
        // has been started.
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        return true;
    }

    public String getLaunchOption() {
        // The deep-link parameters from PlaqueAgent, written as a JSON object string.
        return new JSONObject(PlaqueAgent.getInstance().getDeeplinkParams()).toString();
    }

    public void openUrl(String url) {
        // openDeepLink is the form that checks for an empty URL and reports whether an app took
        // it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void shockPhone() {
        // Uses a default of 400 ms.
        shockPhoneTime(400L);
    }

    public void shockPhoneTime(long time) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // When no vibrator service is available, nothing happens.
        if (vibrator != null) {
            vibrator.vibrate(time);
        }
    }

    public void openDB() {
        ActivityHolder.getInstance().showDebug();
    }

    public boolean isSupportExit() {
        return PayAgent.sharedInstance().isExitGame();
    }

    public void applicationExit() {
        // With no callback set, exiting does nothing.
        if (exitCallback != null) {
            exitCallback.onExit();
        }
    }
}
