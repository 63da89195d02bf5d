/*
 * Hears the result of a payment as a single int status.
 */
package com.vivo.sdkplugin.callback;

public interface PayResultListener {
    void onResult(int status);
}
