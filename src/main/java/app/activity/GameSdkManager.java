package app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.braratra.SurveyActivity;
import com.platform.sdk.SdkFacade;
import com.torletor.agent.SocialManager;
import com.dw.wxpk.vivo.R;
import com.evtelin.events.PluginDispatcher;

import ad.core.base.AdController;
import ad.core.base.AdDescriptor;
import ad.core.base.AdItem;
import ad.core.base.AdOpenType;
import ad.core.base.NativeAdManager;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.HashMap;

import analytics.report.SdkCore;
import app.config.ConfigManager;
import app.config.loader.AndroidUtils;
import app.config.loader.AssetUtils;
import app.config.loader.DeviceUtils;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.config2.AppConfig;
import app.config2.XmlDomParser;
import app.config.executor.BackgroundExecutor;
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
import app.log.printer.LogManager;
import app.sdk.api.DataCallback;
import app.sdk.api.EventData2;
import app.net.api.LogUploader;
import app.sdk.bridge.ActivityHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game engine asks of the app, through ecddod: each call goes to the part of the app that
 * does it, and results go back as EventBus StatusResult / ItemRecord events or return values.
 */
public class GameSdkManager implements DefaultLifecycleObserver {
    private static final String TAG = "GameSdkManager";
    private static final GameSdkManager INSTANCE = new GameSdkManager();
    private static final String USER_DATA = "report_user_data";

    private final Handler keyHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ExitCallback exitCallback;
    private boolean keyEnable = true;
    private boolean forceUpdate;
    private final UpdateDialog updateDialog = new UpdateDialog();

    /** The privacy consent's answer: agreeing is stored by the consent screen, refusing clears it. */
    private final PrivacyCallback privacyCallback = new PrivacyCallback() {
        @Override
        public void onAgree() {
            Logger.logInfo(TAG, "privacy agreed");
        }

        @Override
        public void onRefuse() {
            Logger.logInfo(TAG, "privacy not agreed");
        }
    };

    public interface ExitCallback {
        void onExit();
    }

    public interface LoginCallback {
        void onResult(boolean result, String data);
    }

    public static GameSdkManager getInstance() {
        return INSTANCE;
    }

    /** Ad events for the engine: a click is level 0, an open result level 3 (mode 0 shown, 1 not). */
    private final AdController.StatusListener adListener = new AdController.StatusListener() {
        @Override
        public void onStatusChanged(AdItem adItem, int status) {
        }

        @Override
        public void onNativeLoaded(AdItem adItem) {
        }

        @Override
        public void onClicked(AdItem adItem) {
            postAdEvent(adItem, 0, 0);
        }

        @Override
        public void onOpenResult(AdItem adItem, AdOpenType openType, AdDescriptor adDescriptor) {
            postAdEvent(adItem, 3, openType == AdOpenType.PRIMARY ? 0 : 1);
        }
    };

    private static void postAdEvent(AdItem adItem, int level, int mode) {
        EventBus.getDefault().post(new ItemRecord(adItem.getAdId(), adItem.getType(), level, mode, 0,
                adItem.getSource(), "", "", "", 0));
    }

    public void initContext(Activity activity) {
        if (this.activity == null) {
            AdController.getInstance().registerStatusListener(adListener);
        }
        this.activity = activity;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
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
        return true;
    }

    public boolean getKeyEnable() {
        return keyEnable;
    }

    /** Sets whether keys reach the game, after the delay; a later call replaces a pending one. */
    public void setKeyEnable(boolean enable, long delayMillis) {
        keyHandler.removeCallbacksAndMessages(null);
        if (delayMillis <= 0) {
            keyEnable = enable;
        } else {
            keyHandler.postDelayed(() -> keyEnable = enable, delayMillis);
        }
    }

    /** Asks the game server (AppConfig.getServerUrl) off the main thread: a GET, or a POST of the body; "" when it gives no answer. */
    private static void requestServer(String path, String body, LoginCallback callback) {
        String url = AppConfig.getInstance().getServerUrl() + path;
        BackgroundExecutor.getExecutor().execute(() -> {
            HttpClient client = new HttpClient();
            HttpResponse response = body == null ? client.get(url) : client.postJson(url, body);
            boolean ok = response.getStatusCode() == 200;
            callback.onResult(ok, ok ? response.getContent() : "");
        });
    }

    /** Sends the CD key; the server's answer comes back as StatusResult 14 (answer, "0" or "1" when none, key). */
    private void sendCDKey(String cdKey) {
        CdKeyRequest request = new CdKeyRequest();
        request.cdKey = cdKey;
        request.source = activity.getPackageName();
        request.count = 1;
        requestServer("/cdkey", request.toJson(),
                (ok, data) -> EventBus.getDefault().post(new StatusResult(14, data, ok ? "0" : "1", cdKey)));
    }

    /** The value under jsonKey in the server's config file, as StatusResult 14 (value, "0" or "1" when none, jsonKey). */
    private static void postConfigValue(String path, String jsonKey) {
        requestServer(path, null, (ok, data) -> {
            String value = "";
            try {
                value = ok ? new JSONObject(data).optString(jsonKey) : "";
            } catch (JSONException e) {
                Logger.logException(TAG, path, e);
            }
            EventBus.getDefault().post(new StatusResult(14, value, value.isEmpty() ? "1" : "0", jsonKey));
        });
    }

    /** Hands the server's notice config to NoticeDialogManager, which shows the notices that are due. */
    private static void showNotices(String path) {
        requestServer(path, null, (ok, data) -> MainThread.post(() -> NoticeDialogManager.getInstance().onConfigReceived(data)));
    }

    public void orderPay(int product) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(String product) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(int product, int count) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(String product, int count) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(int product, String outTradeNo) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(String product, String outTradeNo) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(int product, int count, String outTradeNo) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(String product, int count, String outTradeNo) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(int product, int count, int payType, String outTradeNo) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(String product, int count, int payType, String outTradeNo) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(int product, int count, String productBody, String productDesc, int pType, String productCode, String outTradeNo, String businessId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(String product, int count, String productBody, String productDesc, int pType, String productCode, String outTradeNo, String businessId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(int product, int count, String productBody, String productDesc, int pType, String productCode, String outTradeNo, String businessId, String adId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(String product, int count, String productBody, String productDesc, int pType, String productCode, String outTradeNo, String businessId, String adId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(HashMap<String, String> params) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPay(int product, HashMap<String, String> params) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPayWithType(int product, int count, int payType, String outTradeNo) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void orderPayWithType(String product, int count, int payType, String outTradeNo) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public boolean isPayReady() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return false;
    }

    public int getDefaultPayType() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return 0;
    }

    public void setPayWxFirst() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void setPayZfbFirst() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void showPayFailDialog() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public boolean isBillingPointExist(String point) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return false;
    }

    public String getFeeInfoByType(int type) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public String getFeeItemByTypeAndId(int type, int itemId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public String getFeeItemByTypeAndId(int type, String itemId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public String getDefaultFeeInfo() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public String getDefaultFeeItem(int type) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public String getDefaultFeeItem(String couponId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public void checkOrderId(String body) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void updateOrderState(String orderId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void updateOrderStateV3(String orderId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void replenishmentPayOrder() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public String getUnshippedOrderList() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public void getUnshippedOrderListInThread() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public String consumePayOrder(String orderId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public void getOrderData(String orderId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void getOrderDataV3(String orderId) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void getProdouctData() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void getProdouctDataV3() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void getLostOrderData() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void getLostOrderDataV3() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public boolean getConsumeOrderSwitch() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return false;
    }

    public void setConsumeOrderSwitch(boolean consumeSwitch) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void reportPayResult(String orderId, int payType, int amount, int source) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void openMarket(String packageName) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void openMarketPlus(String packageName, String market) {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public int getMarketType() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return 0;
    }

    public void openAppraise() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public void openMoreGame() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public boolean isMoreGameBtn() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return false;
    }

    public void openExitGame() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
    }

    public String getSignature() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return null;
    }

    public void login(int type, LoginCallback callback) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void loginAndGetUserInfo(int type, LoginCallback callback) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void getUserInfo(int type, LoginCallback callback) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void setAccountId(String accountId) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void getAccountLevel() {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void getAccountInfo() {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void closeAccount() {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void gameSystemLogin(int code, String sn, String packName, String appId, String reserve, int headId, int etag, int userType, int dnid, HashMap<String, String> map, String otherParam, String otherParamSecond, String otherParamThird) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void gameSystemLogin(int code, String sn, String packName, String appId, String reserve, int headId, int etag, int userType, int dnid, String otherParam, String otherParamSecond, String otherParamThird, String otherParamFourth) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void gameSystemBind(String accessToken, String sn, String packName, String appId, String faceScene, int faceResult) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void gameSystemReport(int code, String sn, int appId, int areaId, int dnid, HashMap<String, String> map, String reserve1, String reserve2) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void gameSystemReport(int code, String sn, int appId, int areaId, int dnid, String reserve1, String reserve2, String reserve3) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void setGameSystemUrl(String testUrl, String proUrl) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void certification(String userName, String idCardNo) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public boolean identityCardVerification(String idNumber) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
        return false;
    }

    public int authState() {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
        return 0;
    }

    public void openAuth() {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void setAuthForceClose(boolean forceClose) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
    }

    public void reportUserGameInfo(String roleId, String level, int rank, String key, String sceneName, String relatedHolidays, int coins, int useCoins, String other) {
        // joined in a later issue: login and account (app/account, com/o/vivopay)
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
        // joined in a later issue: ads (ad/core/base/AdController)
    }

    public boolean isAdTypeExist(String adKey) {
        // joined in a later issue: ads (ad/core/base/AdController)
        return false;
    }

    public String getAdPositionParam(String adKey, String key) {
        // joined in a later issue: ads (ad/core/base/AdController)
        return null;
    }

    public int getBannerHeight(String adKey) {
        // joined in a later issue: ads (ad/core/base/AdController)
        return 0;
    }

    public void openAutoPos(String pos) {
        // joined in a later issue: ads (ad/core/base/AdController)
    }

    public void closeAutoPos(String pos) {
        // joined in a later issue: ads (ad/core/base/AdController)
    }

    public void showMsgAD(String id, String title) {
        // joined in a later issue: ads (ad/core/base/AdController)
    }

    public boolean isAdBeOpenInLevel(String adKey, int level) {
        // joined in a later issue: ads (ad/core/base/AdController)
        return false;
    }

    public int getVideoLimitOpenNum() {
        // joined in a later issue: ads (ad/core/base/AdController)
        return 0;
    }

    public void xyxAdClickExposure(boolean click, String id) {
        // joined in a later issue: ads (ad/core/base/AdController)
    }

    public String getXyxConfigString() {
        // joined in a later issue: ads (ad/core/base/AdController)
        return null;
    }

    public void requestXyxConfig(String key) {
        // joined in a later issue: ads (ad/core/base/AdController)
    }

    public void setHideAdFlag(int flag) {
        PlaqueAgent.getInstance().setHideAdFlag(flag);
    }

    public int getHideAdFlag() {
        return PlaqueAgent.getInstance().getHideAdFlag();
    }

    public void TJCustomEvent(String eventId) {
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
        PluginDispatcher.getInstance().event(context(), "TJChargeResult", result);
    }

    public void profileSignIn(String userId, String provider) {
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
        PluginDispatcher.getInstance().trackCommonParameter(new HashMap<String, Object>(ConfigManager.parseJsonToMap(param)));
    }

    public void setTrackArtifact(String item) {
        PluginDispatcher.getInstance().event(context(), "setTrackArtifact", item);
    }

    public void reportBalance(int balance, int type) {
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
        EventBus.getDefault().post(new StatusResult(30, data));
    }

    public void reportUserData(String name) {
        KvStore.putString(USER_DATA, name);
        PluginDispatcher.getInstance().event(context(), "reportUserData", name);
        EventBus.getDefault().post(new StatusResult(23, name, 0, ""));
    }

    public void getReportUserData() {
        EventBus.getDefault().post(new StatusResult(23, KvStore.getString(USER_DATA, ""), 0, ""));
    }

    public void setDebug(boolean debug) {
        SdkCore.getSdk().setLogEnabled(debug);
    }

    public void setALiYunUpData(String path) {
        LogUploader.obtain().enqueue(path);
    }

    private static Context context() {
        return SdkCore.getSdk().getContext();
    }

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
        return AppConfig.getInstance().isCdKeyEnabled();
    }

    public boolean redeemEnable() {
        return AppConfig.getInstance().isCdKeyEnabled();
    }

    public void useCDKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            sendCDKey(key);
            return;
        }
        // no key from the game: the app's CD key dialog asks the player for one
        CdKeyDialog dialog = new CdKeyDialog(activity, R.style.CdKeyDialog);
        dialog.setListener(cdKey -> {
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
        // joined in a later issue: survey (com/braratra/SurveyActivity)
    }

    public void getQuestionWinConfig() {
        // joined in a later issue: survey (com/braratra/SurveyActivity)
    }

    public void getSurveyWinConfig() {
        // joined in a later issue: survey (com/braratra/SurveyActivity)
    }

    public int getQuestionResState() {
        // joined in a later issue: survey (com/braratra/SurveyActivity)
        return 0;
    }

    public int getSurveyResState() {
        // joined in a later issue: survey (com/braratra/SurveyActivity)
        return 0;
    }

    public void getSurveyVerForNet() {
        // joined in a later issue: survey (com/braratra/SurveyActivity)
    }

    public void getVerForNet() {
        // joined in a later issue: survey (com/braratra/SurveyActivity)
    }

    public void hideUpdateWin() {
        AppConfig.getInstance().setUpdateChecked(true);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        ServerConfig info = UpdateDialog.getUpdateInfo(updateDialog);
        if (info != null) {
            info.setForced(forceUpdate);
        }
    }

    public String getUpdateInfo() {
        String server = AppConfig.getInstance().getServerUrl();
        HttpResponse response = new HttpClient().get(server + "/config/update.json");
        if (response.getStatusCode() != 200) {
            return null;
        }
        ServerConfig info;
        try {
            info = new ServerConfig(response.getContent(), server);
        } catch (JSONException e) {
            return null;
        }
        info.setForced(forceUpdate);
        updateDialog.setUpdateInfo(info);
        if (!AppConfig.getInstance().isUpdateChecked()) {
            MainThread.post(new UpdateDialogTask(updateDialog, true, activity, info));
        }
        return info.toString();
    }

    public void downloadApp(String url) {
        try {
            ServerConfig info = new ServerConfig(new JSONObject().put("url", url).toString(), AppConfig.getInstance().getServerUrl());
            UpdateDialog.startDownload(updateDialog, activity, info, false);
        } catch (JSONException e) {
            Logger.logException(TAG, url, e);
        }
    }

    public void openPrivacyPolicy() {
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
        activity.requestPermissions(new String[]{permission}, 1);
    }

    public boolean grantedPermission(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void getGameNoticeConfig() {
        showNotices("/config/notice_game.json");
    }

    public void getLoginNoticeConfig() {
        showNotices("/config/notice_login.json");
    }

    public void openActivityNotice() {
        // joined in a later issue: notices and web pages (app/notice, app/launch)
    }

    public void openActivityPage() {
        // joined in a later issue: notices and web pages (app/notice, app/launch)
    }

    public void openActivityWeb(String url, String type) {
        // joined in a later issue: notices and web pages (app/notice, app/launch)
    }

    public void openDialogWeb(String url, String type) {
        // joined in a later issue: notices and web pages (app/notice, app/launch)
    }

    public void getMailConfig(String jsonKey) {
        postConfigValue("/config/mail.json", jsonKey);
    }

    public void getBlackConfig(String jsonKey) {
        postConfigValue("/config/black.json", jsonKey);
    }

    public void openInnerUrl(String url) {
        // joined in a later issue: notices and web pages (app/notice, app/launch)
    }

    public void openClientCenter(String openId, String orderId, boolean flag) {
        // joined in a later issue: customer centre and feedback
    }

    public void openWxCustomer(String url, String openId, LoginCallback callback) {
        // joined in a later issue: customer centre and feedback
    }

    public void openFeedback() {
        // joined in a later issue: customer centre and feedback
    }

    public void openFeedback(String feedbackTime) {
        // joined in a later issue: customer centre and feedback
    }

    public void openFeedback(String title, String content) {
        // joined in a later issue: customer centre and feedback
    }

    public void netCashAwardCoins(int count) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashBindAL(String idText) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashBindWX(String idMd5, String idText, String openId, String platform) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashCustomWithDraw(String unionId, float winMoney) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashEnterWallet() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashGetCoins() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashGetNewWithDraw(String idMd5, String idText, float winMoney) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashGetPiggly() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashGetPigglyInfo() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashGetRecordRequire(String idMd5) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashGetRequireWithDraw(String idMd5, String requireId, float hongbao) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashGetUserInfo(String idMd5, String idText) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashGetWithDrawConfig() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashLimitWithdraw(String type, int index, float money) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashLogin() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashQuickAward(int level, String subChannel, int awardType) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashWithdraw(String type, int index, float money) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashWithDrawCoins(String unionId, int coins, float money) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void netCashWXLogin(String idMd5, String idText, String unionId, String platform) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void inviteADReport(int pos) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void inviteBindWX(String idMd5, String idText, String openId, String platform) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void inviteGetRankInfo() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void inviteLogin() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void invitePassReport(int level) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void inviteShare() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void inviteVisit() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void inviteWithDraw(int winMoney, float hongbao) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void getInviteDevoteList(int pos, int count) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void getInviteDrawList(int pos, int count) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void getInviteInfo() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void pvpAdReport(int adConfigId) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void pvpBindWX(String userName, String phoneNum, String wxAccount) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void pvpGameStart(String accountType) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void pvpLogin(String deviceAccount, String phoneNum, String wxAccount) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void pvpReceiveAward(String transactionId) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void pvpTicketReport(int ticketType, int eventId) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void pvpWithDraw(String raceRuleKey) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void pvpWithDrawList(int pages, int count) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void getHbGroupMsg(int type, String msg) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void getIntegralData() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void reportIntegral(String value) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void openIntegralActivity() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void openNewIntegralActivity(String data) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void openNewIntegralActivityV3(String data) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void getCashConfig() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void cashMoney(int isShare, String userName, String phone, float money, int type) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void sumbitRankData(String score, int miliScore, int level, int rid, int levelCount) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public void openRank() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public String getRedPacketSwitch() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
        return null;
    }

    public int getGiftCtrlFlagUse(int gift) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
        return 0;
    }

    public int getButtonType(int type) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
        return 0;
    }

    public void getChatList() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public String wordFilter(String input) {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
        return null;
    }

    public void wordFilterUpdate() {
        // joined in a later issue: cash, invite, pvp and rank (game server; nothing in the tree)
    }

    public int getNetState() {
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
        return address == null ? "" : address.getHostAddress();
    }

    public boolean checkHasCutout() throws IllegalAccessException, InvocationTargetException {
        return DeviceUtils.hasCutout(activity);
    }

    public String getScreenSafeRect() throws IllegalAccessException, InvocationTargetException {
        Rect rect = DeviceUtils.getVisibleSafeArea(activity);
        return rect == null ? "" : rect.flattenToString();
    }

    public String getAssetsFileData(String filePath) {
        return AssetUtils.readAssetText(filePath, activity);
    }

    public String getConfigVigameValue(String key) {
        XmlDomParser config = SdkCore.getSdk().getExtraConfig();
        return config == null ? "" : config.getValue(key, "");
    }

    public String getVerName() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getAppName() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getAppid() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getAppKey() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getPrjid() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getOaid() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getUuid() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public long getElapsedRealtime() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return 0L;
    }

    public String getChannel() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getBuyChannel() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getSubChannel() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getBuyUserId() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getDnid() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getCity() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getOpenGLVersion() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getTasksActvitys() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getWifiSSID() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public int getMusicVolume() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return 0;
    }

    public int getCurBatteryLev() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return 0;
    }

    public int getChargeStatus() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return 0;
    }

    public int getIsHarmonyOs() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return 0;
    }

    public String getCLsn() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
    }

    public String getLsn() {
        // joined in a later issue: device (DeviceInfoHelper, app/identity, app/channel)
        return null;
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
        // joined in a later issue: native config (com/jaltevel/ryvite)
        return null;
    }

    public String getConfigValue(String key) {
        // joined in a later issue: native config (com/jaltevel/ryvite)
        return null;
    }

    public String getCustomSwitch(String value) {
        // joined in a later issue: native config (com/jaltevel/ryvite)
        return null;
    }

    public String nativeGetConfigString() {
        // joined in a later issue: native config (com/jaltevel/ryvite)
        return null;
    }

    public void ohayooGetAbConfig(String data) {
        // joined in a later issue: ohayoo SDK (nothing in the tree)
    }

    public void ohayooSetInitCallback(String code, String status, String random, String appSubId, String isNewUser) {
        // joined in a later issue: ohayoo SDK (nothing in the tree)
    }

    public void setGameName(String gameName) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public void setSceneName(String sceneName) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public void setNodeInfo(String priceJson) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public String getAutoNodeInfo() {
        // joined in a later issue: game config (nothing in the tree)
        return null;
    }

    public String getHostUrl(String token, String argv) {
        // joined in a later issue: game config (nothing in the tree)
        return null;
    }

    public boolean isPatch() {
        // joined in a later issue: game config (nothing in the tree)
        return false;
    }

    public boolean isExistModule(String key) {
        // joined in a later issue: game config (nothing in the tree)
        return false;
    }

    public void pullLaunchAppList(String packages) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public void gameHolidays() {
        // joined in a later issue: game config (nothing in the tree)
    }

    public void setDomainType(int type) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public void initGameConfig(int type) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public void getUserSysInfo(String key) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public boolean getAuditSwitch() {
        // joined in a later issue: game config (nothing in the tree)
        return false;
    }

    public void OpenWebGLGame(String url) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public void notifyNotification(int id, String title, long time, int count, HashMap<String, String> map) {
        // joined in a later issue: game config (nothing in the tree)
    }

    public boolean openNotificationSettings() {
        // joined in a later issue: game config (nothing in the tree)
        return false;
    }

    public String getLaunchOption() {
        return new JSONObject(PlaqueAgent.getInstance().getDeeplinkParams()).toString();
    }

    public void openUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void shockPhone() {
        shockPhoneTime(400L);
    }

    public void shockPhoneTime(long time) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(time);
        }
    }

    public void openDB() {
        ActivityHolder.getInstance().showDebug();
    }

    public boolean isSupportExit() {
        // joined in a later issue: pay (com/sdk/pay, com/o/vivopay)
        return false;
    }

    public void applicationExit() {
        if (exitCallback != null) {
            exitCallback.onExit();
        }
    }
}
