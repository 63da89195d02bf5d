/*
 * Static wrappers that forward each call to the SocialManager singleton with its arguments
 * unchanged and return its result, together with native declarations implemented in a loaded
 * library. The class holds no state of its own: each wrapper fetches the singleton again through
 * getInstance rather than caching it. Most wrappers take an int flag as their first argument and
 * pass it straight on to SocialManager.
 */
package com.platform.sdk;

import com.torletor.agent.SocialManager;

import java.util.HashMap;

public final class SdkFacade {

    public static void openApplication2(int flag) {
        SocialManager.getInstance().openApplication(flag);
    }

    /**
     * Returns SocialManager's answer as is; this class adds no caching or default.
     */
    public static boolean isLogined2(int flag) {
        return SocialManager.getInstance().isLogined(flag);
    }

    public static void launchPage2(int flag, String method, String params) {
        SocialManager.getInstance().launchPage(flag, method, params);
    }

    /**
     * Uses the two-argument login overload, while login2 below calls the one-argument form with
     * only the flag.
     */
    public static void loginWithType(int flag, int type) {
        SocialManager.getInstance().login(flag, type);
    }

    /**
     * The map is handed over as the same object; any change SocialManager makes to it is visible
     * to the caller.
     */
    public static void inviteFriends(HashMap<String, String> params) {
        SocialManager.getInstance().invite(params);
    }

    public static void share2(HashMap<String, String> params) {
        SocialManager.getInstance().share(params);
    }

    public static void logout2(final int flag) {
        SocialManager.getInstance().logout(flag);
    }

    public static void setUserInfo2(final int flag, final HashMap<String, String> val) {
        SocialManager.getInstance().setUserInfo(flag, val);
    }

    public static HashMap<String, String> getUserInfo2(final int flag) {
        return SocialManager.getInstance().getUserInfo(flag);
    }

    /**
     * These native declarations have no Java body and take the same int-flag and HashMap<String,
     * String> shapes as the wrappers.
     */
    public static native void KZXjNTbMqONitvpeLxT(final int flag, HashMap<String, String> data);

    public static native void NCFpmO(HashMap<String, String> data);

    public static native void PxhZjnJ(final int flag, HashMap<String, String> data);

    /**
     * Returns SocialManager.inviteEnable for the same params map, which a caller can check before
     * calling inviteFriends.
     */
    public static boolean isInviteEnabled(HashMap<String, String> params) {
        return SocialManager.getInstance().inviteEnable(params);
    }

    public static native void TcSUJR(HashMap<String, String> data);

    /**
     * Passes the person array, title, message and requestCode through without checking them.
     */
    public static void askPeopleForSomething2(final int flag, final String[] person,
                                              final String title, final String message, final int requestCode) {
        SocialManager.getInstance().askPeopleForSomething(flag, person, title, message , requestCode);
    }

    public static native void YzzhfwYVEUiMV(final int flag, HashMap<String, String> json);

    /**
     * Has an empty body, so a call has no effect.
     */
    public static void placeholder() {
    }

    /**
     * Unlike the other native declarations here, this one takes two ints and no map.
     */
    public static native void eiMecH(final int operation, final int value);

    public static native void fuTFYnendZtV(HashMap<String, String> map);

    public static void login2(final int flag) {
        SocialManager.getInstance().login(flag);
    }

    public static void updateUserInfo2(final int flag, final int code) {
        SocialManager.getInstance().updateUserInfo(flag, code);
    }

    public static native void qIVOnPAdxQYblidzCfh(final int flag, HashMap<String, String> map);

    public static boolean isInited2(final int flag) {
        return SocialManager.getInstance().isInited(flag);
    }

    /**
     * Returns the map SocialManager provides, which may be the same object it keeps.
     */
    public static HashMap<String, String> getLoginResult2(final int flag) {
        return SocialManager.getInstance().getLoginResult(flag);
    }

    public static void launchMiniProgram2(final int flag, final String id, final String path) {
        SocialManager.getInstance().launchMiniProgram(flag, id, path);
    }

    public static boolean isSupportSocialAgent2(final int flag) {
        return SocialManager.getInstance().isSupportSocialAgent(flag);
    }
}
