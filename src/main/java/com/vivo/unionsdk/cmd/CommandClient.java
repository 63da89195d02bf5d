package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.os.RemoteException;

import android.util.SparseArray;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.callback.PayCallback;
import com.vivo.sdkplugin.callback.StatusCallback;
import com.vivo.unionsdk.service.PluginClientBase;
import com.vivo.unionsdk.service.PluginServiceClient;
import com.vivo.unionsdk.utils.LOG;

/** The SDK's end of the command link to the game-centre app's service (the current invoker). */
public class CommandClient {
    private static final String TAG = "CommandClient";
    private static final CommandClient INSTANCE = new CommandClient();
    private Context context;
    private PluginClientBase invoker;
    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        register(new PayCallback());
        register(new StatusCallback());
    }

    private void register(Callback callback) {
        callbacks.put(callback.getCode(), callback);
    }

    public void onInvokerChanged(PluginClientBase invoker) {
        this.invoker = invoker;
    }

    private ExecuteServiceAIDL remote() {
        return invoker instanceof PluginServiceClient ? ((PluginServiceClient) invoker).getRemoteService() : null;
    }

    /** Sends the command over the link; with no service bound, the invoker connects first and sends it then. */
    public void sendCommandToServer(String source, BaseCommand command) {
        ExecuteServiceAIDL remote = remote();
        if (remote != null) {
            try {
                remote.doCommand(command.getCommandKey(), command.getJsonArg(), source, 4771);
            } catch (RemoteException e) {
                LOG.e(TAG, "send failed " + command, e);
            }
        } else if (invoker != null) {
            invoker.sendCommand(command);
        } else {
            LOG.w(TAG, "no link to the game centre, dropped " + command);
        }
    }

    /** Whether the bound game-centre app has the feature; false while no service is bound. */
    public boolean checkApkAbility(String feature) {
        ExecuteServiceAIDL remote = remote();
        if (remote == null) {
            return false;
        }
        try {
            return remote.checkApkAbility(feature, null, null);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** A command the game-centre app sent back: its registered Callback handles it. */
    public void onReceiveServerCommand(int command, String resultJson, boolean success) {
        Callback callback = callbacks.get(command);
        if (callback == null || context == null) {
            LOG.w(TAG, "no handler for command " + command);
            return;
        }
        callback.setParams(resultJson);
        callback.doExec(context, success);
    }
}
