package com.vivo.unionsdk.service;

import android.content.Context;

import com.vivo.unionsdk.cmd.BaseCommand;

/** A link to the game-centre app's service; it reports the outcome of connecting to its ResultCallback. */
public abstract class PluginClientBase {
    protected final Context context;
    protected final String appKey;
    protected int clientType;
    protected final ResultCallback resultCallback;
    private boolean started;

    public interface ResultCallback {
        /** 0: connected; any other code: the link failed. */
        void onResult(int resultCode);
    }

    public PluginClientBase(Context context, String appKey, int clientType, ResultCallback resultCallback) {
        this.context = context;
        this.appKey = appKey;
        this.clientType = clientType;
        this.resultCallback = resultCallback;
    }

    public abstract void onStart();

    /** Sends a command over the link. */
    public abstract void sendCommand(BaseCommand cmd);

    public void start() {
        started = true;
        onStart();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
