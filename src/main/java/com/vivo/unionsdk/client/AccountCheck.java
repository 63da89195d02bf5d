package com.vivo.unionsdk.client;

import com.vivo.unionsdk.auth.SyncCallback;
import com.vivo.unionsdk.utils.ThreadUtils;

/** Sign-in, second step: once the cookies are back, open the account page on the main thread. */
public class AccountCheck implements SyncCallback {
    public final LoginWorker worker;

    public AccountCheck(LoginWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onFinished() {
        ThreadUtils.runOnUiThread(new AccountCheckTask(this));
    }
}
