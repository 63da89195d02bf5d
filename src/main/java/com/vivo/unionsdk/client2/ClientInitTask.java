package com.vivo.unionsdk.client2;

import com.vivo.unionsdk.utils.SafetyTask;

/** Starts the client that was picked, with the game's start options; its queued calls follow. */
public class ClientInitTask extends SafetyTask {
    private final ClientReadyListener listener;
    private final InitFinishedCallback callback;

    public ClientInitTask(ClientReadyListener listener, InitFinishedCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void doTask() {
        listener.manager.initRealClient(listener.context, listener.appId, listener.config, callback);
    }
}
