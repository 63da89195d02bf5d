package com.vivo.unionsdk.client;

import android.app.Activity;

import com.vivo.unionsdk.auth.CookieSync;
import com.vivo.unionsdk.utils.SafetyTask;

/** Sign-in, first step (worker thread): put the saved cookies back, then check the account (AccountCheck). */
public class LoginWorker extends SafetyTask {
    public final UnionSdkImpl client;
    public final Activity activity;

    public LoginWorker(UnionSdkImpl client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void doTask() {
        CookieSync.getInstance(activity).restoreCookies(new AccountCheck(this));
    }
}
