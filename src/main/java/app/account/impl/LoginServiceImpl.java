/*
 * Exposes the account service through the ServiceImpl annotation and hands each non-null result
 * callback to the shared AccountManager.
 */
package app.account.impl;

import com.razerdp.annotations.modules.ServiceImpl;

import app.account.login.AccountManager;
import app.injection.ads.callback.ResultCallback;
import app.injection.spi.AccountServiceSpi;

@ServiceImpl
public class LoginServiceImpl implements AccountServiceSpi {
    @Override
    public void addCallback(ResultCallback resultCallback) {
        // Null callbacks are dropped before they can reach the manager's queue.
        if (resultCallback == null) {
            return;
        }
        AccountManager.getInstance().addCallback(resultCallback);
    }
}
