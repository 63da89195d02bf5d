/*
 * Coordinates a game's calls into a separately installed plugin service: it is a process-wide
 * singleton that must be initialized with a context before anything else works. After initialize,
 * an UpgradeController connects to the plugin, and onServiceConnected(0) sets up the command
 * channel, restores any cached login and replays the one request that arrived before the
 * connection was ready. Public calls post to a main-looper Handler and check the connection
 * through checkSdk. When ready, they send a command through CommandClient; otherwise they save
 * their arguments in the pending fields and show a progress dialog. Results come back through the
 * on* methods, which look up the stored callbacks by transaction number, agreement number or
 * action, deliver each once and drop it.
 */
package com.vivo.unionsdk.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.callback.PayInfoCallback;
import com.vivo.sdkplugin.callback.PayResultListener;
import com.vivo.sdkplugin.push.MaskUtils;
import com.vivo.sdkplugin.push.MessageCache;
import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.sdkplugin.order.MissOrderManager;
import com.vivo.unionsdk.ChannelPrefs;
import com.vivo.unionsdk.ClientInfo;
import com.vivo.unionsdk.DeviceFeatures;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.activity.ActivityListener;
import com.vivo.unionsdk.activity.ActivityStackManager;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CancelVibrateCommand;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.cmd.GameVibrateCommand;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.MissOrderHandlerCommand;
import com.vivo.unionsdk.cmd.QueryVibrateEnableStatusCommand;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;
import com.vivo.unionsdk.cmd.RegisterSecretaryCommand;
import com.vivo.unionsdk.cmd.RequestCommunityCommand;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
import com.vivo.unionsdk.cmd.ShowCoolLightCommand;
import com.vivo.unionsdk.cmd.ShowSecretaryCommand;
import com.vivo.unionsdk.cmd.VivoUnionCommand;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.pay.VivoPayManager;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.service.PluginClientBase;
import com.vivo.unionsdk.service.PluginServiceClient;
import com.vivo.unionsdk.service.UpgradeController;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * SDK controller that coordinates the components.
 */
public class UnionSdkManager {

    /**
     * Created lazily by getInstance and never replaced, so every caller in the process shares one
     * set of fields below.
     */
    private static UnionSdkManager instance;

    /**
     * Application context stored by initialize. While it is non-null, a second initialize is
     * ignored. checkSdk throws when it is null, and most entry points return early in that case.
     */
    private Context context;

    private String packageName;

    /**
     * Set to true by initialize. showAssistView reads it: with no cached login message, a false
     * value suppresses the floating view even on a plugin at version 1500 or above.
     */
    private boolean loginEnabled = true;

    /**
     * Taken from the config in initialize and used to choose branches. 0 and 1 drive
     * deviceFeatures. requestLogout sends its command for any value except 0 and 2. buildPayParams
     * handles 1 and 2 differently. pay maps -1 to 1 when registering the client.
     */
    private int appType;

    /**
     * Gatekeeper for user flows. startPay, startPayViaJump and startAuth return whether the flow
     * may go on. resetInProgress is called after reconnecting, on exit confirm, on logout for app
     * types 0 and 2, and after package refreshes.
     */
    private PayFlowManager secretaryManager;

    /**
     * Bound to the main looper, so every posted runnable runs on one thread and touches the
     * pending fields and callback maps in order. It is null before initialize, so postToHandler
     * drops work until then.
     */
    private Handler handler;

    /**
     * Holds only the most recently created dialog. Each showProgressDialog call replaces it, and
     * dismissProgressDialog closes whatever it points to.
     */
    private ProgressDialog progressDialog;

    private DeviceFeatures deviceFeatures;

    /**
     * Reset to false when registerMissOrderHandler finds the SDK version unsupported.
     * onAccountChangedCheck and reportMissOrderIds do nothing while it is false.
     */
    private boolean missOrderReady; // Set once the miss order handler has been registered.

    /**
     * Copied from the config in initialize and exposed only through isSelfCheck.
     */
    private boolean selfCheck = true;

    /**
     * One-shot slot filled by queryVibrateStatus and cleared by onVibrateStatus after a single
     * delivery. A second query before the answer replaces the first listener.
     */
    private VibrateStatusCallback vibrateStatusCallback;

    /**
     * Set by initSecretary before its capability checks, so even the failure answers reach this
     * handler. onSecretaryEnable and onMessageCountChanged forward to it.
     */
    private SecretaryHandler secretaryHandler;

    /**
     * Filled by openCommunity only when the connection is ready, and cleared after one
     * onCommunityResult.
     */
    private VivoCommunityCallback communityCallback;

    /**
     * Read by onRealNameResult and cleared by notifyRealNameStatus after one delivery.
     * onRealNameResult does nothing while it is null.
     */
    private FillRealNameCallback realNameCallback;

    /**
     * Filled by queryRealNameInfo when ready. Cleared after the first failure or success answer,
     * whether that answer is local or comes from onRealNameInfo.
     */
    private VivoRealNameInfoCallback realNameInfoCallback;

    /**
     * Single slot. Each sendCommandWithCallback replaces it, and onCommandResult does not clear
     * it, so every later result reaches the same listener until clearCommandCallback runs.
     */
    private PayResultListener commandCallback;

    /**
     * Single slot, replaced by each sendCommandWithListener. notifyPayInfo keeps delivering to it
     * until clearCommandListener runs.
     */
    private PayInfoCallback commandListener;

    /**
     * Static and starting at 0. nextRequestSerial returns the value and then increments it, so the
     * first three recharges get transNo "0", "1" and "2".
     */
    private static int requestSerial; // Source of generated transaction numbers.
    /**
     * Saved by registerMissOrderHandler and handed to MissOrderManager when initMissOrderManager
     * builds it.
     */
    private MissOrderEventHandler missOrderHandler;

    /**
     * Created lazily on the main thread by addAccountCallback. Being a HashSet, adding the same
     * listener twice still notifies it once per event.
     */
    private HashSet<VivoAccountCallback> accountCallbacks; // Login, logout and cancel callbacks.

    /**
     * Saved by exit. Cleared after the first confirm or cancel, so a later plugin answer with no
     * pending exit only logs.
     */
    private VivoExitCallback exitCallback;

    /**
     * Null until setAssistViewBounds runs or showAssistView fills it from ClientInfo's screen
     * size. Index 0 is left and index 1 is top.
     */
    private int[] assistViewBounds; // The position of the floating point.

    /**
     * Owns the plugin connection. checkSdk treats getState() 0 as ready, leaves 1 and 2 alone, and
     * restarts on any other value. getTask() yields the current client, which is a
     * PluginServiceClient in the branches that need plugin features.
     */
    private UpgradeController connectionManager;

    /**
     * Pay callbacks waiting for a result. pay and payWithMode key them by info.getCallbackKey()
     * and recharge by its generated transNo. Result handlers remove the entry, and
     * checkPendingOrders flushes them all with -100.
     */
    private HashMap<String, VivoPayCallback> pendingPayCallbacks = new HashMap<String, VivoPayCallback>();

    /**
     * Filled by signPay under the CP agreement number. onSignPayResult removes the entry by its
     * webUrl argument, so the plugin must send back the same key.
     */
    private HashMap<String, SignPayResultCallback> pendingSignCallbacks = new HashMap<String, SignPayResultCallback>();

    /**
     * One callback per action string. A second sendUnionCommand with the same action overwrites
     * the first, and onCallbackResult removes the entry after delivery.
     */
    private Map<String, VivoCallback> callbackMap = new HashMap<String, VivoCallback>();

    // Actions that are replayed once the plugin connection succeeds.
    private static final int ACTION_NONE = -1;
    /**
     * onServiceConnected compares pendingAction with each of these codes to choose which saved
     * call to replay.
     */
    private static final int ACTION_OPEN_USER_CENTER = 0;
    private static final int ACTION_PAY = 1;
    private static final int ACTION_PAY_ADVANCED = 2;
    private static final int ACTION_RECHARGE = 3;
    private static final int ACTION_REGISTER_LOGIN = 4;
    private static final int ACTION_PAY_SIGN = 5;
    private static final int ACTION_REGISTER_MISS_ORDER = 6;
    /**
     * One slot for all deferred requests, so a later unready call overwrites an earlier one of any
     * kind. Calls that run while ready set it back to ACTION_NONE. The miss-order replay calls
     * initMissOrderManager directly, which leaves the value as it is.
     */
    private int pendingAction = ACTION_NONE;

    /**
     * Shared by every pending action; replays use it both to dismiss the progress dialog and as
     * the target activity.
     */
    private Activity pendingActivity;
    private VivoPayInfo pendingPayInfo;
    /**
     * Used only by the ACTION_PAY_ADVANCED replay, which passes it back to payWithMode.
     */
    private int pendingPayMode;
    private SignPayInfo pendingSignPayInfo;
    private VivoRechargeInfo pendingRechargeInfo;
    private VivoPayCallback pendingPayCallback;
    /**
     * Only ever increased, in checkPendingOrders. After five re-shows of the assist view, that
     * step is skipped for the rest of the process.
     */
    private int retryCount;
    private String pendingUserId;
    private String pendingAccessToken;
    private String pendingOpenid;
    private String pendingExtField;
    private SignPayResultCallback pendingSignPayCallback;

    /**
     * Built once on the first successful connection and reused. Its job is to hide the floating
     * view from a shutdown hook.
     */
    private Thread shutdownHook = null;

    /**
     * Created by initMissOrderManager. While null, handleMissOrder ignores data, and the
     * ready-checked paths throw.
     */
    private MissOrderManager missOrderManager;

    /**
     * Set only by registerSecretary; onMessageCountChanged refuses to forward counts until then.
     */
    private boolean secretaryReady = false;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private UnionSdkManager() {
    }

    /**
     * Synchronized so that two threads calling it concurrently cannot each create an instance.
     */
    public synchronized static UnionSdkManager getInstance() {
        if (instance == null) {
            instance = new UnionSdkManager();
        }
        return instance;
    }

    /**
     * After this, initialize may run again. Until it does, checkSdk throws and many entry points
     * return early.
     */
    public void clearContext() {
        context = null;
    }

    /**
     * Initialize the SDK.
     */
    public void initialize(Context context, String appKey, boolean mode, VivoConfigInfo config) {
        // A repeat initialize is logged and ignored, so config, appType and connectionManager keep
        // the first call's values.
        if (this.context != null) {
            LOG.w(StringDecoder.decode(new byte[]{}, 220), StringDecryptor.decrypt(new byte[]{}, 26));
            return;
        }
        // Stores the application context rather than the argument, so the singleton does not keep
        // a caller's activity alive.
        this.context = context.getApplicationContext();
        loginEnabled = true;
        // ConfigManager gets the caller's original context, and selfCheck and appType are read
        // from the config after it has been passed on.
        ConfigManager.getInstance().init(context, appKey, config);
        selfCheck = config.isSelfCheck();
        appType = config.getAppType();
        packageName = this.context.getPackageName();
        String msg = StringDecryptor.decrypt(new byte[]{}, 234) + packageName;
        LOG.i(StringDecryptor.decrypt(new byte[]{}, 143), msg);
        // Created before any receiver or listener is registered, because their callbacks post to
        // this handler.
        handler = new Handler(this.context.getMainLooper());
        deviceFeatures = new DeviceFeatures(this.context, appType);

        // Registered before connectionManager is assigned. This is harmless because
        // refreshRunnable only reads it 500 ms after a broadcast arrives.
        registerPackageReceiver();

        secretaryManager = new PayFlowManager(this.context);

        // Created here, connected only when the SDK is enabled.
        connectionManager = new UpgradeController(this.context, appKey, appType);
        // The controller is always created, but connects here only when SdkInitializer is enabled.
        // While it is disabled, onServiceConnected records the result and returns.
        if (SdkInitializer.getInstance().isEnabled()) {
            connectionManager.start();
        }

        registerListeners();
    }

    /**
     * Reacts only when the broadcast's package equals one fixed package. Both matched actions
     * debounce a refresh: removing and re-posting the runnable means a burst of broadcasts leads
     * to one refresh 500 ms after the last.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            // Stays null when the intent has no data URI, so the equality check below then fails
            // and the broadcast is ignored.
            String packageName = null;
            if (uri != null) {
                packageName = uri.getSchemeSpecificPart();
            }
            String msg = StringDecryptor.decrypt(new byte[]{}, 69) + action + StringDecoder.decode(new byte[]{}, 211) + packageName;
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 30), msg);
            if (!StringDecoder.decode(new byte[]{}, 148).equals(packageName)) {
                return;
            }
            if (StringDecryptor.decrypt(new byte[]{}, 29).equals(action)) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 500L);
            } else if (StringDecoder.decode(new byte[]{}, 0).equals(action)) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 500L);
            }
        }
    };
    /**
     * Reconnects to the plugin after it was changed and clears any in-progress flow in
     * secretaryManager.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            connectionManager.start();
            if (null != secretaryManager) {
                secretaryManager.resetInProgress();
            }
        }
    };

    /**
     * Because the filter declares a data scheme, only intents whose data URI uses that scheme
     * match. onReceive takes the package name from that URI.
     */
    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecryptor.decrypt(new byte[]{}, 156));
        intentFilter.addAction(StringDecoder.decode(new byte[]{}, 34));
        intentFilter.addDataScheme(StringDecoder.decode(new byte[]{}, 104));

        context.registerReceiver(packageReceiver, intentFilter);
    }

    /**
     * Sends one fixed event. pay and payWithMode call it after their startPay gate passes and
     * before storing the callback.
     */
    private void reportStatistic() {
        PayReporter.reportEvent(context,
                StringDecryptor.decrypt(new byte[]{}, 209),
                new String[]{StringDecryptor.decrypt(new byte[]{}, 134)});
    }

    /**
     * Sends the registration command, builds the manager with the currently saved handler, and
     * only then sets missOrderReady. The ready flag therefore implies a non-null manager. It is
     * called when ready or on replay after connecting.
     */
    private void initMissOrderManager() {
        MissOrderHandlerCommand data = new MissOrderHandlerCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), data);
        missOrderManager = new MissOrderManager(context, missOrderHandler);
        missOrderReady = true;
    }

    /**
     * Wires foreground and background changes to the floating view and device features, and wires
     * configuration changes to the plugin.
     */
    private void registerListeners() {
        // Follows the foreground/background state of the application's activities.
        ActivityStackManager.getInstance().addListener(new ActivityListener() {
            @Override
            public void onStateChanged(int state) {
                // States come from ActivityStackManager. showAssistView sends only in state 4, and
                // hideAssistView sends only outside state 4.
                switch (state) {
                    case 4:
                        // App types 0 and 1 release device features that report support before the
                        // view is shown. Type 0 then prepares them again.
                        if ((appType == 0 || appType == 1) && deviceFeatures.isSupported()) {
                            deviceFeatures.release();
                        }
                        showAssistView(StringDecoder.decode(new byte[]{}, 202));
                        if (appType == 0) {
                            deviceFeatures.prepare();
                        }
                        break;
                    case 5:
                        // Hides with a 200 ms delay passed to the plugin. Type 0 then starts
                        // device features.
                        hideAssistView(200L, StringDecoder.decode(new byte[]{}, 158));
                        if (appType == 0) {
                            deviceFeatures.start();
                        }
                        break;
                    case 6:
                        // Waits 200 ms and re-checks the state, so a brief pass through state 6
                        // does not trigger logout. Only a state still at 6 sends
                        // requestLogout(20001).
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityStackManager.getInstance().getState() == 6) {
                                    requestLogout(20001);
                                    if ((appType == 0 || appType == 1)
                                            && !deviceFeatures.isSupported()) {
                                        deviceFeatures.resume();
                                    }
                                }
                            }
                        }, 200L);
                        break;
                    case 7:
                        // Unlike state 5, this asks the plugin to hide the view with no delay.
                        hideAssistView(0L, StringDecoder.decode(new byte[]{}, 144));
                        if (appType == 0) {
                            deviceFeatures.start();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // checkSdk(false) forwards the change only when connected and shows no toast.
                if (checkSdk(false)) {
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), new ConfigurationChangedCommand());
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * Answers every waiting pay callback with -100 and an order holding only its transNo, then
     * tries to bring back the floating view. Any exception is caught and logged, so callers never
     * see one.
     */
    public void checkPendingOrders() {
        boolean isForeground = ActivityStackManager.getInstance().getCurrentActivity() != null;
        String msg = StringDecoder.decode(new byte[]{}, 224) + isForeground;
        LOG.i(StringDecryptor.decrypt(new byte[]{}, 217), msg);
        try {
            // The map is cleared after the loop rather than entry by entry, because removing from
            // a HashMap while iterating its entrySet would throw ConcurrentModificationException.
            for (Map.Entry<String, VivoPayCallback> entry : pendingPayCallbacks.entrySet()) {
                String transNo = entry.getKey();
                VivoPayCallback callback = entry.getValue();
                onPayResultWithCodeOrder(-100,
                        new OrderResultInfo.Builder().transNo(transNo).build(), callback);
            }
            pendingPayCallbacks.clear();

            final PluginClientBase clientBase = connectionManager.getTask();
            // The re-show needs the app in the foreground (a current activity exists) and a
            // PluginServiceClient whose version is not below 620. Other client types skip it.
            if ((clientBase instanceof PluginServiceClient) && isForeground) {
                if (!((PluginServiceClient) clientBase).isVersionBelow620()) {
                    if (retryCount < 5) {
                        retryCount += 1;
                        LOG.d(StringDecryptor.decrypt(new byte[]{}, 179), StringDecryptor.decrypt(new byte[]{}, 66));
                        showAssistView(StringDecryptor.decrypt(new byte[]{}, 21));
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 18) + e);
        }
    }

    /**
     * Jump to community
     */
    private void jumpToForum() {
        // Four routes, chosen by the version code of one package and whether MessageCache holds a
        // message for this package. With a message, 1540 or above sends JumpIndirectCommand, and
        // 600 to 1539 opens a URL built from a template. Without one, 1500 or above jumps to page
        // type 2. Everything else, for example 1200 without a message or 500 with one, opens a
        // client activity.
        int pluginCode = Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[]{}, 131));
        boolean isInstall = MessageCache.getInstance().getMessageByPackage(packageName) != null;

        if (isInstall && pluginCode >= 600) {
            if (pluginCode >= 1540) {
                JumpIndirectCommand command = new JumpIndirectCommand();
                command.setParams(VivoConstants.JumpType.FORUM);
                CommandClient.getInstance().sendCommandToServer(packageName, command);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(StringDecoder.decode(new byte[]{}, 222), StringDecryptor.decrypt(new byte[]{}, 111));
                params.put(StringDecryptor.decrypt(new byte[]{}, 83), StringDecryptor.decrypt(new byte[]{}, 25));
                String packageQueryUrl = StringDecoder.decode(new byte[]{}, 227);
                // Fills the template by replacing a placeholder with this app's package name
                // before handing the URL to JumpUtils.
                String url = packageQueryUrl.replace(StringDecoder.decode(new byte[]{}, 31), packageName);
                JumpUtils.jumpTo(getTopActivity(), url, packageName, params);
            }
        } else if (!isInstall && pluginCode >= 1500) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(StringDecoder.decode(new byte[]{}, 144), String.valueOf(true));
            JumpUtils.jumpTo(getTopActivity(), 2, packageName, params);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(StringDecryptor.decrypt(new byte[]{}, 198), String.valueOf(26));
            params.put(StringDecryptor.decrypt(new byte[]{}, 29), String.valueOf(true));
            Activity topActivity = getTopActivity();
            String myPackageName = context.getPackageName();
            JumpUtils.jumpToClientActivity(topActivity, StringDecoder.decode(new byte[]{}, 231), myPackageName, params);
        }
    }

    /**
     * The order based on the payment order
     *
     * @param activity The activity of calling
     * @param info     Payment information.
     * @param listener Listen to the callback.
     */
    public void payWithDefault(final Activity activity, final VivoPayInfo info,
                               final VivoPayCallback listener) {
        // Behaves exactly like payWithCpOrder, so it too rejects an info without a CP order
        // number.
        payWithCpOrder(activity, info, listener);
    }

    /**
     * The order payment interface based on CP
     *
     * @param activity The activity of calling
     * @param info     Payment information.
     * @param listener Listen to the callback.
     */
    public void payWithCpOrder(final Activity activity, final VivoPayInfo info,
                               final VivoPayCallback listener) {
        // A null info or empty CP order number is answered at once with -1.
        // onPayResultWithCodeOrder drops the answer if no OrderResultInfo can be built.
        if (null == info || TextUtils.isEmpty(info.getCpOrderNo())) {
            onPayResultWithCodeOrder(-1,
                    OrderResultInfo.fromOrderResultInfo(info), listener);
            return;
        }
        // The flag is set on the caller's info object before pay, so the same object reused later
        // keeps it.
        info.setPushBySdk(true);
        pay(activity, info, listener);
    }

    /**
     * The withhold payment interface based on the CP agreement number
     *
     * @param activity The activity of calling
     * @param info     Payment information.
     * @param listener Listen to the callback.
     */
    public void payWithHold(final Activity activity, final VivoPayInfo info,
                            final VivoPayCallback listener) {
        // Requires a CP agreement number, then goes through payWithCpOrder, so a withhold payment
        // needs both that and a CP order number or it gets -1.
        if (null == info || TextUtils.isEmpty(info.getCpAgreementNo())) {
            onPayResultWithCodeOrder(-1,
                    OrderResultInfo.fromOrderResultInfo(info), listener);
            return;
        }
        // pay() sees this flag first and sends JumpCommand type 45 with buildPayParams instead of
        // the other routes.
        info.setWithHoldPay(true);
        payWithCpOrder(activity, info, listener);
    }

    /**
     * The payment of the selected channel
     *
     * @param activity The activity of calling
     * @param info     Payment information.
     * @param payType  The payment mode, {@link VivoConstants.PayMode}
     * @param listener Listen to the callback.
     */
    public void payWithPayType(final Activity activity, final VivoPayInfo info, final VivoPayCallback listener,
                               final int payType) {
        // Same validation as payWithCpOrder, but continues into payWithMode so the chosen pay type
        // reaches the plugin.
        if (null == info || TextUtils.isEmpty(info.getCpOrderNo())) {
            onPayResultWithCodeOrder(-1,
                    OrderResultInfo.fromOrderResultInfo(info), listener);
            return;
        }
        info.setPushBySdk(true);
        payWithMode(activity, info, listener, payType);
    }

    /**
     * Called when the connection to the plugin service has a result.
     */
    public void onServiceConnected(int result) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 217) + result + StringDecoder.decode(new byte[]{}, 72)
                + String.valueOf(connectionManager.getTask())
                + StringDecoder.decode(new byte[]{}, 178) + queryAppType(context, context.getPackageName())
                + StringDecoder.decode(new byte[]{}, 196) + "4771"
                + StringDecryptor.decrypt(new byte[]{}, 42)
                + StringDecryptor.decrypt(new byte[]{}, 163)
                + StringDecryptor.decrypt(new byte[]{}, 50)
                + context.getPackageName();
        LOG.i(StringDecoder.decode(new byte[]{}, 209), msg);

        // While the SDK is disabled, the result is only handed to SdkInitializer; no command,
        // restore or replay happens.
        if (!SdkInitializer.getInstance().isEnabled()) {
            LOG.i(StringDecoder.decode(new byte[]{}, 48), StringDecryptor.decrypt(new byte[]{}, 240));
            SdkInitializer.getInstance().setRetryCount(result);
            return;
        }
        // Only result 0 sets anything up. Any other value is ignored here, and pending requests
        // stay saved.
        switch (result) {
            case 0:
                // Covers a clearContext call made while the connection was being set up.
                if (context == null) {
                    return;
                }
                // The caches and CommandClient are initialized, and CommandClient is given the
                // current task, before the first sendCommandToServer below.
                MessageCache.getInstance().init(context);
                CommandClient.getInstance().init(context);
                CommandClient.getInstance().onInvokerChanged(connectionManager.getTask());
                ClientLaunchCommand clientLaunchCommand = new ClientLaunchCommand();
                clientLaunchCommand.setParams(
                        ChannelInfoLoader.getInstance().getChannelInfo(),
                        Helpers.formatPackageVersion(context)
                );
                // The launch command, carrying channel info and the formatted package version, is
                // sent before the reconnect command.
                CommandClient.getInstance().sendCommandToServer(
                        context.getPackageName(), clientLaunchCommand);
                CommandClient.getInstance().sendCommandToServer(
                        context.getPackageName(), new ClientReconnectRemoteCommand());

                // Restore login
                final PushMessage message = MessageCache.getInstance()
                        .getMessageByPackage(context.getPackageName());
                // With a cached message, the plugin is asked to restore the login. If that message
                // names a package, a second message looked up by that name as a push id is
                // attached as the parent.
                if (null != message) {
                    String restoreMessage = StringDecryptor.decrypt(new byte[]{}, 148) + message.getContent();
                    LOG.d(StringDecoder.decode(new byte[]{}, 168), restoreMessage);
                    RestoreLoginStateCommand command = new RestoreLoginStateCommand();
                    command.setCommandPrams(message);
                    if (message.hasPackageName()) {
                        PushMessage second = MessageCache.getInstance()
                                .getMessageByPushId(message.getPackageName());
                        if (second != null) {
                            String secondMessage = StringDecoder.decode(new byte[]{}, 133)
                                    + second.getContent();
                            LOG.d(StringDecryptor.decrypt(new byte[]{}, 95), secondMessage);
                            command.addParentParam(second);
                        }
                    }
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), command);
                }
                // Any flow left in progress from before the reconnect is cleared, and basic info
                // is reported on each successful connection.
                secretaryManager.resetInProgress();
                PayReporter.reportBasicInfo(context);

                if (appType == 0 || appType == 1) {
                    deviceFeatures.init();
                }
                // The hook thread is built once, but registration runs on every successful
                // connection. A second registration of the same thread makes Runtime throw
                // IllegalArgumentException, which the catch below logs.
                if (shutdownHook == null) {
                    // Hides the floating point when the process stops.
                    shutdownHook = ThreadUtils.sThreadFactory.newThread(new Runnable() {
                        @Override
                        public void run() {
                            LOG.i(StringDecryptor.decrypt(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 7));
                            sendHideAssistView(packageName, 0L, StringDecoder.decode(new byte[]{}, 179));
                        }
                    });
                }
                try {
                    Runtime.getRuntime().addShutdownHook(shutdownHook);
                } catch (Exception e) {
                    LOG.e(StringDecoder.decode(new byte[]{}, 230), StringDecryptor.decrypt(new byte[]{}, 93), e);
                }

                // Shown right after connecting; showAssistView still skips it unless the activity
                // state is 4 and the login conditions pass.
                showAssistView(StringDecoder.decode(new byte[]{}, 133));

                // Replay the call that was made before the connection succeeded.
                if (pendingAction == ACTION_OPEN_USER_CENTER) {
                    // Each replay first dismisses the dialog that the deferred call opened on the
                    // same saved activity.
                    dismissProgressDialog(pendingActivity);
                    if (pendingActivity != null) {
                        // The replayed call posts again and now passes isReady, which sets
                        // pendingAction back to ACTION_NONE.
                        openUserCenter(pendingActivity);
                    }
                } else if (pendingAction == ACTION_PAY) {
                    dismissProgressDialog(pendingActivity);
                    if ((pendingActivity != null) && (pendingPayInfo != null)
                            && (pendingPayCallback != null)) {
                        // After the simple pay replay, the saved pay fields are cleared. The
                        // advanced-pay and recharge branches leave theirs in place.
                        pay(pendingActivity, pendingPayInfo, pendingPayCallback);
                        pendingActivity = null;
                        pendingPayInfo = null;
                        pendingPayCallback = null;
                    }
                } else if (pendingAction == ACTION_PAY_ADVANCED) {
                    dismissProgressDialog(pendingActivity);
                    if ((pendingActivity != null) && (pendingPayInfo != null)
                            && (pendingPayCallback != null)) {
                        payWithMode(pendingActivity, pendingPayInfo, pendingPayCallback, pendingPayMode);
                    }
                } else if (pendingAction == ACTION_RECHARGE) {
                    dismissProgressDialog(pendingActivity);
                    if ((pendingActivity != null) && (pendingRechargeInfo != null)
                            && (pendingPayCallback != null)) {
                        recharge(pendingActivity, pendingRechargeInfo, pendingPayCallback);
                    }
                } else if (pendingAction == ACTION_REGISTER_LOGIN) {
                    dismissProgressDialog(pendingActivity);
                    // The replay needs only a non-null user id. Token, openid and ext field are
                    // passed through even when null.
                    if ((pendingActivity != null) && (pendingUserId != null)) {
                        registerLogin(pendingActivity, pendingUserId, pendingAccessToken,
                                pendingOpenid, pendingExtField);
                    }
                } else if (pendingAction == ACTION_PAY_SIGN) {
                    dismissProgressDialog(pendingActivity);
                    if ((pendingActivity != null) && (pendingSignPayInfo != null)
                            && (pendingSignPayCallback != null)) {
                        signPay(pendingActivity, pendingSignPayInfo, pendingSignPayCallback);
                        pendingActivity = null;
                        pendingSignPayInfo = null;
                        pendingSignPayCallback = null;
                    }
                } else if (pendingAction == ACTION_REGISTER_MISS_ORDER) {
                    // Rebuilds the manager with the handler saved by registerMissOrderHandler.
                    // This path does not reset pendingAction.
                    initMissOrderManager();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The callback for account change situation.
     *
     * @param state The state.
     */
    public void onAccountChangedCheck(String state) {
        // Without a registered miss-order handler, the change is logged and no query or report
        // happens.
        if (!missOrderReady) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 42), StringDecoder.decode(new byte[]{}, 93));
            return;
        }
        // initMissOrderManager sets the manager before the ready flag, so reaching this throw
        // means that order was broken.
        if (missOrderManager == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 184));
        }
        // The query is posted to the main thread while the event is reported at once, so the
        // report goes out before the query runs.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                missOrderManager.sendQueryOrderCommand();
            }
        });

        PayReporter.reportEvent(context,
                StringDecryptor.decrypt(new byte[]{}, 110), new String[0]);
    }

    /**
     * Asks the plugin to log out, or cancels the polling task for the other app types.
     *
     * @param code The logout code.
     */
    public void requestLogout(int code) {
        // For app types other than 0 and 2, the plugin is told to log out. For example, type 1
        // with plugin 1400 and no cached message sends nothing, while plugin 1600 sends regardless
        // of login. Codes used are 20000 for exit, 20001 for background and 20002 for logout().
        if (appType != 0 && appType != 2) {
            if (context == null) {
                return;
            }
            boolean isLogin = MessageCache.getInstance().getMessageByPackage(context.getPackageName()) != null;
            String msg = StringDecoder.decode(new byte[]{}, 172) + code
                    + StringDecryptor.decrypt(new byte[]{}, 78) + isLogin;
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 151), msg);
            if (1500 > Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[]{}, 108)) && !isLogin) {
                return;
            }
            ClientRequestLogoutCommand command = new ClientRequestLogoutCommand();
            command.setCommandParams(code);
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
            return;
        }
        // App types 0 and 2 never reach the plugin here; they only clear the in-progress flow.
        if (secretaryManager != null) {
            secretaryManager.resetInProgress();
        }
    }

    public PluginClientBase getPluginClient() {
        // Null before initialize, since connectionManager is created there.
        return connectionManager == null ? null : connectionManager.getTask();
    }

    public Activity getTopActivity() {
        return ActivityStackManager.getInstance().getCurrentActivity();
    }

    public void restartConnection() {
        if (connectionManager != null) {
            // An already ready connection (state 0) is left alone; any other state, including 1
            // and 2, is restarted.
            if (connectionManager.getState() == 0) {
                LOG.d(StringDecryptor.decrypt(new byte[]{}, 129), StringDecryptor.decrypt(new byte[]{}, 11));
                return;
            }
            connectionManager.start();
        }
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    /**
     * The status callback for update plugin
     *
     * @param reason The reason.
     */
    public void onStatusUpdate(String reason) {
    }

    public void onExitConfirm(String reason) {
        String msg = StringDecoder.decode(new byte[]{}, 100) + reason;
        LOG.d(StringDecoder.decode(new byte[]{}, 163), msg);
        // Logout code 20000 is sent only when an exit was pending, and the callback is cleared so
        // a duplicate confirm does not call it twice. The in-progress reset below runs either way.
        if (exitCallback != null) {
            requestLogout(20000);
            exitCallback.onExitConfirm();
            exitCallback = null;
        }
        if (null != secretaryManager) {
            secretaryManager.resetInProgress();
        }
    }

    public void onExitCancel(String reason) {
        String msg = StringDecoder.decode(new byte[]{}, 62) + reason;
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 181), msg);
        // A cancel with no pending exit is only logged.
        if (exitCallback != null) {
            exitCallback.onExitCancel();
            exitCallback = null;
        }
    }

    public void onSecretaryEnable(boolean enable, int reason) {
        if (secretaryHandler != null) {
            secretaryHandler.onSecretaryEnable(enable, reason);
        }
    }

    public void logout() {
        requestLogout(20002);
    }

    public void showFloatView() {
        // showAssistView still applies its login, version and state-4 checks, so this may send
        // nothing.
        showAssistView(StringDecoder.decode(new byte[]{}, 31));
    }

    public void hideFloatView() {
        hideAssistView(0L, StringDecryptor.decrypt(new byte[]{}, 162));
    }

    /**
     * Play vibration.
     *
     * @param effectID The effect ID.
     */
    public void playVibrate(final int effectID) {
        // Posted to the main thread. isReady may toast and returns false until connected, and the
        // plugin must report secondary ability. Otherwise the request is dropped without a
        // callback.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    return;
                }

                if (!secretaryManager.hasSecondaryAbility()) {
                    LOG.w(StringDecryptor.decrypt(new byte[]{}, 49), StringDecryptor.decrypt(new byte[]{}, 15));
                    return;
                }

                GameVibrateCommand command = new GameVibrateCommand();
                command.setEffectID(effectID);
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
            }
        });
    }

    /**
     * Cancel vibration.
     */
    public void cancelVibrate() {
        // Same gates as playVibrate: connected, then secondary ability; failures only log.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    return;
                }

                if (!secretaryManager.hasSecondaryAbility()) {
                    LOG.w(StringDecoder.decode(new byte[]{}, 140), StringDecryptor.decrypt(new byte[]{}, 95));
                    return;
                }
                CancelVibrateCommand data = new CancelVibrateCommand();
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), data);
            }
        });
    }

    /**
     * Query vibration enable state.
     *
     * @param listener Listen to the callback.
     */
    public void queryVibrateStatus(final VibrateStatusCallback listener) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // The listener is stored before the checks, so the local answers reach it: 1 when
                // not connected and 2 without secondary ability. Otherwise the plugin answers
                // later through onVibrateStatus.
                vibrateStatusCallback = listener;
                if (!isReady()) {
                    onVibrateStatus(1);
                    return;
                }

                if (!secretaryManager.hasSecondaryAbility()) {
                    onVibrateStatus(2);
                    return;
                }

                QueryVibrateEnableStatusCommand data = new QueryVibrateEnableStatusCommand();
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), data);
            }
        });
    }

    /**
     * The callback of the vibration state.
     *
     * @param status The state.
     */
    public void onVibrateStatus(int status) {
        // Delivers once and clears. An answer arriving with no pending query is dropped.
        if (vibrateStatusCallback != null) {
            vibrateStatusCallback.onReceivedVibrateStatus(status);
            vibrateStatusCallback = null;
        }
    }

    /**
     * Notifies a logout for states 0 and 1, otherwise cancels the polling task.
     */
    public void onSignPayStatus(int state) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 208) + state;
        LOG.i(StringDecoder.decode(new byte[]{}, 105), msg);
        // States 0 and 1 go through notifyAccountLogin with status 2. That writes false to the
        // stored login flag and calls onVivoAccountLogout with the state as reason. Other states
        // only reset the in-progress flow.
        if (state != 0 && state != 1) {
            if (null != secretaryManager) {
                secretaryManager.resetInProgress();
            }
        } else {
            notifyAccountLogin(2, null, state);
        }
        // Runs for every state, and sendHideAssistView sends only when connected.
        sendHideAssistView(context.getPackageName(), 0L, StringDecryptor.decrypt(new byte[]{}, 139));
    }

    /**
     * The signed result callback
     *
     * @param state  The state
     * @param desc   The state description
     * @param webUrl The key of the pending sign callback.
     */
    public void onSignPayResult(String state, String desc, String webUrl) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 21) + state
                + StringDecryptor.decrypt(new byte[]{}, 66) + desc
                + StringDecoder.decode(new byte[]{}, 113) + webUrl;
        LOG.d(StringDecoder.decode(new byte[]{}, 160), msg);
        // Nothing is delivered when webUrl is empty. State "3" becomes 3, while an empty or
        // non-numeric state such as "abc" falls back to -100.
        if (!TextUtils.isEmpty(webUrl)) {
            int status = -100;
            try {
                if (!TextUtils.isEmpty(state)) {
                    status = Integer.valueOf(state);
                }
            } catch (NumberFormatException e) {
                LOG.i(StringDecoder.decode(new byte[]{}, 60), e.toString());
            }
            // Removed before delivery, so a repeated result for the same key finds nothing.
            SignPayResultCallback payListener = pendingSignCallbacks.remove(webUrl);
            if (payListener != null) {
                payListener.onSignPayResult(status, desc);
            }
        }
    }

    public void showSecretary() {
        // Posted, and checkSdk(false) skips the toast. Without a connection or tertiary ability,
        // the request is dropped silently.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (checkSdk(false)) {
                    if (!secretaryManager.hasTertiaryAbility()) {
                        return;
                    }
                    ShowSecretaryCommand data = new ShowSecretaryCommand();
                    CommandClient.getInstance().sendCommandToServer(packageName, data);
                }
            }
        });
    }

    public void showCoolLight(final int level) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // Needs a connection and the plugin's primary ability; a failure logs and drops
                // the level.
                if (!isReady()) {
                    return;
                }

                if (!secretaryManager.hasPrimaryAbility()) {
                    LOG.w(StringDecryptor.decrypt(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 43));
                    return;
                }
                ShowCoolLightCommand data = new ShowCoolLightCommand();
                data.setLevel(level);
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), data);
            }
        });
    }

    public void openUserCenter(final Activity activity) {
        // A null activity is ignored before anything is posted, so no pending state is saved.
        if (activity == null) {
            return;
        }

        postToHandler(new Runnable() {
            @Override
            public void run() {
                // When ready, channel info is reloaded and startAuth decides whether to continue.
                // The jump (type 2) carries a false flag, the channel id and, only when the
                // channel is enabled for this package, one extra true flag.
                if (isReady()) {
                    ChannelInfoLoader.getInstance().readChannelInfo();
                    pendingAction = ACTION_NONE;
                    if (secretaryManager.startAuth(activity, appType)) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        String jumpFlag = String.valueOf(false);
                        params.put(StringDecryptor.decrypt(new byte[]{}, 24), jumpFlag);

                        String channelId = ClientInfo.getInstance(context).getChannelId();
                        params.put(StringDecoder.decode(new byte[]{}, 47), channelId);

                        if (ChannelPrefs.getInstance(activity).isChannelEnabled(activity.getPackageName(), false)) {
                            LOG.i(StringDecoder.decode(new byte[]{}, 185), StringDecryptor.decrypt(new byte[]{}, 142));
                            String valueTrue = String.valueOf(true);
                            params.put(StringDecoder.decode(new byte[]{}, 249), valueTrue);
                        }

                        String[] info = new String[]{
                                StringDecryptor.decrypt(new byte[]{}, 166)
                        };
                        PayReporter.reportEvent(context, StringDecryptor.decrypt(new byte[]{}, 9), info);
                        JumpCommand command = new JumpCommand(activity, 2, params);
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                    }

                } else { // Not connected yet: remember the call and show the progress dialog.
                    // Saves the activity for onServiceConnected to replay and shows the waiting
                    // dialog.
                    pendingAction = ACTION_OPEN_USER_CENTER;
                    pendingActivity = activity;
                    showProgressDialog(activity);
                    LOG.i(StringDecoder.decode(new byte[]{}, 95), StringDecoder.decode(new byte[]{}, 185));
                }
            }
        });
    }

    /**
     * Registers the miss order handler.
     *
     * @param context The context.
     * @param handler The event handler.
     */
    public void registerMissOrderHandler(Context context, MissOrderEventHandler handler) {
        // An unsupported SDK version is reported and turns the feature off. This check runs before
        // the context and handler checks below.
        if (!secretaryManager.isSdkVersionSupported(context)) {
            PayReporter.reportEvent(this.context,
                    StringDecryptor.decrypt(new byte[]{}, 155), new String[0]);
            missOrderReady = false;
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 205), StringDecryptor.decrypt(new byte[]{}, 73));
            return;
        }

        if (this.context == null) {
            throw new RuntimeException(StringDecryptor.decrypt(new byte[]{}, 105));
        }
        if (handler == null) {
            throw new RuntimeException(StringDecryptor.decrypt(new byte[]{}, 151));
        }
        // When ready, the first handler ever registered is kept (it is replaced only while null)
        // and the manager is rebuilt with it. When not ready, the new handler overwrites the saved
        // one.
        if (isReady()) {
            pendingAction = ACTION_NONE;
            if (missOrderHandler == null) {
                missOrderHandler = handler;
            }
            initMissOrderManager();
        } else {
            // Registered again once the connection succeeds.
            pendingAction = ACTION_REGISTER_MISS_ORDER;
            missOrderHandler = handler;

            LOG.i(StringDecryptor.decrypt(new byte[]{}, 243), StringDecoder.decode(new byte[]{}, 203));
        }
    }

    /**
     * The payment request
     *
     * @param activity The activity of calling
     * @param info     Payment information.
     * @param listener Listen to the callback.
     */
    public void pay(final Activity activity, final VivoPayInfo info, final VivoPayCallback listener) {
        // Null info or activity returns silently without calling the listener.
        if (info == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // For app type 2, the current package in MessageCache is set to the ext uid on the
        // caller's thread, before the posted work runs.
        if (appType == 2) {
            MessageCache.getInstance().setCurrentPackage(info.getExtUid());
        }

        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    pendingAction = ACTION_NONE;

                    // Infos with a second number also need checkVersionForPay to pass. A failure
                    // returns without calling the listener here.
                    if (info.hasSecondNum() && !secretaryManager.checkVersionForPay(activity)) {
                        return;
                    }
                    boolean canPay = secretaryManager.startPay(activity, info, listener, appType);
                    if (canPay) {
                        reportStatistic();
                        // The callback is stored under the info's callback key before the command
                        // is sent, so onPayResult can find it with either key choice.
                        pendingPayCallbacks.put(info.getCallbackKey(), listener);

                        JumpCommand data = null;
                        int pluginVersion = Helpers.getAppVersionCode(context, StringDecryptor.decrypt(new byte[]{}, 87));
                        // Withhold payments use type 45. With no ext uid and no access openid, a
                        // plugin below 1500 gets converted units and type 27, and 1500 or above
                        // gets type 39. Any id present means type 3 with buildPayParams. For
                        // example, plugin 1400 and no ids gives 27, while 1600 gives 39.
                        if (info.isWithHoldPay()) { // The third-party deduction
                            data = new JumpCommand(activity, 45, buildPayParams(info));
                        } else if (TextUtils.isEmpty(info.getExtUid()) &&
                                TextUtils.isEmpty(info.getAccessOpenid())) {
                            if (pluginVersion < 1500) {
                                info.unitConvert();
                                PluginClientBase clientBase = connectionManager.getTask();
                                if (clientBase instanceof PluginServiceClient) {
                                    ((PluginServiceClient) clientBase).registerClient(0);
                                    // Type 27 is built only when the task is a
                                    // PluginServiceClient, after registering the client as type 0.
                                    data = new JumpCommand(activity, 27, info.toMapParams());
                                }
                            } else {
                                data = new JumpCommand(activity, 39, info.toMapParams());
                            }
                        } else {
                            if (pluginVersion < 1500) {
                                // For plugins below 1500, the client is registered with the app
                                // type, with -1 mapped to 1.
                                int type = appType != -1 ? appType : 1;
                                PluginClientBase clientBase = connectionManager.getTask();
                                if (clientBase instanceof PluginServiceClient) {
                                    ((PluginServiceClient) clientBase).registerClient(type);
                                }
                            }

                            Map<String, String> params = buildPayParams(info);
                            data = new JumpCommand(activity, 3, params);
                        }

                        logPayInfo(info);

                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), data);

                        PayReporter.reportPayInfo(activity, info);
                    }

                } else {
                    // Not connected yet: the payment is replayed after connecting.
                    pendingAction = ACTION_PAY;
                    // Overwrites any earlier pending request; onServiceConnected replays this pay
                    // and then clears these fields.
                    pendingActivity = activity;
                    pendingPayInfo = info;
                    pendingPayCallback = listener;
                    showProgressDialog(activity);
                }
            }
        });
    }

    /**
     * Specify the payment method to pay
     *
     * @param activity The activity of calling
     * @param info     Payment information.
     * @param listener Listen to the callback.
     * @param payMode  The pay mode. {@link VivoConstants.PayMode}
     */
    public void payWithMode(final Activity activity, final VivoPayInfo info,
                            final VivoPayCallback listener, final int payMode) {
        if (info == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (isReady()) {
                    pendingAction = ACTION_NONE;

                    // An ext uid marks the payment as not needing a login, and startPayViaJump
                    // receives that flag together with the pay mode.
                    boolean isWithoutLogin = !TextUtils.isEmpty(info.getExtUid());
                    if (info.hasSecondNum() && !secretaryManager.checkVersionForPay(activity)) {
                        return;
                    }
                    boolean canPay = secretaryManager.startPayViaJump(activity, info, listener, payMode, appType, isWithoutLogin);
                    if (canPay) {
                        reportStatistic();
                        pendingPayCallbacks.put(info.getCallbackKey(), listener);

                        JumpCommand data = null;
                        // With no ext uid and no access openid, plugins below 1500 get converted
                        // units and type 27, and 1500 or above get type 39. With an id, type 40 is
                        // used with buildPayParams. Each route adds the pay mode under its own
                        // key.
                        if (TextUtils.isEmpty(info.getExtUid()) && TextUtils.isEmpty(info.getAccessOpenid())) {

                            int pluginVersion = Helpers.getAppVersionCode(context, StringDecryptor.decrypt(new byte[]{}, 247));
                            if (pluginVersion < 1500) {
                                info.unitConvert();
                                Map<String, String> params = info.toMapParams();

                                String value = String.valueOf(payMode);
                                params.put(StringDecryptor.decrypt(new byte[]{}, 120), value);

                                PluginClientBase clientBase = connectionManager.getTask();

                                if (clientBase instanceof PluginServiceClient) {
                                    ((PluginServiceClient) clientBase).registerClient(0);
                                    // As in pay, type 27 needs a PluginServiceClient and registers
                                    // the client as type 0 first.
                                    data = new JumpCommand(activity, 27, params);
                                }
                            } else {
                                Map<String, String> params = info.toMapParams();
                                String value = String.valueOf(payMode);
                                params.put(StringDecoder.decode(new byte[]{}, 32), value);

                                data = new JumpCommand(activity, 39, params);
                            }

                        } else {
                            PluginClientBase clientBase = connectionManager.getTask();

                            Map<String, String> params = buildPayParams(info);
                            String value = String.valueOf(payMode);
                            params.put(StringDecoder.decode(new byte[]{}, 68), value);
                            if (clientBase instanceof PluginServiceClient) {
                                // Type 40 is built only for a PluginServiceClient; buildPayParams
                                // has already updated the info's uid fields by then.
                                data = new JumpCommand(activity, 40, params);
                            }
                        }

                        logPayInfo(info);

                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), data);

                        PayReporter.reportPayInfo(activity, info);
                    }

                } else {
                    // Not connected yet: the payment is replayed after connecting.
                    pendingAction = ACTION_PAY_ADVANCED;
                    // Also keeps the pay mode, which the ACTION_PAY_ADVANCED replay passes back
                    // in.
                    pendingActivity = activity;
                    pendingPayInfo = info;
                    pendingPayCallback = listener;
                    pendingPayMode = payMode;
                    showProgressDialog(activity);
                }
            }
        });
    }

    /**
     * The sign pay request
     *
     * @param activity The activity of calling
     * @param info     The sign pay information.
     * @param callback The sign pay result callback.
     */
    public void signPay(final Activity activity, final SignPayInfo info, final SignPayResultCallback callback) {
        // Without a callback nothing happens. A null info is answered with -3 at once, and a null
        // activity returns silently.
        if (callback == null) {
            return;
        }
        if (info == null) {
            callback.onSignPayResult(-3, null);
            return;
        }
        if (activity == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    pendingAction = ACTION_NONE;
                    // Invalid info is answered with -3 and an outdated union version with -1, both
                    // before any callback is stored.
                    if (!info.check()) {
                        String msg = info.toString();
                        LOG.d(StringDecoder.decode(new byte[]{}, 225), msg);
                        callback.onSignPayResult(-3, null);
                        return;
                    }
                    if (!secretaryManager.checkUnionVersion(activity)) {
                        callback.onSignPayResult(-1, null);
                        return;
                    }
                    // Stored under the CP agreement number; onSignPayResult later removes it using
                    // its webUrl argument as the key.
                    pendingSignCallbacks.put(info.getCpAgreementNo(), callback);
                    // A missing uid is filled from the cached login message's routing key, if
                    // there is one.
                    if (TextUtils.isEmpty(info.getUid())) {
                        PushMessage message = MessageCache.getInstance().getMessageByPackage(packageName);
                        if (message != null) {
                            info.setUid(message.getRoutingKey());
                        }
                    }
                    JumpCommand command = new JumpCommand(activity, 49, info.toMapParams());
                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                } else {
                    pendingAction = ACTION_PAY_SIGN;
                    pendingActivity = activity;
                    pendingSignPayInfo = info;
                    pendingSignPayCallback = callback;
                    showProgressDialog(activity);
                }
            }
        });
    }

    /**
     * The recharge request
     *
     * @param activity The activity of calling
     * @param info     Recharge related information.
     * @param listener Listen to the callback.
     */
    public void recharge(final Activity activity, final VivoRechargeInfo info, final VivoPayCallback listener) {
        // Only the activity is null-checked. The info is used inside the posted runnable.
        if (activity == null) {
            return;
        }
        postToHandler(new Runnable() {

            @Override
            public void run() {
                if (isReady()) {
                    pendingAction = ACTION_NONE;
                    // Generate the order number
                    info.setTransNo(String.valueOf(nextRequestSerial()));

                    // The parameter map is built before the extra flag is added, and the callback
                    // is stored before the version check.
                    Map<String, String> params = info.toMapParams();
                    pendingPayCallbacks.put(info.getTransNo(), listener);

                    String value = String.valueOf(true);
                    params.put(StringDecoder.decode(new byte[]{}, 241), value);

                    int pluginVersion = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 192));
                    // Plugins below 622 are answered with -1 at once, and the stored callback is
                    // removed right away.
                    if (pluginVersion < 622) {
                        String transNo = info.getTransNo();
                        OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                        onPayResultWithCodeOrder(-1, orderResultInfo,
                                pendingPayCallbacks.get(transNo));
                        pendingPayCallbacks.remove(transNo);
                        return;
                    }

                    JumpCommand command = new JumpCommand(activity, 13, params);

                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);

                } else {
                    // Not connected yet: the recharge is replayed after connecting.
                    pendingAction = ACTION_RECHARGE;
                    // Overwrites any earlier pending request. The replay reuses these fields and
                    // does not clear them.
                    pendingActivity = activity;
                    pendingRechargeInfo = info;
                    pendingPayCallback = listener;
                    showProgressDialog(activity);
                }
            }
        });
    }

    public static int nextRequestSerial() {
        return requestSerial++;
    }

    /**
     * Sends the registration and sets the flag in the same call, so onMessageCountChanged works
     * right after.
     */
    private void registerSecretary() {
        RegisterSecretaryCommand command = new RegisterSecretaryCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
        secretaryReady = true;
    }

    /**
     * The notification of the number of messages changed.
     *
     * @param count The number of messages.
     */
    public void onMessageCountChanged(int count) {
        // Counts arriving before registerSecretary are logged and dropped.
        if (!secretaryReady) {
            LOG.e(StringDecoder.decode(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 200));
            return;
        }
        secretaryHandler.onMessageCountChanged(count);
    }

    /**
     * Registers the secretary handler.
     *
     * @param context The context.
     * @param handler The secretary listener.
     */
    public void initSecretary(Context context, SecretaryHandler handler) {
        // The handler is saved before the checks so it also receives the failures. Reason 2 means
        // the plugin lacks tertiary ability, and reason 1 means checkSdk(false) found no
        // connection.
        if (handler == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 150));
        }
        secretaryHandler = handler;

        if (checkSdk(false)) {
            if (!secretaryManager.hasTertiaryAbility()) {
                secretaryHandler.onSecretaryEnable(false, 2);
                return;
            }
            registerSecretary();
        } else {
            secretaryHandler.onSecretaryEnable(false, 1);
        }
    }

    /**
     * Shows the waiting dialog and dismisses it after three seconds.
     */
    private void showProgressDialog(final Activity activity) {
        // Each call builds a new non-cancelable dialog and replaces the field. If the activity is
        // finishing, nothing is shown and no timeout is scheduled.
        if (activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(StringResources.get(StringDecoder.decode(new byte[]{}, 208)));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // After 3 seconds the dialog is dismissed. If the connection is still not in state 0,
            // a toast is shown as well.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissProgressDialog(activity);
                    if (connectionManager != null && connectionManager.getState() != 0) {
                        Toast.makeText(context, StringResources.get(StringDecoder.decode(new byte[]{}, 165)), Toast.LENGTH_SHORT).show();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * Closes the waiting dialog.
     */
    private void dismissProgressDialog(Activity activity) {
        // Dismisses the stored dialog only when the given activity is still live, even if the
        // dialog was created for another activity.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Third-party login with the given account information.
     *
     * @param activity The activity of calling
     * @param userId   The user Id.
     */
    public void registerLogin(Activity activity, final String userId, final String accessToken,
                              final String openid, final String extField) {
        // Unlike most entry points, readiness is checked on the caller's thread. Only the cache
        // registration and the command are posted.
        if (context == null) {
            return;
        }
        if (isReady()) {
            pendingAction = ACTION_NONE;
            // User id, token, openid and ext field are packed into the content, title, action URL
            // and channel id of a PushMessage.
            final PushMessage message = new PushMessage();
            message.setContent(userId);
            message.setTitle(accessToken);
            message.setActionUrl(openid);
            message.setChannelId(extField);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Registered in MessageCache before the command is sent, so later lookups by
                    // package, such as showAssistView's login check, see the account.
                    MessageCache.getInstance().register(context.getPackageName(), message, null);
                    RegisterLoginCommand loginCommand = new RegisterLoginCommand();
                    loginCommand.setCommandParams(userId, accessToken, openid, extField);
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), loginCommand);
                }
            });

        } else { // Not connected yet: the login is replayed after connecting.
            // A null activity still records the pending login. showProgressDialog then shows
            // nothing, and the replay needs a non-null activity.
            pendingAction = ACTION_REGISTER_LOGIN;
            showProgressDialog(activity);
            pendingUserId = userId;
            pendingActivity = activity;
            pendingAccessToken = accessToken;
            pendingOpenid = openid;
            pendingExtField = extField;
        }
    }

    /**
     * Jump to a page of the plugin.
     *
     * @param type The jump type.
     */
    public void jumpTo(VivoConstants.JumpType type) {
        // Null type or missing context is logged and ignored; enum values other than FORUM and
        // SECRETARY do nothing.
        if (type == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 229), StringDecryptor.decrypt(new byte[]{}, 7));
            return;
        }

        if (context == null) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 80));
            return;
        }

        switch (type) {
            case FORUM:
                jumpToForum();
                break;
            case SECRETARY:
                showSecretary();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the position of the floating point.
     *
     * @param left The abscissa of the floating point.
     * @param top  The ordinate of the floating point.
     */
    public void setAssistViewBounds(int left, int top) {
        // The array is created once and then updated in place. The same two values are also passed
        // to ClientInfo.setScreenSize.
        if (assistViewBounds == null) {
            assistViewBounds = new int[2];
        }
        assistViewBounds[0] = left;
        assistViewBounds[1] = top;
        ClientInfo.getInstance(context).setScreenSize(assistViewBounds[0], assistViewBounds[1]);
    }

    /**
     * Private; queryAppType reaches it through the singleton only when the context's package
     * matches.
     */
    private int getAppType() {
        return appType;
    }

    /**
     * Forwards directly to secretaryManager, which is null before initialize.
     */
    public void setSecretaryStatus(int secretaryStatus, boolean showDialog) {
        secretaryManager.finishWithCode(secretaryStatus, showDialog);
    }

    public void updateSecretaryState(boolean result, boolean isAuth, int isVip) {
        secretaryManager.onAuthResult(result, isAuth, isVip);
    }

    public void onRealNameInfoPending(String remainDay) {
        LOG.i(StringDecoder.decode(new byte[]{}, 68), StringDecryptor.decrypt(new byte[]{}, 234));
        // Status 1 is neither 0 nor 2, so notifyAccountLogin writes false to the login flag and
        // calls onVivoAccountLoginCancel on each callback.
        notifyAccountLogin(1, null, -1);

        PayReporter.reportEvent(context,
                StringDecoder.decode(new byte[]{}, 175),
                new String[]{StringDecryptor.decrypt(new byte[]{}, 228), remainDay});
    }

    /**
     * The callback of real-name verification
     */
    public void onRealNameResult(String state, String buyable) {
        String msg = StringDecoder.decode(new byte[]{}, 242) + state + StringDecryptor.decrypt(new byte[]{}, 42) + buyable;
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 212), msg);
        // Without a pending callback nothing is reported. "true" in any letter case maps to 1, and
        // any other value or null maps to 2.
        if (realNameCallback != null) {
            if (buyable != null) {
                if (Boolean.parseBoolean(buyable)) {
                    notifyRealNameStatus(1);
                } else {
                    notifyRealNameStatus(2);
                }
            } else {
                notifyRealNameStatus(2);
            }
        }
    }

    /**
     * The status is reported, then delivered once, and the callback is cleared. Callers must check
     * for null first, as onRealNameResult does.
     */
    private void notifyRealNameStatus(int status) {
        String value = String.valueOf(status);
        PayReporter.reportEvent(context,
                StringDecoder.decode(new byte[]{}, 250),
                new String[]{value});
        realNameCallback.onRealNameStatus(status);
        realNameCallback = null;
    }

    /**
     * Payment succeeded.
     *
     * @param info         The order result.
     * @param verifyWallet Whether the CP order number is the key of the callback.
     */
    public void onPayResult(OrderResultInfo info, boolean verifyWallet) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 194) + info.toString();
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 255), msg);

        // verifyWallet chooses the CP order number instead of the transNo as the key. Code 0 is
        // delivered, and the entry is removed whether or not a callback was found.
        String transNo = verifyWallet ? info.getCpOrderNumber() : info.getTransNo();
        onPayResultWithCodeOrder(0,
                info, pendingPayCallbacks.get(transNo));
        removePendingPay(transNo);
    }

    public void onPayResultWithCode(OrderResultInfo info, String payCode, boolean verifyWallet) {
        String msg = StringDecoder.decode(new byte[]{}, 130) + info.toString()
                + StringDecryptor.decrypt(new byte[]{}, 54) + payCode;
        LOG.d(StringDecoder.decode(new byte[]{}, 36), msg);
        // Payment code "-2" becomes -2, while an empty or non-numeric code becomes -100. The entry
        // is removed even when no callback was stored.
        String transNo = verifyWallet ? info.getCpOrderNumber() : info.getTransNo();
        VivoPayCallback callback = pendingPayCallbacks.get(transNo);
        if (callback != null) {
            int code = -100;
            try {
                if (!TextUtils.isEmpty(payCode)) {
                    code = Integer.valueOf(payCode);
                }
            } catch (NumberFormatException e) {
                LOG.i(StringDecoder.decode(new byte[]{}, 176), e.toString());
            }
            onPayResultWithCodeOrder(code,
                    info, callback);
        }
        removePendingPay(transNo);
    }

    /**
     * Payment failed.
     *
     * @param info         The order result.
     * @param cancel       Whether the payment was cancelled.
     * @param verifyWallet Whether the CP order number is the key of the callback.
     */
    public void onPayFailed(OrderResultInfo info, boolean cancel, boolean verifyWallet) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 223) + info.toString()
                + StringDecoder.decode(new byte[]{}, 93) + cancel;
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 179), msg);
        // Failures and cancellations both deliver -1; the cancel flag only reaches the log.
        String transNo = verifyWallet ? info.getCpOrderNumber() : info.getTransNo();
        onPayResultWithCodeOrder(-1,
                info, pendingPayCallbacks.get(transNo));
        removePendingPay(transNo);
    }

    private void removePendingPay(String transNo) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 56) + transNo;
        LOG.d(StringDecoder.decode(new byte[]{}, 15), msg);
        pendingPayCallbacks.remove(transNo);
    }

    /**
     * Delivers a payment result and reports it.
     *
     * @param code         Result code
     * @param orderResult  The order status
     * @param payCallback  The pay callback
     */
    public void onPayResultWithCodeOrder(int code, OrderResultInfo orderResult,
                                         VivoPayCallback payCallback) {
        // A null order or a null callback means no delivery and no report. The report carries the
        // code and the transNo.
        if (orderResult == null) {
            return;
        }

        if (payCallback != null) {
            payCallback.onVivoPayResult(code, orderResult);
            String codeStr = String.valueOf(code);
            PayReporter.reportEvent(context,
                    StringDecryptor.decrypt(new byte[]{}, 111),
                    new String[]{null, codeStr, orderResult.getTransNo()});
        }
    }

    /**
     * Records the login state and notifies the account callbacks.
     *
     * @param status  0 - login, 2 - logout, otherwise login cancelled.
     * @param message The login information.
     * @param reason  The logout reason.
     */
    private void notifyAccountLogin(int status, PushMessage message, int reason) {
        // The preference flag is true only for status 0 with a message and false otherwise. A
        // message's routing key also becomes ClientInfo's uid.
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    context).edit();
            boolean state = status == 0 && message != null;
            editor.putBoolean(StringDecoder.decode(new byte[]{}, 247), state).commit();
            if (message != null) {
                ClientInfo.getInstance(context).setUid(message.getRoutingKey());
            }
        }
        // Null entries are skipped. Status 0 calls login, status 2 calls logout with the reason,
        // and any other value calls login cancel.
        if (accountCallbacks != null) {
            for (VivoAccountCallback accountCallback : accountCallbacks) {
                if (null == accountCallback) {
                    continue;
                }

                String msg = StringDecoder.decode(new byte[]{}, 204) + accountCallback.toString();
                LOG.d(StringDecoder.decode(new byte[]{}, 62), msg);

                if (status == 0) {
                    // The action URL falls back to the message title when empty. The account name
                    // is masked before it reaches the callback.
                    String actionUrl = message.resolveActionUrl();
                    if (TextUtils.isEmpty(actionUrl)) {
                        LOG.i(StringDecryptor.decrypt(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 23));
                        actionUrl = message.getTitle();
                    }

                    accountCallback.onVivoAccountLogin(MaskUtils.mask(message.getAccountName()),
                            message.getContent(), actionUrl);

                    // The login message is handed to VivoPayManager once for each registered
                    // callback.
                    VivoPayManager.getInstance().setPluginPayInfo(message);

                } else if (status == 2) {
                    accountCallback.onVivoAccountLogout(reason);
                } else {
                    accountCallback.onVivoAccountLoginCancel();
                }
            }
        }
    }

    private void logPayInfo(VivoPayInfo info) {
        String msg = StringDecoder.decode(new byte[]{}, 70) + info;
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 20), msg);
    }

    /**
     * Payment parameters assembly.
     *
     * @param info The payment information.
     * @return The payment parameters mapping.
     */
    private Map<String, String> buildPayParams(VivoPayInfo info) {
        // App type 1 copies the cached message's content into the openid, the uid, the ext uid and
        // the token taken from its title. Type 2 copies the ext uid into the uid, and other types
        // only log. The extra openid entry stays null unless type 1 found a message.
        String vivoOpenid = null;
        if (appType == 1) {
            PushMessage currentMessage = MessageCache.getInstance().getMessageByPackage(packageName);
            if (null != currentMessage) {
                vivoOpenid = currentMessage.getContent();
                info.setUid(currentMessage.getRoutingKey());
                info.setExtUid(currentMessage.getContent());
                info.setToken(currentMessage.resolveTitle());
            }
        } else if (appType == 2) {
            info.setUid(info.getExtUid());
        } else {
            LOG.e(StringDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 226));
        }
        // Built after the setters above, so the map includes the updated uid, ext uid and token.
        Map<String, String> params = info.toMapParams();

        params.put(StringDecoder.decode(new byte[]{}, 129), vivoOpenid);
        return params;
    }

    /**
     * Query the app type, locally for this package, otherwise from the command server.
     *
     * @param context     The context.
     * @param packageName The package name for query.
     * @return The app type.
     */
    public static int queryAppType(Context context, String packageName) {
        // The local appType answers only for this app's own package; any other package is looked
        // up through CommandServer.
        if (isSamePackage(context)) {
            return getInstance().getAppType();
        }
        return CommandServer.getInstance(context).getAppType(packageName);
    }

    private String getPackageName() {
        return packageName;
    }

    /**
     * Returns false before initialize, because the stored package name is still empty.
     */
    private static boolean isSamePackage(Context context) {
        String packageName
                = UnionSdkManager.getInstance().getPackageName();
        return !TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName());
    }

    private boolean isReady() {
        // Same as checkSdk(true), so callers that find the connection not ready also show a toast.
        return checkSdk(true);
    }

    /**
     * Check the status of the current sdk
     *
     * @param isTips Whether to show a toast.
     */
    private boolean checkSdk(boolean isTips) {
        // Calling it before initialize throws. State 0 returns true. State 2 returns false
        // quietly. State 1 returns false after the toast and log. Any other state, for example 3,
        // also posts connectionManager.start().
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 157));
        }
        final int state = connectionManager.getState();

        if (state != 2 && state != 0) {
            if (isTips) {
                Toast.makeText(context, StringResources.get(StringDecryptor.decrypt(new byte[]{}, 38)), Toast.LENGTH_SHORT).show();
            }
            String msg = StringDecoder.decode(new byte[]{}, 227) + state;
            // A fresh Throwable is logged only for its stack trace, which shows which call found
            // the connection not ready.
            Throwable throwable = new Throwable();
            LOG.w(StringDecryptor.decrypt(new byte[]{}, 245), msg, throwable);
        }

        // Throws when the stored package name does not match the context's package, which includes
        // the case where it is empty.
        if (!isSamePackage(context)) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(new byte[]{}, 205));
        }
        // Restart the connection in any other state.
        if (state != 0 && state != 2 && state != 1) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    String msg = StringDecoder.decode(new byte[]{}, 88) + state;
                    LOG.i(StringDecryptor.decrypt(new byte[]{}, 190), msg);
                    connectionManager.start();
                }
            });
        }
        return state == 0;
    }

    private void postToHandler(Runnable runnable) {
        // Runnables posted before initialize are dropped without running.
        if (handler != null) {
            handler.post(runnable);
        }
    }

    private void sendShowAssistView(String packageName, int x, int y, boolean fullScreen, String reason) {
        // Sends nothing unless connected; checkSdk(false) keeps this path silent.
        if (checkSdk(false)) {
            ShowAssitViewCommand command = new ShowAssitViewCommand();
            command.setCommandParams(x, y, fullScreen, reason);
            CommandClient.getInstance().sendCommandToServer(packageName, command);
        }
    }

    private void sendHideAssistView(String packageName, long delay, String reason) {
        // Also reached from the shutdown hook, where it still needs a live connection to send.
        if (checkSdk(false)) {
            HideAssitViewCommand command = new HideAssitViewCommand();
            command.setCommandParams(delay, reason);
            CommandClient.getInstance().sendCommandToServer(packageName, command);
        }
    }

    private void showAssistView(String reason) {
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 216), StringDecryptor.decrypt(new byte[]{}, 185));
        // Without a cached login message, the view is skipped when the plugin is below 1500 or
        // login is disabled. For example, no message, plugin 1600 and loginEnabled true goes on to
        // the state check.
        boolean isLogin = MessageCache.getInstance().getMessageByPackage(context.getPackageName()) != null;
        boolean isLowVersion = Helpers.getAppVersionCode(context, StringDecryptor.decrypt(new byte[]{}, 135)) < 1500;
        if (!isLogin && (isLowVersion || !loginEnabled)) {
            String msg = StringDecoder.decode(new byte[]{}, 18) + isLogin + StringDecryptor.decrypt(new byte[]{}, 110) + isLowVersion
                    + StringDecoder.decode(new byte[]{}, 95) + loginEnabled;
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 210), msg);
            return;
        }
        // Sent only in activity state 4. Missing bounds default to the screen size, and full
        // screen is assumed when no top activity exists.
        if (ActivityStackManager.getInstance().getState() == 4) {
            if (assistViewBounds == null) {
                assistViewBounds = ClientInfo.getInstance(context).getScreenSize();
            }
            Activity activity = getTopActivity();
            boolean isFullScreen = activity != null ? Helpers.isFullScreen(activity) : true;
            sendShowAssistView(context.getPackageName(), assistViewBounds[0], assistViewBounds[1], isFullScreen, reason);
        }
    }

    private void hideAssistView(long delay, String reason) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 67) + reason;
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 44), msg);
        // Skipped in state 4, so a hide request arriving after the app returns to that state is
        // dropped.
        if (ActivityStackManager.getInstance().getState() != 4) {
            sendHideAssistView(context.getPackageName(), delay, reason);
        }
    }

    public void onLogin(PushMessage message) {
        onLoginResult(message, false, StringDecoder.decode(new byte[]{}, 35));
    }

    public void onLoginResult(PushMessage message, boolean isRestore, String reason) {
        String msg = StringDecoder.decode(new byte[]{}, 21) + isRestore;
        LOG.i(StringDecoder.decode(new byte[]{}, 64), msg);
        if (context == null) {
            return;
        }
        // The view is shown and the plugin is given the login info for both fresh and restored
        // logins. Only fresh logins notify account callbacks and report an event.
        showAssistView(StringDecoder.decode(new byte[]{}, 227));
        ClientLoginCommand command = new ClientLoginCommand();
        command.setCommandParams(ClientInfo.getInstance(context).getLoginInfo(), isRestore);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
        if (!isRestore) {
            notifyAccountLogin(0, message, -1);
            PayReporter.reportEvent(context, StringDecoder.decode(new byte[]{}, 120), new String[0]);
        }
    }

    /**
     * Registers a Vivo account callback.
     *
     * @param activity The activity of calling
     * @param listener The vivo account callback
     */
    public void addAccountCallback(Activity activity, final VivoAccountCallback listener) {
        if (listener == null) {
            return;
        }
        // Added on the main thread, so it happens after any runnables already queued, such as an
        // earlier login notification.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (accountCallbacks == null) {
                    accountCallbacks = new HashSet<VivoAccountCallback>();
                }
                accountCallbacks.add(listener);
            }
        });
    }

    /**
     * Open the community.
     *
     * @param listener The callback of opening the community.
     */
    public void openCommunity(final VivoCommunityCallback listener) {
        if (context == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // Does nothing when not ready. A PluginServiceClient below 620 gets an immediate
                // false result with null URLs.
                if (isReady()) {
                    communityCallback = listener;
                    final PluginClientBase clientBase = connectionManager.getTask();
                    if (clientBase instanceof PluginServiceClient) {
                        if (((PluginServiceClient) clientBase).isVersionBelow620()) {
                            communityCallback.onCommunityResult(false, null, null);
                            communityCallback = null;
                            return;
                        }
                    }
                    RequestCommunityCommand command = new RequestCommunityCommand();
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), command);
                }
            }
        });
    }

    public void onCommunityResult(boolean result, String exturl, String robotUrl) {
        // Delivers once and clears; results with no pending request are dropped.
        if (communityCallback != null) {
            communityCallback.onCommunityResult(result, exturl, robotUrl);
            communityCallback = null;
        }
    }

    public void reportRoleInfo(final VivoRoleInfo roleInfo) {
        if (context == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // Unlike payments, a role report made while not connected is dropped rather than
                // saved for replay.
                if (isReady()) {
                    RoleInfoReportCommand command = new RoleInfoReportCommand();
                    command.setCommandParams(roleInfo);
                    CommandClient.getInstance().sendCommandToServer(
                            context.getPackageName(), command);
                }
            }
        });
    }

    /**
     * Exit the game; exits directly when the plugin cannot show the exit page.
     *
     * @param activity The activity of calling
     * @param listener The exit callback.
     */
    public void exit(final Activity activity, final VivoExitCallback listener) {
        if (activity == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // Clients that are not a PluginServiceClient, or are below version 600, confirm
                // the exit at once. Otherwise JumpCommand type 31 asks the plugin, which answers
                // through onExitConfirm or onExitCancel.
                exitCallback = listener;
                final PluginClientBase clientBase = connectionManager.getTask();

                if (clientBase instanceof PluginServiceClient) {
                    if (((PluginServiceClient) clientBase).isVersionBelow600()) {
                        exitCallback.onExitConfirm(); // Direct exit.
                        exitCallback = null;
                        return;
                    }
                    JumpCommand data = new JumpCommand(activity, 31, null);

                    CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), data);

                } else {
                    exitCallback.onExitConfirm(); // Direct exit.
                    exitCallback = null;
                }
            }
        });
    }

    /**
     * Send a command to the plugin.
     *
     * @param context  The context.
     * @param action   The command ID.
     * @param jsonData The data formatted as JSON.
     * @param callback The callback.
     */
    public void sendUnionCommand(final Context context,
                                 final String action, final String jsonData, final VivoCallback callback) {
        String msg = StringDecryptor.decrypt(new byte[]{}, 101) + action;
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 167), msg);
        if (context == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // Dropped when not ready. Plugins at 640 or below get an immediate result with a
                // fixed status and empty data, so 640 answers locally while 641 sends the command.
                if (isReady()) {
                    int pluginCode = Helpers.getAppVersionCode(context,
                            StringDecryptor.decrypt(new byte[]{}, 225));
                    if (pluginCode <= 640) {
                        callback.onCallbackResult(action, StringDecryptor.decrypt(new byte[]{}, 120), "");
                    } else {
                        callbackMap.put(action, callback);
                        VivoUnionCommand command = new VivoUnionCommand();
                        command.setCommandParams(action, jsonData);
                        CommandClient.getInstance()
                                .sendCommandToServer(context.getPackageName(), command);
                    }
                }
            }
        });
    }

    public void onCallbackResult(String action, String status, String data) {
        // The action's entry is removed even when no callback was stored for it.
        VivoCallback callback = callbackMap.get(action);
        if (callback != null) {
            callback.onCallbackResult(action, status, data);
        }
        callbackMap.remove(action);
    }

    public String getChannel() {
        return ChannelPrefs.getInstance(context).getChannel();
    }

    public void sendCommandWithCallback(BaseCommand command, PayResultListener callback, String callbackAction) {
        // The listener is stored before AuthManager sends the command, so a result arriving during
        // the send still finds it.
        commandCallback = callback;

        AuthManager.getInstance().sendCommand(callbackAction, command);
    }

    public void sendCommandWithListener(BaseCommand command, PayInfoCallback listener, String callbackAction) {
        // Same ordering as sendCommandWithCallback, with the pay info listener.
        commandListener = listener;

        AuthManager.getInstance().sendCommand(callbackAction, command);
    }

    public void clearCommandCallback() {
        commandCallback = null;
    }

    public void onCommandResult(int code) {
        if (commandCallback != null) {
            commandCallback.onResult(code);
        }
    }

    public void clearCommandListener() {
        commandListener = null;
    }

    public void notifyPayInfo(VivoPayInfo payInfo) {
        if (commandListener != null) {
            commandListener.onPayInfoResult(payInfo);
        }
    }

    public void handleMissOrder(String data) {
        // Data arriving before initMissOrderManager has run is ignored.
        if (missOrderManager != null) {
            missOrderManager.handleMissOrders(data);
        }
    }

    /**
     * Reports orders whose miss order processing is completed.
     *
     * @param transNos The order numbers.
     */
    public void reportMissOrderIds(final List<String> transNos) {
        // A null or empty list only logs. When not registered, it logs. A registered state with no
        // manager throws, as in onAccountChangedCheck.
        if (transNos == null || transNos.isEmpty()) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 135), StringDecryptor.decrypt(new byte[]{}, 252));
            return;
        }
        if (!missOrderReady) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 30));
            return;
        }
        if (missOrderManager == null) {
            throw new RuntimeException(StringDecryptor.decrypt(new byte[]{}, 142));
        }
        // Completion is posted to the main thread, but the join, containsAny and the report run at
        // once on the caller's thread, before it.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                missOrderManager.reportCompleteOrders(transNos);
            }
        });
        StringBuilder sb = new StringBuilder();
        // Joins the ids with a separator between them only, so ["a","b"] becomes a, separator, b
        // with nothing trailing.
        for (int i = 0; i < transNos.size(); i++) {
            sb.append(transNos.get(i));
            if (i < transNos.size() - 1) {
                sb.append(StringDecoder.decode(new byte[]{}, 240));
            }
        }

        boolean contain = missOrderManager.containsAny(transNos);

        // Empty only when every id is an empty string; the report's middle value depends on
        // whether the manager knew any of the ids.
        if (!TextUtils.isEmpty(sb.toString())) {
            PayReporter.reportEvent(context,
                    StringDecryptor.decrypt(new byte[]{}, 146),
                    contain ? StringDecoder.decode(new byte[]{}, 178) : StringDecryptor.decrypt(new byte[]{}, 237),
                    sb.toString());
        }
    }

    /**
     * Query the real-name information.
     *
     * @param activity              The activity of calling
     * @param mRealNameInfoCallback The callback.
     */
    public void queryRealNameInfo(final Activity activity, final VivoRealNameInfoCallback mRealNameInfoCallback) {
        if (activity == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                // Dropped when not ready. A plugin code from 1 to 639 fails at once, while 0 or
                // 640 and above send the query, which onRealNameInfo answers.
                if (isReady()) {
                    realNameInfoCallback = mRealNameInfoCallback;
                    int pluginCode = Helpers.getAppVersionCode(activity, StringDecryptor.decrypt(new byte[]{}, 117));
                    if (pluginCode > 0 && pluginCode < 640) {
                        // The plugin version is too low, the callback fails.
                        if (realNameInfoCallback != null) {
                            realNameInfoCallback.onGetRealNameInfoFailed();
                            realNameInfoCallback = null;
                        }
                    } else {
                        GetRealNameInfoCommand command = new GetRealNameInfoCommand();
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                    }
                }
            }
        });
    }

    /**
     * The result of the real-name query
     *
     * @param buyable
     * @param residueAmout The remaining amount, -1 on failure.
     */
    public void onRealNameInfo(boolean buyable, int residueAmout) {
        if (realNameInfoCallback != null) {
            // A remaining amount of -1 means failure; any other value, including 0, is reported as
            // success with the buyable flag.
            if (residueAmout == -1) {
                realNameInfoCallback.onGetRealNameInfoFailed();
            } else {
                realNameInfoCallback.onGetRealNameInfoSucc(buyable, residueAmout);
            }
            realNameInfoCallback = null;
        }
    }

    public String getAccountName() {
        PushMessage message = MessageCache.getInstance().getMessageByPackage(packageName);
        // Returns an empty string rather than null when no login message is cached for this
        // package.
        return message == null ? "" : message.getAccountName();
    }
}
