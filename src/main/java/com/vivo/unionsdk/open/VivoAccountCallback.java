/*
 * Notifies the game of an account login with its credentials, a cancelled login, or a logout.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String userName, String token);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}
