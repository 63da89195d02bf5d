/*
 * Handles callback code 50202 by turning the callback's outcome into one integer passed to
 * UnionSdkManager.onCommandResult, after logging the order number and status it received.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class StatusCallback extends Callback {
    public StatusCallback() {
        super(50202);
    }

    @Override
    public void doExec(Context appContext, boolean isSuccess) {
        // A failed command returns before the try block, so the finally below never runs in that
        // case and only 103 is reported.
        if (!isSuccess) {
            UnionSdkManager.getInstance().onCommandResult(103);
            return;
        }

        // Reported once: 103 above for a failed command, else in finally the parsed status, or 104 on an exception
        int statusCode = 103;
        try {
            String orderNo = getParam(StringDecryptor.decrypt(new byte[]{}, 154));
            String status = getParam(StringDecryptor.decrypt(new byte[]{}, 192));
            String msg = new StringBuilder().append(StringDecoder.decode(new byte[]{}, 160)).append(orderNo).append(StringDecryptor.decrypt(new byte[]{55, 77, 121, 43, 50, 54, 106, 100, 115, 99, 88, 108, 50, 80, 103, 61, 10}, 215))
                    .append(status).toString();
            LOG.d(StringDecoder.decode(new byte[]{}, 192), msg);
            // Integer.valueOf throws NumberFormatException for a null or non-numeric status, so
            // "abc" ends in the catch and reports 104, while "2" reports 2.
            statusCode = Integer.valueOf(status);
        } catch (Exception e) {
            statusCode = 104;
            LOG.e(StringDecoder.decode(new byte[]{}, 183),
                    StringDecoder.decode(new byte[]{}, 215) + e);
        } finally {
            UnionSdkManager.getInstance().onCommandResult(statusCode);
        }
    }
}
