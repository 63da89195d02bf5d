/*
 * Produces an SDK client in the background and hands it to one listener, preferring a plugin
 * client built from update info and otherwise the built-in one. load stores the listener,
 * schedules a five-second fallback on the UI thread and runs loadClient on a worker thread.
 * Whichever path reaches the listener first delivers a client with a code and then clears the
 * listener, so the later path skips delivery. Both client builders also set degradeClient, which
 * getClient returns.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.m.b.plugin.PluginLoader;
import com.vivo.unionsdk.config.ConfigUpdater;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.module.update.DynamicRegistry;
import com.vivo.unionsdk.module.update.UpdateInfo;
import com.vivo.unionsdk.module.update.check.UpdateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ClientLoader {
    /**
     * Overwritten by whichever builder ran last; null until one of them has run.
     */
    private ISdkClient degradeClient;

    private Listener listener;

    /**
     * Builds the client through the in-package ClientPolicyImpl, using activity info collected by
     * SdkManager. It runs when no plugin is tried, when plugin loading fails or throws, and on
     * timeout.
     */
    private ISdkClient createFallbackClient(Context context, int sdkType) {
        IClientPolicy clientPolicy = new ClientPolicyImpl();
        degradeClient = clientPolicy.createDegradeClient(context);
        SparseArray<ActivityInfo> activityInfoArray = SdkManager.getInstance().collectActivityInfo(context);
        return clientPolicy.createClient(context, StringDecryptor.decrypt(new byte[]{}, 177), activityInfoArray, sdkType);
    }

    /**
     * Returns null when PluginLoader cannot load the plugin. Otherwise it looks up a policy class
     * by name through the plugin's class loader, with static initialization deferred to
     * newInstance, which needs an accessible no-arg constructor. Lookup, cast and instantiation
     * errors propagate to loadPluginClient.
     */
    private ISdkClient createPluginClient(Context context, UpdateInfo updateInfo, int sdkType) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (!PluginLoader.loadPlugin(context, updateInfo)) {
            return null;
        }

        ClassLoader classLoader = PluginLoader.createClassLoader(context, updateInfo);
        Class<?> clientPolicyClass = Class.forName(StringDecryptor.decrypt(new byte[]{}, 243), false, classLoader);
        IClientPolicy clientPolicy = (IClientPolicy) clientPolicyClass.newInstance();
        degradeClient = clientPolicy.createDegradeClient(context);
        SparseArray<ActivityInfo> activityInfoArray = SdkManager.getInstance().collectActivityInfo(context);

        return clientPolicy.createClient(context, StringDecoder.decode(new byte[]{}, 130), activityInfoArray, sdkType);
    }

    /**
     * Returns the degrade client, not the client delivered to the listener.
     */
    public ISdkClient getClient() {
        return degradeClient;
    }

    private void loadClient(Context context, int sdkType) {
        String isIntrusive = ConfigUpdater.getInstance().getConfig(StringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{-24}, 217));
        boolean version4x = TextUtils.equals(isIntrusive, StringDecoder.decode(new byte[]{}, 137));
        String minSdkVersion = ConfigUpdater.getInstance().getConfig(StringDecryptor.decrypt(new byte[]{}, 232), String.valueOf(23));
        // A missing or unparsable config value falls back to 23; for example, on API 22 the plugin
        // branch is skipped and the listener gets code 1.
        int minSdk = Helpers.stringToInt(minSdkVersion, 23);

        int degradeCode = 0;
        // Code handed to the listener; stays 1 unless a plugin load was attempted
        int resultCode = 1;
        ISdkClient client = null;
        if (Helpers.isThirdApp() && version4x && Build.VERSION.SDK_INT >= minSdk) {
            if (!Helpers.isVivoMobile()) {
                // The update check runs only on non-vivo devices; the registry is read right after
                // in either case.
                UpdateDispatcher.checkUpdate(context);
            }

            UpdateInfo updateInfo = DynamicRegistry.getInstance(context).getUpdateInfo();
            if (updateInfo != null) {
                LOG.d(StringDecoder.decode(new byte[]{}, 21), StringDecryptor.decrypt(new byte[]{}, 35) + updateInfo.packageName);

                client = loadPluginClient(context, updateInfo, sdkType);
                // Code 2 only when loadPluginClient returns null, which means the plugin failed to
                // load. A thrown error has already been replaced by the fallback client, so that
                // case reports 0.
                degradeCode = (client == null ? 2 : degradeCode);
                StabilityReporter.report(context, degradeCode, updateInfo.packageName, 1);
                resultCode = degradeCode;
            }
        }

        // Covers both a skipped plugin branch and a null plugin result.
        if (client == null) {
            LOG.d(StringDecryptor.decrypt(new byte[]{}, 255), StringDecryptor.decrypt(new byte[]{}, 247));
            client = createFallbackClient(context, sdkType);
        }

        // Reads the field once so the check and the call use the same reference; setting it to
        // null afterwards makes the timeout task skip delivery.
        Listener tmpListener = listener;
        if (tmpListener != null) {
            tmpListener.onClientReady(client, resultCode);
            listener = null;
        }
    }

    /**
     * Any Throwable from plugin creation is reported to StabilityMonitor, not rethrown, and
     * replaced by the fallback client.
     */
    private ISdkClient loadPluginClient(Context context, UpdateInfo updateInfo, int sdkType) {
        ISdkClient client = null;
        try {
            client = createPluginClient(context, updateInfo, sdkType);
        } catch (Throwable throwable) {
            StabilityMonitor.getInstance().report(throwable, false);
            client = createFallbackClient(context, sdkType);
        }
        return client;
    }

    /**
     * The listener is stored before either task is scheduled so both tasks can see it.
     */
    public void load(Context context, Listener listener, int sdkType) {
        this.listener = listener;
        // Falls back to the built-in client if loading has not finished within five seconds
        SafetyTask uiTask = new SafetyTask() {
            @Override
            public void doTask() {
                if (ClientLoader.this.listener != null) {
                    // Code 3 marks a delivery made by the timeout.
                    ClientLoader.this.listener.onClientReady(ClientLoader.this.createFallbackClient(context, sdkType), 3);
                    ClientLoader.this.listener = null;
                }
            }
        };
        ThreadUtils.runOnUiThread(5000L, uiTask);
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                ClientLoader.this.loadClient(context, sdkType);
                // The pending timeout is cancelled only after loadClient returns, so a load taking
                // longer than 5000 ms lets the timeout deliver first.
                ThreadUtils.removeFromUiThread(uiTask);
            }
        });
    }

    public interface Listener {
        void onClientReady(ISdkClient sdkClient, int degradeCode);
    }
}
