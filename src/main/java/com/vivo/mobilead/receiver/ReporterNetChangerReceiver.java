/*
 * Handles broadcasts that the class comment ties to network state changes. On the first broadcast
 * that arrives while PrivacyHelper reports a connection type other than 0, it unregisters the
 * listener through ReportManager and starts the report retry.
 */
package com.vivo.mobilead.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.manager.ReportManager;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.VADLog;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * 网络状态变化
 */

public class ReporterNetChangerReceiver extends BroadcastReceiver {
    private static final String TAG = null;
    /**
     * Set only after a connected broadcast is handled, so later deliveries to this instance are
     * logged and ignored; a broadcast seen with type 0 leaves it false, so the next one is checked
     * again.
     */
    private boolean mHasDeal = false;//每次会只处理一次

    @Override
    public void onReceive(Context context, Intent intent) {
        VADLog.i(StringDecryptor.decrypt(new byte[]{}, 207),
                StringDecoder.decode(new byte[]{}, 224));
        if (mHasDeal) {
            VADLog.w(StringDecryptor.decrypt(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 133));
            return;
        }
        //有网
        if (PrivacyHelper.from().getVivoConnectType() != 0) {
            VADLog.i(StringDecryptor.decrypt(new byte[]{}, 23), StringDecryptor.decrypt(new byte[]{}, 69));
            mHasDeal = true;
            ReportManager.getInstance().unRegisterReporterNetworkChangeListener();
            ReportManager.getInstance().beginToRetryReporter();
        }
    }
}
