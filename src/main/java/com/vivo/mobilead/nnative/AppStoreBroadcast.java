/*
 * Sends one broadcast with a fixed action, limited to a single target package, through the context
 * held by VivoAdHelper.
 */
package com.vivo.mobilead.nnative;

import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.manager.VivoAdHelper;

import app.crypto.StringDecoder;

public class AppStoreBroadcast {

    public static void send() {
        Context context = VivoAdHelper.from().getContext();
        // Without an available context nothing is sent and the call simply returns.
        if (context == null) return;
        Intent intent = new Intent();
        intent.setPackage(StringDecoder.decode(new byte[]{}, 86));
        intent.setAction(StringDecoder.decode(new byte[]{}, 91));
        context.sendBroadcast(intent);
    }
}
