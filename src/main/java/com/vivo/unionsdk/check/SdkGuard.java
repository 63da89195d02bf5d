/*
 * Holds two SDK startup checks: a configuration check that runs on a background thread when a
 * self-check flag is set and the environment test fails, and a check that throws if two interface
 * classes no longer have their expected fully qualified names.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.auth.UnionSdkManager;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class SdkGuard {
    /**
     * 动态环境检测
     */
    public static void startDynamicEnvCheck(final Context context) {
        // Both conditions must hold: self-check enabled and isDynamicEnv false. ConfigChecker is
        // handed to a worker thread, so the caller returns at once.
        if (UnionSdkManager.getInstance().isSelfCheck()) {
            if (!Helpers.isDynamicEnv()) {
                // isDynamicEnv is called a second time so its result can be appended to the log
                // text.
                String error = StringDecoder.decode(new byte[]{}, 96) + Helpers.isDynamicEnv();
                LOG.i(StringDecryptor.decrypt2(new byte[]{}, 159), error);
                ThreadUtils.runOnWorkerThread(new ConfigChecker(context));
            }
        }
    }
    /**
     * Returns nothing; success is simply the absence of a RuntimeException.
     */
    public static void verifySdkInterfaces() {
        final String clientInterfaceName = ISdkClient.class.getCanonicalName();
        boolean clientIntegrity = TextUtils.equals(StringDecoder.decode(new byte[]{}, 147), clientInterfaceName);
        final String policyInterfaceName = IClientPolicy.class.getCanonicalName();
        boolean policyIntegrity = TextUtils.equals(StringDecryptor.decrypt2(new byte[]{}, 76), policyInterfaceName);
        // Either name differing from its expected string is enough to throw.
        if (!clientIntegrity || !policyIntegrity) {
            throw new RuntimeException(StringDecryptor.decrypt2(new byte[]{}, 67));
        }
    }
}
