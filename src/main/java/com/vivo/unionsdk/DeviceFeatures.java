package com.vivo.unionsdk;

import android.content.Context;

/**
 * The phone-side features (the game-centre's floating assist view) that the SDK starts and stops
 * with the game's activities. They need the game-centre app; without it they are not supported.
 */
public class DeviceFeatures {
    private final Context context;
    private final int appType;
    private boolean started;

    public DeviceFeatures(Context context, int appType) {
        this.context = context;
        this.appType = appType;
    }

    public boolean isSupported() {
        return false;
    }

    public void init() {
        started = false;
    }

    public void prepare() {
    }

    public void start() {
        started = isSupported();
    }

    public void resume() {
        started = isSupported();
    }

    public void release() {
        started = false;
    }
}
