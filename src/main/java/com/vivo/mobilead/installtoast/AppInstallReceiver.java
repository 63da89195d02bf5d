/*
 * Forwards a matching broadcast to the install-prompt singleton: when the action equals a decoded
 * string and the intent carries a data URI, its scheme-specific part is passed to
 * InstallToastHelper.show as a package name.
 */
package com.vivo.mobilead.installtoast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.crypto.StringDecoder;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(StringDecoder.decode(new byte[]{}, 132))) {
            if (intent.getData() == null) {
                return;
            }
            InstallToastHelper.from().show(intent.getData().getSchemeSpecificPart());
        }
    }
}
