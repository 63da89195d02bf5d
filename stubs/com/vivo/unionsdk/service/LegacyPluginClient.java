package com.vivo.unionsdk.service;

import android.content.Context;

import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.utils.LOG;

/**
 * Stand-in for the old-protocol link to the vendor's game-centre app, a host program that is not on
 * this machine. It never connects: starting it reports 3 (not connected), so the SDK falls back to
 * its web client, and a command sent over it is dropped.
 */
public class LegacyPluginClient extends PluginClientBase {
    public LegacyPluginClient(Context context, String appKey, int clientType, ResultCallback resultCallback) {
        super(context, appKey, clientType, resultCallback);
    }

    @Override
    public void onStart() {
        LOG.i("LegacyPluginClient", "game-centre app not present");
        if (resultCallback != null) {
            resultCallback.onResult(3);
        }
    }

    @Override
    public void sendCommand(BaseCommand cmd) {
        LOG.i("LegacyPluginClient", "not connected, dropped " + cmd);
    }
}
