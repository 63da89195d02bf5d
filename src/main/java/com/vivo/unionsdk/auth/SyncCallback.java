package com.vivo.unionsdk.auth;

/** Told when the saved cookies are back in the WebView. */
public interface SyncCallback {
    void onFinished();
}
