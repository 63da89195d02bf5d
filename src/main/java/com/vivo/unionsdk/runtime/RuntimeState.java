package com.vivo.unionsdk.runtime;

/** Whether the player agreed to the privacy terms and what kind of app started the SDK. */
public class RuntimeState {
    private static final RuntimeState INSTANCE = new RuntimeState();
    private volatile boolean privacyPassed;
    private volatile int appType = 1;

    public static RuntimeState getInstance() {
        return INSTANCE;
    }

    public void update(boolean privacyPassed, int appType) {
        this.privacyPassed = privacyPassed;
        this.appType = appType;
    }

    public boolean isPrivacyPassed() {
        return privacyPassed;
    }

    public int getAppType() {
        return appType;
    }
}
