/*
 * Handles the moment the dynamically loaded SDK client becomes available. It stores that client
 * and the loader's client in the shared SdkManager, timestamps and reports the stability record,
 * and then hands off to a task posted on the UI thread. Its fields carry the values captured in
 * SdkManager.initialize, so this callback can finish that work later.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.dynamic.stability.record.StabilityRecord;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ClientReadyListener implements ClientLoader.Listener {
    public final SdkManager manager;
    public final ClientLoader loader;
    public final StabilityRecord record;
    /**
     * Start time taken in SdkManager.initialize, so clientLoadMillis covers the whole load
     * measured from there.
     */
    public final long startMillis;
    public final Context context;
    public final String appId;
    public final VivoConfigInfo config;

    public ClientReadyListener(SdkManager manager, ClientLoader loader,
            StabilityRecord record, long startMillis, Context context,
            String appId, VivoConfigInfo config) {
        this.manager = manager;
        this.loader = loader;
        this.record = record;
        this.startMillis = startMillis;
        this.context = context;
        this.appId = appId;
        this.config = config;
    }

    @Override
    public void onClientReady(final ISdkClient instance, int result) {
        String action = StringDecoder.decode(new byte[] {}, 101)
                + String.valueOf(instance.getClass().getClassLoader());
        LOG.d(StringDecryptor.decrypt(new byte[] {}, 151), action);
        SdkManager.setRealClient(manager, instance);
        SdkManager.setPendingClient(manager, loader.getClient());
        record.clientLoadMillis = System.currentTimeMillis() - startMillis;
        // From here on, startMillis means this local and not the field; it marks the start of the
        // phase that InitFinishedCallback measures.
        long startMillis = System.currentTimeMillis();
        StabilityReporter.report(context, result, record);
        InitFinishedCallback initFinishedCallback =
                new InitFinishedCallback(this, startMillis);
        ThreadUtils.runOnUiThread(
                new ClientInitTask(this, initFinishedCallback));
    }
}
