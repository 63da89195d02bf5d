/*
 * Generic callback carrying an action name, its status and its data as strings.
 */
package com.vivo.unionsdk.open;

public interface VivoCallback {
    void onCallbackResult(String action, String status, String data);
}
