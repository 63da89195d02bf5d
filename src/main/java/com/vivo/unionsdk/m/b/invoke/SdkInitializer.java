/*
 * Buffers SDK method calls until a client is set, then replays them on the UI thread. init stores
 * the client, posts the client's initSdk call to the UI thread and starts draining. enqueue adds a
 * call and tries to drain. The queue and the client field are shared between callers and UI-thread
 * tasks.
 */
package com.vivo.unionsdk.m.b.invoke;

import android.content.Context;

import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SdkInitializer {

    private ISdkClient iSdkClient;
    /**
     * Holds at most 100 pending calls; offer returns false when the queue is full, so extra calls
     * are not stored.
     */
    private ArrayBlockingQueue<MethodCall> taskQueue = new ArrayBlockingQueue<>(100);

    public void init(ISdkClient iSdkClient, Context context, String appId, Map<String, String> customConfig,
        SdkInitCallback sdkInitCallback, InitCallback initCallback) {
        this.iSdkClient = iSdkClient;
        postInit(context, appId, customConfig, sdkInitCallback, initCallback);
        // Draining starts after postInit, so queued calls are submitted behind the initSdk task.
        drainQueue();
    }

    private void postInit(final Context context, final String appId, final Map<String, String> customConfig,
        final SdkInitCallback sdkInitCallback, final InitCallback initCallback) {
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                try {
                    LOG.d(StringDecoder.decode(new byte[]{}, 13), StringDecoder.decode(new byte[]{}, 202));
                    iSdkClient.initSdk(context, appId, customConfig, sdkInitCallback, initCallback);
                } catch (Throwable e) {
                    String msg = StringDecryptor.decrypt(new byte[]{}, 139);
                    String errMsg = StringDecoder.decode(new byte[]{}, 44);
                    LOG.e(msg, errMsg);
                    SdkManager.getInstance().getProxyClient().onCrash(e);
                }
            }
        });
    }

    public void enqueue(MethodCall methodCall) {
        taskQueue.offer(methodCall);
        drainQueue();
    }

    private void drainQueue() {
        LOG.d(StringDecryptor.decrypt(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 39));
        // Before init the client is null, so calls only accumulate. Draining stops once the queue
        // is empty.
        if (!taskQueue.isEmpty() && iSdkClient != null) {
            LOG.d(StringDecryptor.decrypt(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 164));
            ThreadUtils.runOnUiThread(new SafetyTask() {
                @Override
                public void doTask() {
                    // Each task replays one call in FIFO order, then re-enters drainQueue, which
                    // posts another task while calls remain. The emptiness recheck covers the case
                    // where another task has already taken the last call.
                    if (!taskQueue.isEmpty()) {
                        taskQueue.poll().invoke(iSdkClient);
                    }
                    drainQueue();
                }
            });
        }
    }
}
