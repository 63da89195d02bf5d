/*
 * Completes the initialization timing. When the SDK reports init finished, it forwards the event
 * to the callback registered on SdkManager, if there is one, then stores in the shared stability
 * record how long that phase took and logs the record.
 */
package com.vivo.unionsdk.client2;

import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * SDK初始回调，sdk初始化结束后会调用onInitFinished方法
 */
public class InitFinishedCallback implements SdkInitCallback {
    public final ClientReadyListener clientCtx;
    public final long startMillis;

    public InitFinishedCallback(ClientReadyListener param, long startMillis) {
        this.clientCtx = param;
        this.startMillis = startMillis;
    }

    @Override
    public void onInitFinished() {
        if (SdkManager.getInitCallback(clientCtx.manager) != null) {
            SdkManager.getInitCallback(clientCtx.manager).onInitFinished();
        }
        // For example, a start of 1000 ms and a finish at 1250 ms store 250.
        clientCtx.record.callbackMillis =
                System.currentTimeMillis() - startMillis;
        String msg = StringDecoder.decode(new byte[] {}, 227)
                + String.valueOf(clientCtx.record);
        LOG.d(StringDecryptor.decrypt(new byte[] {}, 218), msg);
    }
}
