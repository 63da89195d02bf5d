/*
 * Runs as a SafetyTask: doTask sends the activity of the given AccountCheck's worker to a URL
 * through AccountManager and then reports an event for that same activity through PayReporter, so
 * outer.worker must be set before the task runs.
 */
package com.vivo.unionsdk.client;

import com.vivo.unionsdk.auth.AccountManager;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.SafetyTask;

import app.crypto.StringDecoder;

public class AccountCheckTask extends SafetyTask {
    public final AccountCheck outer;

    public AccountCheckTask(AccountCheck accountCheck) {
        this.outer = accountCheck;
    }

    @Override
    public void doTask() {
        AccountManager.getInstance().jumpToUrl(outer.worker.activity, StringDecoder.decode(new byte[]{}, 24), 0);
        PayReporter.reportEvent(outer.worker.activity, StringDecoder.decode(new byte[]{}, 236),
                new String[]{StringDecoder.decode(new byte[]{}, 247)});
    }
}
