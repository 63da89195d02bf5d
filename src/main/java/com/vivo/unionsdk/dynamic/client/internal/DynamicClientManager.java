package com.vivo.unionsdk.dynamic.client.internal;

import com.vivo.unionsdk.utils.Helpers;

/** Whether the SDK runs from a plug-in loaded at run time (it does when its classes came from one). */
public class DynamicClientManager {
    private static final DynamicClientManager INSTANCE = new DynamicClientManager();

    public static DynamicClientManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return Helpers.isDynamicEnv();
    }

    public boolean isDynamicClientConnected() {
        return isLoaded();
    }

    public String getVersion() {
        return isLoaded() ? "dynamic" : "";
    }
}
