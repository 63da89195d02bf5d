/*
 * Connects the SDK to a separate plugin app over AIDL: onStart optionally launches the plugin
 * activity, then binds its service after 100 ms, and connectWithRetry retries failed binds up to
 * three times before reporting code 3. Once connected, the client registers callbacks in one of
 * two ways, chosen by plugin version, and reports 0 on a first connection. On a reconnection it
 * instead resends a reconnect command, the cached login message and the last command passed to
 * sendCommand. Binder callbacks are re-posted to mainHandler, so UnionSdkManager is always called
 * on the main thread.
 */
package com.vivo.unionsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.sdkplugin.push.MessageCache;
import com.vivo.sdkplugin.push.PushMessage;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PluginServiceClient extends PluginClientBase {
    /**
     * Set only when launchPlugin's startActivity succeeds, so connectWithRetry launches the
     * activity once per retry cycle; reset whenever that cycle ends.
     */
    private boolean pluginLaunched = false;
    private ExecuteServiceAIDL remoteService;
    /**
     * Bind attempts made by the current connectWithRetry cycle; reset to 0 when a bind succeeds or
     * the limit of 3 is reached.
     */
    private int retryCount;
    private int pluginVersion = 0;
    /**
     * Set by onServiceDisconnected and cleared at the end of onServiceConnected, this picks which
     * branch a new connection takes.
     */
    private boolean needReconnect = false;
    /**
     * Last command given to sendCommand; it is resent only on the reconnect branch of
     * onServiceConnected.
     */
    private BaseCommand pendingCommand = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Null again after onServiceDisconnected, so callers of getRemoteService must handle a
            // missing connection.
            remoteService = ExecuteServiceAIDL.Stub.asInterface(iBinder);
            try {
                // Plugins below version 600 use the older callback registration
                if (pluginVersion < 600) {
                    remoteService.registerCallBack(context.getPackageName(), accountCallBack, payCallBack,
                            context.getResources().getConfiguration().orientation, singlePayCallBack);
                } else {
                    remoteService.registerClient(clientStub, context.getPackageName(), appKey, clientType, 4771);
                    // A fresh Binder is handed over as a token tied to this process, which the
                    // service side can watch for process death.
                    remoteService.registerProcessDeath(new Binder(), context.getPackageName());
                }
            } catch (RemoteException e) {
                String detailInfo = StringDecoder.decode(new byte[]{}, 0xdd) + pluginLaunched + StringDecoder.decode(new byte[]{}, 0xb0) + retryCount;
                LOG.e(StringDecryptor.decrypt2(new byte[]{}, 0x9), detailInfo);
                // needReconnect is left untouched on this early return, so the next successful
                // connection still takes the same branch.
                connectWithRetry();
                e.printStackTrace();
                return;
            }
            String detailInfo = StringDecryptor.decrypt2(new byte[]{}, 0xd5) + needReconnect;
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 0x1c), detailInfo);
            // 未初始化，不是重连场景
            if (!needReconnect) {
                resultCallback.onResult(0);
            } else {
                // Reconnect path: the server is told first, then the login state is restored, and
                // finally the interrupted command is replayed.
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), new ClientReconnectRemoteCommand());
                // This is the message stored by loginResult through MessageCache.register, so
                // login survives the service restarting.
                PushMessage message = MessageCache.getInstance().getMessageByPackage(context.getPackageName());
                if (message != null) {
                    String detailInfo2 = StringDecoder.decode(new byte[]{}, 0x65) + message.getContent();
                    LOG.d(StringDecoder.decode(new byte[]{}, 0x23), detailInfo2);
                    RestoreLoginStateCommand restoreStateCmd = new RestoreLoginStateCommand();
                    restoreStateCmd.setCommandPrams(message);
                    // The message's package name is used as a push id to look up a parent message,
                    // which is attached to the same restore command when found.
                    if (message.hasPackageName()) {
                        PushMessage parentMessage = MessageCache.getInstance().getMessageByPushId(message.getPackageName());
                        if (parentMessage != null) {
                            String detailInfo3 = StringDecoder.decode(new byte[]{}, 0xa6) + parentMessage.getContent();
                            LOG.d(StringDecoder.decode(new byte[]{}, 0x1b), detailInfo3);
                            restoreStateCmd.addParentParam(parentMessage);
                        }
                    }
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), restoreStateCmd);
                }
                if (pendingCommand != null) {
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), pendingCommand);
                }
            }
            needReconnect = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            String detailInfo = StringDecoder.decode(new byte[]{}, 0x1a) + componentName;
            LOG.i(StringDecoder.decode(new byte[]{}, 0x75), detailInfo);
            // Clearing the reference here makes registerClient fail into its catch block until the
            // next connection.
            remoteService = null;
            needReconnect = true;
            UnionSdkManager.getInstance().checkPendingOrders();
        }
    };

    /**
     * Service-to-client channel used by plugins at version 600 or later; each callback is
     * forwarded to CommandClient with the flag true.
     */
    private IClient clientStub = new IClient.Stub() {
        @Override
        public void doCommandCallback(int cmd, String resultJson) {
            CommandClient.getInstance().onReceiveServerCommand(cmd, resultJson, true);
        }
    };

    /**
     * Used only for plugins below 600; these methods run on binder threads, so each result is
     * posted to mainHandler.
     */
    private IAccountCallBack accountCallBack = new IAccountCallBack.Stub() {
        @Override
        public void loginCancel() {
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 0x48), StringDecoder.decode(new byte[]{}, 0xb3));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UnionSdkManager.getInstance().onAccountChangedCheck(StringDecryptor.decrypt2(new byte[]{}, 0x1e));
                }
            });
        }

        @Override
        public void loginResult(String link, String msg, String title) {
            LOG.i(StringDecoder.decode(new byte[]{}, 0xbe), StringDecryptor.decrypt2(new byte[]{}, 0x22));
            // The three strings are packed into a PushMessage so that login results share the
            // cache and handling of push messages.
            PushMessage message = new PushMessage();
            message.setActionUrl(link);
            message.setContent(msg);
            message.setTitle(title);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageCache.getInstance().register(context.getPackageName(), message, null);
                    UnionSdkManager.getInstance().onLogin(message);
                }
            });
        }

        @Override
        public void updateCancel() {
            LOG.i(StringDecoder.decode(new byte[]{}, 0x8d), StringDecoder.decode(new byte[]{}, 0x95));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UnionSdkManager.getInstance().onAccountChangedCheck(StringDecryptor.decrypt2(new byte[]{}, 0xdc));
                }
            });
        }
    };

    /**
     * Maps each outcome to one of three calls: success gives onPayResult, msg equal to a fixed
     * constant gives onPayFailed, and any other msg goes to onPayResultWithCode as the code.
     */
    private IPayAndRechargeCallBack payCallBack = new IPayAndRechargeCallBack.Stub() {
        @Override
        public void payResult(final String orderNum, final boolean success, final String msg, String resultMsg, String payMent) {
            String detailInfo = StringDecryptor.decrypt2(new byte[]{}, 0x89) + orderNum + StringDecryptor.decrypt2(new byte[]{}, 0x40) + msg;
            LOG.i(StringDecoder.decode(new byte[]{}, 0xaf), detailInfo);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo info = new OrderResultInfo.Builder().transNo(orderNum).build();
                    if (success) {
                        UnionSdkManager.getInstance().onPayResult(info, false);
                    } else if (StringDecryptor.decrypt2(new byte[]{}, 0xdd).equals(msg)) {
                        UnionSdkManager.getInstance().onPayFailed(info, false, false);
                    } else {
                        UnionSdkManager.getInstance().onPayResultWithCode(info, msg, false);
                    }
                }
            });
        }

        @Override
        public void rechargeResult(String orderNum, final boolean success, final String payCode, String resultMsg, String payMent) {
            String detailInfo = StringDecoder.decode(new byte[]{}, 0x6a) + payCode;
            LOG.i(StringDecoder.decode(new byte[]{}, 0xa6), detailInfo);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        UnionSdkManager.getInstance().onPayResult(null, false);
                    } else if (StringDecoder.decode(new byte[]{}, 0x86).equals(payCode)) {
                        UnionSdkManager.getInstance().onPayFailed(null, false, false);
                    } else {
                        UnionSdkManager.getInstance().onPayResultWithCode(null, payCode, false);
                    }
                }
            });
        }
    };

    /**
     * Same three-way mapping as payCallBack.payResult, with its own constant string for the
     * failure case.
     */
    private ISinglePayCallBack singlePayCallBack = new ISinglePayCallBack.Stub() {
        @Override
        public void payResult(final String orderNo, final boolean success, final String msg, String resultMsg, String payMent) {
            String detailInfo = StringDecoder.decode(new byte[]{}, 0x50) + orderNo + StringDecoder.decode(new byte[]{}, 0xf6) + msg;
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 0x4c), detailInfo);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo info = new OrderResultInfo.Builder().transNo(orderNo).build();
                    if (success) {
                        UnionSdkManager.getInstance().onPayResult(info, false);
                    } else if (StringDecryptor.decrypt2(new byte[]{}, 0xae).equals(msg)) {
                        UnionSdkManager.getInstance().onPayFailed(info, false, false);
                    } else {
                        UnionSdkManager.getInstance().onPayResultWithCode(info, msg, false);
                    }
                }
            });
        }
    };
    /**
     * Assigned in the constructor; the callback stubs above read it only when they are invoked, so
     * declaring it after them is harmless.
     */
    private Handler mainHandler;

    public PluginServiceClient(Context context, String appKey, int clientType, int pluginVersion, ResultCallback resultCallback) {
        super(context, appKey, clientType, resultCallback);
        this.pluginVersion = pluginVersion;
        // Bound to the main looper, so posted callbacks run on the UI thread whichever thread
        // builds this client.
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Returns whether bindService accepted the request. BIND_AUTO_CREATE starts the plugin service
     * if it is not running, and the real connection arrives later in onServiceConnected.
     */
    private boolean bindPlugin() {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 0xa7));
        intent.setPackage(StringDecoder.decode(new byte[]{}, 0x56));
        intent.setComponent(new ComponentName(StringDecryptor.decrypt2(new byte[]{}, 0xd4), StringDecryptor.decrypt2(new byte[]{}, 0xb0)));
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void launchPlugin() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(StringDecoder.decode(new byte[]{}, 0x97), StringDecoder.decode(new byte[]{}, 0x68)));
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            pluginLaunched = true;
        } catch (Exception e) {
            // On failure pluginLaunched stays false, so each retry in connectWithRetry tries the
            // launch again.
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 0x61), StringDecoder.decode(new byte[]{}, 0x9f));
        }
    }

    /**
     * Recursive retry: starting from retryCount 0, three failed binds raise it to 1, 2 and 3; the
     * third failure resets state and reports result code 3.
     */
    private void connectWithRetry() {
        if (!pluginLaunched) {
            launchPlugin();
        }
        retryCount++;
        if (bindPlugin()) {
            pluginLaunched = false;
            retryCount = 0;
            return;
        } else if (retryCount < 3) {
            connectWithRetry();
            return;
        } else {
            pluginLaunched = false;
            retryCount = 0;
            if (resultCallback != null) {
                resultCallback.onResult(3);
            }
            return;
        }
    }

    public boolean isVersionBelow620() {
        return pluginVersion < 620;
    }

    @Override
    public void onStart() {
        // Logging is configured before any bind so the connection steps below are recorded under
        // this prefix.
        LOG.init(LOG.LopPrefix.SDKTOAPK);
        // Non-vivo devices get the plugin activity launched first, which is meant to bring its
        // process up before binding.
        if (!Helpers.isVivoMobile()) {
            launchPlugin();
        }
        // The first bind is delayed 100 ms. It does not count toward retryCount, so one start can
        // make up to four bind attempts.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = PluginServiceClient.this.bindPlugin();
                String detailInfo = StringDecryptor.decrypt2(new byte[]{}, 0xd7) + pluginVersion + StringDecoder.decode(new byte[]{}, 0xcc) + isSuccess;
                LOG.i(StringDecoder.decode(new byte[]{}, 0x8d), detailInfo);
                if (!isSuccess && PluginServiceClient.this.retryCount < 3) {
                    PluginServiceClient.this.connectWithRetry();
                }
            }
        }, 100);
    }

    public int getPluginVersion() {
        return pluginVersion;
    }

    public ExecuteServiceAIDL getRemoteService() {
        return remoteService;
    }

    public boolean isVersionBelow600() {
        return pluginVersion < 600;
    }

    /**
     * Stores the command for replay after the reconnect, then starts a connect cycle; the command
     * itself is sent from onServiceConnected.
     */
    public void sendCommand(BaseCommand cmd) {
        String detailInfo = StringDecryptor.decrypt2(new byte[]{}, 0x46) + cmd;
        LOG.i(StringDecoder.decode(new byte[]{}, 0x51), detailInfo);
        pendingCommand = cmd;
        connectWithRetry();
    }

    /**
     * Re-registers with a new client type on the current connection, using the same arguments as
     * onServiceConnected's version 600 or later branch.
     */
    public void registerClient(int clientType) {
        try {
            this.clientType = clientType;
            remoteService.registerClient(clientStub, context.getPackageName(), appKey, this.clientType, 4771);
        } catch (Exception e) {
            String detailInfo = StringDecoder.decode(new byte[]{}, 0xcd) + e;
            LOG.e(StringDecoder.decode(new byte[]{}, 0xcf), detailInfo);
        }
    }
}
