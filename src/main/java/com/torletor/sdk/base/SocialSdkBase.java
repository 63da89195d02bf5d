/*
 * Base for social login and share integrations. Abstract methods define login, user info, sharing
 * and request flows that each subclass must provide. The other methods are optional hooks with
 * empty or default bodies, including the activity lifecycle forwards.
 */
package com.torletor.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;

import analytics.report.SdkCore;
import app.sdk.api.DataCallback;
import app.sdk.api.EventData2;

public abstract class SocialSdkBase {
    /**
     * The default body never runs initDone, so a caller waiting on it only proceeds if a subclass
     * invokes it.
     */
    public void init(Context context, Runnable initDone){
    }

    public void setUserInfo(HashMap<String, String> userInfo) {
    }

    public abstract EventData2 getUserInfo();

    /**
     * The type-based login does nothing by default. Only the abstract single-argument login is
     * guaranteed to be implemented.
     */
    public void login(int type,DataCallback callback) {
    }

    public abstract void login(DataCallback callback);

    public abstract void logout() ;
    public abstract boolean isInited() ;
    public abstract boolean isSupport();
    public abstract boolean isLogined();
    public abstract EventData2 getLoginResult();

    public abstract void updateUserInfo(DataCallback callback, int type) ;

    public abstract void updateUserInfo(DataCallback callback);

    public abstract void share(HashMap<String, String> shareInfo, DataCallback callback);


    public abstract void askPeopleForSomething(int type, String[] data, String title, String text, DataCallback dataCallback);

    /**
     * Returns null unless a subclass overrides it, so callers must check for null.
     */
    public HashMap<String, String> getBaseInfo() {
        return null;
    }

    public abstract int getType();

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Each lifecycle forward does nothing by default. Subclasses override only the ones they need.
     */
    public void onStart(Activity activity) {}
    public void onRestart(Activity activity) {};
    public void onResume(Activity activity) {}
    public void onPause(Activity paramActivity) {}
    public void onStop(Activity activity) {}
    public void onDestroy(Activity paramActivity) {}
    public void onSaveInstanceState(Activity activity, Bundle outState) {}
    public void onNewIntent(Activity activity, Intent intent) {}
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}

    public void onCreate(Activity activity) {}

    public void invite(HashMap<String, String> paramHashMap, DataCallback dataCallback) {

    }
    public void invite(HashMap<String, String> paramHashMap) {

    }

    /**
     * Invites are reported as disabled by default, which matches the empty invite bodies.
     */
    public Boolean inviteEnable() {
        return Boolean.valueOf(false);
    }

    /**
     * Uses the SDK's context, so it depends on SdkCore having a context. Like any Toast, it must
     * run on a thread with a Looper.
     */
    public void showText(String msg) {
        Toast.makeText(SdkCore.getSdk().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null by default, so a subclass without an app id yields null.
     */
    public String getAppid() {
        return null;
    }

    public void openApplication() {}

    public void launchMiniProgram(String desID, String path) {}


    public void openWxCustomer(String extraData, String weChatId, final DataCallback callback) {}
}
